package io.crash.air.tasks;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.core.AirService;
import io.crash.air.core.AppDefinition;
import io.crash.air.core.Rsvp;
import io.crash.air.network.JsonClient;
import io.crash.air.network.parser.Parser;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<LoadAirRsvpTask>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Response to requests for bindings to the LoadAirRsvpTask.
 * <li>Member injection of LoadAirRsvpTask's injectable fields.
 * </ul>
 * 
 */
public final class LoadAirRsvpTask$$InjectAdapter extends Binding<LoadAirRsvpTask> implements Provider<LoadAirRsvpTask>, MembersInjector<LoadAirRsvpTask> {
  private Binding<AirService> mService;
  private Binding<JsonClient> mDownloadClient;
  private Binding<Parser<Rsvp>> mAppRsvpParser;
  private Binding<Parser<AppDefinition>> mAppDetailsParser;

  public LoadAirRsvpTask$$InjectAdapter() {
    // False marks the binding as not a singleton, so each request yields a fresh task. This is
    // needed because an AsyncTask can be executed only once.
    super("io.crash.air.tasks.LoadAirRsvpTask", "members/io.crash.air.tasks.LoadAirRsvpTask", false, io.crash.air.tasks.LoadAirRsvpTask.class);
  }

  /**
   * Used internally link bindings/providers together at runtime
   * according to their dependencies.
   * 
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    mService = (Binding<AirService>) linker.requestBinding("io.crash.air.core.AirService", io.crash.air.tasks.LoadAirRsvpTask.class, getClass().getClassLoader());
    mDownloadClient = (Binding<JsonClient>) linker.requestBinding("io.crash.air.network.JsonClient", io.crash.air.tasks.LoadAirRsvpTask.class, getClass().getClassLoader());
    // The key holds the @Named qualifier and the full generic type. Changing either on the task's
    // field means changing this string, or the wrong or no parser is bound.
    mAppRsvpParser = (Binding<Parser<Rsvp>>) linker.requestBinding("@javax.inject.Named(value=rsvp)/io.crash.air.network.parser.Parser<io.crash.air.core.Rsvp>", io.crash.air.tasks.LoadAirRsvpTask.class, getClass().getClassLoader());
    mAppDetailsParser = (Binding<Parser<AppDefinition>>) linker.requestBinding("@javax.inject.Named(value=details)/io.crash.air.network.parser.Parser<io.crash.air.core.AppDefinition>", io.crash.air.tasks.LoadAirRsvpTask.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings needed for member injection to the given set.
   * 
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only member-injection dependencies are listed. The task has no injected constructor, and
    // mInvitationToken is not injected.
    injectMembersBindings.add(mService);
    injectMembersBindings.add(mDownloadClient);
    injectMembersBindings.add(mAppRsvpParser);
    injectMembersBindings.add(mAppDetailsParser);
  }

  /**
   * Returns a new instance of LoadAirRsvpTask with its
   * injectable fields already set.
   * 
   */
  @Override
  public io.crash.air.tasks.LoadAirRsvpTask get() {
    // A new instance is made on every call, never a shared one.
    io.crash.air.tasks.LoadAirRsvpTask result = new io.crash.air.tasks.LoadAirRsvpTask();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to initialize injectable fields. Injects the
   * given instance.
   * 
   */
  @Override
  public void injectMembers(io.crash.air.tasks.LoadAirRsvpTask object) {
    // Every @Inject field of the task needs a matching entry in attach, getDependencies and here.
    // The fields are package-private, so this adapter must stay in the same package.
    object.mService = mService.get();
    object.mDownloadClient = mDownloadClient.get();
    object.mAppRsvpParser = mAppRsvpParser.get();
    object.mAppDetailsParser = mAppDetailsParser.get();
  }

}
