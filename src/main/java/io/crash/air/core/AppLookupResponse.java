package io.crash.air.core;

import javax.annotation.Nullable;

public abstract class AppLookupResponse {
    /**
     * @return an App model or null, if there was some problem retrieving it
     */
    @Nullable
    public abstract App getApp();

    /**
     * The app may be null, meaning the lookup could not produce one.
     */
    public static AppLookupResponse create(App app) {
        return new AutoValue_AppLookupResponse(app);
    }
}
