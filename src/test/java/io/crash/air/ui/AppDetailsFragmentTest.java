/*
 * Checks the details screen: what it shows for the Weather app, the way back to the list by up or
 * back, opening it from a launch carrying a package name, the icon's animated download progress,
 * and the error shown when the tester loses access.
 */
package io.crash.air.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ExpandableListView;

import io.crash.air.R;
import io.crash.air.testing.AirTestCase;
import io.crash.air.ui.views.DownloadProgressImageView;
import io.crash.air.utils.Constants;

import org.junit.Test;

public class AppDetailsFragmentTest extends AirTestCase {

    @Test
    public void tappingAnAppShowsItsNewestReleaseAndTheOlderOnes() throws Exception {
        View details = openWeatherDetails();
        assertTrue(activity.getAppDetailsFragment().isVisible());
        // The up arrow is on only while details are shown. The main activity test checks that it
        // is off on the list.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("Weather", textOf(details, R.id.app_name));
        assertEquals("com.example.weather", textOf(details, R.id.app_package));
        assertTrue(textOf(details, R.id.app_version).contains("1.3"));
        assertEquals("Download", textOf(details, R.id.app_action_button));
        ExpandableListView previous = (ExpandableListView) details.findViewById(R.id.previous_builds_list);
        // The previous builds list holds three older releases. The footer button stays visible and
        // opens the release search.
        assertEquals(3, previous.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.list_footer_button).getVisibility());

        // up goes back to the list
        activity.getAppDetailsFragment().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        host.run(50);
        assertTrue(activity.getAppListFragment().isVisible());
    }

    @Test
    public void theIconsDownloadProgressMovesToEachNewValue() throws Exception {
        DownloadProgressImageView icon = (DownloadProgressImageView) openWeatherDetails().findViewById(R.id.app_icon);
        // Setting 0.2 at once and then asking for a smooth move to 0.6 starts an animation between
        // the two. After run(500) the internal value must have reached 0.6 to within 0.01.
        icon.setDownloadProgress(0.2f);
        icon.setDownloadProgressSmooth(0.6f);
        host.run(500);
        assertEquals(0.6f, icon.getInternalDownloadProgress(), 0.01f);
    }

    @Test
    public void aNotificationsPackageOpensThatAppsDetails() throws Exception {
        startServer(WEATHER);
        signIn("tok-ann");
        // Launching with the package-name extra, as a notification's intent does, opens that app's
        // details directly.
        activity = host.launch(Constants.EXTRA_PACKAGE_NAME, "com.example.weather").get();
        waitForWeatherDetails();
        assertTrue(activity.getAppDetailsFragment().isVisible());

        // Back from details opened this way lands on the list rather than leaving the activity.
        activity.onBackPressed();
        host.run(50);
        assertTrue(activity.getAppListFragment().isVisible());
    }

    @Test
    public void anAppTheTesterMayNoLongerSeeShowsTheErrorAndTheList() throws Exception {
        startServer(WEATHER);
        signIn("tok-ann");
        launch();
        waitForApps(1);
        server.stop();
        // The new server data no longer lists the tester for Weather. Opening the row already on
        // screen therefore gets an access error, and the list stays shown.
        startServer(WEATHER.replace("\"testers\": [\"tok-ann\"]", "\"testers\": []"));
        openApp(0);
        host.waitFor("the error", () -> dialogText().contains("You don't have access to this app."));
        assertTrue(activity.getAppListFragment().isVisible());
    }
}
