/*
 * Downloads an app's APK in the background, moves it to its final file name, and reports progress
 * and completion to a listener. doInBackground asks ApkDownloadClient to write the file and passes
 * this task as the ProgressProvider. Each progress state then travels through
 * publishDownloadProgress and publishProgress to onProgressUpdate on the main thread. After a
 * successful download the file is either copied with the build device token or renamed, depending
 * on the API level. Every failure path ends in an ErrorHolder error, which onPostExecute logs as
 * an analytics event before calling onDownloadComplete.
 */
package io.crash.air.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.crash.air.R;
import io.crash.air.core.App;
import io.crash.air.core.AppUtils;
import io.crash.air.download.DownloadProgressListener;
import io.crash.air.network.ApkDownloadClient;
import io.crash.air.network.ApkDownloadClient.DownloadProgressState;
import io.crash.air.utils.ErrorHolder;
import io.crash.air.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

public class DownloadAppTask extends AsyncTask<Void, DownloadProgressState, ErrorHolder<Boolean>> implements
        ApkDownloadClient.ProgressProvider {

    private static final String STARTED_APP_DOWNLOAD = "Started App Download";

    private static final String APP_DOWNLOADING_FAILED = "App Downloading Failed";
    private static final String APP_DOWNLOADING_SUCCEEDED = "App Downloading Succeeded";
    private final Context mAppContext;
    private final App mApp;
    private final ApkDownloadClient mDownloadClient;
    private final DownloadProgressListener mProgressListener;

    public DownloadAppTask(Context appContext, App app, ApkDownloadClient downloadClient, DownloadProgressListener progressListener) {
        mAppContext = appContext;
        mApp = app;
        mDownloadClient = downloadClient;
        mProgressListener = progressListener;
    }

    @Override
    protected ErrorHolder<Boolean> doInBackground(Void... params) {
        ErrorHolder<Boolean> errorHolder;
        String url = mApp.getDownloadUrl();
        // A missing URL stops the task before any analytics event or download and returns an error
        // with the localized could-not-download message.
        if (url == null) {
            Timber.e("Download URL was null for " + mApp.getName() + " " + mApp.getFullDisplayVersion() + " " + mApp.getBuildId());
            return ErrorHolder.createError(new NullPointerException(mAppContext.getString(R.string.error_could_not_download)));
        }
        // Repair download URLs that carry a stray "." before the query string
        url = url.replace("/download.?device_id", "/download?device_id");
        Timber.d("URL: %s", url);

        boolean result;
        // The APK is first written under the in-progress name. outFileName is derived from it and
        // is only used once the download has returned true.
        String inFileName = AppUtils.getApkFilenameForAppDownloading(mApp);
        String outFileName = AppUtils.getFinalApkFileName(inFileName);
        Answers.getInstance().logEvent(STARTED_APP_DOWNLOAD);
        try {
            // A false return, like a failed rename, falls through to the generic RuntimeException
            // below. Only an IOException produces an error that carries the original cause.
            result = mDownloadClient.downloadApkToDisk(this, url, inFileName, true);
            File directory = mAppContext.getFilesDir();
            if (result) {
                // Up to API 23 the device token is written into a copy of the APK; later versions just rename it
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    InputStream inputStream = new FileInputStream(new File(directory, inFileName).getPath());
                    OutputStream outputStream = mAppContext.openFileOutput(outFileName, Context.MODE_WORLD_READABLE);
                    // The copy's outcome is not assigned to result, so on this branch only an
                    // exception from the copy marks the download as failed.
                    Utils.addDirfactorDeviceToken(inputStream, outputStream, mApp.getBuildDeviceToken());
                } else {
                    File inFile = new File(directory, inFileName);
                    File outFile = new File(directory, outFileName);
                    // renameTo returns false rather than throwing, so a failed rename turns into
                    // the generic download error below.
                    result = inFile.renameTo(outFile);
                }
            }

            if (result) {
                errorHolder = ErrorHolder.createValue(result);
            } else {
                // The log records the app name, version, build, URL and file name for crash
                // reports, but the returned error carries only a fixed message.
                Crashlytics.log("Failed to download APK file for " + mApp.getName() + " " + mApp.getFullDisplayVersion() + " " + mApp.getBuildId() + " from " + url + " to " + inFileName);
                errorHolder = ErrorHolder.createError(new RuntimeException("Could not download APK file"));
            }

        } catch (IOException e) {
            errorHolder = ErrorHolder.createError(e);
        }

        return errorHolder;
    }

    @Override
    protected void onProgressUpdate(DownloadProgressState... progress) {
        // Only the first state of each batch is forwarded. publishDownloadProgress always
        // publishes a single state, so nothing is dropped.
        mProgressListener.onDownloadProgress(mApp, progress[0]);
    }

    @Override
    protected void onPostExecute(ErrorHolder<Boolean> result) {
        if (result.hasError()) {
            Answers.getInstance().logEvent(APP_DOWNLOADING_FAILED);
        } else {
            Answers.getInstance().logEvent(APP_DOWNLOADING_SUCCEEDED);
        }
        mProgressListener.onDownloadComplete(mApp, result.getError());
    }

    @Override
    public void publishDownloadProgress(DownloadProgressState progress) {
        // Called by the download client on the worker thread. publishProgress hands the state to
        // onProgressUpdate on the main thread.
        publishProgress(progress);
    }
}
