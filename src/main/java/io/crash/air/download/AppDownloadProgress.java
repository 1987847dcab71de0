package io.crash.air.download;

import com.google.common.base.Preconditions;

import io.crash.air.core.App;

/**
 * An EventBus DTO to indicate that an app is currently downloading.
 *
 * This event has no concrete type of download progress. You need to ask the DownloadManager for a given app's progress if you want to know.
 */
public class AppDownloadProgress {
    public final App app;

    public AppDownloadProgress(App app) {
        // A null app is rejected here, so subscribers can always read app.
        this.app = Preconditions.checkNotNull(app);
    }

    @Override
    public String toString() {
        return "AppDownloadProgress{" +
                "app=" + app +
                '}';
    }
}
