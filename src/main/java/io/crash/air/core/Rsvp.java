/*
 * An immutable value describing an invitation: its token, the invited user's name and email, the
 * target app's name, package and icon URL, and whether the user may edit the name.
 */
package io.crash.air.core;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Rsvp {
    public static Rsvp create(String inviteToken, String userName, String userEmail, String appName, String appPackageName, String appIconUrl, boolean allowNameEditing) {
        return new AutoValue_Rsvp(inviteToken, userName, userEmail, appName, appPackageName, appIconUrl, allowNameEditing);
    }

    /**
     * Copies every field of rsvp except the user name and email, which take the given values
     * instead.
     */
    public static Rsvp create(Rsvp rsvp, String userName, String userEmail) {
        return new AutoValue_Rsvp(rsvp.getInvitationToken(), userName, userEmail, rsvp.getAppName(), rsvp.getAppPackageName(), rsvp.getAppIconUrl(), rsvp.getAllowNameEditing());
    }

    public abstract String getInvitationToken();
    public abstract String getUserName();
    public abstract String getUserEmail();
    public abstract String getAppName();
    public abstract String getAppPackageName();
    public abstract String getAppIconUrl();
    public abstract boolean getAllowNameEditing();
}
