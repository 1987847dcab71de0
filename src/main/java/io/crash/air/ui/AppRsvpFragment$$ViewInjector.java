/*
 * Binds the RSVP fragment's layout views to its fields and wires up its submit button. Before
 * that, it runs the base fragment's own binding on the same target and source. inject looks up
 * each id through the finder and casts the view to the field's type. If a view is missing, it
 * throws an IllegalStateException naming the field. reset undoes this by clearing the same fields
 * after the base reset. inject must run once the fragment's view hierarchy exists, and reset once
 * that hierarchy is torn down.
 */
package io.crash.air.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.crash.air.R;

public class AppRsvpFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final io.crash.air.ui.AppRsvpFragment target, Object source) {
    // Base fields are bound first, so the base fragment's views are already set when the RSVP
    // fields are filled.
    io.crash.air.ui.AppBaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, R.id.details_rsvp_message);
    // Every view here is required. A missing id stops binding at that point and leaves all later
    // fields unset.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.details_rsvp_message + "' for field 'mRsvpMessage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRsvpMessage = (TextView) view;

    view = finder.findById(source, R.id.details_rsvp_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.details_rsvp_name + "' for field 'mRsvpName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRsvpName = (EditText) view;

    view = finder.findById(source, R.id.details_rsvp_email);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.details_rsvp_email + "' for field 'mRsvpEmail' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRsvpEmail = (TextView) view;

    view = finder.findById(source, R.id.details_rsvp_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.details_rsvp_button + "' for field 'mRsvpButton' and method 'onRsvpButtonPressed' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRsvpButton = (Button) view;
    // A click is forwarded to onRsvpButtonPressed, which hides the keyboard and submits the loaded
    // RSVP.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0) {
          target.onRsvpButtonPressed();
        }
      });

    view = finder.findById(source, R.id.details_rsvp_privacy);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.details_rsvp_privacy + "' for field 'mPrivacyPolicy' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPrivacyPolicy = (TextView) view;

    view = finder.findById(source, R.id.details_rsvp_progress);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.details_rsvp_progress + "' for field 'mRsvpProgress' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRsvpProgress = (View) view;

    view = finder.findById(source, R.id.details_rsvp_content);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.details_rsvp_content + "' for field 'mRsvpContent' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The field is a plain View, so no cast is needed.
    target.mRsvpContent = view;
  }

  public static void reset(io.crash.air.ui.AppRsvpFragment target) {
    io.crash.air.ui.AppBaseFragment$$ViewInjector.reset(target);

    // Clearing every field lets the views be released while the retained fragment outlives its
    // view hierarchy.
    target.mRsvpMessage = null;
    target.mRsvpName = null;
    target.mRsvpEmail = null;
    target.mRsvpButton = null;
    target.mPrivacyPolicy = null;
    target.mRsvpProgress = null;
    target.mRsvpContent = null;
  }
}
