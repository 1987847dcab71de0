/*
 * Sends a PUT to an app's launch URL on a background thread to record that the app was launched.
 * Failures are only logged through Crashlytics and never returned, so the caller gets no result
 * and the task has no onPostExecute.
 */
package io.crash.air.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.crash.air.core.App;
import io.crash.air.network.ConnectionFactory;
import io.crash.air.utils.Constants;
import io.crash.air.utils.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.inject.Inject;

public class InformOfLaunchedEventTask extends AsyncTask<App, Void, Void> {
    @Inject ConnectionFactory mConnectionFactory;

    private App mApp;

    @Override
    protected Void doInBackground(App... params) {
        // Only the first App is used; calling execute without one throws
        // ArrayIndexOutOfBoundsException.
        mApp = params[0];
        final String urlString = mApp.getLaunchUrl();

        HttpURLConnection urlConnection = null;
        try {
            urlConnection = mConnectionFactory.createConnection(urlString, Utils.HttpMethod.PUT, false, false);
            int statusCode = urlConnection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is logged as a warning and not
            // retried.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                Crashlytics.getInstance().core.log(Log.WARN, Constants.TAG, "Could not put launched event for " + mApp.toString() + ".  Got response code: " + statusCode);
            }
        } catch (IOException e) {
            Crashlytics.getInstance().core.log(Log.WARN, Constants.TAG, "Could not put launched event for " + mApp.toString() + " with connection " + urlConnection);
            Crashlytics.getInstance().core.logException(e);
        } finally {
            // The null check covers the case where createConnection threw before returning, in
            // which case the warning above logs a null connection.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

}
