/*
 * The concrete value class behind DownloadManager.TaskState, pairing a DownloadAppTask with its
 * latest progress. Both values must be non-null, and equality, hashing and toString cover both
 * fields.
 */
package io.crash.air.download;

import io.crash.air.network.ApkDownloadClient;
import io.crash.air.tasks.DownloadAppTask;

final class AutoValue_DownloadManager_TaskState extends DownloadManager.TaskState {

    private final DownloadAppTask task;
    private final ApkDownloadClient.DownloadProgressState progress;

    AutoValue_DownloadManager_TaskState(
            DownloadAppTask task,
            ApkDownloadClient.DownloadProgressState progress) {
        // The null checks run in field order, so a call with both arguments null reports only the
        // task.
        if (task == null) {
            throw new NullPointerException("Null task");
        }
        this.task = task;
        if (progress == null) {
            throw new NullPointerException("Null progress");
        }
        this.progress = progress;
    }

    @Override
    public DownloadAppTask task() {
        return task;
    }

    @Override
    public ApkDownloadClient.DownloadProgressState progress() {
        return progress;
    }

    @Override
    public String toString() {
        return "TaskState{"
                + "task=" + task + ", "
                + "progress=" + progress
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof DownloadManager.TaskState) {
            DownloadManager.TaskState that = (DownloadManager.TaskState) o;
            // Equality delegates to the equals of DownloadAppTask and DownloadProgressState, so it
            // is only as fine-grained as those methods.
            return (this.task.equals(that.task()))
                    && (this.progress.equals(that.progress()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same multiply-by-1000003 and XOR scheme. Task and progress are never null after
        // construction, so no null branches are needed.
        int h = 1;
        h *= 1000003;
        h ^= this.task.hashCode();
        h *= 1000003;
        h ^= this.progress.hashCode();
        return h;
    }

}
