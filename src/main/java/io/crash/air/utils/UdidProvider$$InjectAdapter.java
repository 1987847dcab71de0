package io.crash.air.utils;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a type {@code T} that can be supplied by a {@link Provider Provider&lt;T&gt;} or
 * a members injection method.
 */
public final class UdidProvider$$InjectAdapter extends Binding<UdidProvider> implements Provider<UdidProvider> {
  /**
   * Null until attach runs.
   */
  private Binding<android.content.Context> ctx;
  private Binding<io.crash.air.utils.PrefsHelper> prefsHelper;

  public UdidProvider$$InjectAdapter() {
    // The true flag marks this binding as a singleton, matching @Singleton on UdidProvider.
    super("io.crash.air.utils.UdidProvider", "members/io.crash.air.utils.UdidProvider", true, io.crash.air.utils.UdidProvider.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key carries the ForApplication qualifier from the constructor parameter and must match
    // that qualified binding key exactly.
    ctx = (Binding<android.content.Context>) linker.requestBinding("@io.crash.air.core.AirApplication$ForApplication()/android.content.Context", io.crash.air.utils.UdidProvider.class, getClass().getClassLoader());
    prefsHelper = (Binding<io.crash.air.utils.PrefsHelper>) linker.requestBinding("io.crash.air.utils.PrefsHelper", io.crash.air.utils.UdidProvider.class, getClass().getClassLoader());
  }

  /**
   * Used internally retrieve dependencies of the method's parameters.
   * Add your {@link Binding Binding's} dependencies to the {@code dependencies} set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor dependencies go into getBindings. The members set stays empty because
    // UdidProvider has no injected fields.
    getBindings.add(ctx);
    getBindings.add(prefsHelper);
  }

  @Override
  public io.crash.air.utils.UdidProvider get() {
    io.crash.air.utils.UdidProvider result = new io.crash.air.utils.UdidProvider(ctx.get(), prefsHelper.get());
    return result;
  }

}
