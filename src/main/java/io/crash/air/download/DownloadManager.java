package io.crash.air.download;

import com.google.auto.value.AutoValue;
import com.squareup.otto.Bus;

import io.crash.air.core.App;
import io.crash.air.network.ApkDownloadClient;
import io.crash.air.tasks.DownloadAppTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;
import javax.inject.Singleton;

/**
 * This class manages downloading APKs with support for concurrent downloads and progress updates.
 */
@Singleton
public class DownloadManager {
    Bus mBus;

    ApkDownloadClient mApkClient;
    TaskStateProvider mTaskStateProvider;

    /* Running downloads keyed by package name; an entry is removed once its download completes. */
    Map<String, TaskState> mPackageNameToTaskState = new ConcurrentHashMap<>();

    public DownloadManager(ApkDownloadClient downloadClient, Bus bus, TaskStateProvider taskStateProvider) {
        mApkClient = downloadClient;
        mBus = bus;
        mTaskStateProvider = taskStateProvider;
    }

    final DownloadProgressListener mListener = new DownloadProgressListener() {
        @Override public void onDownloadProgress(App app, ApkDownloadClient.DownloadProgressState progress) {
            // Progress for a package no longer tracked (cancelled, cleared or completed) does not
            // recreate an entry, but the event is still posted.
            TaskState taskState = mPackageNameToTaskState.get(app.getPackageName());
            if (taskState != null) {
                // TaskState is immutable, so a copy with the new progress replaces the old entry.
                taskState = taskState.cloneWithNewProgress(progress);
            }
            if (taskState != null) {
                mPackageNameToTaskState.put(app.getPackageName(), taskState);
            }
            mBus.post(new AppDownloadProgress(app));
        }

        @Override public void onDownloadComplete(App app, @Nullable Throwable error) {
            // Remove the map entry on error too.
            mPackageNameToTaskState.remove(app.getPackageName());
            mBus.post(CompletedDownload.create(app, error));
        }
    };

    /**
     * Download an app. Crashes if called from a thread other than the main thread.
     */
    public void startDownload(App app) {
        // createTaskStateFor starts the task and throws IllegalStateException off the main thread.
        // A second call for the same package replaces the entry without cancelling the earlier
        // task.
        TaskState taskState = mTaskStateProvider.createTaskStateFor(app, mApkClient, mListener);
        mPackageNameToTaskState.put(app.getPackageName(), taskState);
    }

    public boolean isDownloading(String packageName) {
        return mPackageNameToTaskState.containsKey(packageName);
    }

    @Nullable
    public ApkDownloadClient.DownloadProgressState getDownloadProgressFor(String packageName) {
        TaskState state = mPackageNameToTaskState.get(packageName);
        return (state == null) ? null : state.progress();
    }

    /**
     * Returns -1 when the package has no tracked download.
     */
    public float getLastDownloadPercentageFor(String packageName) {
        ApkDownloadClient.DownloadProgressState progressState = getDownloadProgressFor(packageName);
        return progressState == null ? -1.0F : progressState.getDownloadPercentage();
    }

    /**
     * Cancels the download for a specific app.
     */
    public boolean cancelDownload(String packageName) {
        // The entry is removed before cancelling, so isDownloading turns false even if cancel
        // fails. This returns false when nothing was tracked.
        TaskState state = mPackageNameToTaskState.remove(packageName);
        return (state == null) ? false : state.cancelTask();
    }

    /**
     * Forgets all tracked download tasks without cancelling them.
     */
    public void clear() {
        mPackageNameToTaskState.clear();
    }

    /**
     * A snapshot of the current task and the download progress
     */
    @AutoValue
    public abstract static class TaskState {
        public static TaskState create(DownloadAppTask task, ApkDownloadClient.DownloadProgressState progress) {
            return new AutoValue_DownloadManager_TaskState(task, progress);
        }
        public abstract DownloadAppTask task();
        public abstract ApkDownloadClient.DownloadProgressState progress();
        /**
         * Keeps the same task and replaces only the progress snapshot.
         */
        public TaskState cloneWithNewProgress(ApkDownloadClient.DownloadProgressState progress) {
            return create(task(), progress);
        }
        public boolean cancelTask() {
            return task().cancel(true);
        }
    }
}
