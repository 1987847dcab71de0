/*
 * An IntentService that, for each handled intent, checks that the user holds a valid auth token
 * and that Google Play Services reports SUCCESS, then PUTs the device's GCM Instance ID as
 * external_push_id to the register_push_id endpoint. onCreate injects the dependencies, and it
 * must run before onHandleIntent uses mAuthenticationManager or mConnectionFactory. Every attempt
 * that reaches the network step is reported to Answers. A response code under 300 is logged as
 * success. A higher code, a JSON failure or an IO failure is logged as an error event.
 */
package io.crash.air.core;

import android.app.IntentService;
import android.content.Intent;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.EventAttributes;
import com.google.android.gms.common.ConnectionResult;

import io.crash.air.network.AuthenticationManager;
import io.crash.air.network.ConnectionFactory;
import io.crash.air.utils.GooglePlayUtils;
import io.crash.air.utils.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Forwards this device's GCM Instance ID to DADS, if this user is authenticated.
 */
public class GcmInstanceIdSenderService extends IntentService {
    private static final String SEND_SUCCESS_EVENT = "GCM Instance ID Send Success";
    private static final String SEND_ERROR_EVENT = "GCM Instance ID Send Error";

    @Inject ConnectionFactory mConnectionFactory;
    @Inject AuthenticationManager mAuthenticationManager;

    public GcmInstanceIdSenderService() {
        // The name given to IntentService labels its worker thread, and onHandleIntent runs on
        // that thread rather than the main thread.
        super("GcmInstanceIdSenderService");
    }

    @Override public void onCreate() {
        super.onCreate();
        ((AirApplication)getApplication()).inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a valid token, or with Play Services in any state other than SUCCESS, the intent
        // is dropped and nothing is logged to Answers.
        if (mAuthenticationManager.hasValidToken()) {
            int playServicesState = GooglePlayUtils.isGooglePlayServicesAvailable(this);
            Timber.d("Google Play Services state is: %s", GooglePlayUtils.toStateName(playServicesState));
            if (playServicesState == ConnectionResult.SUCCESS) {
                Timber.d("Google Play Services is available, sending GCM Instance ID.");
                sendPushIdToDads();
            }
        }
    }

    private void sendPushIdToDads() {
        String url = "https://apps.crashlytics.com/devices/register_push_id/";
        JSONObject body = new JSONObject();

        try {
            body.put("external_push_id", GooglePlayUtils.getGcmInstanceId(this));
            Timber.d("PUT body for DADS is %s", body);

            HttpURLConnection connection = mConnectionFactory.createConnection(url, Utils.HttpMethod.PUT, body);
            int responseCode = connection.getResponseCode();
            EventAttributes eventAttributes = new EventAttributes().put("responseCode", responseCode);
            // Any code below 300 counts as success, so 1xx and 2xx are treated alike. Codes of 300
            // and up, redirects included, are logged as errors with the code attached.
            if (responseCode < 300) {
                Answers.getInstance().logEvent(SEND_SUCCESS_EVENT, eventAttributes);
            } else {
                Timber.e("Error sending push id to DADS. Response code was: %s", responseCode);
                Answers.getInstance().logEvent(SEND_ERROR_EVENT, eventAttributes);
            }
        } catch (JSONException | IOException e) {
            Timber.e(e, "Error sending push id to DADS");
            // No responseCode attribute is attached here, because the failure may come before any
            // response exists.
            Answers.getInstance().logEvent(SEND_ERROR_EVENT);
        }
    }
}
