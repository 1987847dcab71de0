/*
 * Supplies AppListFragment instances and fills their injected fields for the Dagger linker.
 * attach() has to run first: it looks up bindings by key for the bus, the app state manager and
 * the authentication manager. getDependencies() then reports those bindings as member-injection
 * dependencies. After that, get() or injectMembers() copies each binding's current value into the
 * fragment's fields.
 */
package io.crash.air.ui;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.network.AuthenticationManager;
import io.crash.air.state.AppStateManager;

import java.util.Set;

import javax.inject.Provider;

public final class AppListFragment$$InjectAdapter extends Binding<AppListFragment> implements Provider<AppListFragment>, MembersInjector<AppListFragment> {
  private Binding<Bus> mBus;
  private Binding<AppStateManager> mAppStateManager;
  private Binding<AuthenticationManager> mAuthenticationManager;

  public AppListFragment$$InjectAdapter() {
    // The first key is used for providing instances and the second for member injection.
    // NOT_SINGLETON means get() builds a new fragment on every call.
    super("io.crash.air.ui.AppListFragment", "members/io.crash.air.ui.AppListFragment", NOT_SINGLETON, AppListFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AppListFragment.class, getClass().getClassLoader());
    mAppStateManager = (Binding<AppStateManager>) linker.requestBinding("io.crash.air.state.AppStateManager", AppListFragment.class, getClass().getClassLoader());
    mAuthenticationManager = (Binding<AuthenticationManager>) linker.requestBinding("io.crash.air.network.AuthenticationManager", AppListFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mAppStateManager);
    injectMembersBindings.add(mAuthenticationManager);
  }

  @Override
  public AppListFragment get() {
    AppListFragment result = new AppListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppListFragment object) {
    // Depends on attach() having run; before that these binding fields are still null.
    object.mBus = mBus.get();
    object.mAppStateManager = mAppStateManager.get();
    object.mAuthenticationManager = mAuthenticationManager.get();
  }
}
