/*
 * Value type that wraps a package name. create builds the concrete implementation.
 */
package io.crash.air.core;

public abstract class AppLookupRequest {
    public abstract String getPackageName();

    public static AppLookupRequest create(String packageName) {
        return new AutoValue_AppLookupRequest(packageName);
    }
}
