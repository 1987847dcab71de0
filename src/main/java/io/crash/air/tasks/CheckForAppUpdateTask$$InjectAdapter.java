/*
 * Supplies Dagger with instances of CheckForAppUpdateTask and fills its four injected fields. The
 * linker first calls attach, which resolves a binding for each dependency from its key string.
 * getDependencies then reports those bindings as members-injection dependencies, and get or
 * injectMembers copies the resolved values into the task's package-private fields. attach must run
 * before get or injectMembers, because the binding fields stay null until then.
 */
package io.crash.air.tasks;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.core.AirService;
import io.crash.air.core.AppUpdateResponse;
import io.crash.air.network.JsonClient;
import io.crash.air.network.parser.Parser;
import io.crash.air.utils.HardwareProfiler;

import java.util.Set;

import javax.inject.Provider;

public final class CheckForAppUpdateTask$$InjectAdapter extends Binding<CheckForAppUpdateTask> implements Provider<CheckForAppUpdateTask>, MembersInjector<CheckForAppUpdateTask> {
  private Binding<AirService> mService;
  private Binding<JsonClient> mJsonClient;
  private Binding<Parser<AppUpdateResponse>> mAppUpdateResponseParser;
  private Binding<HardwareProfiler> mHardwareProfiler;

  public CheckForAppUpdateTask$$InjectAdapter() {
    // Registers both the provision key and the members key for the task. NOT_SINGLETON makes every
    // get call build a new task rather than reuse one.
    super("io.crash.air.tasks.CheckForAppUpdateTask", "members/io.crash.air.tasks.CheckForAppUpdateTask", NOT_SINGLETON, CheckForAppUpdateTask.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mService = (Binding<AirService>) linker.requestBinding("io.crash.air.core.AirService", CheckForAppUpdateTask.class, getClass().getClassLoader());
    mJsonClient = (Binding<JsonClient>) linker.requestBinding("io.crash.air.network.JsonClient", CheckForAppUpdateTask.class, getClass().getClassLoader());
    // This key carries the Named qualifier, so it must match the appUpdateResponse qualifier on
    // the task's parser field. Any other qualifier string would resolve a different binding or
    // none.
    mAppUpdateResponseParser = (Binding<Parser<AppUpdateResponse>>) linker.requestBinding("@javax.inject.Named(value=appUpdateResponse)/io.crash.air.network.parser.Parser<io.crash.air.core.AppUpdateResponse>", CheckForAppUpdateTask.class, getClass().getClassLoader());
    mHardwareProfiler = (Binding<HardwareProfiler>) linker.requestBinding("io.crash.air.utils.HardwareProfiler", CheckForAppUpdateTask.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into the members-injection set and none into the get set, because the task is
    // built with a no-argument constructor and takes its dependencies only through fields.
    injectMembersBindings.add(mService);
    injectMembersBindings.add(mJsonClient);
    injectMembersBindings.add(mAppUpdateResponseParser);
    injectMembersBindings.add(mHardwareProfiler);
  }

  @Override
  public CheckForAppUpdateTask get() {
    CheckForAppUpdateTask result = new CheckForAppUpdateTask();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CheckForAppUpdateTask object) {
    object.mService = mService.get();
    object.mJsonClient = mJsonClient.get();
    object.mAppUpdateResponseParser = mAppUpdateResponseParser.get();
    object.mHardwareProfiler = mHardwareProfiler.get();
  }
}
