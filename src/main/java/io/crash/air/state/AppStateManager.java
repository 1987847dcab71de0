package io.crash.air.state;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.google.common.collect.SortedSetMultimap;
import com.google.common.collect.TreeMultimap;

import io.crash.air.core.App;
import io.crash.air.core.AppDefinition;
import io.crash.air.core.VersionInfo;
import io.crash.air.download.DownloadManager;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Component is responsible for keeping track of the installed {@link VersionInfo}s, the {@link AppState}s
 * of {@link App} versions, and the list of {@link App}s this User has access to.
 */
@Singleton
public class AppStateManager {

    /**
     * Orders the keys of mApps. Package names must be non-null, because compareTo is called on the
     * left one.
     */
    public static final Comparator<String> PACKAGE_NAME_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    };

    /**
     * Sorts newest first. Build dates are used only when both are non-null; otherwise higher
     * version codes come first. For example, codes 5 and 7 give 7 - 5 = 2, so 7 sorts ahead. Two
     * releases that compare as 0 count as one entry in the sorted set.
     */
    public static final Comparator<AppMutable> RELEASE_COMPARATOR =  new Comparator<AppMutable>() {
        @Override
        public int compare(AppMutable lhs, AppMutable rhs) {
            Date lhsDate = lhs.getBuildDate();
            Date rhsDate = rhs.getBuildDate();
            // If the dates are valid then compare using them
            if(lhsDate!=null && rhsDate!=null) {
                return rhsDate.compareTo(lhsDate);
            }
            // Otherwise fall back to comparing version codes
            return rhs.getVersionCode() - lhs.getVersionCode();
        }
    };

    /**
     * Mapping of currently installed {@link App}s' <b>package names</b> to their
     * {@link VersionInfo}.
     */
    Map<String, VersionInfo> mPackageNameToInstalledVersionInfo = new ConcurrentHashMap<String, VersionInfo>();

    /**
     * Mapping of {@link App}s as represented by their {@link VersionInfo} and their
     * {@link AppState}.
     */
    Map<VersionInfo, AppState> mVersionInfoToAppState = new ConcurrentHashMap<VersionInfo, AppState>();

    /**
     * Map of app package names to a sorted list of {@link App} instances. A new App row for each release.
     * This is a TreeMultimap, so newest versions always float to the top.
     *
     * It is synchronized as it sometimes needs to be iterated thread-safe.
     */
    SortedSetMultimap<String, AppMutable> mApps = Multimaps.synchronizedSortedSetMultimap(TreeMultimap.create(PACKAGE_NAME_COMPARATOR, RELEASE_COMPARATOR));

    /**
     * Used to query the system if {@link App}s have pending actions.
     */
    private final SystemAppStateProvider mSystemAppStateProvider;

    /**
     * Used to check for active downloads.
     */
    DownloadManager mDownloadManager;

    public AppStateManager(final SystemAppStateProvider systemAppStateProvider,
                           DownloadManager downloadManager) {
        mSystemAppStateProvider = systemAppStateProvider;
        mDownloadManager = downloadManager;
    }

    /**
     * Checks for the latest {@link AppState} of the passed in {@link App}.
     *
     * @param app an {@link App}.
     * @return an {@link AppState}.
     */
    public AppState getStateOf(final App app) {
        return getStateOf(app.getVersionInfo());
    }

    public AppState getStateOf(final VersionInfo versionInfo) {
        // Versions with no stored state are reported as NOT_INSTALLED.
        return Optional.fromNullable(mVersionInfoToAppState.get(versionInfo)).or(AppState.NOT_INSTALLED);
    }

    /**
     * Stores the {@link AppState} of the given {@link App}'s {@link VersionInfo}.
     *
     * @param app      an {@link App}.
     * @param appState the state to store.
     */
    private void setStateOf(final App app, final AppState appState) {
        mVersionInfoToAppState.put(app.getVersionInfo(), appState);
    }

    /**
     * Immediately marks the {@link App} as {@link AppState#DOWNLOADING}, without going through
     * {@link #updateStateForApp(App)}.
     *
     * @param app an {@link App}.
     */
    public void setDownloading(final App app) {
        setStateOf(app, AppState.DOWNLOADING);
    }

    /**
     * Recomputes and stores the {@link AppState} of the given {@link App}.
     */
    public void updateStateForApp(final App app) {
        // Checks run in order of precedence. DOWNLOADING is kept only while it was already set and
        // the download manager still reports the package. A finished or cancelled download falls
        // through to be recomputed.
        if (AppState.DOWNLOADING.equals(getStateOf(app)) && mDownloadManager.isDownloading(app.getPackageName())) {
            setStateOf(app, AppState.DOWNLOADING);
        } else if (isThisVersionInstalled(app)) {
            setStateOf(app, AppState.INSTALLED);
        } else if (mSystemAppStateProvider.hasPendingInstall(app)) {
            setStateOf(app, AppState.PENDING_INSTALL);
        } else if (isNewestAndOlderVersionInstalled(app) && app.hasRelease()) {
            setStateOf(app, AppState.UPDATE_AVAILABLE);
        } else {
            setStateOf(app, AppState.NOT_INSTALLED);
        }
    }

    /**
     * Checks if the specific version of the {@link App} is installed.
     *
     * @param app an {@link App} listed in Air to check.
     * @return True if the asked for version is installed.
     */
    private boolean isThisVersionInstalled(final App app) {
        final VersionInfo installedVersionInfo = getInstalledVersionInfo(app.getPackageName());
        return installedVersionInfo != null && app.getVersionInfo().equals(installedVersionInfo);
    }

    /**
     * @param packageName a base package name
     * @return a {@link io.crash.air.core.VersionInfo} object, if the package is installed on the device. Null otherwise.
     */
    public VersionInfo getInstalledVersionInfo(final String packageName) {
        return mPackageNameToInstalledVersionInfo.get(packageName);
    }

    public void updateInstalledVersionInfo(final String packageName) {
        Timber.v("trace-updateInstalledVersionInfo [packageName]=[%s]", packageName);
        VersionInfo versionInfo = mSystemAppStateProvider.retrieveAppVersionInfo(packageName);
        // A null result means the package is not on the device. Removing the entry makes
        // isAnyVersionInstalled false.
        if (versionInfo != null) {
            mPackageNameToInstalledVersionInfo.put(packageName, versionInfo);
        } else {
            mPackageNameToInstalledVersionInfo.remove(packageName);
        }
    }

    /**
     * @param app to check for.
     * @return True if any {@link AppState} is {@link AppState#DOWNLOADING} and that {@code app} has the
     * same package name.
     */
    public boolean hasReleasesWithActiveDownloads(final App app) {
        final String packageName = app.getPackageName();
        // Scans every stored state, so any release of the package that is downloading counts.
        for (VersionInfo activeDownload : mVersionInfoToAppState.keySet()) {
            if (packageName.equals(activeDownload.packageName())
                    && AppState.DOWNLOADING.equals(getStateOf(activeDownload))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param app Candidate {@link App} to be installed
     * @return True if another version of this {@code app} is installed with a higher versionCode.
     */
    public boolean needsUninstallBeforeInstall(final App app) {
        final VersionInfo installedVersionInfo = getInstalledVersionInfo(app.getPackageName());
        if (installedVersionInfo == null) return false;
        // For example, a candidate with versionCode 10 and an installed 12 gives true. Equal codes
        // give false.
        return app.getVersionCode() < installedVersionInfo.versionCode();

    }

    public boolean isAnyVersionInstalled(final App app) {
        return (getInstalledVersionInfo(app.getPackageName()) != null);
    }

    /**
     * Adds the app and all of its previous releases, and updates their states.
     *
     * @param appDefinition app definition to add
     */
    public AppMutable createAppMutable(AppDefinition appDefinition) {
        AppMutable app = new AppMutable(appDefinition);
        // The sorted set matches entries by RELEASE_COMPARATOR, not equals. Adding alone would
        // keep an existing entry with the same date or code, so the old one is removed first and
        // the new instance replaces it.
        mApps.remove(app.getPackageName(), app);
        mApps.put(app.getPackageName(), app);
        updateStateForApp(app);

        // Add all the previous releases to the map
        for(AppDefinition previousAppDefinition : appDefinition.getPreviousReleases()) {
            AppMutable previousRelease = new AppMutable(previousAppDefinition);
            mApps.remove(previousRelease.getPackageName(), previousRelease);
            mApps.put(previousRelease.getPackageName(), previousRelease);
            updateStateForApp(previousRelease);
        }

        return app;
    }

    public AppMutable getNewestAppFor(String packageName) {
        AppMutable toReturn = null;
        if(mApps.containsKey(packageName)) {
            SortedSet<AppMutable> appMutables = mApps.get(packageName);
            if(!appMutables.isEmpty()) {
                // Thanks to RELEASE_COMPARATOR, the first element is the newest release.
                toReturn = appMutables.first();
            }
        }

        return toReturn;
    }

    public List<App> getAppDetailsPreviousReleasesFor(final String packageName) {
        App newestApp = getNewestAppFor(packageName);
        Set<VersionInfo> versionInfos = Sets.newHashSet(newestApp.getPreviousReleasesVersionInfos());
        List<App> toReturn = Lists.newArrayList();

        // Keeps the newest-first order of mApps, and stops as soon as every earlier release has
        // been found. The view is iterated under the multimap's lock, as search adds releases from
        // another thread.
        synchronized(mApps) {
            for(App app : getAppsFor(packageName)) {
                if(!versionInfos.contains(app.getVersionInfo())) {
                    continue;
                }

                toReturn.add(app);

                if(toReturn.size()==versionInfos.size()) {
                    break;
                }
            }
        }

        return toReturn;
    }

    public SortedSet<AppMutable> getAppsFor(String packageName) {
        return mApps.get(packageName);
    }

    public boolean hasApps() {
        return !mApps.isEmpty();
    }

    public Set<String> getAllPackageNames() {
        // Views of a synchronized multimap must be iterated while holding its lock; the copy lets
        // callers iterate without it.
        synchronized(mApps) {
            return Sets.newHashSet(mApps.keySet());
        }
    }

    public void removeApps(String packageName) {
        mApps.removeAll(packageName);
    }

    /**
     * Unlike removeApps, this also drops stored states and the installed version, so a later
     * re-add starts from NOT_INSTALLED.
     */
    public void removeAppsAndClearState(String packageName) {
        SortedSet<AppMutable> appMutables = mApps.removeAll(packageName);
        if(appMutables!=null) {
            for(AppMutable appMutable : appMutables) {
                mVersionInfoToAppState.remove(appMutable.getVersionInfo());
            }
        }
        mPackageNameToInstalledVersionInfo.remove(packageName);
    }

    public List<App> getAllNewestApps() {
        List<App> apps = Lists.newArrayList();
        // getNewestAppFor takes the same lock again, which Java's reentrant monitors allow. The
        // list follows package-name order.
        synchronized(mApps) {
            for(String packageName : mApps.keySet()) {
                apps.add(getNewestAppFor(packageName));
            }
            return apps;
        }
    }

    public boolean isNewestAndOlderVersionInstalled(final App app) {
        final VersionInfo installedVersionInfo = getInstalledVersionInfo(app.getPackageName());
        if (installedVersionInfo != null) {
            // True only when some other version is installed and this app is the newest known
            // release of its package.
            return (!app.getVersionInfo().equals(installedVersionInfo) && app.getVersionInfo().equals(getNewestAppFor(app.getPackageName()).getVersionInfo()));
        } else {
            return false;
        }
    }

    public void clear() {
        mPackageNameToInstalledVersionInfo.clear();
        mVersionInfoToAppState.clear();
        mApps.clear();
    }
}
