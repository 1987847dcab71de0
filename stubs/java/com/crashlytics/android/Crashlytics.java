/*
 * Stand-in for the maker's crash-reporting SDK, which no registry serves: crash reporting is a
 * service outside this app, so what it is given is written to the Android log through its core.
 */
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /** The instance handed to Fabric.with, or a default one before that; never null. */
    public static Crashlytics getInstance() {
        final Crashlytics crashlytics = Fabric.getKit(Crashlytics.class);
        return crashlytics != null ? crashlytics : new Builder().build();
    }

    public static void logException(Throwable throwable) {
        getInstance().core.logException(throwable);
    }

    public static void log(String msg) {
        getInstance().core.log(msg);
    }

    public static void log(int priority, String tag, String msg) {
        getInstance().core.log(priority, tag, msg);
    }

    public static void setUserIdentifier(String identifier) {
        getInstance().core.log(Log.INFO, "Crashlytics", "User identifier: " + identifier);
    }

    public static class Builder {
        private CrashlyticsCore mCore;

        public Builder core(CrashlyticsCore core) {
            mCore = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(mCore != null ? mCore : new CrashlyticsCore.Builder().build());
        }
    }
}
