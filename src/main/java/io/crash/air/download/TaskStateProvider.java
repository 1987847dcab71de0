/*
 * Creates a DownloadAppTask for an app and pairs it with a fresh, empty progress state. It then
 * starts the task and returns the pair for DownloadManager to track.
 */
package io.crash.air.download;

import android.content.Context;
import android.os.Looper;

import io.crash.air.core.AirApplication;
import io.crash.air.core.App;
import io.crash.air.network.ApkDownloadClient;
import io.crash.air.tasks.DownloadAppTask;
import io.crash.air.utils.Utils;

import javax.inject.Inject;

/**
 * Wraps creating a task state from a new DownloadAppTask.
 */
public class TaskStateProvider {
    @Inject @AirApplication.ForApplication Context mContext;

    public DownloadManager.TaskState createTaskStateFor(App app, ApkDownloadClient downloadClient, DownloadProgressListener downloadListener) {
        // Throws IllegalStateException for calls off the main thread, before any task is built or
        // started.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("startDownload must be called from the main thread.");
        }

        DownloadAppTask downloadTask = new DownloadAppTask(mContext, app, downloadClient, downloadListener);
        DownloadManager.TaskState taskState = DownloadManager.TaskState.create(downloadTask, new ApkDownloadClient.DownloadProgressState());
        // The task is started only after its TaskState exists, so the returned state already
        // refers to the running task.
        Utils.executeTask(downloadTask);
        return taskState;
    }
}
