/*
 * Lets Dagger create LoadAirAppDetailsTask and inject AirService, JsonClient and AppDetailsParser
 * into it. attach looks up each binding by key through the linker, and getDependencies reports
 * them as members-injection dependencies. get or injectMembers then copies their values into the
 * task's fields. Because the binding is NOT_SINGLETON, every get returns a new task.
 */
package io.crash.air.tasks;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.core.AirService;
import io.crash.air.network.JsonClient;
import io.crash.air.network.parser.AppDetailsParser;

import java.util.Set;

import javax.inject.Provider;

public final class LoadAirAppDetailsTask$$InjectAdapter extends Binding<LoadAirAppDetailsTask> implements Provider<LoadAirAppDetailsTask>, MembersInjector<LoadAirAppDetailsTask> {
  private Binding<AirService> mService;
  private Binding<JsonClient> mDownloadClient;
  private Binding<AppDetailsParser> mAppDetailsParser;

  public LoadAirAppDetailsTask$$InjectAdapter() {
    super("io.crash.air.tasks.LoadAirAppDetailsTask", "members/io.crash.air.tasks.LoadAirAppDetailsTask", NOT_SINGLETON, LoadAirAppDetailsTask.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mService = (Binding<AirService>) linker.requestBinding("io.crash.air.core.AirService", LoadAirAppDetailsTask.class, getClass().getClassLoader());
    // The field is named mDownloadClient, but its key is JsonClient, matching the declared type of
    // the task's field rather than ApkDownloadClient.
    mDownloadClient = (Binding<JsonClient>) linker.requestBinding("io.crash.air.network.JsonClient", LoadAirAppDetailsTask.class, getClass().getClassLoader());
    mAppDetailsParser = (Binding<AppDetailsParser>) linker.requestBinding("io.crash.air.network.parser.AppDetailsParser", LoadAirAppDetailsTask.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // No get-time dependencies are listed, because the task is built through its no-argument
    // constructor.
    injectMembersBindings.add(mService);
    injectMembersBindings.add(mDownloadClient);
    injectMembersBindings.add(mAppDetailsParser);
  }

  @Override
  public LoadAirAppDetailsTask get() {
    LoadAirAppDetailsTask result = new LoadAirAppDetailsTask();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LoadAirAppDetailsTask object) {
    object.mService = mService.get();
    object.mDownloadClient = mDownloadClient.get();
    object.mAppDetailsParser = mAppDetailsParser.get();
  }
}
