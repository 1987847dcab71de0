/*
 * Value type carrying one App and compared by that App. create rejects null.
 */
package io.crash.air.action;

import io.crash.air.core.App;

public abstract class SendAppLaunchedAction {
    public abstract App app();

    public static SendAppLaunchedAction create(App app) {
        return new AutoValue_SendAppLaunchedAction(app);
    }
}
