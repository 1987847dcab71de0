/*
 * Read-only contract for an app entry: identity, icon and build details, version, download and
 * launch links, release notes and earlier release versions. Its boolean checks tell callers which
 * optional data is present.
 */
package io.crash.air.core;

import java.util.Date;

public interface App {
    String getName();

    String getPackageName();

    String getProjectId();

    String getIconUrl();

    String getIconUrlBuild();

    String getBuildId();

    String getBuildDeviceToken();

    Date getBuildDate();

    String getVersionName();

    int getVersionCode();

    String getDownloadUrl();

    String getLaunchUrl();

    boolean hasRelease();

    boolean isAppInformationComplete();

    boolean hasDownloadUrl();

    String getFullDisplayVersion();

    ReleaseNotes getReleaseNotes();

    VersionInfo getVersionInfo();

    Iterable<VersionInfo> getPreviousReleasesVersionInfos();
}
