/*
 * Downloads an update of this app's own APK in the background and, when it arrives and is renamed,
 * starts the install intent for it. doInBackground downloads the file under an in-progress name
 * and then renames it to the completed name through AppUtils. onPostExecute rebuilds that
 * completed name from the same in-progress name to find the file. The outcome is logged as an
 * analytics event either way, and on failure the service is told through
 * onAfterAirAppInstallFailed.
 */
package io.crash.air.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.EventAttributes;

import io.crash.air.core.AirApplication;
import io.crash.air.core.AirService;
import io.crash.air.core.AppUpdateResponse;
import io.crash.air.core.AppUtils;
import io.crash.air.network.ApkDownloadClient;

import java.io.File;

import javax.inject.Inject;

import timber.log.Timber;

public class InstallAirAppUpdateTask extends AsyncTask<Object, Void, Boolean> {

    @Inject
    @AirApplication.ForApplication
    Context mAppContext;
    @Inject
    AirService mService;
    @Inject
    ApkDownloadClient mDownloadClient;

    private AppUpdateResponse mAppUpdateResponse;
    private ApkDownloadClient.ProgressProvider mProgressProvider;

    private static final String UPDATE_SUCCESS = "Success";
    private static final String FINISHED_SELF_UPDATE = "Finished Self Update";
    private static final String STARTED_SELF_UPDATE = "Started Self Update";
    private String mApkDownloadFileName;


    @Override
    protected Boolean doInBackground(Object... params) {
        Boolean result = false;
        // Callers must pass a ProgressProvider first and an AppUpdateResponse second. A wrong type
        // or order throws ClassCastException here, before the try block, so it is not caught
        // below.
        mProgressProvider = (ApkDownloadClient.ProgressProvider) params[0];
        mAppUpdateResponse = (AppUpdateResponse) params[1];
        try {
            mApkDownloadFileName = AppUtils.getApkFilenameForAppDownloading(mAppUpdateResponse.packageName, mAppUpdateResponse.instanceId);
            Timber.d("Air Update file name: %s and download URL is %s", mApkDownloadFileName, mAppUpdateResponse.updateUrl);

            Answers.getInstance().logEvent(STARTED_SELF_UPDATE);
            result = mDownloadClient.downloadApkToDisk(mProgressProvider, mAppUpdateResponse.updateUrl, mApkDownloadFileName, false);
            if (result) {
                File updateFile = new File(mService.getFilesDir(), mApkDownloadFileName);
                Timber.d("App update downloaded successfully to %s", updateFile);

                // The rename result replaces the download result, so a downloaded file that can't
                // be renamed still counts as a failure.
                result = AppUtils.renameDownloadedApkFileToCompleted(mService, updateFile);
                if (result) {
                    Timber.d("App APK renamed successfully.");
                } else {
                    Timber.e("Could not rename file to a .apk - %s", updateFile);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Failed to download application update.");
            result = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        Answers.getInstance().logEvent(FINISHED_SELF_UPDATE, new EventAttributes().put(UPDATE_SUCCESS, Boolean.toString(success)));

        if (success) {
            // The final name is derived from mApkDownloadFileName, which doInBackground set
            // earlier on this same task instance.
            String apkFilePath = AppUtils.getFinalApkFileName(mApkDownloadFileName);
            File apkFile = new File(mAppContext.getFilesDir(), apkFilePath);
            Timber.d("Triggering install of %s, exists: %s", apkFile.getAbsolutePath(), apkFile.exists());
            Intent intent = AppUtils.getInstallApkIntent(apkFile);
            // The existence check above is only logged; the intent is started even if the file is
            // missing.
            mAppContext.startActivity(intent);
        } else {
            mService.onAfterAirAppInstallFailed();
        }
    }
}
