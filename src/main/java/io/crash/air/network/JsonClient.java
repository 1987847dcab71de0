/*
 * Fetches a JSON response over HTTP and returns it both parsed and as raw text. getJson hands off
 * to downloadDataToString, which opens a connection through ConnectionFactory and follows 301 and
 * 302 redirects itself by opening fresh GET connections. The body is read only when the final
 * content type mentions application/json; connectionToString takes the error stream for statuses
 * other than 200, 201 and 202 and decodes it as UTF-8. A JSON response with status 300 or above
 * becomes a CrashlyticsApiException, and a response of any other type yields an empty JSONObject
 * with null raw text.
 */
package io.crash.air.network;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import io.crash.air.core.exceptions.CrashlyticsApiException;
import io.crash.air.utils.Pair;
import io.crash.air.utils.Utils;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class JsonClient {

    /**
     * The check in customFollowRedirects throws once the depth exceeds this value, so five
     * redirects are followed and a sixth throws IOException.
     */
    private static final int MAX_REDIRECTS = 5; // Maximum number of redirects.
    protected static final int DEFAULT_BUFFER_SIZE = 1024;

    @Inject ConnectionFactory mConnectionFactory;

    public Pair<JSONObject, String> getJson(String sUrl) throws JSONException, IOException, CrashlyticsApiException {
        return getJson(sUrl, Utils.HttpMethod.GET, null);
    }

    public Pair<JSONObject, String> getJson(String sUrl, Utils.HttpMethod httpMethod) throws JSONException, IOException, CrashlyticsApiException {
        return getJson(sUrl, httpMethod, null);
    }

    public Pair<JSONObject, String> getJson(String sUrl, Utils.HttpMethod httpMethod, JSONObject requestJson) throws JSONException, IOException, CrashlyticsApiException {
        String stringData = downloadDataToString(sUrl, httpMethod, requestJson);

        // A null or empty body gives an empty JSONObject, while the second element keeps the
        // downloaded text as it was, null when the response was not JSON.
        return Pair.create(TextUtils.isEmpty(stringData) ? new JSONObject() : new JSONObject(stringData), stringData);
    }

    private String downloadDataToString(String sUrl, Utils.HttpMethod httpMethod,
                                        JSONObject requestJson) throws IOException, CrashlyticsApiException {
        HttpURLConnection connection = mConnectionFactory.createConnection(sUrl, httpMethod, requestJson);

        // Redirects are resolved first, so the content type and status checked below belong to the
        // final connection, not the first one.
        connection = customFollowRedirects(connection, 0);

        String responseString = null;

        // A missing or non-JSON content type returns null without reading the body or checking the
        // status code.
        if (connection.getContentType() != null && connection.getContentType().contains("application/json")) {
            responseString = connectionToString(connection);

            // The status is checked only after the body is read, so the error text from the server
            // can be passed to CrashlyticsApiException.from.
            if (connection.getResponseCode() >= 300) {
                throw CrashlyticsApiException.from(responseString);
            }

        }

        return responseString;
    }

    private HttpURLConnection customFollowRedirects(HttpURLConnection connection,
                                                    int redirects) throws IOException {
        // The URL in the message is that of the connection opened for the redirect that went over
        // the limit.
        if (redirects > MAX_REDIRECTS) {
            throw new IOException("Too many redirects getting " + connection.getURL());
        }

        String redirectUrl = getRedirectLocation(connection);

        if (!TextUtils.isEmpty(redirectUrl)) {
            // Redirected requests are always GET and carry no request body, whatever method the
            // first request used; a POST answered with 302 becomes a GET to the Location URL.
            connection = customFollowRedirects(mConnectionFactory.createConnection(redirectUrl, Utils.HttpMethod.GET), redirects + 1);
        }

        return connection;
    }

    private String getRedirectLocation(HttpURLConnection connection) throws IOException {
        Crashlytics.log("getRedirectLocation for connection: " + connection.toString());

        int responseCode = connection.getResponseCode();

        // Only 301 and 302 count as redirects, so 303, 307 and 308 are treated as final responses;
        // a 301 or 302 without a Location header yields null, which TextUtils.isEmpty also treats
        // as no redirect.
        return responseCode == HttpURLConnection.HTTP_MOVED_PERM
                || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                ? connection.getHeaderField("Location")
                : "";
    }

    private String connectionToString(HttpURLConnection connection) throws IOException {
        int bufferSize = 4096;
        // Success means exactly 200, 201 or 202; any other status, including 204, reads from the
        // error stream instead.
        boolean error = connection.getResponseCode() != HttpURLConnection.HTTP_OK
                        && connection.getResponseCode() != HttpURLConnection.HTTP_CREATED
                        && connection.getResponseCode() != HttpURLConnection.HTTP_ACCEPTED;

        InputStream in = new BufferedInputStream(
                error ? connection.getErrorStream() : connection.getInputStream(), bufferSize);

        // The body is decoded as UTF-8 whatever charset the content type names.
        InputStreamReader reader = new InputStreamReader(new DoneHandlerInputStream(in), "UTF-8");
        StringBuilder builder = new StringBuilder();
        char[] rawBuffer = new char[bufferSize];
        int readSize = 0;

        try {
            while ((readSize = reader.read(rawBuffer)) != -1) {
                builder.append(rawBuffer, 0, readSize);
            }
        } finally {
            reader.close();
        }

        return builder.toString();
    }

    /**
     * Remembers the end of the stream: once the wrapped stream reports -1, later array reads
     * return -1 without touching it again; the single-byte read is not overridden and still goes
     * straight through.
     */
    private static final class DoneHandlerInputStream
    extends FilterInputStream {

        private boolean done;

        public DoneHandlerInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            if(!done) {
                int result = super.read(buffer, byteOffset, byteCount);
                if (result != -1) {
                    return result;
                }
            }
            done = true;
            return -1;
        }
    }
}
