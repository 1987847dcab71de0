/*
 * Timber tree that sends error, info and warning messages to the Crashlytics log under this
 * class's simple name as tag. Each message is formatted with its arguments first. The overloads
 * that take a Throwable log the message and then also report the throwable through
 * Crashlytics.logException. Debug and verbose calls are not overridden here, so they keep
 * HollowTree's behavior.
 */
package io.crash.air.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * This Timber.Tree handles the logging of Crashlytics.
 */
public class ProductionTree extends Timber.HollowTree {

    private static final String TAG = ProductionTree.class.getSimpleName();

    @Override
    public void e(String message, Object... args) {
        log(Log.ERROR, message, args);
    }

    @Override public void e(Throwable t, String message, Object... args) {
        logException(Log.ERROR, t, message, args);
    }

    @Override
    public void i(String message, Object... args) {
        log(Log.INFO, message, args);
    }

    @Override public void i(Throwable t, String message, Object... args) {
        logException(Log.INFO, t, message, args);
    }

    @Override
    public void w(String message, Object... args) {
        log(Log.WARN, message, args);
    }

    @Override public void w(Throwable t, String message, Object... args) {
        logException(Log.WARN, t, message, args);
    }

    private void log(int priority, String message, Object... args) {
        // String.format treats the message as a format string, so a literal percent sign in a
        // message must be written as %%.
        Crashlytics.log(priority, TAG, String.format(message, args));
    }

    private void logException(int priority, Throwable t, String message, Object... args) {
        // The formatted message is recorded before the exception is reported, at the same priority
        // as the plain overloads.
        log(priority, message, args);
        Crashlytics.logException(t);
    }
}
