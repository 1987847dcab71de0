/*
 * Turns an API error response body into an exception whose message comes from the JSON error
 * object, falling back to a generic message.
 */
package io.crash.air.core.exceptions;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashlyticsApiException extends Exception {
    private CrashlyticsApiException(String msg) {
        super(msg);
    }

    public static CrashlyticsApiException from(String responseBody) {
        JSONObject object;
        try {
            object = new JSONObject(responseBody);
        } catch (JSONException e) {
            // Do nothing with exception now, object is checked below
            object = null;
        }
        // Example: {"error":{"message":"Bad token"}} yields "Bad token". A body that is not JSON,
        // or has no error object, gets the fallback text. An error object without a message gives
        // an empty message.
        if (object != null && object.optJSONObject("error") != null) {
            return new CrashlyticsApiException(object.optJSONObject("error").optString("message"));
        } else {
            return new CrashlyticsApiException("The server sent something unexpected");
        }
    }
}
