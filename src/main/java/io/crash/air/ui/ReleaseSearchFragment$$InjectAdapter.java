package io.crash.air.ui;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.search.ReleaseSearchObservableMaker;
import io.crash.air.state.AppStateManager;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger's ahead-of-time compiler.
 * Do not edit.
 */
public final class ReleaseSearchFragment$$InjectAdapter extends Binding<ReleaseSearchFragment> implements Provider<ReleaseSearchFragment>, MembersInjector<ReleaseSearchFragment> {
  private Binding<ReleaseSearchObservableMaker> mObservableMaker;
  private Binding<Bus> mBus;
  private Binding<AppStateManager> mAppStateManager;

  public ReleaseSearchFragment$$InjectAdapter() {
    super("io.crash.air.ui.ReleaseSearchFragment", "members/io.crash.air.ui.ReleaseSearchFragment", false, ReleaseSearchFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mObservableMaker = (Binding<ReleaseSearchObservableMaker>) linker.requestBinding("io.crash.air.search.ReleaseSearchObservableMaker", ReleaseSearchFragment.class, getClass().getClassLoader());
    mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ReleaseSearchFragment.class, getClass().getClassLoader());
    mAppStateManager = (Binding<AppStateManager>) linker.requestBinding("io.crash.air.state.AppStateManager", ReleaseSearchFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mObservableMaker);
    injectMembersBindings.add(mBus);
    injectMembersBindings.add(mAppStateManager);
  }

  @Override
  public ReleaseSearchFragment get() {
    ReleaseSearchFragment result = new ReleaseSearchFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReleaseSearchFragment object) {
    object.mObservableMaker = mObservableMaker.get();
    object.mBus = mBus.get();
    object.mAppStateManager = mAppStateManager.get();
  }
}
