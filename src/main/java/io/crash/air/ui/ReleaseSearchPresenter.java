/*
 * Runs the release search screen by switching between a loading indicator and the results list,
 * and by driving a list footer that shows either a load-more button or a progress bar.
 * onCreateView must run first, because every other method uses the views and adapter it sets up.
 * setApp must come before setResults or addResults, since both read the package name from mApp.
 * Results go into the adapter, the footer is hidden, and the view then cross-fades to the list.
 */
package io.crash.air.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.nineoldandroids.animation.Animator;

import io.crash.air.R;
import io.crash.air.core.App;
import io.crash.air.state.AppStateManager;
import io.crash.air.utils.AnimationHelper;

import java.util.List;

import timber.log.Timber;

public class ReleaseSearchPresenter {

    /**
     * Bound in onCreateView by ButterKnife.inject; package-visible so the injector can assign it
     * and reset can clear it.
     */
    @InjectView(android.R.id.list)
    ExpandableListView mList;

    @InjectView(R.id.search_progress)
    View mSearchInProgressIndicator;

    private App mApp;

    private final ReleaseSearchFragment mReleaseSearchFragment;
    private final AppStateManager mAppStateManager;
    private final String mInitialQuery;

    private AppReleasesListAdapter mAppReleasesListAdapter;

    /**
     * True while mTableFooter is attached to mList, so showTableFooter and hideTableFooter each
     * add or remove it at most once.
     */
    private boolean mTableFooterAdded = false;
    private View mTableFooter;
    private ProgressBar mFooterProgress;
    private Button mFooterButton;

    private SearchView mSearchView;
    /**
     * Each animator field holds the last cross-fade for its pair of views. It is handed back to
     * AnimationHelper.crossFadeBetween on the next switch and then replaced with the result.
     */
    private Animator mInitialLoadTransitionAnimator;
    private Animator mLoadMoreTransitionAnimator;

    public ReleaseSearchPresenter(ReleaseSearchFragment releaseSearchFragment, AppStateManager appStateManager, String initialQuery) {
        mReleaseSearchFragment = releaseSearchFragment;
        mAppStateManager = appStateManager;
        mInitialQuery = initialQuery;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.release_search_list, container, false);
        ButterKnife.inject(this, view);

        // Inflated with mList as parent only for its layout parameters; it is attached later
        // through showTableFooter.
        mTableFooter = inflater.inflate(R.layout.app_list_footer, mList, false);
        mTableFooter.setVisibility(View.VISIBLE);
        mFooterProgress = (ProgressBar) mTableFooter.findViewById(R.id.list_footer_progress);
        mFooterButton = (Button) mTableFooter.findViewById(R.id.list_footer_button);
        mFooterButton.setText(R.string.footer_load_more);
        // The button starts invisible until a later cross-fade targets it.
        mFooterButton.setVisibility(View.INVISIBLE);

        mAppReleasesListAdapter = new AppReleasesListAdapter(mReleaseSearchFragment.getActivity(), mAppStateManager);

        // The footer is added before setting the adapter and removed right afterwards,
        // so it is not shown initially.
        mList.addFooterView(mTableFooter, null, false);
        mList.setAdapter(mAppReleasesListAdapter);
        mList.removeFooterView(mTableFooter);

        return view;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater, boolean focusSearchView) {
        inflater.inflate(R.menu.search, menu);
        final AppCompatActivity activity = (AppCompatActivity) mReleaseSearchFragment.getActivity();

        final ActionBar actionBar = activity.getSupportActionBar();
        // Without a support action bar no SearchView is built, so mSearchView stays null and
        // getSearchView returns null.
        if (actionBar != null) {
            mSearchView = new SearchView(actionBar.getThemedContext());
            mSearchView.setIconifiedByDefault(false);
            if (focusSearchView) {
                mSearchView.setIconified(false);
            }
            // The false argument sets the text without submitting it as a query.
            mSearchView.setQuery(mInitialQuery, false);
            MenuItemCompat.setActionView(menu.findItem(R.id.menu_search), mSearchView);
        }
    }

    public SearchView getSearchView() {
        Timber.v("trace-getSearchView");
        return mSearchView;
    }

    public void setListScrollListener(AbsListView.OnScrollListener listener) {
        Timber.v("trace-setListScrollListener [listener]=[%s]", listener);

        // mList is null before onCreateView binds it and after the injector's reset; in that case
        // the listener is not set.
        if (mList != null) {
            Timber.d("Setting OnScrollListener for list view");
            mList.setOnScrollListener(listener);
        }
    }

    public void hideSoftKeyboard(final Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
    }

    public Button getFooterButton() {
        return mFooterButton;
    }

    public void setApp(App app) {
        // Objects.equal treats two nulls as equal and otherwise uses equals, so an equal App
        // leaves the current instance in place.
        if (!Objects.equal(mApp, app)) {
            mApp = app;
        }
    }

    /**
     * Replaces all adapter rows, and the query is passed on for highlighting. setApp must have run
     * first, because mApp.getPackageName() is called here.
     */
    public void setResults(List<App> apps, String query) {
        mAppReleasesListAdapter.setTextToHighlight(query);
        mAppReleasesListAdapter.setReleases(mApp.getPackageName(), apps, mReleaseSearchFragment);
        onResultsChanged();
    }

    public void addResults(List<App> apps, String query) {
        mAppReleasesListAdapter.setTextToHighlight(query);
        // Same as setResults, except the page is appended to the rows already in the adapter.
        mAppReleasesListAdapter.addReleases(mApp.getPackageName(), apps, mReleaseSearchFragment);
        onResultsChanged();
    }

    private void onResultsChanged() {
        hideLoadMoreUi();
        showSearchResultsState();
    }

    public void invalidateList() {
        mAppReleasesListAdapter.notifyDataSetChanged();
    }

    public void onLoadMoreError(String nextPageUrl) {
        // TextUtils.isEmpty counts null as empty. With no next page the footer goes away; with a
        // known next page the enabled button comes back so the load can be tried again.
        if (TextUtils.isEmpty(nextPageUrl)) {
            hideLoadMoreUi();
        } else {
            showLoadMoreButton();
        }
    }

    /**
     * Fades the fragment's list out and the progress indicator in. All state switches are
     * synchronized because they share the animator fields.
     */
    public synchronized void showInitialLoadingState() {
        Timber.v("trace-showInitialLoadingState");
        mInitialLoadTransitionAnimator = AnimationHelper.crossFadeBetween(mInitialLoadTransitionAnimator,
                Lists.newArrayList((View) mReleaseSearchFragment.getListView()),
                Lists.newArrayList((View) mSearchInProgressIndicator));
    }

    public synchronized void showSearchResultsState() {
        Timber.v("trace-showSearchResultsState");
        mInitialLoadTransitionAnimator = AnimationHelper.crossFadeBetween(mInitialLoadTransitionAnimator,
                Lists.newArrayList((View) mSearchInProgressIndicator),
                Lists.newArrayList((View) mReleaseSearchFragment.getListView()));
    }

    public synchronized void showLoadMoreProgress() {
        Timber.v("trace-showLoadMoreProgress");
        showTableFooter();
        // Disabled before the fade so a second load cannot start while the progress bar shows.
        mFooterButton.setEnabled(false);
        mLoadMoreTransitionAnimator = AnimationHelper.crossFadeBetween(mLoadMoreTransitionAnimator, Lists.newArrayList((View) mFooterButton),
                Lists.newArrayList((View) mFooterProgress));
    }

    private synchronized void showLoadMoreButton() {
        Timber.v("trace-showLoadMoreButton");
        showTableFooter();
        mFooterButton.setEnabled(true);
        mLoadMoreTransitionAnimator = AnimationHelper.crossFadeBetween(mLoadMoreTransitionAnimator, Lists.newArrayList((View) mFooterProgress),
                Lists.newArrayList((View) mFooterButton));
    }

    public synchronized void hideLoadMoreUi() {
        Timber.v("trace-hideLoadMoreUi");
        mFooterButton.setEnabled(false);
        // An empty target list fades both footer views out with nothing in their place, and the
        // footer is then detached from the list.
        mLoadMoreTransitionAnimator = AnimationHelper.crossFadeBetween(mLoadMoreTransitionAnimator,
                Lists.newArrayList((View) mFooterProgress, (View) mFooterButton),
                Lists.<View>newArrayList());
        hideTableFooter();
    }

    private void showTableFooter() {
        Timber.v("trace-showTableFooter");
        if (!mTableFooterAdded) {
            mTableFooterAdded = true;
            // Passing false for isSelectable keeps the footer row from being selected as a list
            // item.
            mList.addFooterView(mTableFooter, null, false);
        }
    }

    private void hideTableFooter() {
        Timber.v("trace-hideTableFooter");
        if (mTableFooterAdded) {
            mTableFooterAdded = false;
            mList.removeFooterView(mTableFooter);
        }
    }
}
