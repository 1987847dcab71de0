/*
 * Adapts one AppDefinition to the App interface. Project-level values (id, name, package, icon)
 * come from its project definition. Build-level values (build id, version, URLs, date, device
 * token) come from its build instance. Identity is the package name plus a VersionInfo built from
 * package, version name, version code and build id. Callers can also record, test and clear a
 * details-loading task on the instance.
 */
package io.crash.air.state;

import android.text.TextUtils;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import io.crash.air.core.App;
import io.crash.air.core.AppDefinition;
import io.crash.air.core.AppHelpers;
import io.crash.air.core.BuildInstance;
import io.crash.air.core.ReleaseNotes;
import io.crash.air.core.VersionInfo;
import io.crash.air.tasks.LoadAirAppDetailsTask;

import java.util.Date;

import javax.annotation.Nullable;

public class AppMutable implements App {

    /**
     * Every getter reads through this definition; only the constructor assigns it.
     */
    private AppDefinition appDefinition = null;

    /**
     * Null means no task is recorded; only hasLoadDetailsTask, setLoadDetailsTask and
     * clearLoadDetailsTask touch it.
     */
    private LoadAirAppDetailsTask loadDetailsTask = null;

    /**
     * Package-private, so instances are built inside this package, as
     * AppStateManager.createAppMutable does.
     */
    AppMutable(AppDefinition appDefinition) {
        this.appDefinition = appDefinition;
    }

    @Override
    public VersionInfo getVersionInfo() {
        // Built fresh on each call, and it is the key equals and hashCode rely on, so two wrappers
        // of the same release compare equal.
        return VersionInfo.create(getPackageName(), getVersionName(), getVersionCode(), getBuildId());
    }

    public boolean hasLoadDetailsTask() {
        return loadDetailsTask != null;
    }

    public void setLoadDetailsTask(LoadAirAppDetailsTask loadDetailsTask) {
        this.loadDetailsTask = loadDetailsTask;
    }

    public void clearLoadDetailsTask() {
        loadDetailsTask = null;
    }

    @Override
    public boolean isAppInformationComplete() {
        return appDefinition.getBuildInstance().isComplete();
    }

    @Override
    public String getProjectId() {
        return appDefinition.getProjectDefinition().getProjectId();
    }

    @Override
    public String getName() {
        return appDefinition.getProjectDefinition().getProjectName();
    }

    @Override
    public String getPackageName() {
        return appDefinition.getProjectDefinition().getPackageName();
    }

    @Override
    public String getIconUrl() {
        return appDefinition.getProjectDefinition().getIconUrl();
    }

    @Override
    public String getBuildId() {
        return appDefinition.getBuildInstance().getBuildId();
    }

    @Override
    public String getVersionName() {
        return appDefinition.getBuildInstance().getVersionName();
    }

    @Override
    public int getVersionCode() {
        return appDefinition.getBuildInstance().getVersionCode();
    }

    @Override
    public boolean hasRelease() {
        // TextUtils.isEmpty counts null as empty, so a missing or blank build id both mean no
        // release.
        return !TextUtils.isEmpty(appDefinition.getBuildInstance().getBuildId());
    }

    @Override
    public boolean hasDownloadUrl() {
        return !TextUtils.isEmpty(getDownloadUrl());
    }

    @Override
    public String getIconUrlBuild() {
        // Falls back to the project icon only when the build icon is null; an empty build icon
        // string is still returned.
        return appDefinition.getBuildInstance().getIconUrl() != null ? appDefinition.getBuildInstance().getIconUrl() : appDefinition.getProjectDefinition().getIconUrl();
    }

    @Override
    public String getDownloadUrl() {
        return appDefinition.getBuildInstance().getDownloadUrl();
    }

    @Override
    public String getBuildDeviceToken() {
        return appDefinition.getBuildInstance().getDeviceToken();
    }

    @Override
    public String getLaunchUrl() {
        return appDefinition.getBuildInstance().getLaunchUrl();
    }

    @Override
    public ReleaseNotes getReleaseNotes() {
        return appDefinition.getReleaseNotes();
    }

    @Override
    public String getFullDisplayVersion() {
        return AppHelpers.getFullDisplayVersion(this);
    }

    @Override
    public Date getBuildDate() {
        return appDefinition.getBuildInstance().getCreatedAt();
    }

    @Override
    public Iterable<VersionInfo> getPreviousReleasesVersionInfos() {
        // Iterables.transform gives a lazy view, so the function runs on each iteration and
        // reflects the current previous-releases list.
        return Iterables.transform(appDefinition.getPreviousReleases(), new Function<AppDefinition, VersionInfo>() {
            @Nullable
            @Override
            public VersionInfo apply(AppDefinition appDef) {
                String packageName = appDef.getProjectDefinition().getPackageName();
                BuildInstance buildInstance = appDef.getBuildInstance();
                return VersionInfo.create(packageName, buildInstance.getVersionName(), buildInstance.getVersionCode(), buildInstance.getBuildId());
            }
        });
    }

    @Override
    public String toString() {
        String buildId = getBuildId();
        // Shortens long build ids for readable output, e.g. "abcdef123456" becomes "abcdef12"; a
        // null id prints as "null".
        if(buildId!=null && buildId.length()>8) {
            buildId = buildId.substring(0,8);
        }
        return getPackageName() + " (" + getName() + " : " + getVersionName() + " : "  + buildId + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any App implementation can be equal, not only AppMutable.
        if (!(o instanceof App)) return false;
        App that = (App) o;
        // Compares package names null-safely before comparing VersionInfo.
        return (getPackageName() != null ? getPackageName().equals(that.getPackageName()) : that.getPackageName() == null)
                && getVersionInfo().equals(that.getVersionInfo());
    }

    @Override
    public int hashCode() {
        int result = getPackageName() != null ? getPackageName().hashCode() : 0;
        // Combines the package hash and VersionInfo hash with the usual multiplier of 31.
        result = 31 * result + (getVersionInfo() != null ? getVersionInfo().hashCode() : 0);
        return result;
    }
}
