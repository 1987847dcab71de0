/*
 * Downloads an APK from ConnectionFactory's HTTP connection into the app's private files directory
 * in 8 KB chunks. While it streams, it polls a caller-supplied ProgressProvider for cancellation
 * and reports progress at a limited rate. Once the stream ends, AppUtils.verifyApkNotCorrupted
 * checks the file, and cancellation, an exception or a failed check all leave the partial file
 * deleted. DownloadProgressState carries the total and received byte counts and marks a missing
 * total as indeterminate.
 */
package io.crash.air.network;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.crash.air.core.AirApplication;
import io.crash.air.core.AppUtils;
import io.crash.air.utils.Constants;
import io.crash.air.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class ApkDownloadClient {

    /**
     * Both fields are set by field injection after the no-arg constructor runs, so they are still
     * null inside any constructor.
     */
    @Inject @AirApplication.ForApplication
    Context mContext;
    @Inject
    ConnectionFactory mConnectionFactory;

    public boolean downloadApkToDisk(ProgressProvider parent, String requestUrl, String fileName, boolean disableAuth)
            throws IOException {
        boolean succeeded = false;
        File file = null;
        try {
            // This is the same file that openFileOutput writes below, so it can be cleared first,
            // verified afterwards and deleted on failure.
            file = new File(mContext.getFilesDir(), fileName);
            file.delete();

            HttpURLConnection connection = mConnectionFactory.createConnection(requestUrl, Utils.HttpMethod.GET, true, disableAuth);

            Crashlytics.getInstance().core.log("downloadApkToDisk for connection: " + connection
                    + " and filename: " + fileName);

            // The response code is only logged; it is not compared with any expected status.
            int responseCode = connection.getResponseCode();
            Crashlytics.getInstance().core.log(Log.DEBUG, Constants.TAG, "Download response code is: " + responseCode);

            // This is -1 when the server sends no length, and DownloadProgressState turns that
            // into an indeterminate state.
            final int contentLength = connection.getContentLength();
            Timber.d("Download length is: %s", contentLength);
            InputStream is = new BufferedInputStream(connection.getInputStream());
            try {
                // Note: If there is already a file with the given name, the existing file is overwritten
                OutputStream output = new BufferedOutputStream(mContext.openFileOutput(fileName, Context.MODE_WORLD_READABLE));
                try {
                    byte data[] = new byte[8192];
                    int currContentLength = 0;
                    int count;
                    // Starting at 0 makes the first chunk always publish progress. Later chunks
                    // publish only once more than INTERVAL_NOTIFICATION_UPDATE_MS has passed.
                    long lastMsUpdated = 0;
                    while ((count = is.read(data)) != -1) {
                        currContentLength += count;
                        // Returning here still runs the finally blocks, which close both streams
                        // and, because succeeded is false, delete the partial file.
                        if (parent.isCancelled()) {
                            return false;
                        }

                        long currTime = System.currentTimeMillis();
                        if (currTime - lastMsUpdated > Constants.INTERVAL_NOTIFICATION_UPDATE_MS) {
                            lastMsUpdated = currTime;
                            parent.publishDownloadProgress(new DownloadProgressState(contentLength, currContentLength));
                        }
                        output.write(data, 0, count);
                    }
                    output.flush();
                } finally {
                    output.close();
                }
            } finally {
                is.close();
            }

            // A failed check throws, so the caller sees an IOException and the outer finally
            // deletes the file.
            if (!AppUtils.verifyApkNotCorrupted(file)) {
                throw new IOException("Downloaded file was corrupted. Please try again.");
            }
            succeeded = true;
            return true;
        } finally {
            if (!succeeded) {
                file.delete();
            }
        }
    }

    public interface ProgressProvider {
        public boolean isCancelled();
        public void publishDownloadProgress(DownloadProgressState progressState);
    }

    public static class DownloadProgressState {
        private static final int UNKNOWN_LENGTH = -1;
        public final int maxLength;
        public final int currLength;

        public DownloadProgressState() {
            this(UNKNOWN_LENGTH, 0);
        }

        public DownloadProgressState(int maxLength, int currLength) {
            // A zero or negative total, such as the -1 from a missing length, becomes
            // UNKNOWN_LENGTH.
            this.maxLength =  maxLength <= 0 ? UNKNOWN_LENGTH : maxLength;
            this.currLength = currLength;
        }

        public boolean isIndeterminate() {
            return maxLength < 0;
        }

        /**
         * Returns a fraction, not a percentage: 500 of 2000 bytes gives 0.25. With an unknown
         * length the result is negative, so check isIndeterminate first.
         */
        public float getDownloadPercentage() {
            return currLength / (float)maxLength;
        }

        @Override
        public String toString() {
            return "Max: " + maxLength + ", Current: " + currLength;
        }
    }
}
