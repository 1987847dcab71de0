package io.crash.air.ui;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.download.DownloadManager;
import io.crash.air.state.AppStateManager;

import java.util.Set;

/**
 * A {@code Binding<AppAdapter>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields
 * </ul>
 * 
 * @generated
 */
@SuppressWarnings("all")
public final class AppAdapter$$InjectAdapter extends Binding<AppAdapter>
 implements MembersInjector<AppAdapter>
{
  private Binding<Picasso> mPicasso;
  private Binding<AppStateManager> mAppStateManager;
  private Binding<DownloadManager> mDownloadManager;

  public AppAdapter$$InjectAdapter()
  {
    super(null, "members/io.crash.air.ui.AppAdapter", false, AppAdapter.class);
  }
  
  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override @SuppressWarnings("unchecked")
  public void attach(Linker linker)
  {
    mPicasso = (Binding<Picasso>)linker.requestBinding("com.squareup.picasso.Picasso", AppAdapter.class, getClass().getClassLoader());
    mAppStateManager = (Binding<AppStateManager>)linker.requestBinding("io.crash.air.state.AppStateManager", AppAdapter.class, getClass().getClassLoader());
    mDownloadManager = (Binding<DownloadManager>)linker.requestBinding("io.crash.air.download.DownloadManager", AppAdapter.class, getClass().getClassLoader());
  }
  
  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(mPicasso);
    injectMembersBindings.add(mAppStateManager);
    injectMembersBindings.add(mDownloadManager);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the dependencies of all bindings linked in {@link #attach(Linker)}.
   */
  @Override
  public void injectMembers(AppAdapter object)
  {
    object.mPicasso = mPicasso.get();
    object.mAppStateManager = mAppStateManager.get();
    object.mDownloadManager = mDownloadManager.get();
  }
}
