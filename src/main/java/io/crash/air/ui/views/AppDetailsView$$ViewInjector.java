/*
 * Binds the fields of an AppDetailsView to views found by id through a ButterKnife Finder, and
 * clears them again. inject looks up thirteen ids in a fixed order and casts each result to its
 * field's type. reset sets the same thirteen fields back to null.
 */
package io.crash.air.ui.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.crash.air.R;

public class AppDetailsView$$ViewInjector {
  /**
   * Each lookup must return a view. A missing id throws IllegalStateException naming the field,
   * which leaves earlier fields assigned and later ones untouched. A view of the wrong class fails
   * the cast with ClassCastException. source is passed unchanged to the Finder, which decides
   * where to search.
   */
  public static void inject(ButterKnife.Finder finder, final AppDetailsView target, Object source) {
    View view;
    view = finder.findById(source, R.id.app_error_preamble);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492977' for field 'mErrorPreamble' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mErrorPreamble = (TextView) view;
    // Lookups after a failed one never run, so a missing early id hides whether any later id
    // exists.
    view = finder.findById(source, R.id.app_error);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492978' for field 'mError' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mError = (TextView) view;
    view = finder.findById(source, R.id.app_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492966' for field 'mName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mName = (TextView) view;
    view = finder.findById(source, R.id.app_icon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492965' for field 'mIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The icon must be a DownloadProgressImageView, the type AppDetailsView uses to show download
    // progress.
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
    view = finder.findById(source, R.id.text_latest_release);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492974' for field 'mTextLatestRelease' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTextLatestRelease = (TextView) view;
    view = finder.findById(source, R.id.app_action_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492976' for field 'mActionButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The action button is bound as InstallAppButton, the type that ActionButtonListener receives.
    target.mActionButton = (InstallAppButton) view;
    view = finder.findById(source, R.id.app_release_app_details_section);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492979' for field 'mReleaseDetailsSection' was not found. If this view is optional add '@Optional' annotation.");
    }
    // AppDetailsView hides and shows this LinearLayout together with the action button.
    target.mReleaseDetailsSection = (LinearLayout) view;
    view = finder.findById(source, R.id.app_release_notes);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492982' for field 'mReleaseNotes' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mReleaseNotes = (TextView) view;
    view = finder.findById(source, R.id.details_app_progress);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492984' for field 'mUpdateInProgressIndicator' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The last three targets are plain View fields, so these assignments need no cast and accept
    // any view class.
    target.mUpdateInProgressIndicator = view;
    view = finder.findById(source, R.id.release_information);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492973' for field 'mReleaseInformation' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mReleaseInformation = view;
    view = finder.findById(source, R.id.app_previous_builds_header);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131492983' for field 'mPreviousReleaseHeader' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPreviousReleaseHeader = view;
  }

  /**
   * Nulls exactly the fields that inject assigns, whether or not inject ran or finished.
   */
  public static void reset(AppDetailsView target) {
    target.mErrorPreamble = null;
    target.mError = null;
    target.mName = null;
    target.mIcon = null;
    target.mPackage = null;
    target.mVersion = null;
    target.mTextLatestRelease = null;
    target.mActionButton = null;
    target.mReleaseDetailsSection = null;
    target.mReleaseNotes = null;
    target.mUpdateInProgressIndicator = null;
    target.mReleaseInformation = null;
    target.mPreviousReleaseHeader = null;
  }
}
