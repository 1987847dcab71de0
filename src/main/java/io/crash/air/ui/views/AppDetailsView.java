/*
 * A FrameLayout that shows one app's details: an expandable list of earlier releases with a header
 * view, an optional footer button, and the name, package, version, icon with download progress,
 * action button, release notes and error text. Callers pass each App to render. It reuses the list
 * adapter while the package stays the same, either fills in the details or cross-fades to a
 * loading indicator, and records the app as last rendered. That stored app decides which download
 * progress updates apply and lets unchanged release notes be skipped. The header background is set
 * through a Picasso Target held by this view.
 */
package io.crash.air.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.nineoldandroids.animation.Animator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.crash.air.R;
import io.crash.air.core.App;
import io.crash.air.core.AppHelpers;
import io.crash.air.core.ReleaseNotes;
import io.crash.air.download.DownloadManager;
import io.crash.air.state.AppState;
import io.crash.air.state.AppStateManager;
import io.crash.air.ui.AppReleasesListAdapter;
import io.crash.air.utils.AnimationHelper;
import io.crash.air.utils.Utils;
import io.crash.air.utils.ui.UiFxUtils;

import java.util.List;

import timber.log.Timber;

public class AppDetailsView extends FrameLayout {
    public ImageView getIconView() {
        return mIcon;
    }

    /**
     * ButterKnife fills these at the end of init, after the list layout is inflated and the header
     * is attached to the list.
     */
    @InjectView(R.id.app_error_preamble)    TextView mErrorPreamble;
    @InjectView(R.id.app_error)             TextView mError;
    @InjectView(R.id.app_name)              TextView mName;
    @InjectView(R.id.app_icon)              DownloadProgressImageView mIcon;
    @InjectView(R.id.app_package)           TextView mPackage;
    @InjectView(R.id.app_version)           TextView mVersion;
    @InjectView(R.id.text_latest_release)   TextView mTextLatestRelease;
    @InjectView(R.id.app_action_button)     InstallAppButton mActionButton;
    @InjectView(R.id.app_release_app_details_section) LinearLayout mReleaseDetailsSection;
    @InjectView(R.id.app_release_notes)     TextView mReleaseNotes;
    @InjectView(R.id.details_app_progress)  View mUpdateInProgressIndicator;
    @InjectView(R.id.release_information)   View mReleaseInformation;
    @InjectView(R.id.app_previous_builds_header)
    View mPreviousReleaseHeader;

    private ExpandableListView mPreviousBuildsList;
    private AppReleasesListAdapter mPreviousBuildsListAdapter;
    private FrameLayout mFooterView;
    private LinearLayout mHeaderView;
    /**
     * Tracks whether the footer is attached, so that adding and removing each happen once.
     */
    private boolean mTableFooterAdded;

    /**
     * Set at the end of each render; it is compared by package to reuse the adapter and filter
     * progress updates, and by release notes to skip an unchanged text.
     */
    private App mLastRenderedApp;
    /**
     * The current cross-fade between loading and detail views; a running one is cancelled before
     * the next starts.
     */
    private Animator loadingTransitionAnimator;

    /**
     * Picasso keeps only a weak reference to a Target, so this field keeps it alive as long as the
     * view exists. A failed load clears the header background.
     */
    private final Target mHeaderBackgroundTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            UiFxUtils.setBackground(getContext(),
                    mHeaderView,
                    bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            UiFxUtils.setBackground(getContext(), mHeaderView, null);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) { }
    };

    public AppDetailsView(Context context) {
        super(context);

        init(context);
    }

    public AppDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public AppDetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Called by every constructor. Inflates the list layout into this view, adds the header and,
     * when release search is available, the footer, and then binds the fields.
     */
    public void init(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.app_details_list, this, true);

        mPreviousBuildsList = (ExpandableListView) findViewById(R.id.previous_builds_list);

        // Disable the default group and child indicators.
        mPreviousBuildsList.setGroupIndicator(null);
        mPreviousBuildsList.setChildIndicator(null);

        // Inflated with the list as parent so layout params are built, but not attached;
        // addHeaderView attaches it.
        mHeaderView = (LinearLayout) inflater.inflate(R.layout.app_details_header, mPreviousBuildsList, false);
        mPreviousBuildsList.addHeaderView(mHeaderView, null, false /* is not selectable */);

        // mFooterView stays null when release search is unavailable, and the footer methods check
        // for that.
        if (Utils.isReleaseSearchFeatureAvailable()) {
            mFooterView = (FrameLayout) inflater.inflate(R.layout.app_list_footer, mPreviousBuildsList, false);
            final Button button = (Button) mFooterView.findViewById(R.id.list_footer_button);
            button.setText(R.string.app_footer_see_more);

            showTableFooter();
        }

        ButterKnife.inject(this);

        mLastRenderedApp = null;
    }

    /**
     * Ignores progress for any package other than the last rendered one, and animates the new
     * percentage smoothly.
     */
    public void onAppDownloadProgress(App app, DownloadManager downloadManager) {
        if (AppHelpers.isSamePackage(mLastRenderedApp, app)) {
            renderIcon(app, true, downloadManager);
        }
    }

    /**
     * A null app is ignored and leaves mLastRenderedApp unchanged.
     */
    public void render(App newApp,
                       AppStateManager appStateManager,
                       DownloadManager downloadManager,
                       ActionButtonListener actionButtonListener) {

        Timber.v("trace-render [app, listener]=[%s, ...]", newApp);

        if (newApp == null) {
            return;
        }

        // A different package gets a fresh adapter, which drops the releases listed for the
        // previous app.
        if (!AppHelpers.isSamePackage(mLastRenderedApp, newApp)) {
            mPreviousBuildsListAdapter = new AppReleasesListAdapter(getContext(), appStateManager);
            mPreviousBuildsList.setAdapter(mPreviousBuildsListAdapter);
        }

        if (Utils.isReleaseSearchFeatureAvailable()) {
            if (Utils.shouldShowReleaseSearchFor(newApp)) {
                showTableFooter();
            } else {
                hideTableFooter();
            }
        }

        final AppState appState = appStateManager.getStateOf(newApp);
        final boolean releasesDownloading = appStateManager.hasReleasesWithActiveDownloads(newApp);

        renderIcon(newApp, false, downloadManager);

        renderHeader(newApp);

        // Incomplete information shows the loading indicator instead of filling in the button,
        // notes and release list.
        if (newApp.isAppInformationComplete()) {
            hideAppLoading();

            renderMainDownloadButton(
                    newApp,
                    appState,
                    releasesDownloading,
                    actionButtonListener,
                    appStateManager.isNewestAndOlderVersionInstalled(newApp));
            renderReleaseNotes(newApp);

            final List<App> previousReleases =
                    appStateManager.getAppDetailsPreviousReleasesFor(newApp.getPackageName());
            renderPreviousReleases(newApp, previousReleases, actionButtonListener);
        } else {
            showAppLoading();
        }

        // Runs after the button is rendered because it sets the visibility of the action button
        // and the release details section.
        renderAppError(newApp);

        // Stored last, so renderReleaseNotes above compared against the previously rendered app.
        mLastRenderedApp = newApp;
    }

    /**
     * smoothAnimate chooses an animated change to the last known download percentage over an
     * immediate jump.
     */
    private void renderIcon(App newApp, boolean smoothAnimate, DownloadManager downloadManager) {
        if (smoothAnimate) {
            mIcon.setDownloadProgressSmooth(
                    downloadManager.getLastDownloadPercentageFor(newApp.getPackageName()));
        } else {
            mIcon.setDownloadProgress(
                    downloadManager.getLastDownloadPercentageFor(newApp.getPackageName()));
        }
    }

    public void showAppLoading() {
        toggleAppDetailsWithLoading(true /* showLoading */);
    }

    private void hideAppLoading() {
        toggleAppDetailsWithLoading(false /* showLoading */);
    }

    private void renderPreviousReleases(
            App developmentApp,
            List<App> previousReleases,
            ActionButtonListener actionButtonListener) {

        mPreviousBuildsListAdapter.setReleases(developmentApp.getPackageName(), previousReleases, actionButtonListener);

        // The previous-builds header is hidden when the list is empty.
        mPreviousReleaseHeader.setVisibility(previousReleases.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Builds the two view groups fresh on each call; the footer counts as a detail view only when
     * release search is available. A running animation is cancelled before the new cross-fade so
     * the two do not fight over the same views.
     */
    private synchronized void toggleAppDetailsWithLoading(boolean showLoading) {

        Timber.v("trace-toggleAppDetailsWithLoading [showLoading]=[%s]", showLoading);

        final List<View> loadingViews = Lists.newArrayList(mUpdateInProgressIndicator);

        final List<View> detailViews;
        if (Utils.isReleaseSearchFeatureAvailable()) {
            detailViews = Lists.newArrayList(mReleaseInformation, mFooterView);
        } else {
            detailViews = Lists.newArrayList(mReleaseInformation);
        }

        if (showLoading) {
            if (AnimationHelper.isRunning(loadingTransitionAnimator)) {
                Timber.d("Cancelling running hide loading animation");
                loadingTransitionAnimator.cancel();
            }

            loadingTransitionAnimator = AnimationHelper.crossFadeAll(detailViews, loadingViews);
            // showAppLoading is public and may run before any render has created an adapter.
            // Showing loading also empties the release list.
            if (null != mPreviousBuildsListAdapter) {
                mPreviousBuildsListAdapter.setReleases(null, null, null);
            }
        } else {
            if (AnimationHelper.isRunning(loadingTransitionAnimator)) {
                Timber.d("Cancelling running show loading animation");
                loadingTransitionAnimator.cancel();
            }

            loadingTransitionAnimator = AnimationHelper.crossFadeAll(loadingViews, detailViews);
        }
    }

    /**
     * With complete information, a missing release gives the no-permission error, and a release
     * with no download URL gives the no-build error. For example, an app with a release but no URL
     * gets no-build. Otherwise the error is cleared.
     */
    private void renderAppError(App newApp) {
        if (newApp.isAppInformationComplete() && !newApp.hasRelease()) {
            setErrorText(getResourceString(R.string.app_error_no_permission));
        } else if(newApp.isAppInformationComplete() && !newApp.hasDownloadUrl()) {
            setErrorText(getResourceString(R.string.app_error_no_build));
        } else {
            setErrorText(null);
        }
    }

    private String getResourceString(int id) {
        return getResources().getString(id);
    }

    /**
     * Null or empty text hides both error views and shows the action button and release details.
     * Any other text shows the error and hides both.
     */
    private void setErrorText(String text) {
        final int newErrorVisibility = TextUtils.isEmpty(text)
                ? View.GONE
                : View.VISIBLE;

        mErrorPreamble.setVisibility(newErrorVisibility);

        mError.setVisibility(newErrorVisibility);
        mError.setText(text);

        final int actionButtonVisibility = TextUtils.isEmpty(text)
                ? VISIBLE
                : GONE;
        // Any pending animation on the button is cleared before it is hidden.
        if (actionButtonVisibility == GONE) {
            mActionButton.clearAnimation();
        }

        mActionButton.setVisibility(actionButtonVisibility);
        mReleaseDetailsSection.setVisibility(actionButtonVisibility);
    }

    /**
     * The text is replaced only for the first render or when the notes differ from the last
     * rendered app's; Objects.equal treats two nulls as equal. A null or empty body falls back to
     * a fixed message, and the links are set again after each change.
     */
    private void renderReleaseNotes(App app) {
        final ReleaseNotes releaseNotes = app.getReleaseNotes();
        if (mLastRenderedApp == null
                || !Objects.equal(mLastRenderedApp.getReleaseNotes(), releaseNotes)) {
            String notes = null;
            if (releaseNotes != null) {
                notes = releaseNotes.getBody();
            }

            if (TextUtils.isEmpty(notes)) {
                notes = "No notes for this release.";
            }

            mReleaseNotes.setText(notes);

            UiFxUtils.linkify(getResources(), mReleaseNotes);
        }
    }

    private void renderHeader(App app) {
        mName.setText(app.getName());
        mPackage.setText(app.getPackageName());
        mVersion.setText(app.getFullDisplayVersion());
    }

    private void renderMainDownloadButton(
            final App app,
            AppState appState,
            boolean releasesDownloading,
            final ActionButtonListener listener,
            boolean isNewestAndOlderVersionInstalled) {

        mActionButton.renderButton(
                app,
                appState,
                releasesDownloading,
                isNewestAndOlderVersionInstalled);

        // A new listener is set on each render and captures this render's app, so a press always
        // reports the latest one.
        mActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionButtonPressed((InstallAppButton) v, app);
            }
        });

    }

    public Target getHeaderBackgroundTarget() {
        return mHeaderBackgroundTarget;
    }

    /**
     * The mTableFooterAdded check stops the same footer from being added twice.
     */
    private void showTableFooter() {
        Timber.v("trace-showTableFooter");
        if (!mTableFooterAdded && mFooterView != null) {
            mTableFooterAdded = true;
            mPreviousBuildsList.addFooterView(mFooterView, null, false);
        }
    }

    private void hideTableFooter() {
        Timber.v("trace-hideTableFooter");
        if (mTableFooterAdded && mFooterView != null) {
            mTableFooterAdded = false;
            mPreviousBuildsList.removeFooterView(mFooterView);
        }
    }
}
