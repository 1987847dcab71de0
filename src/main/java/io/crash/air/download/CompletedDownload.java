package io.crash.air.download;

import com.google.auto.value.AutoValue;

import io.crash.air.core.App;

import javax.annotation.Nullable;

/**
 * An EventBus DTO to indicate that an app has finished downloading and it may contain an error.
 */
@AutoValue
public abstract class CompletedDownload {
    /**
     * A null error means the download succeeded. A non-null error carries the failure.
     */
    public static CompletedDownload create(App app, Throwable error) {
        return new AutoValue_CompletedDownload(app, error);
    }

    public abstract App app();
    @Nullable public abstract Throwable error();
}
