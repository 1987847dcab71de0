/*
 * Shows the apps from AppStateManager sorted by name and acts as the UI callback of a bound
 * AirService. onCreate injects dependencies, registers on the event bus and starts and binds the
 * service. On connection, the binder gets this fragment as its callback and then reports new app
 * lists, per-app state changes, RSVP results, errors and self-update responses. Screens are
 * switched through MainActivity. The selected package name, a pending invitation token and an
 * install-in-progress flag are shared between these callbacks and the lifecycle methods.
 */
package io.crash.air.ui;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.EventAttributes;
import com.google.common.collect.Lists;
import com.nineoldandroids.animation.Animator;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import io.crash.air.R;
import io.crash.air.core.AirApplication;
import io.crash.air.core.AirService;
import io.crash.air.core.App;
import io.crash.air.core.AppUpdateResponse;
import io.crash.air.core.Rsvp;
import io.crash.air.core.exceptions.CrashlyticsApiException;
import io.crash.air.download.AppDownloadProgress;
import io.crash.air.network.ApkDownloadClient;
import io.crash.air.network.AuthenticationManager;
import io.crash.air.state.AppStateManager;
import io.crash.air.ui.views.TextViewRoboto;
import io.crash.air.utils.AnimationHelper;
import io.crash.air.utils.Utils;

import java.io.FileNotFoundException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class AppListFragment extends ListFragment implements AirService.AirServiceNotifyCallback {

    public static final String ERROR_DIALOG_FRAGMENT_TAG = "ErrorDialog";

    public static final String AIR_APP_UPDATE_AVAILABLE_FRAGMENT_TAG = "AirAppUpdateAvailable";

    private static final String EXTRA_SELECTED_PACKAGE_NAME = "SELECTED_PACKAGE_NAME";

    public static final String INSTALL_AIR_APP_UPDATE_FRAGMENT_TAG = "InstallAirAppUpdate";
    private static final String INSTALL_AIR_APP_UPDATE_FAILED_FRAGMENT_TAG
            = "InstallAirAppUpdateFailed";

    /**
     * Filled by AirApplication.inject in onCreate, and usable only after that call.
     */
    @Inject Bus mBus;
    @Inject AppStateManager mAppStateManager;
    @Inject AuthenticationManager mAuthenticationManager;

    /**
     * Bound in onViewCreated and cleared in onDestroyView, so these are null outside that window.
     */
    @InjectView(R.id.app_list_loading_progress) View mAppsLoadingView;
    @InjectView(R.id.apps_header) TextViewRoboto mAppsHeader;

    /**
     * Shows the clicked app in details, switches to the details screen and records its package,
     * which notifyOfNewApps and onSaveInstanceState rely on.
     */
    private final AdapterView.OnItemClickListener mListClickListener = new AdapterView.OnItemClickListener() {
        // called from UI thread
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            App app = (App) parent.getItemAtPosition(pos);
            getAppDetailsFragment().showApp(app);
            getMainActivity().showDetailsFragment();
            mLastSelectedPackageName = app.getPackageName();
            Timber.d("App clicked: %s", mLastSelectedPackageName);
        }
    };

    /**
     * Package of the app shown in details; null means no selection. Reset whenever the app
     * disappears from the list or an RSVP or details load fails.
     */
    private String mLastSelectedPackageName = null;
    /**
     * Token held by loadRsvpOrPost while no binder exists. updateUiWithNewApps consumes it once
     * and then resets it to null.
     */
    private String mPendingRsvpInvitationToken = null;

    /**
     * Null until onServiceConnected and null again after onServiceDisconnected; isBound and
     * getBinder both test it.
     */
    private AirService.AirServiceBinder mBinder = null;
    /**
     * Set when an update install starts. If onResume still finds it set, the install is treated as
     * failed.
     */
    private boolean mAirAppInstalling = false;

    // Defines callbacks for service binding, passed to bindService()
    private final ServiceConnection mAirServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Timber.v("trace-onServiceConnected [name, service]=[%s, %s]", name, service);
            // We've bound to AirService, cast the IBinder to its binder
            mBinder = (AirService.AirServiceBinder) service;
            // Registered before the requests below so their results can call back into this
            // fragment.
            mBinder.setUiCallback(AppListFragment.this);
            getAppDetailsFragment().onBinderAvailable();
            // While paused, the UI refresh is skipped here and onResume requests it later instead.
            if (isResumed()) {
                mBinder.requestUpdateUi();
            }
            // Runs on every connection, whether or not the fragment is resumed.
            checkForAirAppUpdate();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBinder = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.v("trace-onCreate [savedInstanceState]=[%s]", savedInstanceState);
        super.onCreate(savedInstanceState);
        ((AirApplication) getActivity().getApplication()).inject(this);

        // Null on first creation; the key is present only if onSaveInstanceState had a selection
        // to store.
        if (savedInstanceState != null) {
            // If activity recreated (such as from screen rotate), restore
            // the previous selected package name visually highlighted.
            mLastSelectedPackageName = savedInstanceState.getString(EXTRA_SELECTED_PACKAGE_NAME);
        }

        // Paired with unregister in onDestroy, so bus events keep arriving while the view is
        // destroyed and recreated.
        mBus.register(this);
        // Throws if binding fails, which aborts creation.
        connectToAirService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.v("trace-onCreateView [inflater, container, savedInstanceState]=[%s, %s, %s]",
                inflater, container, savedInstanceState);

        // Passing false leaves attaching the view to the container to the fragment machinery.
        return inflater.inflate(R.layout.apps_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Timber.v("trace-onViewCreated [view, savedInstanceState]=[%s, %s]", view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        // Populates mAppsLoadingView and mAppsHeader, which the loading cross-fades need.
        ButterKnife.inject(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Timber.v("trace-onActivityCreated [savedInstanceState]=[%s]", savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps mBinder, the pending token and the install flag across
        // activity recreation such as rotation.
        setRetainInstance(true);

        // Starts empty, filled by notifyOfNewApps()
        AppAdapter adapter = new AppAdapter(getActivity(), Lists.<App>newArrayList());
        ((AirApplication) getActivity().getApplication()).inject(adapter);
        setListAdapter(adapter);
        // Fills the list at once from AppStateManager, without waiting for the service.
        notifyOfNewApps();
    }

    @Override
    public void onDestroyView() {
        Timber.v("trace-onDestroyView");
        super.onDestroyView();
        // Drops the view references so the retained fragment does not hold the destroyed
        // hierarchy.
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        Timber.v("trace-onResume");
        super.onResume();

        // Re-attached on each resume, because removeOnItemClickListener may have cleared it.
        addOnItemClickListener();

        if (mAirAppInstalling) {
            mAirAppInstalling = false;
            // Coming back while still marked as installing means the update did not install
            dismissDialogByTag(INSTALL_AIR_APP_UPDATE_FRAGMENT_TAG);
            onAfterAirAppInstallFailed();
        } else if (mBinder != null) {
            checkForAirAppUpdate();
            // Request the UI update once the view has been laid out again.
            getView().post(new Runnable() {

                @Override
                public void run() {
                    mBinder.requestUpdateUi();
                }
            });
        }
    }

    @Override
    public void onPause() {
        Timber.v("trace-onPause");
        super.onPause();

        // Unbinding only when the activity finishes keeps the connection alive across rotation,
        // matching setRetainInstance.
        if (getActivity().isFinishing()) {
            // Only unbind upon exiting
            disconnectFromAirService();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Timber.v("trace-onSaveInstanceState [outState]=%s", outState);
        // For persisting the visual click highlight of the previously selected item.
        if (mLastSelectedPackageName != null) {
            Timber.d("Storing "+ EXTRA_SELECTED_PACKAGE_NAME +"="+ mLastSelectedPackageName
                    +" in instance state.");
            // Written before super so the key is part of the saved state.
            outState.putString(EXTRA_SELECTED_PACKAGE_NAME, mLastSelectedPackageName);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        Timber.v("trace-onDestroy");
        // Paired with the register call in onCreate.
        mBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onAppDownloadProgress(AppDownloadProgress appDownloadProgress) {
        Timber.v("trace-onAppDownloadProgress [appDownloadProgress]=%s", appDownloadProgress);
        ((AppAdapter) getListAdapter()).notifyDataSetChanged();
    }

    public void addOnItemClickListener() {
        Timber.v("trace-addOnItemClickListener");
        // Does nothing while the fragment is not attached to an activity.
        if (isAdded()) {
            getListView().setOnItemClickListener(mListClickListener);
        }
    }

    public void removeOnItemClickListener() {
        Timber.v("trace-removeOnItemClickListener");
        if (isAdded()) {
            getListView().setOnItemClickListener(null);
        }
    }

    /*
     * (Non-javadoc)
     *
     * Notifies the AirService the UI is requesting data from the server.
     */
    public void requestLoadData() {
        Timber.v("trace-requestLoadData");
        // Only logs; no retry is scheduled.
        if (mBinder == null) {
            Timber.w("AirService has crashed, or refresh instance state was restored - "
                    +"Could not load data.");
        } else if (!mBinder.isUpdating()) {
            // Only request if the app list isn't already being updated
            mBinder.requestCheckForUpdates();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void connectToAirService() {
        Timber.v("trace-connectToAirService");
        Intent i = AirService.createIntentForAction(getActivity(), AirService.ACTION_BIND_AIR_UI);
        Context aCtxt = getActivity().getApplicationContext();
        // Starting the service as well as binding keeps it running on its own after unbindService.
        aCtxt.startService(i);
        // The application context is used so the binding is not tied to one activity instance.
        // disconnectFromAirService must unbind through the same context.
        final boolean bound = aCtxt.bindService(i, mAirServiceConnection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            throw new RuntimeException("Could not bind service!");
        }
    }

    private void disconnectFromAirService() {
        Timber.v("trace-disconnectFromAirService");
        getActivity().getApplicationContext().unbindService(mAirServiceConnection);
    }

    /*
     * The AirService calls this method to notify the View that it is done refreshing
     * the app list.
     *
     * @param hadError Whether the check for updates from the server encountered an error.
     */
    @Override
    public void updateUiWithNewApps(boolean hadError) {
        Timber.v("trace-updateUiWithNewApps hadError=%s", hadError);
        // The list is refilled first, then the loading view cross-fades back to it.
        notifyOfNewApps();
        stopLoadingIndicator();
        // A pending token loads its RSVP only if the refresh succeeded; on error the RSVP layout
        // ends in its error state. In both cases the token is cleared, so it is never retried.
        if (mPendingRsvpInvitationToken != null) {
            if (!hadError) {
                getBinder().requestLoadRsvp(mPendingRsvpInvitationToken);
            } else {
                getMainActivity().endRsvpLayout(true);
            }
            mPendingRsvpInvitationToken = null;
        }

        if (hadError) {
            getMainActivity().showListFragment();
        }
    }

    protected void loadRsvpOrPost(String invitationToken) {
        Timber.v("trace-loadRsvpOrPost invitationToken=%s", invitationToken);
        // If called before onServiceConnected, the token waits for the next updateUiWithNewApps.
        if (isBound()) {
            getBinder().requestLoadRsvp(invitationToken);
        } else {
            mPendingRsvpInvitationToken = invitationToken;
        }
    }

    private void checkForAirAppUpdate() {
        Timber.v("trace-checkForAirAppUpdate");
        // Always check the server for available updates
        final MainActivity activity = getMainActivity();
        final Utils.AppInfo appInfo = Utils.getAirAppInfo(activity);
        final String invitationToken = activity.getInvitationToken();
        // Uses mBinder directly. The calls from onServiceConnected and onResume happen only while
        // a binder is set.
        mBinder.checkForAppUpdate(
                appInfo.packageName, appInfo.versionName, appInfo.versionCode,
                appInfo.instanceId, invitationToken
        );
    }

    private AppDetailsFragment getAppDetailsFragment() {
        return getMainActivity().getAppDetailsFragment();
    }

    private AppRsvpFragment getAppRsvpFragment() {
        return getMainActivity().getAppRsvpFragment();
    }

    /**
     * Selects the given package, reloads the data and shows its details, regardless of
     * a click in the ListView.
     */
    protected void loadAppProgramatically(String packageName) {
        Timber.v("trace-loadAppProgramatically [packageName]=[%s]", packageName);
        // Assigned even when null, which clears the selection.
        mLastSelectedPackageName = packageName;
        if (mLastSelectedPackageName != null) {
            // Once the refresh completes, notifyOfNewApps shows the newest version of this package
            // in details.
            requestLoadData();
            getMainActivity().showDetailsFragment();
        }
    }

    /*
     * Clear the list and reload it with the newest apps from the AppStateManager.
     */
    protected void notifyOfNewApps() {
        Timber.v("trace-notifyOfNewApps");
        AppAdapter appAdapter = ((AppAdapter) getListAdapter());
        // The whole list is cleared and rebuilt on each call.
        appAdapter.clear();
        List<App> allNewestApps = mAppStateManager.getAllNewestApps();

        // Sort the apps by the app's name
        Collections.sort(allNewestApps, new Comparator<App>() {

            @Override
            public int compare(App app1, App app2) {
                return app1.getName().compareTo(app2.getName());
            }
        });

        for (App app : allNewestApps) {
            appAdapter.add(app);
        }
        appAdapter.notifyDataSetChanged();

        if (mLastSelectedPackageName != null) {
            App selectedApp = mAppStateManager.getNewestAppFor(mLastSelectedPackageName);
            if (selectedApp != null) {
                // Keep showing newest version in details if a list item is already selected.
                getAppDetailsFragment().showApp(selectedApp);
            } else {
                // keep showing list if selected app not longer in list
                getMainActivity().showListFragment();
                // Reached when the previously selected package no longer has a newest version. The
                // event records that package and whether the user token is still valid.
                final String userTokenState = mAuthenticationManager.hasValidToken()
                        ? "valid"
                        : "invalid";
                final EventAttributes attributes = new EventAttributes()
                        .put("Package name", mLastSelectedPackageName)
                        .put("User token", userTokenState);
                Answers.getInstance().logEvent("Access Revoked", attributes);
                // Cleared so the event is logged only once per lost selection.
                mLastSelectedPackageName = null;
            }
        }

        // Force refresh the ListView
        getView().post(new Runnable() {

            @Override
            public void run() {
                getView().invalidate();
            }
        });
    }

    /*
     * For app state changes update the corresponding visible ListView element.
     */
    @Override
    public void onAppStateChanged(App app) {
        Timber.v("trace-onAppStateChanged [app, updateUIState]=[%s]", app);
        // Posted before the row update, so subscribers hear of the change whether or not the row
        // is visible.
        mBus.post(AppStateChangedAction.create(app));
        ListView list = getListView();
        int start = list.getFirstVisiblePosition();
        // Scans only the visible positions. getChildAt is relative to the first visible row: with
        // position 12 and first visible 10, the view is child 2.
        for (int i = start; i <= list.getLastVisiblePosition(); i++) {
            if (i >= list.getCount() || list.getItemAtPosition(i) == null) {
                // Probably because a list item is being removed; skip it.
                continue;
            }
            if (app.getPackageName().equals(
                    ((App) list.getItemAtPosition(i)).getPackageName())) {
                // If app is visible in ListAdapter, update its visible item
                View updateView = list.getChildAt(i - start);
                // Rebinds the existing row view in place; the returned view is ignored, so this
                // relies on the adapter reusing updateView.
                getListAdapter().getView(i, updateView, list);
            }
        }
    }

    public AirService.AirServiceBinder getBinder() {
        // Throws instead of returning null; callers that may run before connection should test
        // isBound first.
        if (mBinder != null)
            return mBinder;
        else
            throw new IllegalStateException(
                    "getBinder(): binder is null; connection not yet established?");
    }

    public boolean isBound() {
        return mBinder != null;
    }

    @Override
    public void onBeginRsvpLoad() {
        Timber.v("trace-onBeginRsvpLoad");
        getMainActivity().beginRsvpLayout();
    }

    @Override
    public void onAfterRsvpFetched(Rsvp rsvp, Exception error) {
        Timber.v("trace-onAfterRsvpFetched [rsvp, error]=[%s, %s]", rsvp, error);
        // Looks up whether the user already has the RSVP'd app, which selects one of three
        // outcomes below.
        App existingApp = getBinder().getAppByPackageName(rsvp.getAppPackageName());
        if (existingApp != null) {
            onAfterRsvpForExistingAppFetched(existingApp, error);
        } else if (error != null) {
            getMainActivity().endRsvpLayout(true);
            mLastSelectedPackageName = null;
            // Resets selection state: no selected package, position -1 checked and empty details.
            getListView().setItemChecked(-1, true);
            getAppDetailsFragment().showApp(null);
            showError(error);
        } else {
            // The app is new and loaded without error, so the RSVP screen shows the invitation.
            getMainActivity().showRsvpFragment();
            getAppRsvpFragment().loadRsvp(rsvp);
        }
    }

    public void onAfterRsvpForExistingAppFetched(App app, Exception error) {
        Timber.v("trace-onAfterRsvpForExistingAppFetched [app, error]=[%s, %s]", app, error);
        if (error != null) {
            getMainActivity().endRsvpLayout(true);
            mLastSelectedPackageName = null;
            getListView().setItemChecked(-1, true);
            getAppDetailsFragment().showApp(null);
            getMainActivity().showListFragment();
            showError(error);
        } else {
            getMainActivity().endRsvpLayout(false);
            if (app != null) {
                // On success, reloads data and shows details for this package.
                loadAppProgramatically(app.getPackageName());
            } else {
                // A null app without an error is reported rather than thrown.
                Crashlytics.logException(
                        new NullPointerException("onAfterRsvpForExistingAppFetched called with null app"));
            }
        }
    }

    @Override
    public void onSubmitRsvp(Rsvp rsvp) {
        Timber.v("trace-onSubmitRsvp [rsvp]=[%s]", rsvp);
        getAppRsvpFragment().showLoadingScreen();
    }

    @Override
    public void onAfterRsvpSubmitted(App app, Exception error) {
        Timber.v("trace-onAfterRsvpSubmitted [app, error]=[%s, %s]", app, error);

        final MainActivity mainActivity = getMainActivity();

        // Routed through the existing-app path with the exception's cause, cast to the same type,
        // as the error. A null cause takes the success branch there, a non-null cause the error
        // branch.
        if (error instanceof AirService.AlreadyHaveAccessToRsvpedAppException) {
            mainActivity.showDetailsFragment();
            onAfterRsvpForExistingAppFetched(
                    app,
                    (AirService.AlreadyHaveAccessToRsvpedAppException) error.getCause()
            );
        } else if (error != null) {
            Timber.d(error, "onAfterRsvpSubmitted error! ");
            mLastSelectedPackageName = null;
            getListView().setItemChecked(-1, true);
            getAppDetailsFragment().showApp(null);
            mainActivity.endRsvpLayout(true);
            mainActivity.showListFragment();
            showError(error);
        } else {
            // Success
            mainActivity.configurePush();
            mainActivity.showDetailsFragment();
            // Passing true makes details show this app whatever is currently displayed.
            onAfterAppDetailsFetched(app, true);
        }
    }

    @Override
    public void showError(Exception e) {
        // Every error is logged before it is displayed.
        Crashlytics.logException(e);
        // API errors get a dialog only while resumed. All other cases, paused API errors included,
        // get a toast with the message, replaced for unknown-host and file-not-found errors.
        if (e instanceof CrashlyticsApiException && isAlive()) {
            DialogFragment dialogFragment = new ErrorDialogFragment(e.getMessage());
            dialogFragment.show(getFragmentManager(), ERROR_DIALOG_FRAGMENT_TAG);
        } else {
            String errorMessage = e.getMessage();
            if (e instanceof UnknownHostException) {
                errorMessage = getString(R.string.error_ui_no_connection);
            } else if (e instanceof FileNotFoundException) {
                // Thrown when the file was not found on request
                errorMessage = getString(R.string.error_could_not_download);
            }
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAfterAppUpdateResponse(AppUpdateResponse appUpdateResponse) {
        Timber.v("trace-onAfterAppUpdateResponse [appUpdateResponse]=[%s]", appUpdateResponse);
        // Dropped while not resumed; the next check from onServiceConnected or onResume asks
        // again.
        if (isAlive()) {
            if (appUpdateResponse.updateAvailable) {
                DialogFragment dialogFragment =
                        AirAppUpdateAvailableDialogFragment.create(appUpdateResponse);

                // Not cancelable, so the user has to choose an action in the dialog.
                dialogFragment.setCancelable(false);
                dialogFragment.show(getFragmentManager(), AIR_APP_UPDATE_AVAILABLE_FRAGMENT_TAG);
            }
        }
    }

    void installAirAppUpdate(AppUpdateResponse appUpdateResponse) {
        Timber.v("trace-installAirAppUpdate [appUpdateResponse]=[%s]", appUpdateResponse);
        if (isAlive()) {
            // Remember the install is in progress, checked again in onResume()
            mAirAppInstalling = true;
            final AirAppUpdateInstallDialogFragment dialogFragment =
                    new AirAppUpdateInstallDialogFragment();
            dialogFragment.setCancelable(false);
            dialogFragment.show(getFragmentManager(), INSTALL_AIR_APP_UPDATE_FRAGMENT_TAG);

            // Never reports cancellation; each progress update is forwarded to the install dialog
            // shown above.
            final ApkDownloadClient.ProgressProvider progressProvider = new ApkDownloadClient.ProgressProvider() {

                @Override
                public boolean isCancelled() {
                    // No support yet for cancelling the update install
                    return false;
                }

                @Override
                public void publishDownloadProgress(ApkDownloadClient.DownloadProgressState progress) {
                    Timber.d("Displaying download progress update");
                    dialogFragment.displayProgress(progress);
                }
            };

            // Uses mBinder directly, with no null check.
            mBinder.installAirAppUpdate(appUpdateResponse, progressProvider);
        }
    }

    @Override
    public void onAfterAppDetailsFetched(App app, boolean isRsvp) {
        Timber.v("trace-onAfterAppDetailsFetched [app, isRsvp]=[%s, %s]", app, isRsvp);
        // A null app clears the selection and returns to the list.
        if (app == null) {
            mLastSelectedPackageName = null;
            getListView().setItemChecked(-1, true);
            getAppDetailsFragment().showApp(null);
            getMainActivity().showListFragment();
        } else {
            // Make sure the newest changes are reflected on Details screen
            onAppStateChanged(app);
            // Check if the app we rsvp:ed is currently showing on the details screen
            final App detailsCurrentApp = getAppDetailsFragment().getCurrentApp();
            final String appPackageName = app.getPackageName();
            Timber.d("detailsCurrentApp: %s; appPackageName: %s", detailsCurrentApp,
                     appPackageName);

            // do nothing if the we're on another app
            // Do not check package name if this is an rsvp
            if (isRsvp || (detailsCurrentApp != null
                    && detailsCurrentApp.getPackageName().equals(appPackageName))) {
                getAppDetailsFragment().showApp(app);
                mLastSelectedPackageName = app.getPackageName();
            }
        }
    }

    @Override
    public void onAfterAirAppInstallFailed() {
        Timber.v("trace-onAfterAirAppInstallFailed");
        // Skipped while not resumed. onResume then catches the same failure through
        // mAirAppInstalling, which is cleared once the failure is shown.
        if (isAlive()) {
            // Cleared so onResume does not report the same failure a second time.
            mAirAppInstalling = false;
            dismissDialogByTag(INSTALL_AIR_APP_UPDATE_FRAGMENT_TAG);
            DialogFragment dialogFragment = new AirAppUpdateInstallFailedDialogFragment();
            dialogFragment.setCancelable(false);
            dialogFragment.show(getFragmentManager(), INSTALL_AIR_APP_UPDATE_FAILED_FRAGMENT_TAG);
        }
    }

    public void onAfterAirAppInstallRetry() {
        Timber.v("trace-onAfterAirAppInstallRetry");
        dismissDialogByTag(INSTALL_AIR_APP_UPDATE_FAILED_FRAGMENT_TAG);
        // Retrying repeats the server check rather than the install, which can show the
        // update-available dialog again.
        checkForAirAppUpdate();
    }

    public void onAfterAirAppInstallExit() {
        getActivity().finish();
    }

    @Override
    public boolean isAlive() {
        // Resumed state is what decides whether dialogs may be shown.
        return isResumed();
    }

    @Override
    public void updateUiStatusRefreshing() {
        // Show loading indicator (still keeps looking at old data, though)
        startLoadingIndicator();
    }

    @Override
    public void updateUiStatusRefreshComplete() {
        stopLoadingIndicator();
    }

    /**
     * Holds the last cross-fade so the opposite transition can cancel it.
     */
    private Animator loadingTransitionAnimator;

    /**
     * Cancels a running reverse fade so two cross-fades don't run at once, then fades from the
     * list to the loading view.
     */
    private synchronized void startLoadingIndicator() {
        Timber.v("trace-startLoadingIndicator");
        if (AnimationHelper.isRunning(loadingTransitionAnimator)) {
            Timber.d("Cancelling running stop loading animation");
            loadingTransitionAnimator.cancel();
        }

        loadingTransitionAnimator = AnimationHelper.crossFade(getListView(), mAppsLoadingView);
    }

    private synchronized void stopLoadingIndicator() {
        Timber.v("trace-stopLoadingIndicator");
        if (AnimationHelper.isRunning(loadingTransitionAnimator)) {
            Timber.d("Cancelling running start loading animation");
            loadingTransitionAnimator.cancel();
        }

        // The reverse of startLoadingIndicator: fades from the loading view back to the list.
        loadingTransitionAnimator = AnimationHelper.crossFade(mAppsLoadingView, getListView());
    }

    private void dismissDialogByTag(final String tag) {
        Timber.v("trace-dismissDialogByTag [tag]=[%s]", tag);
        final DialogFragment dialogFragment =
                (DialogFragment) getFragmentManager().findFragmentByTag(tag);
        // A dialog that is not shown is simply ignored.
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    private MainActivity getMainActivity() {
        // The cast assumes the host activity is MainActivity; any other host causes a
        // ClassCastException.
        return (MainActivity) getActivity();
    }
}
