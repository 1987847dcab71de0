/*
 * Asks the update-check endpoint, on a background thread, whether a newer build of an app is
 * available, and hands the parsed answer to the service. doInBackground builds a query map from
 * the passed version details, the hardware parameters and an optional invitation token, then
 * fetches JSON through the injected client and parses it. Any JSON, I/O or API failure is wrapped
 * into the ErrorHolder rather than thrown. onPostExecute then runs on the main thread and passes
 * the value and error to AirService. The injected fields must be set before execute is called.
 */
package io.crash.air.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import io.crash.air.core.AirService;
import io.crash.air.core.AppUpdateResponse;
import io.crash.air.core.exceptions.CrashlyticsApiException;
import io.crash.air.network.JsonClient;
import io.crash.air.network.parser.Parser;
import io.crash.air.utils.ErrorHolder;
import io.crash.air.utils.HardwareProfiler;
import io.crash.air.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CheckForAppUpdateTask extends AsyncTask<String, Void, ErrorHolder<AppUpdateResponse>> {
    @Inject
    AirService mService;
    @Inject
    JsonClient mJsonClient;
    @Inject
    @Named("appUpdateResponse")
    Parser<AppUpdateResponse> mAppUpdateResponseParser;
    @Inject
    HardwareProfiler mHardwareProfiler;

    private static final String VERSION_NAME_PARAM = "display_version";
    private static final String VERSION_CODE_PARAM = "build_version";
    private static final String INSTANCE_ID_PARAM = "instance";
    private static final String SOURCE_PARAM = "source";
    private static final String BETA_DISTRIBUTION_SOURCE = "3";
    private static final String INVITATION_TOKEN = "invitation_token";


    @Override
    protected ErrorHolder<AppUpdateResponse> doInBackground(String... params) {
        Timber.d("Check for app update.");
        // Callers must pass five strings in this order: package name, version name, version code,
        // instance id and invitation token. Passing fewer throws ArrayIndexOutOfBoundsException.
        String package_name = params[0];
        String version_name = params[1];
        String version_code = params[2];
        String instance_id = params[3];
        String invitation_token = params[4];

        Map<String, String> args = new HashMap<>();
        args.put(VERSION_NAME_PARAM, version_name);
        args.put(VERSION_CODE_PARAM, version_code);
        args.put(INSTANCE_ID_PARAM, instance_id);
        // The source value is a constant, so every check sends the same source whoever the caller
        // is.
        args.put(SOURCE_PARAM, BETA_DISTRIBUTION_SOURCE);

        try {
            // Hardware params are put after the fixed ones, so a hardware key equal to one of them
            // replaces it. If the profiler throws JSONException, the check still goes ahead with
            // only the fixed params.
            for (Map.Entry<String, String> entry : mHardwareProfiler.getHardwareParamsForUpdate().entrySet()) {
                args.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            Timber.e(e, "Error while adding params to update check");
        }

        // A null or empty token is left out of the query altogether rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(invitation_token)) {
            args.put(INVITATION_TOKEN, invitation_token);
        }

        String fetchUrl = "https://api.crashlytics.com/spi/v2/platforms/android/apps/" + package_name
                + "/beta_update_check";
        fetchUrl += Utils.toQueryParamsString(args);

        Timber.d("Check for App Update Task URL: " + fetchUrl);

        ErrorHolder<AppUpdateResponse> result;
        try {
            // Only the JSONObject from the returned pair is used; the pair's second element is
            // ignored here.
            JSONObject jsonResponse = mJsonClient.getJson(fetchUrl).first;
            Timber.d("JSON response: " + jsonResponse);
            result = mAppUpdateResponseParser.parseJson(jsonResponse);
        } catch (JSONException | IOException | CrashlyticsApiException e) {
            result = ErrorHolder.createError(e);
        }

        return result;
    }

    @Override
    protected void onPostExecute(ErrorHolder<AppUpdateResponse> result) {
        // Runs on the main thread. Value and error are forwarded as they are, without checking
        // which one is set.
        mService.onAfterAppUpdateResponse(result.getValue(), result.getError());
    }
}
