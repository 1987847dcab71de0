/*
 * Supplies SystemAppStateProvider instances to a Dagger object graph. attach resolves the
 * application-qualified Context binding, and getDependencies reports it as a members-injection
 * dependency. get calls the no-arg constructor, then injectMembers sets mContext. attach must run
 * before get or injectMembers, because mContext stays null until then.
 */
package io.crash.air.state;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SystemAppStateProvider$$InjectAdapter extends Binding<SystemAppStateProvider> implements Provider<SystemAppStateProvider>, MembersInjector<SystemAppStateProvider> {
  private Binding<Context> mContext;

  public SystemAppStateProvider$$InjectAdapter() {
    super("io.crash.air.state.SystemAppStateProvider", "members/io.crash.air.state.SystemAppStateProvider", false, SystemAppStateProvider.class);
  }

  @Override
  public void attach(Linker linker) {
    mContext = (Binding<Context>) linker.requestBinding("@io.crash.air.core.AirApplication$ForApplication()/android.content.Context", SystemAppStateProvider.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mContext);
  }

  @Override
  public SystemAppStateProvider get() {
    SystemAppStateProvider result = new SystemAppStateProvider();
    // Without this step the provider's Context field stays unset.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SystemAppStateProvider object) {
    object.mContext = mContext.get();
  }

}
