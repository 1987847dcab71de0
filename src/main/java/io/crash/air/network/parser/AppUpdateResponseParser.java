/*
 * Maps an app update check response to an AppUpdateResponse. The presence of the url key alone
 * decides the outcome. With it, package name, version name, version code, instance id and url are
 * all required, and the response is positive. Without it, the response is negative whatever else
 * the object holds. Any missing required key yields an error holder.
 */
package io.crash.air.network.parser;

import io.crash.air.core.AppUpdateResponse;
import io.crash.air.utils.ErrorHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateResponseParser extends Parser<AppUpdateResponse>
{
    public static final String URL = "url";
    public static final String PACKAGE_NAME = "identifier";
    public static final String VERSION_NAME = "display_version";
    public static final String VERSION_CODE = "build_version";
    public static final String INSTANCE_ID = "instance_identifier";

    @Override
    public ErrorHolder<AppUpdateResponse> parseJson(JSONObject data)
    {
        ErrorHolder holder;

        try {
            final AppUpdateResponse response;

            if (data.has(URL))
            {
                final String packageName = data.getString(PACKAGE_NAME);
                final String versionName = data.getString(VERSION_NAME);
                // The version code is kept as a string here, not converted to an int.
                final String versionCode = data.getString(VERSION_CODE);
                final String instanceId = data.getString(INSTANCE_ID);
                final String url = data.getString(URL);

                response = AppUpdateResponse.createPositive(packageName, versionName, versionCode, instanceId, url);
            }
            else
            {
                response = AppUpdateResponse.createNegative();
            }

            holder = ErrorHolder.createValue(response);
        }
        catch (final JSONException e) {
            holder = ErrorHolder.createError(e);
        }

        return holder;
    }
}
