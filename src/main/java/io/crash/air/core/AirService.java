package io.crash.air.core;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import io.crash.air.R;
import io.crash.air.action.CancelDownloadOrInstallAppAction;
import io.crash.air.action.DownloadAppAction;
import io.crash.air.action.InstallAppAction;
import io.crash.air.action.InstallOlderVersionAction;
import io.crash.air.action.SendAppLaunchedAction;
import io.crash.air.download.AppDownloadProgress;
import io.crash.air.download.CompletedDownload;
import io.crash.air.download.DownloadManager;
import io.crash.air.network.ApkDownloadClient;
import io.crash.air.network.AuthenticationManager;
import io.crash.air.state.AppMutable;
import io.crash.air.state.AppState;
import io.crash.air.state.AppStateManager;
import io.crash.air.tasks.CheckForAppUpdateTask;
import io.crash.air.tasks.InformOfLaunchedEventTask;
import io.crash.air.tasks.InstallAirAppUpdateTask;
import io.crash.air.tasks.LoadAirAppDetailsTask;
import io.crash.air.tasks.LoadAirDataTask;
import io.crash.air.tasks.LoadAirRsvpSubmitTask;
import io.crash.air.tasks.LoadAirRsvpTask;
import io.crash.air.ui.notifications.AppNotificationManager;
import io.crash.air.utils.PrefsHelper;
import io.crash.air.utils.Utils;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

import timber.log.Timber;

public class AirService extends Service {
    public static final String ACTION_UPDATE_ON_BOOT = "io.crash.air.intent.action.ACTION_UPDATE_ON_BOOT";

    public static final String ACTION_BIND_AIR_UI = "io.crash.air.intent.action.BIND_AIR_UI";
    public static final String ACTION_ISOCHRONOUS_CHECK_FOR_UPDATES = "io.crash.air.intent.action.ISOCHRONOUS_CHECK_FOR_UPDATES";

    /** The number of clients currently bound to our service. */
    private int mNumberBoundClients = 0;

    /** Did we receive an error? */
    private Exception mLastError = null;
    /** Are we currently refreshing data? */
    private boolean mIsUpdating = false;

    /**
     * Indicates if the UI should be updated the next time a binder connects.
     * If false, it is because either the UI has already been updated with this info, or it is not
     * yet time to update.
     */
    private boolean mUpdateUiWithNewDataOnNextConnect = false;

    /** The most recently-loaded Rsvp. */
    private Rsvp mLastRsvp = null;

    /** @see #mRsvpState */
    private enum RsvpState {
        /** User is not in RSVP workflow. */
        NONE,
        /** Loading details about RSVP. */
        LOADING,
        /** Details loaded, viewing UI. */
        USER_INPUT,
        /** Submitting RSVP. */
        SUBMITTING,
        /** RSVP submitted. */
        SUBMITTED,
        /** Error loading details or submitting. */
        ERROR
    }
    /** Current step of the RSVP workflow. */
    private RsvpState mRsvpState = RsvpState.NONE;

    // For notifying the client. See: http://developer.android.com/guide/components/bound-services.html
    // #Binder
    private final AirServiceBinder mLocalBinder = new AirServiceBinder();

    /** App to download or install once its installed versions have been uninstalled. */
    private App mAppPendingDownload;

    @Inject PrefsHelper mPrefsHelper;
    @Inject AppNotificationManager mAppNotificationManager;
    @Inject Provider<LoadAirDataTask> mTaskProviderLoadAirData;
    @Inject Provider<LoadAirRsvpTask> mTaskProviderLoadAirRsvp;
    @Inject Provider<LoadAirRsvpSubmitTask> mTaskProviderLoadAirRsvpSubmit;
    @Inject Provider<LoadAirAppDetailsTask> mTaskProviderLoadAirDetails;
    @Inject Provider<CheckForAppUpdateTask> mTaskProviderCheckForAppUpdate;
    @Inject Provider<InstallAirAppUpdateTask> mTaskProviderInstallAirAppUpdate;
    @Inject Provider<InformOfLaunchedEventTask> mTaskProviderInformOfLaunchedEvent;
    @Inject ConnectivityManager mCM;
    @Inject Bus mBus;
    @Inject AppStateManager mAppStateManager;
    @Inject DownloadManager mDownloadManager;
    @Inject AuthenticationManager mAuthenticationManager;
    @Inject AlarmManager mAlarmManager;

    /**
     * Create an intent to launch this service with the given action.
     * @param context context to launch this service from.
     * @param action action to run when service is started.
     * @return the intent to start this service.
     */
    public static Intent createIntentForAction(final Context context, final String action) {
        final Intent intent = new Intent(context, AirService.class);
        intent.setAction(action);
        return intent;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onCreate() {
        Timber.v("trace-onCreate");
        super.onCreate();

        ((AirApplication) getApplication()).registerAirService(this);
        ((AirApplication) getApplication()).inject(this);
        // Needs mBus, so it must come after inject(this).
        mBus.register(this);

        IntentFilter pFilter = new IntentFilter();
        pFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        pFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        pFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        pFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a "package:" data URI and match only a filter that declares
        // this scheme.
        pFilter.addDataScheme("package");
        registerReceiver(mPackageReceiver, pFilter);

        mAppNotificationManager.cancelAllNotifications();
        configureAlarmManager(createCheckForUpdatesPendingIntent());
    }

    @Override
    public void onDestroy() {
        Timber.v("trace-onDestroy");
        ((AirApplication) getApplication()).unregisterAirService(this);
        super.onDestroy();
        mBus.unregister(this);
        unregisterReceiver(mPackageReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Timber.v("trace-onBind [intent]=[%s]", intent);
        final String action = intent.getAction();

        IBinder binderToReturn = null;
        // Every bind is counted, including those that return no binder, to match the decrement in
        // onUnbind.
        mNumberBoundClients++;

        if (action != null && action.equals(ACTION_BIND_AIR_UI)) {
            Timber.d("Binding service to local Air UI");
            binderToReturn = mLocalBinder;
        }

        return binderToReturn;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Timber.v("trace-onUnbind [intent]=[%s]", intent);
        mNumberBoundClients--;

        if (intent.getAction().equals(ACTION_BIND_AIR_UI)) {
            mLocalBinder.mUiCallback = null;
        }
        // Stop the service if nothing keeps it alive any more.
        exitServiceIfPossible();
        // Returning true makes the system call onRebind for later binds with the same intent.
        return true;
    }

    @Override
    public void onRebind (Intent intent) {
        Timber.v("trace-onRebind [intent]=[%s]", intent);
        super.onRebind(intent);
        // Goes through onBind so the client count rises again, matching the decrement in onUnbind.
        onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String action = intent.getAction();
        Timber.v("trace-onStartCommand [action]=[%s]", action);

        if (action == null) {
            // A null action is only logged. The exit check below may still stop the service.
            Crashlytics.logException(new RuntimeException("Null intent action! Someone's messing with the service..."));
        } else if (action.equals(ACTION_UPDATE_ON_BOOT)) {
            Timber.d("Starting service after reboot complete");
            // Throttled check: skipped if one finished in the last 90 minutes and apps are loaded.
            checkForUpdates(true, null);
        } else if (action.equals(ACTION_ISOCHRONOUS_CHECK_FOR_UPDATES)) {
            // Periodic alarm: always checks, then clears the APK cache.
            checkForUpdates(false, null);
            AppUtils.cleanupApkCache(this);
        } else if (action.equals(ACTION_BIND_AIR_UI)) {
            Timber.d("About to bind service to UI...");
            // Returns before the exit check so the service stays up until the UI binds.
            return Service.START_REDELIVER_INTENT;
        } else {
            Crashlytics.logException(new RuntimeException("Unsupported action! Someone's messing with the service: " + action));
        }

        /*
         * It is possible that by the time this service has actually started, another client has
         * called onBind to keep the service alive. If that's not the case, stop the service.
         */
        exitServiceIfPossible();

        /*
         * Ask the OS to redeliver the intent if the service is killed.
         */
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * Determines if it's time to check for new app updates. If it is, check for updates.
     *
     * @param updateOnlyIfNecessary If true, then updates will only be checked for if a reasonable number
     *                              of hours have passed since the last check. Otherwise, it will check
     *                              no matter what.
     * @param insertJustLoadedApp An app that was just loaded, to add into this set of apps.
     */
    private void checkForUpdates(boolean updateOnlyIfNecessary, App insertJustLoadedApp) {
        Timber.v("trace-checkForUpdates [updateOnlyIfNecessary, insertJustLoadedAppOrNull]=[%s, %s]",
                updateOnlyIfNecessary, insertJustLoadedApp);

        // Order matters: the in-flight guard comes first, then the throttle, then auth, then
        // network. Every early branch still calls onAfterUpdatesChecked, so the UI and the exit
        // check run even when nothing is fetched. The throttle window is 5,400,000 ms (90
        // minutes): a check that finished at 12:00 suppresses throttled checks until 13:30.
        if (mIsUpdating) {
            Timber.d("Still checking for updates... ignoring duplicate call.");
        } else if (updateOnlyIfNecessary && mAppStateManager.hasApps() &&
                (getLastTimeUpdatesChecked() + 5400000L)
                        > System.currentTimeMillis()) {
            // If there are no apps, then we must still load them even if we checked recently.
            Timber.d("Already checked for updates; not checking again on start.");
            onAfterUpdatesChecked(null, null, insertJustLoadedApp);
        } else if (!mAuthenticationManager.hasValidToken()) {
            Timber.d("No authentication token, so no apps available.");
            onAfterUpdatesChecked(null, null, insertJustLoadedApp);
        } else if (mCM.getActiveNetworkInfo() == null || !mCM.getActiveNetworkInfo().isConnected()
                || !mCM.getBackgroundDataSetting()) {
            Timber.d("Network not available. Details - connected: %s; bg data: %s",
                    mCM.getActiveNetworkInfo(), mCM.getBackgroundDataSetting());
            onAfterUpdatesChecked(
                    null,
                    new ConnectException(getString(R.string.error_ui_no_connection)),
                    insertJustLoadedApp);
        } else {
            if (isUiCallbackAlive()) {
                getUiCallback().updateUiStatusRefreshing();
            }

            // Set before the task starts so concurrent calls hit the guard above. Only
            // onAfterUpdatesChecked clears it, and exitServiceIfPossible will not stop the service
            // while it is true.
            mIsUpdating = true;
            // The first parameter is the inverse of updateOnlyIfNecessary, so a forced check
            // passes true.
            Utils.executeTask(
                    mTaskProviderLoadAirData.get(),
                    new LoadAirDataTask.LoadAirDataParams(
                            !updateOnlyIfNecessary, insertJustLoadedApp));
        }
    }

    /**
     * The user should be made aware of any state-related changes to this app,
     * through notifications or an Activity UI update.
     * @param app The app, or an older version of an app whose state has changed.
     * @param forceUiUpdate If the UI should be forcefully updated, regardless of if UI updates are needed
     *                      if the app state has changed.
     */
    private void updateAppState(App app, boolean forceUiUpdate) {
        Timber.v("trace-updateAppState [app, forceUpdate]=[%s, %s]", app, forceUiUpdate);

        final AppState oldState = mAppStateManager.getStateOf(app);
        mAppStateManager.updateStateForApp(app);

        // Let the user know if an app is downloading.
        final AppState currentState = mAppStateManager.getStateOf(app);

        // DOWNLOADING always passes this gate, even without a state change, so the download
        // notification is redrawn on each call.
        if (!forceUiUpdate && currentState.equals(oldState) && !AppState.DOWNLOADING.equals(currentState)) {
            Timber.d("No change in app state; not updating");
            return;
        }

        if (AppState.DOWNLOADING.equals(currentState)) {
            showDownloadNotificationFor(app);
        } else {
            // Leaving the downloading state hides the notification and drops the foreground status
            // taken in showDownloadNotificationFor.
            mAppNotificationManager.hideDownloadNotification(app, true, makeForegroundStopper());
        }

        if (isUiCallbackAlive()) {
            if (forceUiUpdate || uiNeedsUpdateForApp(app)) {
                getUiCallback().onAppStateChanged(app);
            }
        }
    }

    private void showDownloadNotificationFor(final App app){
        mAppNotificationManager.showDownloadNotification(app, new AppNotificationManager.ForegroundStarter() {
            @Override
            public void showForegroundNotification(int notificationId, Notification notification) {
                // While a download notification is shown, the service runs in the foreground.
                startForeground(notificationId, notification);
            }
        });
    }
    /**
     * Should we update the UI with a given app? Changes that do NOT typically require a UI update
     * include those that affect notifications, but not the whole app.
     * @param app an app (or out of date version/copy of an app) that needs to be updated.
     * @return true if the UI should be informed of the app's new state via the UI callback.
     */
    private boolean uiNeedsUpdateForApp(App app) {
        AppState state = mAppStateManager.getStateOf(app);
        // Unless the caller forces it, only these two states are pushed to the UI. Other changes
        // reach the user only through notifications.
        return (AppState.DOWNLOADING.equals(state) ||
                AppState.PENDING_INSTALL.equals(state));
    }

    /**
     * Updates the download progress in the notification bar.
     * @param appDownloadProgress update with this progress.
     */
    @Subscribe public void updateDownloadNotificationProgress(final AppDownloadProgress appDownloadProgress) {
        Timber.v("trace-updateDownloadNotificationProgress [appDownloadProgress]=%s", appDownloadProgress);
        showDownloadNotificationFor(appDownloadProgress.app);
    }

    /**
     * Download the given app.
     * @param action containing the App to download.
     */
    @Subscribe public void doDownloadApp(DownloadAppAction action) {
        Timber.v("trace-doDownloadApp [action]=[%s]", action);
        downloadApp(action.app());
    }

    /**
     * Download a given app.
     * @param app the app to download.
     */
    private void downloadApp(App app) {
        Timber.v("trace-downloadApp [app]=[%s]", app);
        AppState state = mAppStateManager.getStateOf(app);

        // Prevents a second download of an app that is already in flight, staged or installed.
        if (AppState.DOWNLOADING.equals(state) || AppState.PENDING_INSTALL.equals(state) ||
                AppState.INSTALLED.equals(state)) {
            Timber.w("Not downloading app " + app + " because it already has state: " + state);
        } else {
            // Order matters: the state must read DOWNLOADING before updateAppState runs, so that
            // call shows the download notification.
            mDownloadManager.startDownload(app);
            mAppStateManager.setDownloading(app);
            updateAppState(app, false);
        }
    }

    /**
     * Called when service is asked to cancel a download that has been queued or an app that has been
     * staged for installation.
     * @param cad action to handle.
     */
    @Subscribe public void doCancelDownloadOrInstallApp(CancelDownloadOrInstallAppAction cad) {
        Timber.v("trace-doCancelDownloadOrInstallApp [action]=[%s]", cad);
        cancelDownloadOrInstallApp(cad.packageName(), cad.versionInfo());
    }

    /**
     * Cancel a download for a given app if it is still downloading or has staged the APK for install.
     * @param packageName cancel a download for an app with this package name.
     * @param versionInfo live version information for the app whose download should be cancelled,
     *                    mostly for {@link VersionInfo#buildId()} integration with DownloadManager.
     */
    private void cancelDownloadOrInstallApp(String packageName, VersionInfo versionInfo) {
        Timber.v("trace-cancelDownloadOrInstallApp [packageName, versionInfo]=[%s, %s]", packageName, versionInfo);
        // Defaults to true because the pending-install path has no download to cancel and always
        // removes the staged APK.
        boolean deleteFileIfExists = true;

        /*
         * If we're downloading, cancel the download; the APK is deleted if cancelling fails.
         * Otherwise only a pending install can be cancelled.
         */
        if (mDownloadManager.isDownloading(packageName)) {
            deleteFileIfExists = !mDownloadManager.cancelDownload(packageName);
        } else {
            // Only check to see if we can cancel an install if the app is pending install.
            if (!AppState.PENDING_INSTALL.equals(mAppStateManager.getStateOf(versionInfo))) {
                Timber.w("App " + packageName + " is not being download or pending installation; could " +
                        "not cancel.");
                return;
            }
        }

        if (deleteFileIfExists) {
            AppUtils.cleanupInstalledApk(this, packageName, versionInfo.buildId());
        }

        // Refreshes every stored version of the package, not just the cancelled build. A null
        // result is ignored by updateAppStateAndAllChildren.
        App mostRecent = mAppStateManager.getNewestAppFor(packageName);
        updateAppStateAndAllChildren(mostRecent);
    }

    /**
     * @param installAppAction install the app specified by this action.
     */
    @Subscribe public void doInstallApp(InstallAppAction installAppAction) {
        Timber.v("trace-doInstallApp [action]=[%s]", installAppAction);
        installApp(installAppAction.app());
    }

    /**
     * Install an already-downloaded app.
     * @param app the app to install.
     */
    private void installApp(App app) {
        Timber.v("trace-installApp [app]=[%s]", app);
        startActivity(getInstallAppIntent(app));
    }

    /**
     * @param app generate an intent to install this app.
     * @return an intent to install a downloaded, APK app.
     */
    private Intent getInstallAppIntent(App app) {
        Timber.v("trace-getInstallAppIntent [app]=[%s]", app);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setDataAndType(Uri.fromFile(
                AppUtils.getApkFileForApp(this, app)),
                "application/vnd.android.package-archive");
        return installIntent;
    }

    /**
     * Ask the system to uninstall the installed package of an app.
     * @param app uninstall the package with this app's package name.
     */
    private void uninstallApp(App app) {
        Timber.v("trace-uninstallApp [app]=[%s]", app);
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", app.getPackageName(), null));
        // Same NEW_TASK requirement as the install intent. This only opens the system uninstall
        // prompt; the package receiver reacts to the result.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Load app details about an app if there isn't already a load in progress.
     * @param currentlyRunningApp The most recently-loaded version of this app.
     */
    private void loadAppDetails(AppMutable currentlyRunningApp) {
        Timber.v("trace-loadAppDetails [app]=[%s]", currentlyRunningApp);
        // The task stored on the app marks a load in flight. onAfterAppDetailsFetched clears it,
        // which allows another load.
        if (currentlyRunningApp.hasLoadDetailsTask()) {
            Timber.w("App details already being loaded. Not starting task.");
            return;
        }

        LoadAirAppDetailsTask loadAppDetailsTask = mTaskProviderLoadAirDetails.get();
        LoadAirAppDetailsTask.LoadAirAppDetailsParams loadAppDetailsParams =
                new LoadAirAppDetailsTask.LoadAirAppDetailsParams(
                        currentlyRunningApp.getProjectId(),
                        currentlyRunningApp.getPackageName(),
                        Utils.isReleaseSearchFeatureAvailable());
        // Set before the task is executed, so a second request made during the load is rejected.
        currentlyRunningApp.setLoadDetailsTask(loadAppDetailsTask);
        Utils.executeTask(loadAppDetailsTask, loadAppDetailsParams);
    }

    /**
     * Load details about an RSVP. Updates UI inputting client info if successful.
     * @param invitationToken load an RSVP for this invitation token.
     */
    private void loadRsvp(String invitationToken) {
        Timber.v("trace-loadRsvp [invitationToken]=[%s]", invitationToken);
        updateRsvpState(RsvpState.LOADING);
        Utils.executeTask(mTaskProviderLoadAirRsvp.get(), invitationToken);
    }

    /**
     * Submit an RSVP with some user input. Updates UI accordingly if successful.
     * @param rsvp submit this rsvp to the server (with user info).
     */
    private void submitRsvp(Rsvp rsvp) {
        Timber.v("trace-submitRsvp [rsvp]=[%s]", rsvp);
        // Submissions are accepted only while the UI is collecting input. Repeat requests while
        // SUBMITTING or after SUBMITTED are dropped.
        if (mRsvpState == RsvpState.USER_INPUT) {
            // Stored first because the SUBMITTING and SUBMITTED branches of updateRsvpState read
            // mLastRsvp.
            mLastRsvp = rsvp;
            updateRsvpState(RsvpState.SUBMITTING);
            Utils.executeTask(mTaskProviderLoadAirRsvpSubmit.get(), rsvp);
        }
    }

    /**
     * Listen for completed downloads and begin the process of updating.
     * @param completedDownload the result from the finished download.
     */
    @Subscribe public void onDownloadCompleted(final CompletedDownload completedDownload) {
        Timber.v("trace-onDownloadCompleted [completedDownload]=[%s]", completedDownload);
        final App app = completedDownload.app();
        final Throwable error = completedDownload.error();
        if (error != null) {
            final String message = getString(R.string.notif_error_downloading, app.getName());
            mAppNotificationManager.endActiveAppNotification(app, message, error, makeForegroundStopper());
        }

        // Installation depends only on whether a staged APK exists, not on whether error was set.
        if (AppUtils.checkApkPendingInstallExists(this, app)) {
            installApp(app);
        }

        updateAppStateAndAllChildren(app);
    }

    /**
     * @return the time, in milliseconds since the epoch, since we've last checked for updates.
     */
    private long getLastTimeUpdatesChecked() {
        // A value of 0 means never checked, so the first throttled check always runs.
        return mPrefsHelper.getLong(R.string.pref_last_updated, 0L);
    }

    /**
     * Notifies the service that we've checked for updates once, now set {@link R.string#pref_last_updated}
     * to the current Unix date.
     */
    private void setLastTimeUpdatesCheckedToNow() {
        mPrefsHelper.setLong(R.string.pref_last_updated, System.currentTimeMillis());
    }

    /**
     * Clear the time of the last update check so that the next check is not skipped.
     */
    private void clearLastTimeUpdatesChecked() {
        // Zero places the next throttled check outside the 90-minute window.
        mPrefsHelper.setLong(R.string.pref_last_updated, 0L);
    }

    @SuppressWarnings("unused")
    @Subscribe public void doSendAppLaunchedEvent(SendAppLaunchedAction action) {
        Utils.executeTask(mTaskProviderInformOfLaunchedEvent.get(), action.app());
    }

    /**
     * An install failed because the user is trying to install an older version than what's currently on
     * their device. Uninstall what's on their device and then try downloading/installing.
     * @param sap Contains the app that the user's trying to install, which will be compared to the
     *            device's copy (if available).
     */
    @SuppressWarnings("unused")
    @Subscribe public void doInstallOlderVersion(InstallOlderVersionAction sap) {
        // Kept until the package receiver sees that no version of the package remains installed.
        // It then installs or downloads this app.
        mAppPendingDownload = sap.app();
        uninstallApp(mAppPendingDownload);
    }

    /**
     * Notifies the UI that installing the Air update failed.
     */
    public void onAfterAirAppInstallFailed() {
        if (isUiCallbackAlive()) {
            getUiCallback().onAfterAirAppInstallFailed();
        }
    }

    /**
     * Called after updates have been checked.
     * @param appDefs A List of {@link AppDefinition}s if the update succeeded. Can be null if the network
     *                request failed.
     * @param exception Can be null if data was loaded. Can be non-null if there wasn't any data.
     * @param insertJustLoadedAppOrNull An app that was just loaded, to add into this set of apps.
     */
    public void onAfterUpdatesChecked(List<AppDefinition> appDefs, Exception exception,
                                      App insertJustLoadedAppOrNull) {
        Timber.v("trace-onAfterUpdatesChecked [appDefs, exception, insertJustLoadedAppOrNull]=[%s, %s, %s]",
                appDefs, exception, insertJustLoadedAppOrNull);

        // Cleared first so the exit check at the end of this method, and any later call, see no
        // update in flight.
        mIsUpdating = false;
        if (isUiCallbackAlive()) {
            getUiCallback().updateUiStatusRefreshComplete();
        }

        // Passing false records the error only outside the RSVP flow, so an RSVP error shown to
        // the user is not overwritten.
        setErrorAndUpdate(exception, false);

        // We should only set last time updated when we have a definitely valid list.
        if (exception == null && appDefs != null) {
            setLastTimeUpdatesCheckedToNow();
        }

        if (appDefs != null) {
            List<App> appsWithUpdatesAvailable = new ArrayList<>();
            // Starts as every known package. Each package named in appDefs is removed from the
            // set, so what remains has disappeared from the server list and is dropped below.
            final Set<String> toRemove = mAppStateManager.getAllPackageNames();
            for (final AppDefinition appDef : appDefs) {
                toRemove.remove(appDef.getProjectDefinition().getPackageName());
                // With a just-loaded app, existing entries are not rebuilt. Only the removal pass
                // runs, and no update notifications are collected.
                if (insertJustLoadedAppOrNull == null) {
                    // Removes all stored versions first so the package is rebuilt from this
                    // definition alone.
                    mAppStateManager.removeApps(appDef.getProjectDefinition().getPackageName());

                    // Create the initial app.
                    App newestVer = mAppStateManager.createAppMutable(appDef);
                    // Installed version info is refreshed before states are computed from it.
                    mAppStateManager.updateInstalledVersionInfo(newestVer.getPackageName());
                    updateAppStateAndAllChildren(newestVer);

                    // If an update is available, then add it to this list.
                    if (AppState.UPDATE_AVAILABLE.equals(mAppStateManager.getStateOf(newestVer))) {
                        appsWithUpdatesAvailable.add(newestVer);
                    }
                }
            }
            // Removes dropped packages together with their state, and stops any download still
            // running for them.
            for (final String pkg : toRemove) {
                mAppStateManager.removeAppsAndClearState(pkg);
                if (mDownloadManager.isDownloading(pkg)) {
                    mDownloadManager.cancelDownload(pkg);
                }
            }

            // Show notifications for any available updates after updates have been loaded, but only
            // for newly-loaded apps.
            int numUpdatesAvailable = appsWithUpdatesAvailable.size();
            // No notification is shown when nothing was rebuilt in this pass or no update is
            // available.
            if (numUpdatesAvailable > 0) {
                mAppNotificationManager.showUpdateNotifications(appsWithUpdatesAvailable);
            }
        }

        boolean dataLoadedSuccessfully = (exception == null);
        if (isUiCallbackAlive()) {
            getUiCallback().updateUiWithNewApps(!dataLoadedSuccessfully);
        } else {
            // The UI is brought up to date in onUiResumed once a callback is alive again.
            mUpdateUiWithNewDataOnNextConnect = true;
            Timber.d("Not updating UI: mUiCallback is null");
        }

        exitServiceIfPossible();
    }

    /**
     * Do processing on the results of loading additional app details.
     * @param packageName the requested package name
     * @param fullAppDef If the request succeeded, contains additional information about an app.
     *                   Otherwise, it is null.
     * @param exception If null, then the request succeeded. Otherwise, it failed.
     * @param afterRsvp Is this method being called after an RSVP has been submitted? If so, some
     *                  processing such as a UI update is handled separately.
     */
    public void onAfterAppDetailsFetched(
            String packageName,
            AppDefinition fullAppDef,
            Exception exception,
            boolean afterRsvp) {
        Timber.v("trace-onAfterAppDetailsFetched [packageName, fullAppDef, error, afterRsvp]=[%s, %s, %s, %s]",
                packageName, fullAppDef, exception, afterRsvp);

        final AppMutable appMut;
        if (fullAppDef != null) {
            // A full definition replaces every stored version of the package.
            mAppStateManager.removeApps(packageName);
            appMut = mAppStateManager.createAppMutable(fullAppDef);
        } else {
            appMut = mAppStateManager.getNewestAppFor(packageName);
        }

        if (appMut == null && !afterRsvp) {
            Timber.w("Details fetched for nonexistent app: %s", packageName);
            if (isUiCallbackAlive()) {
                getUiCallback().updateUiWithNewApps(false);
            }
            return;
        }

        // The in-flight marker is cleared before the early return below, so a later detail request
        // can start again.
        if (appMut != null) {
            appMut.clearLoadDetailsTask();
        }
        // Results that arrive during a summary refresh are dropped, because that refresh rebuilds
        // the app anyway. An RSVP result is always processed.
        if (mIsUpdating && !afterRsvp) {
            Timber.d("Returned app details while summary is updating...");
            return;
        }

        setErrorAndUpdate(exception, afterRsvp);

        if (exception != null) {
            // go back to an activity and show the error
            if (isUiCallbackAlive()) {
                getUiCallback().onAfterAppDetailsFetched(null, afterRsvp);
            } else {
                if (afterRsvp) {
                    // Without a UI to report to, toast the fact we couldn't fetch the RSVP.
                    Toast.makeText(this, R.string.error_label_short, Toast.LENGTH_LONG).show();
                }
            }
            if (afterRsvp) {
                // The error was shown above, so the RSVP flow ends here rather than in ERROR, which
                // would show it again.
                mLastRsvp = null;
                updateRsvpState(RsvpState.NONE);
            }
            return;
        }

        // App data was successfully loaded!

        if (afterRsvp) {
            // The RSVP adds an app, so the throttle is reset. A forced check then runs, with
            // appMut inserted into the results.
            clearLastTimeUpdatesChecked();
            checkForUpdates(false, appMut); // try to fetch updates _after_ we load RSVPs.
        }

        mAppStateManager.updateInstalledVersionInfo(appMut.getPackageName());
        updateAppStateAndAllChildren(appMut);

        if (mRsvpState != RsvpState.NONE) {
            updateRsvpState(exception != null ? RsvpState.ERROR : RsvpState.SUBMITTED);
        } else {
            if (isUiCallbackAlive()) {
                getUiCallback().onAfterAppDetailsFetched(appMut, false);
            } else {
                mUpdateUiWithNewDataOnNextConnect = true;
            }
        }
        exitServiceIfPossible();
    }

    /**
     * Updates the state of every known version of the app's package, then forces a UI update
     * for the given app.
     *
     * @param baseApp this is the latest version of the app for which to update all other versions.
     */
    private void updateAppStateAndAllChildren(App baseApp) {
        Timber.v("trace-updateAppStateAndAllChildren [baseApp]=[%s]", baseApp);
        if (baseApp == null) {
            Timber.d("updateAppStateAndAllChildren called with null baseApp");
            return;
        }

        // Every version is updated without forcing the UI. The base app is then forced once so the
        // UI always receives the newest version last.
        for (App a : mAppStateManager.getAppsFor(baseApp.getPackageName())) {
            updateAppState(a, false);
        }

        updateAppState(baseApp, true);
    }


    /**
     * Do processing on the results of loading an RSVP.
     * @param rsvp if non-null, then the RSVP information was successfully loaded.
     * @param exception if non-null, then loading this RSVP information failed.
     */
    public void onAfterRsvpFetched(Rsvp rsvp, Exception exception) {
        Timber.v("trace-onAfterRsvpFetched [rsvp, error]=[%s, %s]", rsvp, exception);
        // Stored so that the USER_INPUT branch can pass both values to the UI, now or when it
        // resumes.
        mLastRsvp = rsvp;
        mLastError = exception;
        if (exception != null) {
            updateRsvpState(RsvpState.ERROR);
        } else {
            updateRsvpState(RsvpState.USER_INPUT);
        }
    }

    /**
     * Called when an RSVP refers to an app the user already has access to.
     * @param appDef the already accessible app.
     * @param exception wrapped in an {@link AlreadyHaveAccessToRsvpedAppException} for the UI.
     */
    public void onAfterRsvpFetchedForExistingApp(AppDefinition appDef, Exception exception) {
        Timber.v("trace-onAfterRsvpFetchedForExistingApp [app, error]=[%s, %s]", appDef, exception);
        mLastRsvp = null;
        if (isUiCallbackAlive()) {
            getUiCallback().onAfterRsvpSubmitted(
                    mAppStateManager.getNewestAppFor(appDef.getProjectDefinition().getPackageName()),
                    new AlreadyHaveAccessToRsvpedAppException(exception));
            // Without a live UI the state is left unchanged.
            updateRsvpState(RsvpState.NONE);
        }
    }

    /**
     * Do processing on the results of checking for Air app updates.
     * @param appUpdateResponse if non-null, then an app update is available.
     * @param exception if non-null, then loading this update information
     *                                 failed.
     */
    public void onAfterAppUpdateResponse(AppUpdateResponse appUpdateResponse,
                                         Exception exception) {
        Timber.v("trace-onAfterAppUpdateResponse [appUpdateResponse, error]=[%s, %s]",
                appUpdateResponse, exception);
        if (exception == null) {
            if (isUiCallbackAlive()) {
                getUiCallback().onAfterAppUpdateResponse(appUpdateResponse);
            }
        } else {
            String msg = "Failed to check for app update.";
            Timber.e(exception, msg);
        }
    }

    /**
     * Called when the UI resumes: checks for updates if needed and brings the UI up to date with
     * pending data and the current RSVP state.
     */
    public void onUiResumed() {
        Timber.v("trace-onUiResumed");
        if (isUiCallbackAlive() && getUiCallback() != null) {
            // No update check or pending list refresh happens while an RSVP flow is active.
            if (mRsvpState == RsvpState.NONE) {
                checkForUpdates(true, null);
                if(mUpdateUiWithNewDataOnNextConnect){
                    mUpdateUiWithNewDataOnNextConnect = false;
                    mLocalBinder.mUiCallback.updateUiWithNewApps(mLastError != null);
                }
            }
            // Replays the current RSVP state to the resumed UI. SUBMITTED and ERROR reset to NONE
            // only when a UI is alive, so they wait for one.
            updateRsvpState(mRsvpState);
        }
    }

    /**
     * UI should always match the currently-loaded RsvpState.
     * @param newState new RSVP state.
     */
    private void updateRsvpState(RsvpState newState) {
        Timber.v("trace-updateRsvpState [newState]=[%s]", newState);
        final RsvpState oldRsvpState = mRsvpState;
        mRsvpState = newState;
        // NONE has no case, so entering NONE calls no callback. The recursive
        // updateRsvpState(NONE) calls below therefore end after one step.
        switch (mRsvpState) {
            case LOADING:
                if (isUiCallbackAlive()) {
                    getUiCallback().onBeginRsvpLoad();
                }
                break;
            case USER_INPUT:
                if (isUiCallbackAlive()) {
                    getUiCallback().onAfterRsvpFetched(mLastRsvp, mLastError);
                }
                break;
            case SUBMITTING:
                if (isUiCallbackAlive()) {
                    getUiCallback().onSubmitRsvp(mLastRsvp);
                }
                break;
            case SUBMITTED:
                if (isUiCallbackAlive()) {
                    if (mLastRsvp == null) {
                        final String message =
                                "mLastRsvp is null while updating RSVP state to SUBMITTED. "
                                        + "Prev RSVP state was: " + oldRsvpState;
                        Timber.w(new NullPointerException(message), message);
                    } else {
                        getUiCallback().onAfterRsvpSubmitted(
                                mAppStateManager.getNewestAppFor(mLastRsvp.getAppPackageName()),
                                null);
                        new DirFactorProvider(this).setInvitationTokenAccepted(
                                mLastRsvp.getInvitationToken());
                    }
                    // Cleared even when the submitted RSVP was null, so the next flow starts
                    // clean.
                    mLastRsvp = null;
                    updateRsvpState(RsvpState.NONE);
                }
                break;
            case ERROR:
                if (isUiCallbackAlive()) {
                    getUiCallback().onAfterRsvpSubmitted(null, mLastError);
                    // Both values are reset only after the UI has been shown the error.
                    mLastRsvp = null;
                    mLastError = null;
                    updateRsvpState(RsvpState.NONE);
                }
                break;
        }
    }

    /**
     * @param error a {@link Exception} that occurred after hitting the network.
     * @param isRsvpError Was this error thrown during an RSVP operation?
     */
    private void setErrorAndUpdate(Exception error, boolean isRsvpError) {
        Timber.v("trace-setErrorAndUpdate [error, isRsvpError]=[%s, %s]", error, isRsvpError);
        // Equivalent to NONE or isRsvpError. Outside the RSVP flow every result, null included,
        // replaces mLastError. During the flow only RSVP errors do, so a background refresh cannot
        // clear or replace an RSVP error.
        if ((mRsvpState == RsvpState.NONE)
                || (mRsvpState != RsvpState.NONE && isRsvpError)) {
            mLastError = error;
            // A null error clears mLastError without a callback.
            if (isUiCallbackAlive() && error != null) {
                getUiCallback().showError(error);
            }
        }
    }

    protected boolean isUiCallbackAlive() {
        return ((mLocalBinder.mUiCallback != null) && (mLocalBinder.mUiCallback.isAlive()));
    }

    protected AirServiceNotifyCallback getUiCallback() {
        // Callers check isUiCallbackAlive first; this throws if the callback is null or reports
        // itself dead.
        if (!isUiCallbackAlive()) {
            throw new IllegalStateException("Ui Callback is not alive!");
        }
        return mLocalBinder.mUiCallback;
    }

    /**
     * Stops the service if it is not updating, has no bound clients or UI callback, and has no
     * active notifications.
     */
    private void exitServiceIfPossible() {
        Timber.v("trace-exitServiceIfPossible [mIsUpdating, mNumberBoundClients, mLocalBinder.mUiCallback null?,mAppNotificationManager.hasActiveNotifications]=[%s, %s, %s, %s]",
                mIsUpdating,
                mNumberBoundClients,
                mLocalBinder.mUiCallback == null,
                mAppNotificationManager.hasActiveNotifications());

        // Each condition is independent. A pending update, a bound client, a registered UI
        // callback or an active notification each keeps the service running.
        if (!mIsUpdating && mNumberBoundClients <= 0 && mLocalBinder.mUiCallback == null
                && !mAppNotificationManager.hasActiveNotifications()) {
            Timber.d("AirService calling stopSelf()");
            stopSelf();
        }
    }

    /**
     * Keeps app state in sync with package installs and removals, and continues a pending
     * download or install once older versions have been uninstalled.
     */
    private final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {

        private boolean appInstalledAction(String action) {
            return Intent.ACTION_PACKAGE_ADDED.equals(action)
                    || Intent.ACTION_PACKAGE_REPLACED.equals(action);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void setInstallerPackageNameFor(Context context, String targetPackage){
            // setInstallerPackageName exists from API 11.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                final String betaAppPackageName = context.getPackageName();
                Timber.d("Setting the installer package name of %s to be %s",
                    targetPackage, betaAppPackageName);
                try {
                    // A failure is logged and ignored so the rest of the broadcast is still
                    // handled.
                    context.getPackageManager().setInstallerPackageName(
                            targetPackage, betaAppPackageName);
                } catch (Exception e) {
                    Timber.e(e, "Unable to change the installer package name for %s",
                            targetPackage);
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.v("trace-onReceive [context, intent]=[%s, %s]", context, intent);

            // For a "package:" URI the scheme-specific part is the package name, for example
            // "package:com.example.app" gives "com.example.app".
            final String pkgName = intent.getData().getEncodedSchemeSpecificPart();
            final AppMutable mostRecentApp = mAppStateManager.getNewestAppFor(pkgName);

            // Broadcasts for packages this service does not track are ignored.
            if (mostRecentApp == null) {
                Timber.d("Updated app %s is not managed by Air. Exiting", pkgName);
            } else {
                // Refreshed first so that the APK cleanup and the state update below use the
                // version now on the device.
                mAppStateManager.updateInstalledVersionInfo(pkgName);

                if (appInstalledAction(intent.getAction())){
                    setInstallerPackageNameFor(context, pkgName);
                    final VersionInfo versionInfo = mAppStateManager.getInstalledVersionInfo(pkgName);

                    if(versionInfo != null) {
                        // The staged APK for the build that just got installed is no longer
                        // needed.
                        AppUtils.cleanupInstalledApk(context, pkgName, versionInfo.buildId());
                    } else {
                        Timber.e("Attempted to clean up installed APK but installed version info was null");
                    }
                }

                updateAppStateAndAllChildren(mostRecentApp);

                // Runs only once no version of the package remains installed, which is normally
                // after the removal triggered by doInstallOlderVersion.
                if (mAppPendingDownload != null &&
                        !mAppStateManager.isAnyVersionInstalled(mostRecentApp)) {
                    Timber.v("trace-onReceive [mAppPendingDownload]=[%s]", mAppPendingDownload);
                    // Continue installing mAppPendingDownload, since older apps have been uninstalled. This
                    // now needs to either be installed (if we've downloaded the APK), or downloaded.
                    if (AppUtils.checkApkPendingInstallExists(context, mAppPendingDownload)) {
                        Timber.v("trace-onReceive-installing app");
                        installApp(mAppPendingDownload);
                    } else {
                        Timber.v("trace-onReceive-downloading app");
                        downloadApp(mAppPendingDownload);
                    }
                    // Cleared so the pending install or download is attempted once only.
                    mAppPendingDownload = null;
                }
            }
        }
    };

    /**
     * Create a pending intent that will go off every so often to check for updates.
     * @return a PendingIntent to run the service (and hence check for updates).
     */
    private PendingIntent createCheckForUpdatesPendingIntent() {
        final Context context = getBaseContext();
        final Intent intent = createIntentForAction(context, ACTION_ISOCHRONOUS_CHECK_FOR_UPDATES);
        // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on every
        // onCreate. The alarm set with it replaces the earlier one rather than adding another.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Configure the alarm manager to check for updates roughly every 2 hours, starting 2 hours
     * from now.
     *
     * @param pendingIntent invoke this when the alarm goes off.
     */
    private void configureAlarmManager(PendingIntent pendingIntent) {
        Timber.v("trace-configureAlarmManager");
        // 2 × 60 × 60 × 1000 = 7,200,000 ms.
        final long TWO_HOURS = 2 * 60 * 60 * 1000L;
        final long nextUpdate = System.currentTimeMillis() + TWO_HOURS;
        // RTC does not wake the device, and inexact repeats may be batched. Because this runs on
        // every onCreate, each service start pushes the next check two hours out.
        mAlarmManager.setInexactRepeating(AlarmManager.RTC, nextUpdate, TWO_HOURS, pendingIntent);
        Timber.d("Configured alarm manager; next update will be at: %s", new Date(nextUpdate));
    }

    /**
     * Internal RuntimeException used to indicate that a user is trying to access an RSVPed
     * app when he or she already has access to it.
     */
    public static class AlreadyHaveAccessToRsvpedAppException extends RuntimeException {
        /**
         * Kept separately so getCause returns the wrapped exception.
         */
        private final Exception mCause;

        public AlreadyHaveAccessToRsvpedAppException(Exception cause) {
            super(cause);
            mCause = cause;
        }

        @Override
        public Throwable getCause() {
            return mCause;
        }
    }

    public interface AirServiceNotifyCallback {
        void updateUiStatusRefreshing();
        /**
         * Data was just loaded - update the UI with new information.
         */
        void updateUiWithNewApps(final boolean loadedNewData);
        void updateUiStatusRefreshComplete();
        boolean isAlive();

        void showError(Exception error);

        void onAfterAppDetailsFetched(App app, boolean afterRsvp);

        void onBeginRsvpLoad();

        void onAfterRsvpFetched(Rsvp rsvp, Exception error);

        void onSubmitRsvp(Rsvp rsvp);

        /**
         * @param app after an RSVP was submitted, contains the app in
         *            its current state.
         * @param exception result of the RSVP submission call; can be null if it succeeds.
         */
        void onAfterRsvpSubmitted(App app, Exception exception);

        /**
         * Called when the state of an app has changed.
         *
         * @param changedApp App that this update occurred for.
         */
        void onAppStateChanged(App changedApp);

        /**
         * Do processing on the results of checking for Air app updates.
         * @param appUpdateResponse if non-null, then an app update is available.
         */
        void onAfterAppUpdateResponse(AppUpdateResponse appUpdateResponse);

        /**
         * Called when installing the Air update failed.
         */
        void onAfterAirAppInstallFailed();
    }

    /**
     * Returned only for ACTION_BIND_AIR_UI. Its methods call straight into this service instance.
     */
    public class AirServiceBinder extends Binder {

        /** @see #setUiCallback(AirServiceNotifyCallback) */
        AirServiceNotifyCallback mUiCallback = null;

        /**
         * Check whether an update is available for the given app.
         * @param packageName the package to check for updates for.
         */
        public void checkForAppUpdate(final String packageName,
                                      final String versionName,
                                      final String versionCode,
                                      final String instanceId,
                                      final String invitationToken) {
            final CheckForAppUpdateTask checkForAppUpdateTask = mTaskProviderCheckForAppUpdate.get();
            Utils.executeTask(checkForAppUpdateTask,
                    packageName,
                    versionName,
                    versionCode,
                    instanceId,
                    invitationToken);
        }

        /**
         * @return true if the service is in the middle of updating.
         */
        public boolean isUpdating() {
            return mIsUpdating;
        }

        /**
         * Check for updates regardless of when they were last checked.
         *
         * Updates might not be checked if a check is already running, there is no valid
         * authentication token, or there's no network.
         */
        public void requestCheckForUpdates() {
            checkForUpdates(false, null);
        }

        /**
         * Set the entity to notify when the background service suddenly has something to say.
         * @param cb the callback to notify.
         */
        public void setUiCallback(AirServiceNotifyCallback cb) {
            Timber.d("setUiCallback: %s", cb);
            mUiCallback = cb;
        }

        /**
         * Called on resume of an activity to bring the UI up to date.
         */
        public void requestUpdateUi() {
            onUiResumed();
        }

        /**
         * Load details about an RSVP.
         * @param invitationToken load an RSVP for this invitation token.
         */
        public void requestLoadRsvp(String invitationToken) {
            loadRsvp(invitationToken);
        }

        /**
         * Submit an RSVP with user input.
         * @param rsvp submit this RSVP to the server.
         */
        public void requestSubmitRsvp(Rsvp rsvp) {
            submitRsvp(rsvp);
        }

        /**
         * Load detailed information for an app.
         * @param appPkgName Loads an additional details for an app with this package name. Will only load
         *                   details if there isn't already an outstanding load for this request.
         */
        public void requestLoadAppDetails(String appPkgName) {
            AppMutable app = mAppStateManager.getNewestAppFor(appPkgName);
            AirService.this.loadAppDetails(app);
        }

        public App getAppByPackageName(String packageName) {
            return mAppStateManager.getNewestAppFor(packageName);
        }

        public void installAirAppUpdate(
                final AppUpdateResponse appUpdateResponse,
                ApkDownloadClient.ProgressProvider progressProvider) {
            Utils.executeTask(mTaskProviderInstallAirAppUpdate.get(), progressProvider, appUpdateResponse);
        }

        /**
         * Posts count placeholder apps as update notifications. A count of 0 or less gives an
         * empty list.
         */
        public void debugOnlyShowANotification(int count) {
            List<App> fakeUpdates = Lists.newArrayList();
            for (int i = 0; i < count; i++) {
                fakeUpdates.add(DebugAppHelpers.makeDebugHelperApp());
            }
            AirService.this.mAppNotificationManager.showUpdateNotifications(fakeUpdates);
        }
    }

    private AppNotificationManager.ForegroundStopper makeForegroundStopper() {
        return new AppNotificationManager.ForegroundStopper() {
            @Override
            public void stopForegroundNotification() {
                // Passing true also removes the foreground notification.
                stopForeground(true);
            }
        };
    }

    @Subscribe public void onAppLookupRequest(AppLookupRequest request){
        // Answers on the bus. The response carries null when the package is not tracked.
        mBus.post(AppLookupResponse.create(mAppStateManager.getNewestAppFor(request.getPackageName())));
    }
}
