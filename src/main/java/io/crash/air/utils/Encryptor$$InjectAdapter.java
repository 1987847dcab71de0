package io.crash.air.utils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that constructs {@link Encryptor} from its injected dependencies.
 */
public final class Encryptor$$InjectAdapter extends Binding<Encryptor> implements Provider<Encryptor> {
  private Binding<UdidProvider> udidProvider;
  private Binding<PrefsHelper> prefsHelper;

  public Encryptor$$InjectAdapter() {
    super("io.crash.air.utils.Encryptor", "members/io.crash.air.utils.Encryptor", false, Encryptor.class);
  }
  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    udidProvider = (Binding<UdidProvider>) linker.requestBinding("io.crash.air.utils.UdidProvider", Encryptor.class, getClass().getClassLoader());
    prefsHelper = (Binding<PrefsHelper>) linker.requestBinding("io.crash.air.utils.PrefsHelper", Encryptor.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   *
   * @param getBindings Result set of bindings needed to construct the instance
   * @param injectMembersBindings Result set of injectable members bindings
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(udidProvider);
    getBindings.add(prefsHelper);
  }

  /**
   * Returns a fully injected instance of this binding's type.
   */
  @Override public Encryptor get() {
    Encryptor result = new Encryptor(udidProvider.get(), prefsHelper.get());
    return result;
  }
}
