/*
 * Stand-in for the maker's analytics SDK, which no registry serves: analytics is a service
 * outside this app, so each event is written to the Android log with its attributes.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logEvent(String name) {
        logEvent(name, new EventAttributes());
    }

    public void logEvent(String name, EventAttributes attributes) {
        Log.i(TAG, "Event " + name + " " + attributes);
    }
}
