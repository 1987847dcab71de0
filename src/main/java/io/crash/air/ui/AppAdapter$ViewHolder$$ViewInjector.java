/*
 * Binds the four views of an app row's ViewHolder by resource id, and clears them again in reset.
 * Each lookup fails fast with an IllegalStateException naming the field when the row layout lacks
 * that view. ButterKnife.inject in the ViewHolder constructor leads here, so each row's views are
 * looked up once per inflation.
 */
package io.crash.air.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.crash.air.R;
import io.crash.air.ui.views.DownloadProgressImageView;

public class AppAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AppAdapter.ViewHolder target, Object source) {
    // One variable is reused for every lookup, and each result is checked for null before it is
    // cast.
    View view;
    view = finder.findById(source, R.id.app_icon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492965' for field 'appIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    // A view of a different type under this id would raise ClassCastException here.
    target.appIcon = (DownloadProgressImageView) view;
    view = finder.findById(source, R.id.update_icon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492999' for field 'updateIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.updateIcon = (ImageView) view;
    view = finder.findById(source, R.id.app_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492966' for field 'appName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.appName = (TextView) view;
    view = finder.findById(source, R.id.app_package);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492967' for field 'appPackage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.appPackage = (TextView) view;
  }

  /**
   * Nulls every field so the holder no longer refers to the row's views.
   */
  public static void reset(AppAdapter.ViewHolder target) {
    target.appIcon = null;
    target.updateIcon = null;
    target.appName = null;
    target.appPackage = null;
  }
}
