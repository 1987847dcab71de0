package io.crash.air.network;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<JsonClient>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Get the annotation type (qualifier and scope) of the binding
 * <li>Get the injections needed to construct instances of the binding
 * <li>Inject the members of instances of the binding
 * <li>Register this binding for injection
 * </ul>
 */
public final class JsonClient$$InjectAdapter extends Binding<JsonClient> implements Provider<JsonClient>, MembersInjector<JsonClient> {
  private Binding<ConnectionFactory> mConnectionFactory;

  public JsonClient$$InjectAdapter() {
    // The true flag makes this a singleton binding, as @Singleton on JsonClient requires.
    super("io.crash.air.network.JsonClient", "members/io.crash.air.network.JsonClient", true, JsonClient.class);
  }
  @Override public void attach(Linker linker) {
    // ConnectionFactory is looked up by its class-name key, once, at link time.
    mConnectionFactory = (Binding<ConnectionFactory>) linker.requestBinding("io.crash.air.network.ConnectionFactory", JsonClient.class, getClass().getClassLoader());
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // This is a member-injection dependency because it fills a field, not a constructor parameter.
    injectMembersBindings.add(mConnectionFactory);
  }
  @Override public JsonClient get() {
    // mConnectionFactory stays null until injectMembers runs on this instance.
    JsonClient result = new JsonClient();
    injectMembers(result);
    return result;
  }
  @Override public void injectMembers(JsonClient object) {
    object.mConnectionFactory = mConnectionFactory.get();
  }
}
