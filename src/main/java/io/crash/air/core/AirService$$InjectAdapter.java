/*
 * Tells the Dagger object graph how to build an AirService and fill its injected fields. The graph
 * first calls attach, which asks the Linker for one binding per injected field of the service.
 * Next, getDependencies reports those bindings so the graph can link them. Only after that can get
 * or injectMembers run: each reads the current value from every binding and writes it straight
 * into the service's package-visible fields. Calling them before attach fails with a
 * NullPointerException, because the binding fields are still null.
 */
package io.crash.air.core;

import android.app.AlarmManager;
import android.net.ConnectivityManager;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.download.DownloadManager;
import io.crash.air.network.AuthenticationManager;
import io.crash.air.state.AppStateManager;
import io.crash.air.tasks.CheckForAppUpdateTask;
import io.crash.air.tasks.InformOfLaunchedEventTask;
import io.crash.air.tasks.InstallAirAppUpdateTask;
import io.crash.air.tasks.LoadAirAppDetailsTask;
import io.crash.air.tasks.LoadAirDataTask;
import io.crash.air.tasks.LoadAirRsvpSubmitTask;
import io.crash.air.tasks.LoadAirRsvpTask;
import io.crash.air.ui.notifications.AppNotificationManager;
import io.crash.air.utils.PrefsHelper;

import java.util.Set;

import javax.inject.Provider;

public final class AirService$$InjectAdapter extends Binding<AirService> implements Provider<AirService>, MembersInjector<AirService> {
  /**
   * Each field holds the linker's binding for the AirService field of the same name, and stays
   * null until attach assigns it.
   */
  private Binding<AuthenticationManager> mAuthenticationManager;
  private Binding<PrefsHelper> mPrefsHelper;
  private Binding<AppNotificationManager> mAppNotificationManager;
  private Binding<Provider<LoadAirDataTask>> mTaskProviderLoadAirData;
  private Binding<Provider<LoadAirRsvpTask>> mTaskProviderLoadAirRsvp;
  private Binding<Provider<LoadAirRsvpSubmitTask>> mTaskProviderLoadAirRsvpSubmit;
  private Binding<Provider<LoadAirAppDetailsTask>> mTaskProviderLoadAirDetails;
  private Binding<Provider<CheckForAppUpdateTask>> mTaskProviderCheckForAppUpdate;
  private Binding<Provider<InstallAirAppUpdateTask>> mTaskProviderInstallAirAppUpdate;
  private Binding<Provider<InformOfLaunchedEventTask>> mTaskProviderInformOfLaunchedEvent;
  private Binding<ConnectivityManager> mCM;
  private Binding<Bus> mBus;
  private Binding<AppStateManager> mAppStateManager;
  private Binding<DownloadManager> mDownloadManager;
  private Binding<AlarmManager> mAlarmManager;

  public AirService$$InjectAdapter() {
    // The first key is used when an AirService is requested, the second when members are injected
    // into an existing one. Passing false marks the binding as not a singleton, so each get call
    // builds a new service object.
    super("io.crash.air.core.AirService", "members/io.crash.air.core.AirService", false, AirService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Keys are fully qualified type names, and AirService.class is passed as the object that
    // requires them. The cast is unchecked because requestBinding returns a wildcard binding.
    mAuthenticationManager = (Binding<AuthenticationManager>) linker.requestBinding("io.crash.air.network.AuthenticationManager", AirService.class, getClass().getClassLoader());
    mPrefsHelper = (Binding<PrefsHelper>) linker.requestBinding("io.crash.air.utils.PrefsHelper", AirService.class, getClass().getClassLoader());
    mAppNotificationManager = (Binding<AppNotificationManager>) linker.requestBinding("io.crash.air.ui.notifications.AppNotificationManager", AirService.class, getClass().getClassLoader());
    // A Provider<...> key yields a provider rather than a task, so the service can draw a fresh
    // task from it on every use.
    mTaskProviderLoadAirData = (Binding<Provider<LoadAirDataTask>>) linker.requestBinding("javax.inject.Provider<io.crash.air.tasks.LoadAirDataTask>", AirService.class, getClass().getClassLoader());
    mTaskProviderLoadAirRsvp = (Binding<Provider<LoadAirRsvpTask>>) linker.requestBinding("javax.inject.Provider<io.crash.air.tasks.LoadAirRsvpTask>", AirService.class, getClass().getClassLoader());
    mTaskProviderLoadAirRsvpSubmit = (Binding<Provider<LoadAirRsvpSubmitTask>>) linker.requestBinding("javax.inject.Provider<io.crash.air.tasks.LoadAirRsvpSubmitTask>", AirService.class, getClass().getClassLoader());
    mTaskProviderLoadAirDetails = (Binding<Provider<LoadAirAppDetailsTask>>) linker.requestBinding("javax.inject.Provider<io.crash.air.tasks.LoadAirAppDetailsTask>", AirService.class, getClass().getClassLoader());
    mTaskProviderCheckForAppUpdate = (Binding<Provider<CheckForAppUpdateTask>>) linker.requestBinding("javax.inject.Provider<io.crash.air.tasks.CheckForAppUpdateTask>", AirService.class, getClass().getClassLoader());
    mTaskProviderInstallAirAppUpdate = (Binding<Provider<InstallAirAppUpdateTask>>) linker.requestBinding("javax.inject.Provider<io.crash.air.tasks.InstallAirAppUpdateTask>", AirService.class, getClass().getClassLoader());
    mTaskProviderInformOfLaunchedEvent = (Binding<Provider<InformOfLaunchedEventTask>>) linker.requestBinding("javax.inject.Provider<io.crash.air.tasks.InformOfLaunchedEventTask>", AirService.class, getClass().getClassLoader());
    mCM = (Binding<ConnectivityManager>) linker.requestBinding("android.net.ConnectivityManager", AirService.class, getClass().getClassLoader());
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AirService.class, getClass().getClassLoader());
    mAppStateManager = (Binding<AppStateManager>) linker.requestBinding("io.crash.air.state.AppStateManager", AirService.class, getClass().getClassLoader());
    mDownloadManager = (Binding<DownloadManager>) linker.requestBinding("io.crash.air.download.DownloadManager", AirService.class, getClass().getClassLoader());
    mAlarmManager = (Binding<AlarmManager>) linker.requestBinding("android.app.AlarmManager", AirService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All fifteen bindings go into injectMembersBindings and none into getBindings, because they
    // are needed only for field injection and not for construction. An @Inject field added to
    // AirService needs a matching field, request, set entry and assignment in this class, or it
    // stays unset.
    injectMembersBindings.add(mAuthenticationManager);
    injectMembersBindings.add(mPrefsHelper);
    injectMembersBindings.add(mAppNotificationManager);
    injectMembersBindings.add(mTaskProviderLoadAirData);
    injectMembersBindings.add(mTaskProviderLoadAirRsvp);
    injectMembersBindings.add(mTaskProviderLoadAirRsvpSubmit);
    injectMembersBindings.add(mTaskProviderLoadAirDetails);
    injectMembersBindings.add(mTaskProviderCheckForAppUpdate);
    injectMembersBindings.add(mTaskProviderInstallAirAppUpdate);
    injectMembersBindings.add(mTaskProviderInformOfLaunchedEvent);
    injectMembersBindings.add(mCM);
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mAppStateManager);
    injectMembersBindings.add(mDownloadManager);
    injectMembersBindings.add(mAlarmManager);
  }

  @Override
  public AirService get() {
    // Uses AirService's no-argument constructor, then fills the fields, so each call returns a
    // separately injected instance.
    AirService result = new AirService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AirService object) {
    // Each get reads the binding's current value. For the seven Provider keys the stored object is
    // the provider itself, so tasks are created later, when the service calls get on it.
    object.mAuthenticationManager = mAuthenticationManager.get();
    object.mPrefsHelper = mPrefsHelper.get();
    object.mAppNotificationManager = mAppNotificationManager.get();
    object.mTaskProviderLoadAirData = mTaskProviderLoadAirData.get();
    object.mTaskProviderLoadAirRsvp = mTaskProviderLoadAirRsvp.get();
    object.mTaskProviderLoadAirRsvpSubmit = mTaskProviderLoadAirRsvpSubmit.get();
    object.mTaskProviderLoadAirDetails = mTaskProviderLoadAirDetails.get();
    object.mTaskProviderCheckForAppUpdate = mTaskProviderCheckForAppUpdate.get();
    object.mTaskProviderInstallAirAppUpdate = mTaskProviderInstallAirAppUpdate.get();
    object.mTaskProviderInformOfLaunchedEvent = mTaskProviderInformOfLaunchedEvent.get();
    object.mCM = mCM.get();
    object.mBus = mBus.get();
    object.mAppStateManager = mAppStateManager.get();
    object.mDownloadManager = mDownloadManager.get();
    object.mAlarmManager = mAlarmManager.get();
  }
}
