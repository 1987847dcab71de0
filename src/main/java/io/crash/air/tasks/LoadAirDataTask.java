/*
 * Runs the app-list refresh off the main thread and hands the outcome to the service on the main
 * thread. doInBackground asks the cached JSON controller for the projects document, tied to a file
 * in the service's files directory, then gives that JSON to the list parser. onPostExecute passes
 * the result to the service. The injected fields must be filled by the injection adapter before
 * execute is called. The app given in the params is kept in a volatile field so the background
 * step can record it and the post-execute step can hand it back unchanged.
 */
package io.crash.air.tasks;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;

import io.crash.air.core.AirService;
import io.crash.air.core.App;
import io.crash.air.core.AppDefinition;
import io.crash.air.core.exceptions.CrashlyticsApiException;
import io.crash.air.network.CachedJsonFileController;
import io.crash.air.network.parser.AppListParser;
import io.crash.air.utils.Constants;
import io.crash.air.utils.ErrorHolder;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the list of apps, from the network or the cached copy, and
 * reports it to the {@link AirService}.
 */
public class LoadAirDataTask extends AsyncTask<LoadAirDataTask.LoadAirDataParams, Void, ErrorHolder<List<AppDefinition>>> {
    @Inject AirService mService;
    @Inject CachedJsonFileController mCachedController;
    @Inject AppListParser mAppsListParser;

    /**
     * Written on the worker thread in doInBackground and read in onPostExecute on the main thread;
     * volatile makes that write visible across the two threads. It stays null when the service was
     * missing.
     */
    private volatile App mInsertJustLoadedAppOrNull;

    @Override
    protected ErrorHolder<List<AppDefinition>> doInBackground(LoadAirDataParams... params) {
        ErrorHolder<List<AppDefinition>> toReturn;
        // Without an injected service the task cannot find its files directory, so it logs the
        // problem and returns a holder built from a null value instead of throwing.
        if (mService == null) {
            Crashlytics.getInstance().core.logException(new NullPointerException("AirService is null"));
            toReturn = ErrorHolder.createValue((List<AppDefinition>) null);
        } else {
            mInsertJustLoadedAppOrNull = params[0].insertJustLoadedAppOrNull;

            final File dbFile = new File(mService.getFilesDir(), Constants.JSON_DATABASE_FILENAME);
            ErrorHolder<JSONObject> appsJsonHolder;
            try {
                // Any of the four checked failures below ends the task at once, with that
                // exception as the result's error.
                appsJsonHolder = mCachedController.getJson(params[0].forceLoadFromNetwork,
                        "https://apps.crashlytics.com/projects", dbFile);
            } catch (final JSONException | IOException | CrashlyticsApiException | GeneralSecurityException e) {
                return ErrorHolder.createError(e);
            }

            // A holder without a value means no JSON is available, so its error becomes the
            // result. Otherwise the parsed list is combined with any error that came along with
            // the JSON.
            if (!appsJsonHolder.hasValue()) {
                toReturn = ErrorHolder.createError(appsJsonHolder.getError());
            } else {
                ErrorHolder<List<AppDefinition>> appHolder = mAppsListParser.parseJson(appsJsonHolder.getValue());
                toReturn = ErrorHolder.mergeWithErrorIfErrorless(appHolder, appsJsonHolder.getError());
            }
        }
        return toReturn;
    }

    @Override
    protected void onPostExecute(ErrorHolder<List<AppDefinition>> result) {
        // Value and error are passed on as they are, and either may be null. Without a service
        // there is no one to tell.
        if (mService != null) {
            mService.onAfterUpdatesChecked(result.getValue(), result.getError(), mInsertJustLoadedAppOrNull);
        }
    }

    /**
     * Immutable input for one run; doInBackground reads only params[0], so any further elements
     * are ignored.
     */
    public static final class LoadAirDataParams {
        public final boolean forceLoadFromNetwork;
        public final App insertJustLoadedAppOrNull;

        public LoadAirDataParams(final boolean forceLoadFromNetwork, final App insertJustLoadedAppOrNull) {
            this.forceLoadFromNetwork = forceLoadFromNetwork;
            this.insertJustLoadedAppOrNull = insertJustLoadedAppOrNull;
        }
    }
}
