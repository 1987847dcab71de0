/*
 * Stand-in for the maker's analytics SDK, which no registry serves: the attributes of an event,
 * String or Number values, in the order they were put.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventAttributes {

    private final Map<String, Object> mAttributes = new LinkedHashMap<>();

    public EventAttributes put(String key, String value) {
        mAttributes.put(key, value);
        return this;
    }

    public EventAttributes put(String key, Number value) {
        mAttributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return mAttributes.toString();
    }
}
