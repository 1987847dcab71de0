/*
 * Sends a filled-in invitation answer for one app and turns the server's reply into that app's
 * details. doInBackground makes up to three requests in order: a PUT of the user's name, email and
 * flags to the token's RSVP address; an optional POST of hardware info when the reply demands it;
 * and an optional GET of the project once a reply carries an access token. The last JSON seen is
 * parsed as an AppDefinition. Any failure along the way becomes the result's error, which
 * onPostExecute hands to the service with the package name from the stored Rsvp.
 */
package io.crash.air.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import io.crash.air.core.AirService;
import io.crash.air.core.AppDefinition;
import io.crash.air.core.Rsvp;
import io.crash.air.core.exceptions.CrashlyticsApiException;
import io.crash.air.network.AuthenticationManager;
import io.crash.air.network.JsonClient;
import io.crash.air.network.parser.AppDetailsParser;
import io.crash.air.utils.Constants;
import io.crash.air.utils.ErrorHolder;
import io.crash.air.utils.HardwareProfiler;
import io.crash.air.utils.Utils;

import java.io.IOException;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Within this task, we submit the data the user provided within the
 * invitation flow.  If this succesfully goes through, we expect to
 * get back the detailed App information, and indicate that this has
 * completed.
 * <p/>
 */
public class LoadAirRsvpSubmitTask extends AsyncTask<Rsvp, Void, ErrorHolder<AppDefinition>> {
    @Inject AirService mService;
    @Inject AppDetailsParser mAppDetailsParser;
    @Inject JsonClient mDownloadClient;
    @Inject HardwareProfiler mHardwareProfiler;
    @Inject AuthenticationManager mAuthenticationManager;
    String mProjectId;
    /**
     * Saved in doInBackground so that onPostExecute, which AsyncTask runs afterwards, can report
     * the package name.
     */
    Rsvp mRsvp;
    
    @Override
    protected ErrorHolder<AppDefinition> doInBackground(final Rsvp... params) {
        mRsvp = params[0];

        Timber.d("Submitting RSVP for %s", mRsvp.getAppPackageName());

        final String rsvpFetchUrl = "https://apps.crashlytics.com/register/" + mRsvp.getInvitationToken() + "/rsvp";
        ErrorHolder<AppDefinition> toReturn;
        try {
            // Only the JSON half of the returned pair is used.
            JSONObject data = mDownloadClient.getJson(rsvpFetchUrl, Utils.HttpMethod.PUT, getFormParams(params[0])).first;

            // Order matters: the hardware step may replace data with a newer reply, and the token
            // check then reads that newer reply, so a token sent only after hardware info is still
            // picked up.
            data = submitHardwareInfoAndAcceptTosIfNeeded(data);
            data = readHttpTokenIfNeeded(data);
            toReturn = mAppDetailsParser.parseJson(data);
        } catch (JSONException | CrashlyticsApiException | IOException | IllegalArgumentException e) {
            toReturn = ErrorHolder.createError(e);
        }
        return toReturn;
    }

    private JSONObject getFormParams(final Rsvp rsvp) throws JSONException {
        final JSONObject toReturn = new JSONObject();
        toReturn.put(Constants.J_I_USER_NAME, rsvp.getUserName());
        toReturn.put(Constants.J_I_USER_EMAIL, rsvp.getUserEmail());
        // Terms acceptance is always sent as the string "true", while the search flag comes from a
        // runtime check.
        toReturn.put(Constants.J_R_TOS_ACCEPTED, Boolean.TRUE.toString());
        toReturn.put(Constants.J_R_SEARCH_ENABLED, Utils.isReleaseSearchFeatureAvailable());
        return toReturn;
    }

    private JSONObject submitHardwareInfoAndAcceptTosIfNeeded(JSONObject data) throws JSONException, IOException, CrashlyticsApiException {
        // optString gives an empty string when the key is missing, so a reply with no demands
        // passes through unchanged.
        final String demands = data.optString(Constants.J_R_DEMANDS);

        if (!TextUtils.isEmpty(demands)) {
            if (demands.equals(Constants.J_R_DEMANDS_HW_INFO)) {
                Timber.d("Submitting basic hardware info to backend.");
                // getString throws JSONException when the reply has no action, which fails the
                // whole task.
                final String action = data.getString(Constants.J_R_ACTION);
                final String hwSubmitUrl = "https://apps.crashlytics.com/" + action;

                JSONObject deviceContents = mHardwareProfiler.getHardwareParams();
                JSONObject deviceRoot = new JSONObject();
                deviceRoot.put(Constants.J_R_DEVICE, deviceContents);

                data = mDownloadClient.getJson(hwSubmitUrl, Utils.HttpMethod.POST, deviceRoot).first;
            } else {
                // Only the hardware-info demand is handled; any other value aborts the task.
                throw new IllegalArgumentException("Unknown 'demands':  " + demands);
            }
        }
        return data;
    }

    private JSONObject readHttpTokenIfNeeded(JSONObject data) throws JSONException, IOException, CrashlyticsApiException {
        String httpToken = data.optString(Constants.J_R_TOKEN);
        if (!TextUtils.isEmpty(httpToken)) {
            // Both branches only log; the received token is stored either way.
            if (mAuthenticationManager.hasValidToken() && !httpToken.equals(mAuthenticationManager.getToken())) {
                Timber.d("For some reason, the server is giving us another token.");
            } else {
                Timber.d("Received HTTP access token!");
            }
            mAuthenticationManager.updateHttpToken(httpToken);

            final String action = data.getString(Constants.J_R_ACTION);
            final String projectUrl = "https://apps.crashlytics.com/" + action;
            // The project reply replaces data, so the parser sees the project JSON rather than the
            // token reply.
            data = mDownloadClient.getJson(projectUrl).first;
        }
        return data;

    }

    @Override
    protected void onPostExecute(ErrorHolder<AppDefinition> result) {
        // The package name comes from the request rather than the reply, so it is still reported
        // when the value is null after a failure.
        mService.onAfterAppDetailsFetched(mRsvp.getAppPackageName(), result.getValue(), result.getError(), true);
    }

}
