package io.crash.air.ui.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import io.crash.air.R;
import io.crash.air.core.AirApplication;
import io.crash.air.core.App;
import io.crash.air.download.DownloadManager;
import io.crash.air.network.ApkDownloadClient;
import io.crash.air.state.AppStateManager;
import io.crash.air.ui.MainActivity;
import io.crash.air.utils.BitmapUtils;
import io.crash.air.utils.Constants;
import io.crash.air.utils.PrefsHelper;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import timber.log.Timber;

/**
 * Provides the notifications shown for available updates and app downloads.
 * Helps manage Notifications for apps that are currently being downloaded, and helps
 * keep track of which Notification is currently shown in the foreground of the
 * service being managed by the notification manager.
 */
public class AppNotificationManager {
    /**
     * Download notification ids count upward from this value, which keeps them apart from the
     * fixed update id NOTIFICATION_ID_UPDATES_AVAILABLE (0).
     */
    public static final int NOTIFICATION_ID_APPS_START = 1000;

    public static final int NOTIFICATION_ID_UPDATES_AVAILABLE = 0;

    /**
     * Preference key holding the next unused download notification id, so ids keep increasing
     * across process restarts.
     */
    public static final String NOTIF_ID_PREF_KEY = "nnotif";

    /**
     * Preference key holding every build id already announced, each followed by
     * BUILD_ID_SEPARATOR, e.g. "b1;b2;".
     */
    public static final String BUILD_ID_PREF_KEY = "notifiedbuildids";

    public static final String BUILD_ID_SEPARATOR = ";";

    /**
     * Notification id to the notification posted under it. A non-empty map means the service holds
     * a foreground notification. Weak values can be cleared by the garbage collector;
     * hideDownloadNotification drops such entries when it looks for one to promote.
     */
    private final HashMap<BigInteger, WeakReference<Notification>> mActiveNotifications =
            new HashMap<BigInteger, WeakReference<Notification>>();

    /**
     * Build id to notification id, so repeated progress updates for one build reuse one id and
     * replace the existing notification instead of stacking new ones.
     */
    private final HashMap<String, BigInteger> mBuildIdsToNotificationIds =
            new HashMap<String, BigInteger>();

    /**
     * One builder is reused for every notification, and its earlier settings persist. Each build
     * path therefore sets every field it depends on, such as ongoing, auto-cancel and progress.
     */
    private final NotificationCompat.Builder mNotificationBuilder;
    private final NotificationManager mNotificationManager;
    private final Context mContext;
    private final PrefsHelper mPrefsHelper;
    private final DownloadManager mDownloadManager;
    private final AppStateManager mAppStateManager;

    /**
     * Id passed to ForegroundStarter for the service's foreground notification, or null when no
     * download is active. This id stays fixed while downloads remain; hideDownloadNotification
     * moves another notification under it instead.
     */
    private BigInteger mForegroundNotificationId;

    @Inject
    public AppNotificationManager(NotificationCompat.Builder notificationBuilder,
            NotificationManager notificationManager,
            @AirApplication.ForApplication Context context,
            PrefsHelper prefsHelper,
            DownloadManager downloadManager,
            AppStateManager appStateManager) {
        mNotificationBuilder = notificationBuilder;
        mNotificationManager = notificationManager;
        mContext = context;
        mPrefsHelper = prefsHelper;
        mDownloadManager = downloadManager;
        mAppStateManager = appStateManager;
    }

    /**
     * Gets the set of build ids for which update notifications have already been shown.  Makes sure that
     * separate notifications are shown for each new build update that comes in.
     *
     * @return The set of previous notified build ids.
     */
    private Set<String> getNotifiedBuildIds() {
        String buildIds = mPrefsHelper.getString(BUILD_ID_PREF_KEY, "");
        Timber.d("getNotifiedBuildIds [buildIds]=[%s]", buildIds);
        // The stored string ends with the separator, so "b1;b2;" splits into "b1", "b2" and "". An
        // empty preference gives the set {""}.
        return Sets.newHashSet(Splitter.on(BUILD_ID_SEPARATOR).split(buildIds));
    }

    /**
     * Synchronized so two callers cannot read the same counter value before it is written back.
     * The first call returns 1000 and stores 1001.
     */
    private synchronized BigInteger getNextUniqueNotificationId() {
        int notifId = mPrefsHelper.getInt(NOTIF_ID_PREF_KEY, NOTIFICATION_ID_APPS_START);
        mPrefsHelper.setInt(NOTIF_ID_PREF_KEY, notifId + 1);
        return BigInteger.valueOf(notifId);
    }

    /**
     * Saves the given string of build ids so that no new notifications are displayed
     * for these apps.
     *
     * @param newBuildIds Build ids for which notifications have just been displayed.
     */
    private void addNotifiedBuildIds(String newBuildIds) {
        Timber.v("trace-addNotifiedBuildIds [newBuildIds]=[%s]", newBuildIds);
        String existingNotificationBuildIds = mPrefsHelper.getString(BUILD_ID_PREF_KEY, "");
        // Appended without adding a separator because makeNotifiedBuildIdString already ends every
        // id with one.
        mPrefsHelper.setString(BUILD_ID_PREF_KEY, existingNotificationBuildIds + newBuildIds);
    }

    /**
     * Shows the notification for the specified app's download.  If this is the first notification shown,
     * this registers the notification with the foreground starter to allow the app to stay running.
     *
     * @param app               App whose download the notification is displaying for.
     * @param foregroundStarter To toggle foreground activity state so the service can
     *                          keep running on the background.
     */
    public void showDownloadNotification(App app, ForegroundStarter foregroundStarter) {
        Timber.v("trace-showDownloadNotification [app]=[%s]", app);
        Notification notification = buildDownloadNotification(app);
        // The first active download goes through foregroundStarter, so its notification becomes
        // the service's foreground one. A later refresh for the same build takes the else branch;
        // notify with the same id then replaces the foreground notification's content.
        if (mActiveNotifications.isEmpty()) {
            BigInteger notificationId = getOrCreateNotificationIdFor(app.getBuildId());
            mActiveNotifications.put(notificationId, new WeakReference<Notification>(notification));
            mForegroundNotificationId = notificationId;
            foregroundStarter.showForegroundNotification(notificationId.intValue(), notification);
        } else {
            // Reuses the build's id when one is already mapped, so the posted notification is
            // updated in place.
            BigInteger notificationId = showNotification(app.getBuildId(), notification);
            mActiveNotifications.put(notificationId, new WeakReference<Notification>(notification));
        }
    }

    /**
     * Shows the given notification for the specified app.
     *
     * @param appBuildId   Build id of the app that the notification is being shown for.
     * @param notification The notification to show.
     */
    private BigInteger showNotification(String appBuildId, Notification notification) {
        Timber.v("trace-showNotification [app, notification]=[%s, %s]", appBuildId, notification);
        BigInteger notifId = getOrCreateNotificationIdFor(appBuildId);
        mNotificationManager.notify(notifId.intValue(), notification);
        return notifId;
    }

    /**
     * Assigns an id lazily. The mapping lasts until hideDownloadNotification or
     * cancelAllNotifications removes it.
     */
    private BigInteger getOrCreateNotificationIdFor(String appBuildId) {
        BigInteger notifId = mBuildIdsToNotificationIds.get(appBuildId);
        if (notifId == null) {
            notifId = getNextUniqueNotificationId();
            mBuildIdsToNotificationIds.put(appBuildId, notifId);
        }
        return notifId;
    }

    /**
     * Hides the notification for the specified app's download.
     *
     * @param app               App whose download the notification is displaying for.
     * @param dismiss           If true, the notification will be cancelled.  Otherwise, it is only removed
     *                          from active management.
     * @param foregroundStopper To toggle foreground activity state so the service can
     *                          stop running on the background once the notification is removed.
     * @return The build id of the app whose notification was moved to the foreground;
     * otherwise null if no foreground changes needed to be made.
     */
    public String hideDownloadNotification(App app, boolean dismiss, ForegroundStopper foregroundStopper) {
        Timber.v("trace-hideDownloadNotification [app, dismiss, notificationHider]=[%s, %s, %s]",
                app, dismiss, foregroundStopper);

        BigInteger notificationId = mBuildIdsToNotificationIds.get(app.getBuildId());
        // Also returns null for a build whose id is mapped but not active, such as the error
        // notification posted by endActiveAppNotification.
        if (notificationId == null || !mActiveNotifications.containsKey(notificationId)) {
            Timber.d("No active notification exist for app %s", app.getPackageName());
            return null;
        }
        // With dismiss false, whatever is posted under the id stays on screen; only tracking is
        // dropped.
        if (dismiss) {
            mNotificationManager.cancel(notificationId.intValue());
        }
        String promotedBuildId = null;
        // Both maps are cleared before the emptiness check, so the check sees only the downloads
        // that remain.
        mBuildIdsToNotificationIds.remove(app.getBuildId());
        mActiveNotifications.remove(notificationId);
        if (mActiveNotifications.isEmpty()) {
            foregroundStopper.stopForegroundNotification();
            mForegroundNotificationId = null;
        } else {
            // If a background download finished, the foreground id is still present and nothing
            // needs to move.
            if (!mActiveNotifications.containsKey(mForegroundNotificationId)) {
                /* The foreground notification was removed; move another still active notification
                 * under the foreground notification id so the foreground notification persists */
                BigInteger promotedNotificationId = null;
                Notification promotedNotification = null;
                Iterator<Map.Entry<BigInteger, WeakReference<Notification>>> activeIterator =
                        mActiveNotifications.entrySet().iterator();
                // Stops at the first entry whose notification is still reachable. Entries whose
                // notification was collected are removed through the iterator; removing them
                // through the map during iteration would throw ConcurrentModificationException.
                // HashMap order decides which entry is promoted.
                while (activeIterator.hasNext() && promotedNotification == null) {
                    Map.Entry<BigInteger, WeakReference<Notification>> entry = activeIterator.next();
                    promotedNotification = entry.getValue().get();
                    if (promotedNotification == null) {
                        activeIterator.remove();
                    } else {
                        promotedNotificationId = entry.getKey();
                    }
                }
                // If every remaining notification has been collected, nothing is promoted and null
                // is returned.
                if (promotedNotification != null && promotedNotificationId != null) {
                    mActiveNotifications.remove(promotedNotificationId);
                    // Re-keyed under the foreground id, because the service's foreground status is
                    // tied to that id.
                    mActiveNotifications.put(mForegroundNotificationId, new WeakReference<Notification>
                            (promotedNotification));
                    // Iterates a copy of the keys while the map is written inside the loop. Every
                    // build mapped to the promoted id is re-pointed to the foreground id.
                    for (String buildId : Sets.newHashSet(mBuildIdsToNotificationIds.keySet())) {
                        if (mBuildIdsToNotificationIds.get(buildId).equals(promotedNotificationId)) {
                            promotedBuildId = buildId;
                            mBuildIdsToNotificationIds.put(buildId, mForegroundNotificationId);
                        }
                    }
                    if (promotedBuildId != null) {
                        // The content is posted under the foreground id before the old id is
                        // cancelled, so the promoted download never disappears from view. The
                        // caller gets back the build id now shown in the foreground.
                        showNotification(promotedBuildId, promotedNotification);
                        mNotificationManager.cancel(promotedNotificationId.intValue());
                        return promotedBuildId;
                    }
                }
            }
        }
        return promotedBuildId;
    }

    /**
     * Ends the download notification for the specified app with an error message and the given
     * exception.  Tapping the error notification opens the main activity, which is passed the
     * app's package name and the exception as extras.
     *
     * @param app               App whose download the error is occurring for.
     * @param errorMessage      Error message to display in the notification.
     * @param error             Exception causing the failure.
     * @param foregroundStopper To toggle foreground activity state so the service can
     *                          stop running on the background once the notification is removed.
     */
    public void endActiveAppNotification(App app, String errorMessage, Throwable error,
            ForegroundStopper foregroundStopper) {
        Timber.v("trace-endActiveAppNotification [app]=[%s]", app);

        // Only builds with a mapped id get an error notification; otherwise nothing is shown.
        if (mBuildIdsToNotificationIds.get(app.getBuildId()) != null) {
            // This cancels the download notification and removes the build's mapping, so the
            // error notification gets a fresh id. It is not added to mActiveNotifications and does
            // not affect foreground state.
            hideDownloadNotification(app, true, foregroundStopper);

            Intent eIntent = new Intent(mContext, MainActivity.class);
            eIntent.setAction(Intent.ACTION_VIEW);
            eIntent.putExtra(Constants.EXTRA_PACKAGE_NAME, app.getPackageName());
            eIntent.putExtra(Constants.EXTRA_EXCEPTION, error);
            // Extras are not part of a PendingIntent's identity, so the request code is the
            // notification's fresh id, which showNotification below uses too. FLAG_CANCEL_CURRENT
            // cancels any older PendingIntent under it; the new one carries this app's extras.
            PendingIntent ePendingIntent = PendingIntent.getActivity(mContext,
                    getOrCreateNotificationIdFor(app.getBuildId()).intValue(), eIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            // Non-ongoing and auto-cancelling, so the user can dismiss it. setProgress(0, 0,
            // false) removes the progress bar left on the shared builder by a download build.
            mNotificationBuilder
                    .setSmallIcon(android.R.drawable.stat_sys_warning)
                    .setLargeIcon(BitmapUtils
                            .decodeResource(mContext, R.drawable.crash_gear_icon_for_notification))
                    .setContentTitle(errorMessage)
                    .setContentText(mContext.getText(R.string.notif_error_try_again))
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setTicker(errorMessage)
                    .setDefaults(0)
                    .setContentIntent(ePendingIntent)
                    .setProgress(0, 0, false);

            showNotification(app.getBuildId(), mNotificationBuilder.build());
        }
    }

    public boolean hasActiveNotifications() {
        return !mActiveNotifications.isEmpty();
    }

    /**
     * Shows the notification for available updates.  If there is only one update,
     * tapping the notification will show the single app's page; if there is more
     * than one, the main activity is opened without a specific app.
     *
     * @param updatesAvailable List of apps which have updates available; could include apps
     *                         that are not currently installed.
     */
    public void showUpdateNotifications(List<App> updatesAvailable) {
        Timber.v("trace-showUpdateNotifications [updatesToShow]=[%s]", updatesAvailable);
        List<App> updatesToShow = getAppsForUpdateNotification(updatesAvailable);

        // Nothing is posted or recorded when every update was filtered out.
        if (!updatesToShow.isEmpty()) {
            Intent eIntent = new Intent(mContext, MainActivity.class);

            String updatesNotificationTitle;
            int numUpdatesAvailable = updatesToShow.size();
            // With exactly one update, the intent carries its package name so MainActivity can
            // open that app. With more than one, no package extra is set.
            if (numUpdatesAvailable == 1) {
                updatesNotificationTitle = mContext.getString(R.string.notif_update_available);
                String packageName = updatesToShow.get(0).getPackageName();
                Timber.d("Only 1 app update available. Setting Intent package name to %s", packageName);
                eIntent.putExtra(Constants.EXTRA_PACKAGE_NAME, packageName);
            } else {
                updatesNotificationTitle = mContext.getString(R.string.notif_updates_available);
            }

            // With five updates the text is "A, B" followed by notif_updates_available_more
            // formatted with 3.
            String updateNotificationText = getUpdateNotificationText(updatesToShow,
                    Constants.MAXIMUM_UPDATES_SPECIFIC_NAMES);

            // The build ids are recorded as announced before posting, so later calls skip them.
            String notifiedBuildIds = makeNotifiedBuildIdString(updatesToShow);
            if (notifiedBuildIds.length() > 0) {
                addNotifiedBuildIds(notifiedBuildIds);
            }

            if (updateNotificationText.length() > 0) {
                // FLAG_UPDATE_CURRENT keeps any matching PendingIntent and replaces its extras
                // with this intent's extras.
                PendingIntent ePendingIntent = PendingIntent.getActivity(mContext, 0, eIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mNotificationBuilder
                        .setSmallIcon(R.drawable.crash_gear_icon_for_notification)
                        .setContentTitle(updatesNotificationTitle)
                        .setContentText(updateNotificationText)
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setTicker(updatesNotificationTitle)
                        .setDefaults(0)
                        .setContentIntent(ePendingIntent)
                        .setProgress(0, 0, false);
                // The fixed id means each new update notification replaces the previous one.
                mNotificationManager.notify(NOTIFICATION_ID_UPDATES_AVAILABLE,
                        mNotificationBuilder.build());
            }
        }
    }

    /**
     * Names up to maxUpdateSpecificNames apps, separated by ", ", then appends a count of the
     * rest. An empty list gives "".
     */
    protected String getUpdateNotificationText(List<App> updatesToShow, int maxUpdateSpecificNames) {
        StringBuilder updateNotificationText = new StringBuilder();
        int numUpdatesAvailable = updatesToShow.size();
        for (int i = 0; i < Math.min(numUpdatesAvailable, maxUpdateSpecificNames); i++) {
            if (i != 0) {
                updateNotificationText.append(", ");
            }
            App app = updatesToShow.get(i);
            updateNotificationText.append(app.getName());
        }
        if (numUpdatesAvailable > maxUpdateSpecificNames) {
            updateNotificationText.append(" ").append(mContext.getString(R.string.notif_updates_available_more,
                    (numUpdatesAvailable - maxUpdateSpecificNames)));
        }
        return updateNotificationText.toString();
    }

    /**
     * Each id is followed by the separator, e.g. [b1, b2] gives "b1;b2;". A build id that contains
     * the separator would be split apart when read back.
     */
    protected String makeNotifiedBuildIdString(List<App> updatesToShow) {
        StringBuilder notifiedBuildIds = new StringBuilder();
        for (App app : updatesToShow) {
            notifiedBuildIds.append(app.getBuildId()).append(BUILD_ID_SEPARATOR);
        }
        return notifiedBuildIds.toString();
    }

    /**
     * Gets the list of updates that should be shown from the given list of available updates.
     * This filters out any app builds which have already been shown in a notification, and any
     * apps which are not currently installed
     *
     * @param updatesAvailable List of all updates which are available for the device.
     * @return List of update apps which have not already been shown in a notification
     */
    protected List<App> getAppsForUpdateNotification(List<App> updatesAvailable) {
        Timber.v("trace-getAppsForUpdateNotification [updatesAvailable]=[%s]", updatesAvailable);

        final Set<String> alreadyNotifiedBuildIds = getNotifiedBuildIds();
        List<App> updatesToShow = Lists.newArrayList(Iterables.filter(updatesAvailable, new Predicate<App>() {
            @Override
            public boolean apply(@Nullable App app) {
                // Keeps only apps with some version installed whose build has not been announced.
                return mAppStateManager.isAnyVersionInstalled(app) &&
                        !alreadyNotifiedBuildIds.contains(app.getBuildId());
            }
        }));

        Timber.d("Returning apps to display update notifications for: %s."
                + " Available updates were: %s."
                + "Already displayed notifications for: %s",
                updatesToShow, updatesAvailable, alreadyNotifiedBuildIds);
        return updatesToShow;
    }

    /**
     * Builds the simple notification for an app being downloaded.  Shows the download progress
     * of the app's download if it is known, and shows an indeterminate progress otherwise.
     *
     * @param app App whose download the notification is being built for.
     * @return Built notification.
     */
    protected Notification buildDownloadNotification(App app) {
        Intent downloadIntent = new Intent(mContext, MainActivity.class);
        downloadIntent.setAction(Intent.ACTION_VIEW);
        downloadIntent.putExtra(Constants.EXTRA_PACKAGE_NAME, app.getPackageName());
        // The request code is the build's notification id, so each download notification has its
        // own PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of that PendingIntent with
        // this package name.
        PendingIntent downloadPendingIntent = PendingIntent.getActivity(mContext,
                getOrCreateNotificationIdFor(app.getBuildId()).intValue(), downloadIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mNotificationBuilder
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(mContext.getString(R.string.notif_downloading, app.getName()))
                .setContentText(app.getFullDisplayVersion())
                .setOngoing(true)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker(mContext.getString(R.string.notif_downloading, app.getName()))
                .setDefaults(0)
                .setContentIntent(downloadPendingIntent);

        ApkDownloadClient.DownloadProgressState progress = mDownloadManager
                .getDownloadProgressFor(app.getPackageName());
        // With no known progress for the package, an indeterminate bar is shown.
        if (progress == null || progress.isIndeterminate()) {
            mNotificationBuilder.setProgress(0, 0, true);
        } else {
            // setProgress takes the maximum first, then the current value.
            mNotificationBuilder.setProgress(progress.maxLength, progress.currLength, false);
        }
        return mNotificationBuilder.build();
    }

    /**
     * Clears tracking and every notification this app has posted, including the update
     * notification. ForegroundStopper is not called here.
     */
    public void cancelAllNotifications() {
        mActiveNotifications.clear();
        mBuildIdsToNotificationIds.clear();
        mNotificationManager.cancelAll();
    }

    /**
     * Callback to allow a service to elevate its priority to foreground while a notification is
     * active and shown for one of its downloads.
     */
    public interface ForegroundStarter {
        void showForegroundNotification(int notificationId, Notification notification);
    }

    /**
     * Callback to allow a download service to remove itself from foreground priority once
     * no download notification is active anymore.
     */
    public interface ForegroundStopper {
        void stopForegroundNotification();
    }
}
