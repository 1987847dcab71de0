/*
 * Binds the two required views of a ReleaseSearchPresenter by finding them in a source through a
 * ButterKnife Finder and assigning them to its package-visible fields. inject must run before the
 * presenter touches mList or mSearchInProgressIndicator, and reset nulls both so the presenter
 * stops holding the views.
 */
package io.crash.air.ui;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import io.crash.air.R;

public class ReleaseSearchPresenter$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final ReleaseSearchPresenter target, Object source) {
    View view;
    view = finder.findById(source, android.R.id.list);
    // A missing view throws at once instead of leaving the field null.
    if (null == view) {
      throw new IllegalStateException("Required view with id '16908298' for field 'mList' was not found. If this " +
          "view is optional add '@Optional' annotation."
      );
    }
    target.mList = (ExpandableListView) view;
    view = finder.findById(source, R.id.search_progress);
    if (null == view) {
      throw new IllegalStateException("Required view with id '2131493033' for field 'mSearchInProgressIndicator' " +
          "was not found. If this view is optional add '@Optional' annotation."
      );
    }
    target.mSearchInProgressIndicator = view;
  }

  public static void reset(ReleaseSearchPresenter target) {
    target.mList = null;
    target.mSearchInProgressIndicator = null;
  }
}
