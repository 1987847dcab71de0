package io.crash.air.utils;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a type {@code T} that can be supplied by a {@link Provider Provider&lt;T&gt;} or
 * a members injection method.
 */
public final class HardwareProfiler$$InjectAdapter extends Binding<HardwareProfiler>
implements Provider<HardwareProfiler>, MembersInjector<HardwareProfiler> {
  private Binding<UdidProvider> mUdidProvider;
  private Binding<android.content.Context> mContext;

  public HardwareProfiler$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching @Singleton on HardwareProfiler. The
    // members key serves field injection.
    super("io.crash.air.utils.HardwareProfiler", "members/io.crash.air.utils.HardwareProfiler", true, io.crash.air.utils.HardwareProfiler.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mUdidProvider = (Binding<UdidProvider>) linker.requestBinding("io.crash.air.utils.UdidProvider", io.crash.air.utils.HardwareProfiler.class, getClass().getClassLoader());
    // The key must carry the ForApplication qualifier exactly as it is declared on the field, or a
    // different Context binding is requested.
    mContext = (Binding<android.content.Context>) linker.requestBinding("@io.crash.air.core.AirApplication$ForApplication()/android.content.Context", io.crash.air.utils.HardwareProfiler.class, getClass().getClassLoader());
  }

  /**
   * Used internally retrieve dependencies of the method's parameters.
   * Add your {@link Binding Binding's} dependencies to the {@code dependencies} set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into the members set because HardwareProfiler receives them by field injection, not
    // through its constructor.
    injectMembersBindings.add(mUdidProvider);
    injectMembersBindings.add(mContext);
  }

  /**
   * Returns a fully injected instance of {@code T}.
   */
  @Override
  public io.crash.air.utils.HardwareProfiler get() {
    // Fields stay null until injectMembers runs, and attach must already have linked the bindings.
    HardwareProfiler result = new HardwareProfiler();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields and methods of {@code instance}.
   * Ignores the presence or absence of an injectable constructor.
   */
  @Override
  public void injectMembers(io.crash.air.utils.HardwareProfiler object) {
    object.mUdidProvider = mUdidProvider.get();
    object.mContext = mContext.get();
  }
}
