/*
 * Checks accepting an invitation from a launch that carries an RSVP id. The form shows the invited
 * app and the invitee's details, and a blank name disables its button. Accepting registers the
 * device and a push id and opens the app's details. A withdrawn or unknown invitation ends in the
 * server's error, with the list shown.
 */
package io.crash.air.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import io.crash.air.R;
import io.crash.air.testing.AirTestCase;
import io.crash.air.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;

public class AppRsvpFragmentTest extends AirTestCase {

    /**
     * One project with no testers and one invitation to it, so the app becomes visible to this
     * device only by accepting.
     */
    private static final String INVITATION = """
            {"testers": [],
             "projects": [{"id": "p-garden", "name": "Garden", "identifier": "com.example.garden", "testers": [],
               "releases": [{"id": 201, "instance_identifier": "g-1", "display_version": "0.9", "build_version": 9, "created_at": 1762500000, "notes": "Plant reminders."}]}],
             "invitations": [{"token": "inv-garden", "project": "p-garden", "name": "Bo", "email": "bo@example.com",
                              "allow_name_editing": true, "demands_hardware": true}]}
            """;

    @Test
    public void acceptingAnInvitationSendsTheDeviceThenShowsTheAppAndRegistersForPush() throws Exception {
        startServer(INVITATION);
        // There is no signIn here: the invitation id passed as a launch extra is enough for the
        // form to load.
        activity = host.launch(Constants.RSVP_ID_PARAMETER, "inv-garden").get();
        final View form = activity.getAppRsvpFragment().getView();
        host.waitFor("the invitation", () -> textOf(form, R.id.app_name).equals("Garden"));
        assertTrue(activity.getAppRsvpFragment().isVisible());
        assertEquals("Bo", textOf(form, R.id.details_rsvp_name));
        assertEquals("bo@example.com", textOf(form, R.id.details_rsvp_email));
        View button = form.findViewById(R.id.details_rsvp_button);
        assertTrue(button.isEnabled());

        EditText name = (EditText) form.findViewById(R.id.details_rsvp_name);
        // A name made only of spaces disables the button, so a blank name cannot be sent. Any
        // other text enables it again.
        name.setText("   ");
        assertFalse(button.isEnabled());
        name.setText("Bo Gardener");
        assertTrue(button.isEnabled());
        button.performClick();

        // Accepting switches to the details of the app that is now accessible, and the list then
        // holds that one app.
        final View details = activity.getAppDetailsFragment().getView();
        host.waitFor("the accepted app", () -> textOf(details, R.id.app_release_notes).equals("Plant reminders."));
        assertTrue(activity.getAppDetailsFragment().isVisible());
        waitForApps(1);
        // the invitation is remembered as accepted, so the build's own token is not offered again
        assertEquals("=inv-garden", host.app.getSharedPreferences("io.crash.air", 0).getString("rsvp_token", ""));
        // The push registration arrives asynchronously. The lambda returns the first tester key in
        // pushIds once there is one, and that key finds the device record the app sent, whose UDID
        // must be 16 characters long.
        String tester = host.waitFor("the push id", () -> server.pushIds.isEmpty() ? null : server.pushIds.keySet().iterator().next());
        JSONObject device = server.devices.get(tester);
        assertEquals("android", device.getString("PLATFORM"));
        assertEquals(16, device.getString("UDID").length());
    }

    @Test
    public void anInvitationWithdrawnBeforeItIsAcceptedLeavesTheOtherAppsAsTheyWere() throws Exception {
        startServer(WEATHER.replace("\"invitations\": []", """
                "invitations": [{"token": "inv-garden", "project": "p-garden", "name": "Ann", "email": "ann@example.com"}]""")
                .replace("\"projects\": [", """
                "projects": [{"id": "p-garden", "name": "Garden", "identifier": "com.example.garden", "testers": [], "releases": []},"""));
        signIn("tok-ann");
        activity = host.launch(Constants.RSVP_ID_PARAMETER, "inv-garden").get();
        final View form = activity.getAppRsvpFragment().getView();
        host.waitFor("the invitation", () -> textOf(form, R.id.app_name).equals("Garden"));
        // Swapping in the WEATHER data, which has neither the Garden project nor its invitation,
        // makes the accept fail as if the invitation had been withdrawn.
        server.stop();
        startServer(WEATHER);
        form.findViewById(R.id.details_rsvp_button).performClick();
        host.waitFor("the error", () -> dialogText().contains("This invitation does not exist."));

        // Weather, for which the tester signed in earlier, still opens normally, and no invitation
        // token is stored as accepted.
        openApp(0);
        waitForWeatherDetails();
        assertEquals("", host.app.getSharedPreferences("io.crash.air", 0).getString("rsvp_token", ""));
    }

    @Test
    public void anUnknownInvitationShowsTheServersErrorAndTheList() throws Exception {
        startServer(INVITATION);
        activity = host.launch(Constants.RSVP_ID_PARAMETER, "inv-nothing").get();
        host.waitFor("the error", () -> dialogText().contains("This invitation does not exist."));
        assertTrue(activity.getAppListFragment().isVisible());
        assertTrue(activity.getAppRsvpFragment().isHidden());
    }
}
