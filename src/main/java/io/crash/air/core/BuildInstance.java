/*
 * Factory and contract for build releases. Public callers choose among empty, incomplete, complete
 * or search-derived instances, and every path passes through the private create method to build
 * the concrete immutable value. The isComplete flag records which factory was used:
 * createIncomplete sets false, and the other factories go through createComplete and set true.
 */
package io.crash.air.core;

import io.crash.air.search.SearchResponseRelease;

import java.util.Date;

import javax.annotation.Nullable;

/**
 * Entity for a build release
 */
public abstract class BuildInstance {
    /**
     * This is the only place the concrete subclass is built, so any new field must be added to it
     * and to each factory that calls it.
     */
    private static BuildInstance create(boolean isComplete, String getBuildId, String getVersionName, int getVersionCode, String getIconUrl, String getDownloadUrl, String getDeviceToken, String getLaunchUrl, Date getCreatedAt) {
        return new AutoValue_BuildInstance(isComplete, getBuildId, getVersionName, getVersionCode, getIconUrl, getDownloadUrl, getDeviceToken, getLaunchUrl, getCreatedAt);
    }

    /**
     * Marked complete even though every reference field is null and the version code is -1, so
     * isComplete alone does not mean the fields are filled.
     */
    public static BuildInstance createEmpty() {
        return BuildInstance.createComplete(null, null, -1, null, null, null, null, null);
    }

    /**
     * Carries only identity and version data, with the flag set to false and the five remaining
     * reference fields left null.
     */
    public static BuildInstance createIncomplete(String getBuildId, String getVersionName, int getVersionCode) {
        return BuildInstance.create(false, getBuildId, getVersionName, getVersionCode, null, null, null, null, null);
    }

    public static BuildInstance createComplete(String getBuildId, String getVersionName, int getVersionCode, String getIconUrl, String getDownloadUrl, String getDeviceToken, String getLaunchUrl, Date getCreatedAt) {
        return BuildInstance.create(true, getBuildId, getVersionName, getVersionCode, getIconUrl, getDownloadUrl, getDeviceToken, getLaunchUrl, getCreatedAt);
    }

    /**
     * Maps the release field by field: instanceIdentifier becomes the build id, and the icon URL
     * is always null here. The release argument must not be null because its accessors are called
     * directly.
     */
    public static BuildInstance createFrom(SearchResponseRelease release) {
        return BuildInstance.createComplete(
                release.instanceIdentifier(),
                release.versionName(),
                release.versionCode(),
                null,
                release.downloadUrl(),
                release.deviceToken(),
                release.launchUrl(),
                release.createdAt()
        );
    }

    public abstract boolean isComplete();

    @Nullable
    public abstract String getBuildId();

    @Nullable
    public abstract String getVersionName();

    public abstract int getVersionCode();

    @Nullable
    public abstract String getIconUrl();

    @Nullable
    public abstract String getDownloadUrl();

    @Nullable
    public abstract String getDeviceToken();

    @Nullable
    public abstract String getLaunchUrl();

    @Nullable
    public abstract Date getCreatedAt();
}
