/*
 * A callback for download events: repeated progress updates for an app, then a completion call
 * that may carry an error.
 */
package io.crash.air.download;

import io.crash.air.core.App;
import io.crash.air.network.ApkDownloadClient;

import javax.annotation.Nullable;

public interface DownloadProgressListener {
    void onDownloadProgress(App app, ApkDownloadClient.DownloadProgressState progressState);
    void onDownloadComplete(App app, @Nullable Throwable error);
}
