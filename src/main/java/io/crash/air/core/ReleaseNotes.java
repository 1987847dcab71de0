/*
 * An immutable value type wrapping a single release-notes body string.
 */
package io.crash.air.core;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ReleaseNotes {
    public static ReleaseNotes create(String body) {
        return new AutoValue_ReleaseNotes(body);
    }

    public abstract String getBody();
}
