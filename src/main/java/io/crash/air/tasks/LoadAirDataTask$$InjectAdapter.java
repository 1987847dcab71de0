package io.crash.air.tasks;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.core.AirService;
import io.crash.air.network.CachedJsonFileController;
import io.crash.air.network.parser.AppListParser;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<LoadAirDataTask>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Response to requests for bindings to the LoadAirDataTask.
 * <li>Member injection of LoadAirDataTask's injectable fields.
 * </ul>
 * 
 */
public final class LoadAirDataTask$$InjectAdapter extends Binding<LoadAirDataTask> implements Provider<LoadAirDataTask>, MembersInjector<LoadAirDataTask> {
  private Binding<AirService> mService;
  private Binding<CachedJsonFileController> mCachedController;
  private Binding<AppListParser> mAppsListParser;

  public LoadAirDataTask$$InjectAdapter() {
    // Provide key, members key, and false for not a singleton. Each request therefore builds a
    // fresh task, which matters because an AsyncTask can be executed only once.
    super("io.crash.air.tasks.LoadAirDataTask", "members/io.crash.air.tasks.LoadAirDataTask", false, io.crash.air.tasks.LoadAirDataTask.class);
  }

  /**
   * Used internally link bindings/providers together at runtime
   * according to their dependencies.
   * 
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Binding keys are fully qualified class names, so moving or renaming these types means
    // changing these strings too.
    mService = (Binding<AirService>) linker.requestBinding("io.crash.air.core.AirService", io.crash.air.tasks.LoadAirDataTask.class, getClass().getClassLoader());
    mCachedController = (Binding<CachedJsonFileController>) linker.requestBinding("io.crash.air.network.CachedJsonFileController", io.crash.air.tasks.LoadAirDataTask.class, getClass().getClassLoader());
    mAppsListParser = (Binding<AppListParser>) linker.requestBinding("io.crash.air.network.parser.AppListParser", io.crash.air.tasks.LoadAirDataTask.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings needed for member injection to the given set.
   * 
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only member-injection dependencies are listed, because the task is built with its
    // no-argument constructor.
    injectMembersBindings.add(mService);
    injectMembersBindings.add(mCachedController);
    injectMembersBindings.add(mAppsListParser);
  }

  /**
   * Returns a new instance of LoadAirDataTask with its
   * injectable fields already set.
   * 
   */
  @Override
  public io.crash.air.tasks.LoadAirDataTask get() {
    // A new instance is made on every call and is never shared between executions.
    io.crash.air.tasks.LoadAirDataTask result = new io.crash.air.tasks.LoadAirDataTask();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to initialize injectable fields. Injects the
   * given instance.
   * 
   */
  @Override
  public void injectMembers(io.crash.air.tasks.LoadAirDataTask object) {
    // These assignments reach package-private @Inject fields, so this adapter must stay in the
    // task's package.
    object.mService = mService.get();
    object.mCachedController = mCachedController.get();
    object.mAppsListParser = mAppsListParser.get();
  }

}
