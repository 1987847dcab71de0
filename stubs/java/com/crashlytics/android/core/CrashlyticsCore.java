/*
 * Stand-in for the maker's crash-reporting SDK core, which no registry serves: messages, keys and
 * exceptions with their stack traces go to the Android log, unless it was built disabled.
 */
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    private static final String TAG = "CrashlyticsCore";

    private final boolean mDisabled;

    private CrashlyticsCore(boolean disabled) {
        mDisabled = disabled;
    }

    public void setString(String key, String value) {
        log(Log.DEBUG, TAG, "Key " + key + " = " + value);
    }

    public void log(String msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public void log(int priority, String tag, String msg) {
        if (!mDisabled) {
            Log.println(priority, tag, msg);
        }
    }

    public void logException(Throwable throwable) {
        log(Log.ERROR, TAG, "Non-fatal: " + Log.getStackTraceString(throwable));
    }

    public static class Builder {
        private boolean mDisabled;

        public Builder disabled(boolean disabled) {
            mDisabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(mDisabled);
        }
    }
}
