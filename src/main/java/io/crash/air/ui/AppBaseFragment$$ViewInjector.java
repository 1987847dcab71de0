/*
 * Binds the five views of the shared app screen by resource id onto AppBaseFragment, casting each
 * to its field's type. Each lookup throws an IllegalStateException naming the field if the layout
 * lacks that view. ButterKnife.inject in onViewCreated reaches inject, and ButterKnife.reset in
 * onDestroyView reaches reset. The fields are therefore non-null only while the fragment has a
 * view.
 */
package io.crash.air.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.crash.air.R;
import io.crash.air.ui.views.AppDetailsBackgroundScrollView;
import io.crash.air.ui.views.DownloadProgressImageView;

public class AppBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AppBaseFragment target, Object source) {
    // One variable is reused for each lookup, and each result is checked before its cast.
    View view;
    view = finder.findById(source, R.id.app_base_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492963' for field 'mBackground' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The background container must be an AppDetailsBackgroundScrollView, or this cast throws
    // ClassCastException.
    target.mBackground = (AppDetailsBackgroundScrollView) view;
    view = finder.findById(source, R.id.app_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492966' for field 'mName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mName = (TextView) view;
    view = finder.findById(source, R.id.app_icon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492965' for field 'mIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mIcon = (DownloadProgressImageView) view;
    view = finder.findById(source, R.id.app_package);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492967' for field 'mPackage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPackage = (TextView) view;
    view = finder.findById(source, R.id.app_version);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492968' for field 'mVersion' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mVersion = (TextView) view;
  }

  /**
   * Clearing every view field keeps the retained fragment from holding onto a destroyed view
   * hierarchy.
   */
  public static void reset(AppBaseFragment target) {
    target.mBackground = null;
    target.mName = null;
    target.mIcon = null;
    target.mPackage = null;
    target.mVersion = null;
  }
}
