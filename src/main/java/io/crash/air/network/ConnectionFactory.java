/*
 * Builds HttpURLConnection objects for the app's API requests. Each gets 15-second connect and
 * read timeouts, a user agent, client identification headers and the auth token from
 * AuthenticationManager. The three public overloads all delegate to one private method. That
 * method also adds the device token from DeviceTokenLoader when one loads, adds the optional
 * Accept and Authorization headers, and writes an optional JSON body. The constructor reads the
 * API key and client version once and sets the Crashlytics user identifier.
 */
package io.crash.air.network;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import io.crash.air.core.AirApplication;
import io.crash.air.utils.DeviceTokenLoader;
import io.crash.air.utils.Utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

import timber.log.Timber;

@Singleton
public class ConnectionFactory {

    protected static final String USER_AGENT = "CrashlyticsAir";

    /**
     * Header names and fixed values that createConnection adds to every request.
     */
    private static final String DEVELOPER_TOKEN_HEADER = "X-CRASHLYTICS-DEVELOPER-TOKEN";
    private static final String DEVELOPER_TOKEN = "YOUR_DEVELOPER_TOKEN";
    private static final String API_KEY_HEADER = "X-CRASHLYTICS-API-KEY";
    private static final String API_CLIENT_TYPE_HEADER = "X-CRASHLYTICS-API-CLIENT-TYPE";
    private static final String API_CLIENT_TYPE = "CrashlyticsAir";
    private static final String API_CLIENT_VERSION_HEADER = "X-CRASHLYTICS-API-CLIENT-VERSION";
    private static final String DEVICE_TOKEN_HEADER = "X-CRASHLYTICS-AIR-APP-BETA-TOKEN";

    private static final String HTTP_TOKEN_HEADER = "X-CRASHLYTICS-DEVICE-TOKEN";

    private final Context mAppContext;
    private final AuthenticationManager mAuthenticationManager;
    /**
     * Built once in the constructor and reused for every connection.
     */
    private final String mClientVersion;
    private final String mApiKey;
    private final DeviceTokenLoader mDeviceTokenLoader;

    @Inject
    public ConnectionFactory(@AirApplication.ForApplication Context appContext,
            AuthenticationManager authenticationManager,
            DeviceTokenLoader deviceTokenLoader) {

        mAppContext = appContext;
        mAuthenticationManager = authenticationManager;
        mDeviceTokenLoader = deviceTokenLoader;
        // Uses the token held at construction time, or the literal "invalid" when there is none.
        Crashlytics.setUserIdentifier(mAuthenticationManager.hasValidToken()
                ? mAuthenticationManager.getToken()
                : "invalid");
        Utils.AppInfo appInfo = Utils.getAirAppInfo(mAppContext);
        // For versionName "2.1" and versionCode 14, this gives "2.1 (14)".
        mClientVersion = appInfo.versionName + " (" + appInfo.versionCode + ")";
        mApiKey = Utils.getApiKey(mAppContext);
    }

    /**
     * Lets a caller leave out the Accept and Authorization headers, as ApkDownloadClient does with
     * its disableAuth flag; no body is sent.
     */
    public HttpURLConnection createConnection(String url, Utils.HttpMethod method, boolean disableJsonAcceptHeader,
                                              boolean disableAuthHeader) throws IOException {
        return createConnection(url, method, null, disableJsonAcceptHeader, disableAuthHeader);
    }

    public HttpURLConnection createConnection(String url, Utils.HttpMethod method) throws IOException {
        return createConnection(url, method, null, false, false);
    }

    public HttpURLConnection createConnection(String url, Utils.HttpMethod method, JSONObject requestBodyJson) throws IOException {
        return createConnection(url, method, requestBodyJson, false, false);
    }

    private HttpURLConnection createConnection(String url, Utils.HttpMethod method, JSONObject requestBodyJson,
                                               boolean disableJsonAcceptHeader, boolean disableAuthHeader)
            throws IOException {

        final String requestBody;
        // This check runs before the URL is parsed, so a GET with a body fails without opening
        // anything.
        if (Utils.HttpMethod.GET.equals(method) && requestBodyJson != null) {
            throw new IllegalArgumentException("httpMethod cannot be GET if JSON requestBody is provided.");
        }

        final URL realUrl = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) realUrl.openConnection();

        // Every '%' in the logged URL becomes '$', so "a%20b" is logged as "a$20b".
        Timber.d("Opening connection to: " + realUrl.toString().replace('%', '$'));
        urlConnection.setConnectTimeout(15 * 1000); //15 seconds.
        urlConnection.setReadTimeout(15 * 1000); //15 seconds.
        urlConnection.setRequestMethod(method.name());

        // USER AGENT
        urlConnection.setRequestProperty("User-Agent", USER_AGENT);

        // CUSTOM HEADERS
        urlConnection.setRequestProperty(DEVELOPER_TOKEN_HEADER, DEVELOPER_TOKEN);
        urlConnection.setRequestProperty(API_KEY_HEADER, mApiKey);
        urlConnection.setRequestProperty(API_CLIENT_TYPE_HEADER, API_CLIENT_TYPE);
        urlConnection.setRequestProperty(API_CLIENT_VERSION_HEADER, mClientVersion);
        // This header is always sent: the stored token when AuthenticationManager has one,
        // otherwise "invalid".
        urlConnection.setRequestProperty(HTTP_TOKEN_HEADER, mAuthenticationManager.hasValidToken()
                ? mAuthenticationManager.getToken()
                : "invalid");

        final String deviceToken = mDeviceTokenLoader.load();
        // A missing device token is logged as an error, but the request is still built, just
        // without that header.
        if (!TextUtils.isEmpty(deviceToken)) {
            urlConnection.setRequestProperty(DEVICE_TOKEN_HEADER, deviceToken);
        } else {
            final String message = "No DirFactored device token was found";
            Timber.e(new RuntimeException(message), message);
        }

        // ACCEPT HEADERS
        if (!disableJsonAcceptHeader) {
            urlConnection.setRequestProperty("Accept", "application/json");
        }

        // AUTHORIZATION
        if (mAuthenticationManager.hasValidToken() && !disableAuthHeader) {
            urlConnection.setRequestProperty("Authorization", "Token " + mAuthenticationManager.getToken());
        }

        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setAllowUserInteraction(false);

        // Content-Type is set only when there is a body, which is the JSONObject serialized with
        // toString.
        if (requestBodyJson != null) {
            urlConnection.setRequestProperty("Content-Type", "application/json");
            requestBody = requestBodyJson.toString();
        } else {
            requestBody = null;
        }
        if (requestBody != null && method != null && !Utils.HttpMethod.GET.equals(method)) {
            // setDoOutput must come before getOutputStream, which connects and sends the headers,
            // so every header has to be set above this point.
            urlConnection.setDoOutput(true);

            OutputStream os = urlConnection.getOutputStream();
            try {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                try {
                    // The body is written as UTF-8, and closing the writer flushes it before the
                    // stream itself is closed.
                    writer.write(requestBody);
                } finally {
                    writer.close();
                }
            } finally {
                os.close();
            }
        }
        // If there was a body, the request has already been sent; otherwise the connection opens
        // when the caller reads the response.
        return urlConnection;
    }
}
