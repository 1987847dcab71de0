/*
 * Dependency-injection binding that builds DebugFragment instances and fills their three manager
 * fields. attach must run first to look up the bindings for the three manager types.
 * getDependencies reports them only as members-injection dependencies, and get and injectMembers
 * then read a value from each. Nothing is passed to the constructor.
 */
package io.crash.air.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.download.DownloadManager;
import io.crash.air.network.AuthenticationManager;
import io.crash.air.state.AppStateManager;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for <code>io.crash.air.ui.DebugFragment</code> objects.
 */
public final class DebugFragment$$InjectAdapter extends Binding<DebugFragment> implements Provider<DebugFragment>, MembersInjector<DebugFragment> {
  private Binding<AuthenticationManager> mAuthenticationManager;
  private Binding<AppStateManager> mAppStateManager;
  private Binding<DownloadManager> mDownloadManager;

  public DebugFragment$$InjectAdapter() {
    // The two keys name the provided type and its members injection. false marks the binding as
    // not a singleton, so each get builds a new fragment.
    super("io.crash.air.ui.DebugFragment", "members/io.crash.air.ui.DebugFragment", false, DebugFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Bindings are looked up by fully qualified type name, with DebugFragment given as the type
    // that requires them.
    mAuthenticationManager = (Binding<AuthenticationManager>) linker.requestBinding("io.crash.air.network.AuthenticationManager", DebugFragment.class, getClass().getClassLoader());
    mAppStateManager = (Binding<AppStateManager>) linker.requestBinding("io.crash.air.state.AppStateManager", DebugFragment.class, getClass().getClassLoader());
    mDownloadManager = (Binding<DownloadManager>) linker.requestBinding("io.crash.air.download.DownloadManager", DebugFragment.class, getClass().getClassLoader());
  }

  /**
   * Used internally to retrieve objects from a dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members-injection dependencies are added, because construction takes no arguments.
    injectMembersBindings.add(mAuthenticationManager);
    injectMembersBindings.add(mAppStateManager);
    injectMembersBindings.add(mDownloadManager);
  }

  @Override
  public DebugFragment get() {
    DebugFragment result = new DebugFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to inject fields/methods belonging to the {@link DebugFragment} class.
   */
  @Override
  public void injectMembers(DebugFragment object) {
    // Each binding's get supplies the value for one field; these calls depend on attach having set
    // the bindings.
    object.mAuthenticationManager = mAuthenticationManager.get();
    object.mAppStateManager = mAppStateManager.get();
    object.mDownloadManager = mDownloadManager.get();
  }

}
