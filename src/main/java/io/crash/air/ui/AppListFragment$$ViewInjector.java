/*
 * Binds the fragment's header view and loading-progress view from a layout source through
 * ButterKnife's finder, throwing if either is absent. reset() nulls both fields so the fragment
 * keeps no views after its view hierarchy is gone.
 */
package io.crash.air.ui;

import android.view.View;

import butterknife.ButterKnife;

import io.crash.air.R;
import io.crash.air.ui.views.TextViewRoboto;

public class AppListFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final AppListFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.apps_header);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492997' for field 'mAppsHeader' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mAppsHeader = (TextViewRoboto) view;
    view = finder.findById(source, R.id.app_list_loading_progress);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492998' for field 'mAppsLoadingView' was not found. If this view is optional add '@Optional' annotation.");
    }
    // Stored as a plain View, so any view type that carries this id is accepted.
    target.mAppsLoadingView = view;
  }

  public static void reset(AppListFragment target) {
    target.mAppsHeader = null;
    target.mAppsLoadingView = null;
  }
}
