/*
 * Turns an invitation response into an Rsvp wrapped in an ErrorHolder. Projects whose platform is
 * not Android are rejected by throwing a JSONException with a localized message taken from
 * AirService resources. That case therefore reaches callers as an ordinary error holder. A null
 * response yields null rather than a holder.
 */
package io.crash.air.network.parser;

import io.crash.air.R;
import io.crash.air.core.AirService;
import io.crash.air.core.Rsvp;
import io.crash.air.utils.Constants;
import io.crash.air.utils.ErrorHolder;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AppRsvpParser extends Parser<Rsvp> {

    @Inject
    AirService mService;

    @Override
    public ErrorHolder<Rsvp> parseJson(JSONObject data) {
        ErrorHolder holder = null;
        if (data != null) {
            try {
                JSONObject project = data.getJSONObject(Constants.J_M_PROJECT);

                if (!Constants.ANDROID_PLATFORM.equals(project.getString(Constants.J_A_PLATFORM))) {
                    throw new JSONException(mService.getResources().getString(R.string.error_not_android_rsvp));
                }

                JSONObject invitation = data.getJSONObject(Constants.J_M_INVITATION);
                // The token is read from the top-level response, not from the invitation object.
                String invitationToken = data.getString(Constants.J_I_TOKEN);
                // User name and email fall back to empty strings, while app name, package and icon
                // URL are required and throw when absent.
                String userName = invitation.optString(Constants.J_I_USER_NAME, "");
                String userEmail = invitation.optString(Constants.J_I_USER_EMAIL, "");
                String appName = project.getString(Constants.J_A_NAME);
                String appPackageName = project.getString(Constants.J_A_PACKAGE_NAME);
                String appIconUrl = project.getString(Constants.J_A_ICON_URL);

                if (!appIconUrl.startsWith("http")) {
                    appIconUrl = "https://apps.crashlytics.com/" + appIconUrl; //FIXME constant
                }

                boolean allowNameEditing = invitation.optBoolean(Constants.J_I_ALLOW_NAME_EDITING, false);
                Rsvp rsvp = Rsvp.create(
                        invitationToken,
                        userName,
                        userEmail,
                        appName,
                        appPackageName,
                        appIconUrl,
                        allowNameEditing);
                holder = ErrorHolder.createValue(rsvp);
            } catch (JSONException e) {
                holder = ErrorHolder.createError(e);
            }
        }
        return holder;
    }
}
