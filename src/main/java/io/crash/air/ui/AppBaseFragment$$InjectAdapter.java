package io.crash.air.ui;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.utils.ui.IconUiUtils;

import java.util.Set;

/**
 * A {@code Binding<AppBaseFragment>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields
 * </ul>
 * 
 * @generated
 */
@SuppressWarnings("all")
public final class AppBaseFragment$$InjectAdapter extends Binding<AppBaseFragment>
 implements MembersInjector<AppBaseFragment>
{
  private Binding<IconUiUtils> mIconUiUtils;
  private Binding<Picasso> mPicasso;

  public AppBaseFragment$$InjectAdapter()
  {
    super(null, "members/io.crash.air.ui.AppBaseFragment", false, AppBaseFragment.class);
  }
  
  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override @SuppressWarnings("unchecked")
  public void attach(Linker linker)
  {
    mIconUiUtils = (Binding<IconUiUtils>)linker.requestBinding("io.crash.air.utils.ui.IconUiUtils", AppBaseFragment.class, getClass().getClassLoader());
    mPicasso = (Binding<Picasso>)linker.requestBinding("com.squareup.picasso.Picasso", AppBaseFragment.class, getClass().getClassLoader());
  }
  
  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(mIconUiUtils);
    injectMembersBindings.add(mPicasso);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the dependencies of all bindings linked in {@link #attach(Linker)}.
   */
  @Override
  public void injectMembers(AppBaseFragment object)
  {
    object.mIconUiUtils = mIconUiUtils.get();
    object.mPicasso = mPicasso.get();
  }
}
