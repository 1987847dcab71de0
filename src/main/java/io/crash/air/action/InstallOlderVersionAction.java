package io.crash.air.action;

import io.crash.air.core.App;

/**
 * Action to indicate that we need to install an older version of an App whose latest version
 * has already been downloaded
 */
public abstract class InstallOlderVersionAction {
    public abstract App app();

    /**
     * Rejects a null app with NullPointerException; equality is by app alone.
     */
    public static InstallOlderVersionAction create(App app) {
        return new AutoValue_InstallOlderVersionAction(app);
    }
}
