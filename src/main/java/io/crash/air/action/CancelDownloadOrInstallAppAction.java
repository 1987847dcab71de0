package io.crash.air.action;

import io.crash.air.core.VersionInfo;

/**
 * Action to when we need to cancel a download or installation.
 */
public abstract class CancelDownloadOrInstallAppAction {
    public abstract String packageName();
    public abstract VersionInfo versionInfo();

    /**
     * Throws NullPointerException when either argument is null; two actions are equal when both
     * values are equal.
     */
    public static CancelDownloadOrInstallAppAction create(String packageName, VersionInfo versionInfo) {
        return new AutoValue_CancelDownloadOrInstallAppAction(packageName, versionInfo);
    }
}
