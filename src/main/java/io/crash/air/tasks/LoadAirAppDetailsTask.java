/*
 * Fetches an app's project details as JSON in the background, parses them into an AppDefinition,
 * and hands the result to AirService together with the requested package name. The inputs arrive
 * in a LoadAirAppDetailsParams. The package name is kept in a field so that onPostExecute can pass
 * it on, since only the project id goes into the request.
 */
package io.crash.air.tasks;

import android.os.AsyncTask;

import io.crash.air.core.AirService;
import io.crash.air.core.AppDefinition;
import io.crash.air.core.exceptions.CrashlyticsApiException;
import io.crash.air.network.JsonClient;
import io.crash.air.network.parser.AppDetailsParser;
import io.crash.air.utils.ErrorHolder;

import java.io.IOException;

import javax.inject.Inject;

import org.json.JSONException;

import timber.log.Timber;

public class LoadAirAppDetailsTask extends AsyncTask<LoadAirAppDetailsTask.LoadAirAppDetailsParams, Void, ErrorHolder<AppDefinition>> {

    @Inject AirService mService;
    @Inject JsonClient mDownloadClient;
    @Inject AppDetailsParser mAppDetailsParser;

    private String mAppPackageName;

    @Override
    protected ErrorHolder<AppDefinition> doInBackground(LoadAirAppDetailsParams... params) {
        ErrorHolder<AppDefinition> result;
        // Only the first params object is read. The package name is stored for onPostExecute,
        // which runs later on the main thread.
        mAppPackageName = params[0].detailsAppPackageName;
        Timber.d("Loading app details for %s", mAppPackageName);
        // searchEnabled is appended as Java boolean text, so the query ends in true or false.
        String fetchUrl = "https://apps.crashlytics.com/projects/" + params[0].detailsAppId + "?search_enabled="
                + params[0].searchEnabled;
        try {
            result = mAppDetailsParser.parseJson(mDownloadClient.getJson(fetchUrl).first);
        } catch (JSONException | IOException | CrashlyticsApiException e) {
            result = ErrorHolder.createError(e);
        }

        return result;
    }

    @Override
    protected void onPostExecute(ErrorHolder<AppDefinition> result) {
        // The trailing argument is the constant false on every call from this task.
        mService.onAfterAppDetailsFetched(mAppPackageName, result.getValue(), result.getError(), false);
    }

    /**
     * Bundles the three values the task needs, because AsyncTask takes a single parameter type.
     * All fields are final and set only in the constructor.
     */
    public static class LoadAirAppDetailsParams {
        public final String detailsAppId;
        public final String detailsAppPackageName;
        public final boolean searchEnabled;

        public LoadAirAppDetailsParams(String detailsAppId, String detailsAppPackageName, boolean searchEnabled) {
            this.detailsAppId = detailsAppId;
            this.detailsAppPackageName = detailsAppPackageName;
            this.searchEnabled = searchEnabled;
        }
    }

}
