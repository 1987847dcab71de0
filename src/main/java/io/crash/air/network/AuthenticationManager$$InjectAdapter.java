package io.crash.air.network;

import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.utils.Encryptor;
import io.crash.air.utils.PrefsHelper;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that injects {@code io.crash.air.network.AuthenticationManager}.
 */
public final class AuthenticationManager$$InjectAdapter extends Binding<AuthenticationManager> implements Provider<AuthenticationManager> {
  private Binding<PrefsHelper> prefsHelper;
  private Binding<Encryptor> encryptor;

  public AuthenticationManager$$InjectAdapter() {
    super("io.crash.air.network.AuthenticationManager", "members/io.crash.air.network.AuthenticationManager", true, AuthenticationManager.class);
  }

  /**
   * Invoked by a {@link Linker} after all bindings have been created. Stores the {@link
   * Binding}s that this binding depends on.
   */
  @Override public void attach(Linker linker) {
    prefsHelper = (Binding<PrefsHelper>) linker.requestBinding("io.crash.air.utils.PrefsHelper", AuthenticationManager.class, getClass().getClassLoader());
    encryptor = (Binding<Encryptor>) linker.requestBinding("io.crash.air.utils.Encryptor", AuthenticationManager.class, getClass().getClassLoader());
  }

  /**
   * Invoked by a {@link Linker} after all bindings have been linked. Adds all
   * transitive bindings to the given sets to be linked.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(prefsHelper);
    getBindings.add(encryptor);
  }

  @Override public AuthenticationManager get() {
    AuthenticationManager result = new AuthenticationManager(prefsHelper.get(), encryptor.get());
    return result;
  }

}
