package io.crash.air.tasks;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.core.AirService;
import io.crash.air.network.AuthenticationManager;
import io.crash.air.network.JsonClient;
import io.crash.air.network.parser.AppDetailsParser;
import io.crash.air.utils.HardwareProfiler;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<LoadAirRsvpSubmitTask>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Response to requests for bindings to the LoadAirRsvpSubmitTask.
 * <li>Member injection of LoadAirRsvpSubmitTask's injectable fields.
 * </ul>
 * 
 */
public final class LoadAirRsvpSubmitTask$$InjectAdapter extends Binding<LoadAirRsvpSubmitTask> implements Provider<LoadAirRsvpSubmitTask>, MembersInjector<LoadAirRsvpSubmitTask> {
  private Binding<AirService> mService;
  private Binding<JsonClient> mDownloadClient;
  private Binding<AppDetailsParser> mAppDetailsParser;
  private Binding<AuthenticationManager> mAuthenticationManager;
  private Binding<HardwareProfiler> mHardwareProfiler;

  public LoadAirRsvpSubmitTask$$InjectAdapter() {
    // False marks the binding as not a singleton, so each request yields a fresh task. This is
    // needed because an AsyncTask can be executed only once.
    super("io.crash.air.tasks.LoadAirRsvpSubmitTask", "members/io.crash.air.tasks.LoadAirRsvpSubmitTask", false, io.crash.air.tasks.LoadAirRsvpSubmitTask.class);
  }

  /**
   * Used internally link bindings/providers together at runtime
   * according to their dependencies.
   * 
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified class names and must match the provided types. Moving or renaming a
    // dependency means changing its string here.
    mService = (Binding<AirService>) linker.requestBinding("io.crash.air.core.AirService", io.crash.air.tasks.LoadAirRsvpSubmitTask.class, getClass().getClassLoader());
    mDownloadClient = (Binding<JsonClient>) linker.requestBinding("io.crash.air.network.JsonClient", io.crash.air.tasks.LoadAirRsvpSubmitTask.class, getClass().getClassLoader());
    mAppDetailsParser = (Binding<AppDetailsParser>) linker.requestBinding("io.crash.air.network.parser.AppDetailsParser", io.crash.air.tasks.LoadAirRsvpSubmitTask.class, getClass().getClassLoader());
    mAuthenticationManager = (Binding<AuthenticationManager>) linker.requestBinding("io.crash.air.network.AuthenticationManager", io.crash.air.tasks.LoadAirRsvpSubmitTask.class, getClass().getClassLoader());
    mHardwareProfiler = (Binding<HardwareProfiler>) linker.requestBinding("io.crash.air.utils.HardwareProfiler", io.crash.air.tasks.LoadAirRsvpSubmitTask.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings needed for member injection to the given set.
   * 
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only member-injection dependencies are listed. The task has no injected constructor, and
    // mProjectId and mRsvp are not injected.
    injectMembersBindings.add(mService);
    injectMembersBindings.add(mDownloadClient);
    injectMembersBindings.add(mAppDetailsParser);
    injectMembersBindings.add(mAuthenticationManager);
    injectMembersBindings.add(mHardwareProfiler);
  }

  /**
   * Returns a new instance of LoadAirRsvpSubmitTask with its
   * injectable fields already set.
   * 
   */
  @Override
  public io.crash.air.tasks.LoadAirRsvpSubmitTask get() {
    // A new instance is made on every call, never a shared one.
    io.crash.air.tasks.LoadAirRsvpSubmitTask result = new io.crash.air.tasks.LoadAirRsvpSubmitTask();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to initialize injectable fields. Injects the
   * given instance.
   * 
   */
  @Override
  public void injectMembers(io.crash.air.tasks.LoadAirRsvpSubmitTask object) {
    // Every @Inject field of the task needs a matching entry in attach, getDependencies and here.
    // The fields are package-private, so this adapter must stay in the same package.
    object.mService = mService.get();
    object.mDownloadClient = mDownloadClient.get();
    object.mAppDetailsParser = mAppDetailsParser.get();
    object.mAuthenticationManager = mAuthenticationManager.get();
    object.mHardwareProfiler = mHardwareProfiler.get();
  }

}
