package io.crash.air.state;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import io.crash.air.core.AirApplication;
import io.crash.air.core.App;
import io.crash.air.core.AppHelpers;
import io.crash.air.core.AppUtils;
import io.crash.air.core.VersionInfo;
import io.crash.air.utils.Constants;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Used to query the system for information about apps.
 */
public class SystemAppStateProvider {
    @Inject
    @AirApplication.ForApplication
    Context mContext;

    /**
     * Returns null when the package is not installed. A missing build id resource still yields a
     * VersionInfo, with a null build id.
     */
    public VersionInfo retrieveAppVersionInfo(final String packageName) {
        final PackageManager pm = mContext.getPackageManager();
        VersionInfo version = null;
        // Does the app with this packageName exist on this device?
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

            String buildId = null;
            // Need to open resources in-order to get the info
            final Resources res = pm.getResourcesForApplication(packageName);
            // Read the Crashlytics build id string resource, if the package has one
            try {
                // getIdentifier returns 0 when the resource is absent, and getString(0) then
                // throws NotFoundException, which is handled below.
                int buildIdIdentifier = res.getIdentifier(Constants.CRASHLYTICS_BUILD_ID, "string", packageName);

                buildId = AppHelpers.normalizeInstanceIdentifier(res.getString(buildIdIdentifier));
            } catch (Resources.NotFoundException e) {
                Timber.w("Could not get the Crashlytics Build ID from the package.");
            }

            version = VersionInfo.create(packageName, pi.versionName, pi.versionCode, buildId);

        } catch (PackageManager.NameNotFoundException ignored) {
            // Do nothing here, we just have not found the app
        }
        return version;
    }

    public boolean hasPendingInstall(App app) {
        return AppUtils.checkApkPendingInstallExists(mContext, app);
    }
}
