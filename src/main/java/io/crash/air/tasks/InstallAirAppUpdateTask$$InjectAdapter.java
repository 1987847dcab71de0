/*
 * Lets Dagger build InstallAirAppUpdateTask and fill its three injected fields: the application
 * Context, AirService and ApkDownloadClient. attach asks the linker for each binding by key, and
 * getDependencies reports all three as members-injection dependencies. get constructs the task and
 * then calls injectMembers. attach must come first, since the binding fields are null until it
 * runs.
 */
package io.crash.air.tasks;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.core.AirService;
import io.crash.air.network.ApkDownloadClient;

import java.util.Set;

import javax.inject.Provider;

public final class InstallAirAppUpdateTask$$InjectAdapter extends Binding<InstallAirAppUpdateTask> implements Provider<InstallAirAppUpdateTask>, MembersInjector<InstallAirAppUpdateTask> {
  private Binding<Context> mAppContext;
  private Binding<AirService> mService;
  private Binding<ApkDownloadClient> mDownloadClient;

  public InstallAirAppUpdateTask$$InjectAdapter() {
    // NOT_SINGLETON means each get creates a separate task. This fits AsyncTask, since an instance
    // can be executed only once.
    super("io.crash.air.tasks.InstallAirAppUpdateTask", "members/io.crash.air.tasks.InstallAirAppUpdateTask", NOT_SINGLETON, InstallAirAppUpdateTask.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key includes the ForApplication qualifier, so it must match the annotation on the task's
    // Context field to resolve the application Context binding rather than an unqualified one.
    mAppContext = (Binding<Context>) linker.requestBinding("@io.crash.air.core.AirApplication$ForApplication()/android.content.Context", InstallAirAppUpdateTask.class, getClass().getClassLoader());
    mService = (Binding<AirService>) linker.requestBinding("io.crash.air.core.AirService", InstallAirAppUpdateTask.class, getClass().getClassLoader());
    mDownloadClient = (Binding<ApkDownloadClient>) linker.requestBinding("io.crash.air.network.ApkDownloadClient", InstallAirAppUpdateTask.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mAppContext);
    injectMembersBindings.add(mService);
    injectMembersBindings.add(mDownloadClient);
  }

  @Override
  public InstallAirAppUpdateTask get() {
    InstallAirAppUpdateTask result = new InstallAirAppUpdateTask();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(InstallAirAppUpdateTask object) {
    object.mAppContext = mAppContext.get();
    object.mService = mService.get();
    object.mDownloadClient = mDownloadClient.get();
  }
}
