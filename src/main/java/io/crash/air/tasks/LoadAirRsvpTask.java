/*
 * Fetches the invitation behind a token and works out which kind of reply it is: the details of an
 * app that already exists, or an invitation still to be answered. doInBackground tries the details
 * parser first and falls back to the RSVP parser only when that fails. onPostExecute routes the
 * result to one of two service callbacks according to the type of its value.
 */
package io.crash.air.tasks;

import android.os.AsyncTask;

import io.crash.air.core.AirService;
import io.crash.air.core.AppDefinition;
import io.crash.air.core.Rsvp;
import io.crash.air.core.exceptions.CrashlyticsApiException;
import io.crash.air.network.JsonClient;
import io.crash.air.network.parser.Parser;
import io.crash.air.utils.ErrorHolder;
import io.crash.air.utils.Pair;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Loads the invitation for a token and reports it either as an RSVP
 * or as the details of an existing app.
 * <p/>
 */
public class LoadAirRsvpTask extends AsyncTask<String, Void, ErrorHolder<?>> {
    @Inject AirService mService;
    @Inject JsonClient mDownloadClient;
    @Inject @Named("rsvp") Parser<Rsvp> mAppRsvpParser;
    @Inject @Named("details") Parser<AppDefinition> mAppDetailsParser;
    private String mInvitationToken;

    @Override
    protected ErrorHolder<?> doInBackground(String... params) {
        mInvitationToken = params[0];

        Timber.d("Loading invitation details for %s", mInvitationToken);

        final String fetchUrl = "https://apps.crashlytics.com/register/" + mInvitationToken + "/rsvp";

        ErrorHolder<?> toReturn;
        Pair<JSONObject, String> data;
        try {
            data = mDownloadClient.getJson(fetchUrl);
        } catch(JSONException | IOException | CrashlyticsApiException e) {
            toReturn = ErrorHolder.createError(e);
            // Network or JSON failures return at once, and neither parser is tried.
            return toReturn;
        }
        toReturn = mAppDetailsParser.parseJson(data.first);
        // When both parsers fail, the error from the RSVP parser is the one reported.
        if (toReturn.hasError()) {
            // Not the details of an existing app, so parse the response as an invitation.
            toReturn = mAppRsvpParser.parseJson(data.first);
        }
        return toReturn;
    }

    @Override
    protected void onPostExecute(ErrorHolder<?> result) {
        Object returnedData = result.getValue();
        // A null value, as after any failed load, goes to the RSVP callback, so errors are always
        // reported there; casting null is allowed.
        if (returnedData instanceof Rsvp || returnedData == null) {
            mService.onAfterRsvpFetched((Rsvp) returnedData, result.getError());
        } else {
            mService.onAfterRsvpFetchedForExistingApp((AppDefinition) returnedData, result.getError());
        }
    }

}
