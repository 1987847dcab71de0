/*
 * Searches the releases of one app, identified by the package name passed in the arguments. When
 * the options menu is built, it posts a lookup request on the event bus, and the response supplies
 * the app that both RxJava pipelines need. One pipeline turns debounced query text into a fresh
 * result list; the other turns near-end scrolls and footer button clicks into next-page loads that
 * append to the list. The two pipelines share the next-page URL, the last query string and a flag
 * that blocks scroll-triggered loads while a load is pending. The presenter owns the views, while
 * this fragment holds the shared state and the stream wiring.
 */
package io.crash.air.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import io.crash.air.core.AirApplication;
import io.crash.air.core.App;
import io.crash.air.core.AppLookupRequest;
import io.crash.air.core.AppLookupResponse;
import io.crash.air.search.ListScrollListenerOnSubscribe;
import io.crash.air.search.NextPageUrlProvider;
import io.crash.air.search.OnScrollEvent;
import io.crash.air.search.QueryTextListenerOnSubscribe;
import io.crash.air.search.ReleaseSearchObservableMaker;
import io.crash.air.search.SearchResults;
import io.crash.air.state.AppStateManager;
import io.crash.air.ui.views.ActionButtonListener;
import io.crash.air.ui.views.InstallAppButton;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.view.OnClickEvent;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class ReleaseSearchFragment extends ListFragment
        implements NextPageUrlProvider, ActionButtonListener {

    private static final String SEARCH_RESULTS_ERROR = "Search Results Error";

    private static final String SEARCH_RESULTS_RETURNED = "Search Results Returned";

    private static final String SEARCH_OPENED = "Search Opened";

    public static final String FOCUS_SEARCH_VIEW = "focus_search_view";

    public static final String ARG_APP_PACKAGE_NAME = "app_package_name";

    private static final String STATE_QUERY_STRING = "query_string";

    /**
     * Written from every result set of either pipeline and read by getNextPageUrl. A null value
     * stops scroll-triggered loads, because shouldLoadMoreFromScrolling checks it; footer clicks
     * are not checked against it.
     */
    private final AtomicReference<String> mNextPageUrlReference = new AtomicReference<>();

    /**
     * Holds the query most recently sent downstream. Results whose query differs are dropped, so a
     * slow response for "ab" cannot overwrite the results for "abc".
     */
    private final AtomicReference<String> mLastQueryString = new AtomicReference<>();

    /**
     * Cleared when a query or a load-more event starts a request, and set again when results
     * arrive. Until then, further scroll events are filtered out, so scrolling does not queue
     * duplicate page loads.
     */
    private final AtomicBoolean mAllowLoadFromScroll = new AtomicBoolean(true);

    /**
     * Starts empty, so on a fresh start the first emitted query is "" and the first page of
     * releases loads without any typing.
     */
    private String mSavedQuery = "";

    private ReleaseSearchPresenter mPresenter;

    private ActionButtonPressedHandler mActionButtonPressedHandler;

    @Inject
    ReleaseSearchObservableMaker mObservableMaker;

    @Inject
    Bus mBus;

    @Inject
    AppStateManager mAppStateManager;

    // Set once the app lookup response arrives
    private App mApp;

    private Subscription mSearchResultsSubscription;

    private Subscription mLoadMoreResultsSubscription;

    /**
     * Both values go into the arguments bundle, so they are read back from getArguments after the
     * fragment is recreated.
     */
    public static ReleaseSearchFragment create(String packageName, boolean focusSearchView) {
        ReleaseSearchFragment frag = new ReleaseSearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_APP_PACKAGE_NAME, packageName);
        args.putBoolean(FOCUS_SEARCH_VIEW, focusSearchView);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.v("trace-onCreate [savedInstanceState]=[%s]", savedInstanceState);
        ((AirApplication) getActivity().getApplication()).inject(this);
        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            // nullToEmpty keeps mSavedQuery non-null even when the bundle holds no query string.
            mSavedQuery = Strings.nullToEmpty(savedInstanceState.getString(STATE_QUERY_STRING));
        }
        mPresenter = new ReleaseSearchPresenter(this, mAppStateManager, mSavedQuery);
        mActionButtonPressedHandler = new ActionButtonPressedHandler(
                mAppStateManager, this, mBus);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.v("trace-onCreateView [inflater, container, savedInstanceState]=[%s, %s, %s]",
                inflater, container, savedInstanceState);
        Answers.getInstance().logEvent(SEARCH_OPENED);
        return mPresenter.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        Timber.v("trace-onStart");
        super.onStart();
        // Bus events reach onAppLookupResponse and onAppStateChanged only between this call and
        // the unregister in onStop.
        mBus.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.v("trace-onResume");
        // Redraws the list on every resume, so rows reflect any app state changes that happened
        // while the fragment was not in front.
        mPresenter.invalidateList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Timber.v("trace-onCreateOptionsMenu [menu,inflater]=[%s,%s]", menu, inflater);
        // The presenter receives the focus flag from the arguments, so only a fragment created
        // with focusSearchView true opens with the search view focused.
        mPresenter.onCreateOptionsMenu(menu, inflater, shouldInitiallyFocusSearchView());

        // The menu can be created more than once, and this guard stops repeat lookups once an app
        // has been received. The answer comes back through onAppLookupResponse.
        if (mApp == null) {
            String packageName = getArguments().getString(ARG_APP_PACKAGE_NAME);
            Timber.d("Making an App lookup request to the service for " + packageName);
            mBus.post(AppLookupRequest.create(packageName));
        }
    }

    private boolean shouldInitiallyFocusSearchView() {
        return getArguments().getBoolean(FOCUS_SEARCH_VIEW);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Timber.v("trace-onOptionsItemSelected [item]=[%s]", item);
        boolean handled = true;
        switch (item.getItemId()) {
            // The home button hides the keyboard before switching the activity back to the details
            // fragment.
            case android.R.id.home: {
                MainActivity mainActivity = (MainActivity) getActivity();
                mPresenter.hideSoftKeyboard(mainActivity);
                mainActivity.showDetailsFragment();
                break;
            }
            default:
                handled = false;
        }
        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        SearchView searchView = mPresenter.getSearchView();
        // The search view exists only after the options menu is created. Before that nothing is
        // saved, and onCreate falls back to the empty query.
        if (searchView != null) {
            outState.putString(STATE_QUERY_STRING, searchView.getQuery().toString());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        Timber.v("trace-onStop");
        mBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Timber.v("trace-onDestroy");
        // Either subscription may still be null if no lookup response has arrived yet.
        if (mSearchResultsSubscription != null) {
            mSearchResultsSubscription.unsubscribe();
        }
        if (mLoadMoreResultsSubscription != null) {
            mLoadMoreResultsSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onActionButtonPressed(InstallAppButton button, App app) {
        mActionButtonPressedHandler.onActionButtonPressed(button, app);
    }

    @Subscribe
    public void onAppStateChanged(final AppStateChangedAction action) {
        // mApp stays null until the lookup succeeds. Changes to other packages are ignored, so
        // only updates for the app being shown trigger a redraw.
        if (action.app() != null && mApp != null &&
                mApp.getPackageName().equals(action.app().getPackageName())) {
            //refresh UI when app state changes
            mPresenter.invalidateList();
        }
    }

    @Override
    public String getNextPageUrl() {
        return mNextPageUrlReference.get();
    }

    @Subscribe
    public void onAppLookupResponse(final AppLookupResponse appLookupResponse) {
        Timber.v("trace-onAppLookupResponse [appLookupResponse]=[%s]", appLookupResponse);
        // With no matching app the user is sent back to the list. Posting to the footer button
        // runs that on the UI thread as a later message, not inside the bus callback.
        if (appLookupResponse.getApp() == null) {
            mPresenter.getFooterButton().post(new Runnable() {
                @Override
                public void run() {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mPresenter.hideSoftKeyboard(mainActivity);
                    mainActivity.showListFragment();
                }
            });
            return;
        }
        mApp = appLookupResponse.getApp();
        mPresenter.setApp(mApp);
        // The search pipeline starts first and gets true, so it emits the saved query and loads
        // page one. The load-more pipeline is then built against the same app.
        initSearchResultsSubscription(true);
        initLoadMoreResultsSubscription();
    }

    /**
     * Each call replaces the earlier subscription, so only one search pipeline is ever live.
     */
    private void initSearchResultsSubscription(boolean firstPageLoad) {
        if (mSearchResultsSubscription != null) {
            mSearchResultsSubscription.unsubscribe();
        }
        Observable<SearchResults> searchResultsObservable =
                createSearchResultsObservable(firstPageLoad);
        mSearchResultsSubscription = createSearchResultsSubscription(searchResultsObservable);
    }

    private void initLoadMoreResultsSubscription() {
        if (mLoadMoreResultsSubscription != null) {
            mLoadMoreResultsSubscription.unsubscribe();
        }
        ListScrollListenerOnSubscribe listScrollListenerOnSubscribe =
                new ListScrollListenerOnSubscribe();
        // A new listener is handed to the presenter each time, replacing the one tied to any
        // earlier load-more subscription.
        mPresenter.setListScrollListener(listScrollListenerOnSubscribe);

        Observable<OnScrollEvent> scrollEventObservable =
                Observable.create(listScrollListenerOnSubscribe)
                        .filter(shouldLoadMoreFromScrolling());
        Observable<OnClickEvent> buttonClicksObservable = mObservableMaker
                .createButtonClicksObservable(mPresenter.getFooterButton());

        // Clicks and scrolls share one stream. Each event blocks further scroll loads and shows
        // the progress UI before the maker fetches the next page, using this fragment as the URL
        // provider.
        Observable<Object> loadMoreEventsObservable =
                Observable.merge(scrollEventObservable, buttonClicksObservable)
                        .map(disallowLoadFromScroll())
                        .map(showLoadMoreProgress());

        Observable<SearchResults> loadMoreResultsObservable =
                mObservableMaker.createLoadMoreResultsObservable(
                        mApp, loadMoreEventsObservable, this);
        mLoadMoreResultsSubscription = createLoadMoreResultsSubscription(loadMoreResultsObservable);
    }

    private Observable<SearchResults> createSearchResultsObservable(boolean loadInitialResults) {

        // The 500 ms debounce waits for a pause: typing "a", "ab", "abc" in quick succession emits
        // only "abc" once typing stops for half a second.
        Observable<String> queryTextObservable =
                Observable.create(new QueryTextListenerOnSubscribe(mPresenter.getSearchView()))
                        .debounce(500, TimeUnit.MILLISECONDS);

        //by prepending here, we will kick off the loading of results for releases
        if (loadInitialResults) {
            // Only the first build emits the saved query. A rebuild after an error passes false,
            // so it waits for the next text change instead.
            queryTextObservable = queryTextObservable.startWith(mSavedQuery);
        }

        // debounce delivers on a background scheduler by default, so the switch to the main thread
        // has to come before these maps touch the presenter.
        queryTextObservable = queryTextObservable
                .observeOn(AndroidSchedulers.mainThread())
                .map(storeLastQueryString())
                .map(disallowLoadFromScroll())
                .map(showQueryLoadingState());

        Observable<SearchResults> resultObservable = mObservableMaker.createSearchResultsObservableFor(
                mApp, queryTextObservable);
        return resultObservable.filter(matchesLastQueryString());
    }

    private Func1<? super SearchResults, Boolean> matchesLastQueryString() {
        return new Func1<SearchResults, Boolean>() {
            @Override public Boolean call(SearchResults searchResults) {
                // Objects.equal treats two nulls as equal, so a null query on both sides still
                // passes.
                return Objects.equal(searchResults.query(), mLastQueryString.get());
            }
        };
    }

    private Func1<? super String, String> storeLastQueryString() {
        return new Func1<String, String>() {

            @Override public String call(String query) {
                mLastQueryString.set(query);
                return query;
            }
        };
    }

    private <T> Func1<T, T> disallowLoadFromScroll() {
        return new Func1<T, T>() {
            @Override public T call(T t) {
                Timber.d("Disallowing load from scroll");
                mAllowLoadFromScroll.set(false);
                return t;
            }
        };
    }

    private Func1<OnScrollEvent, Boolean> shouldLoadMoreFromScrolling() {
        return new Func1<OnScrollEvent, Boolean>() {

            // Number of rows short of the end at which scrolling starts the next page load.
            private final int TOTAL_ITEM_OFFSET = 3;

            @Override public Boolean call(OnScrollEvent onScrollEvent) {
                return mNextPageUrlReference.get() != null
                        && mAllowLoadFromScroll.get()
                        && shouldTriggerLoading(onScrollEvent);
            }

            // Example: first visible item 10 with 7 visible gives 17. With 20 items in total, 17
            // >= 17 triggers a load; with 21 in total, 17 >= 18 does not.
            private boolean shouldTriggerLoading(OnScrollEvent e) {
                return (e.firstVisibleItem() + e.visibleItemCount())
                        >= (e.totalItemCount() - TOTAL_ITEM_OFFSET);
            }
        };
    }

    private Func1<String, String> showQueryLoadingState() {
        return new Func1<String, String>() {
            @Override
            public String call(String query) {
                Timber.v("trace-showQueryLoadingState");
                mPresenter.showInitialLoadingState();
                return query;
            }
        };
    }

    private Func1<Object, Object> showLoadMoreProgress() {
        return new Func1<Object, Object>() {
            @Override public Object call(Object o) {
                mPresenter.showLoadMoreProgress();
                return o;
            }
        };
    }

    private Subscription createSearchResultsSubscription(
            Observable<SearchResults> searchResultsObservable) {
        Timber.v("trace-createSearchResultsSubscription");
        // bindFragment ties delivery to this fragment's lifecycle. Results are still moved to the
        // main thread because the handlers update views.
        return AppObservable.bindFragment(this, searchResultsObservable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSearchResults(), onSearchError());
    }

    private Subscription createLoadMoreResultsSubscription(
            Observable<SearchResults> loadMoreResultsObservable) {
        Timber.v("trace-createLoadMoreResultsSubscription");
        return AppObservable.bindFragment(this, loadMoreResultsObservable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onLoadMoreResults(), onLoadMoreError());
    }

    private Action1<? super SearchResults> onLoadMoreResults() {
        return new Action1<SearchResults>() {
            @Override public void call(SearchResults searchResults) {
                Timber.v("trace-onLoadMoreResults [searchResults]=[%s]", searchResults);
                // The next-page URL must be stored before scroll loads are allowed again, or the
                // filter could start another load with the old URL.
                String nextPageUrl = searchResults.nextPageUrl();
                mNextPageUrlReference.set(nextPageUrl);
                // Appends to the existing list, whereas a new query replaces it through
                // setResults.
                mPresenter.addResults(searchResults.apps(), searchResults.query());
                Timber.d("Allowing load from scroll");
                mAllowLoadFromScroll.set(true);
            }
        };
    }

    private Action1<Throwable> onLoadMoreError() {
        return new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
                Timber.v("trace-loadMoreResults-recoveryFunction");
                Timber.d(throwable, "Error loading more results");
                // No results arrived, so the next-page URL has not moved on and still names the
                // page that failed. The error ends the Rx stream, so the pipeline is rebuilt to
                // keep reacting to scrolls and clicks.
                mPresenter.onLoadMoreError(mNextPageUrlReference.get());
                initLoadMoreResultsSubscription();
            }
        };
    }

    private Action1<? super SearchResults> onSearchResults() {
        return new Action1<SearchResults>() {
            @Override public void call(SearchResults searchResults) {
                Timber.v("trace-onSearchResults");
                String nextPageUrl = searchResults.nextPageUrl();
                mNextPageUrlReference.set(nextPageUrl);
                // Replaces the whole list, because each search result set is page one for its
                // query.
                mPresenter.setResults(searchResults.apps(), searchResults.query());
                Timber.d("Allowing load from scroll");
                mAllowLoadFromScroll.set(true);
                Answers.getInstance().logEvent(SEARCH_RESULTS_RETURNED);
            }
        };
    }

    private Action1<Throwable> onSearchError() {
        return new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
                Timber.v("trace-onSearchError");
                Timber.d(throwable, "Error handling search");
                mPresenter.showSearchResultsState();
                mPresenter.hideLoadMoreUi();
                // The error ends the search stream, so it is rebuilt with false. The next typed
                // query starts a search, and the saved query is not emitted again.
                initSearchResultsSubscription(false);
                Answers.getInstance().logEvent(SEARCH_RESULTS_ERROR);
            }
        };
    }
}
