/*
 * Checks the app list. It covers rows for the signed-in tester's apps sorted by name, an empty
 * list without a session, and server errors in a dialog that survives rotation. It also covers
 * keeping the cached list when the server is unreachable and keeping the open details when a
 * background check drops another app. TWO_APPS and THREE_APPS build on the WEATHER server data by
 * adding projects that have no releases.
 */
package io.crash.air.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import io.crash.air.R;
import io.crash.air.testing.AirTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppListFragmentTest extends AirTestCase {

    /**
     * Atlas has no releases, so its row carries no version. It also sorts ahead of Weather, making
     * it row 0.
     */
    private static final String TWO_APPS = WEATHER.replace("\"invitations\": []", """
            "invitations": []""").replace("""
             "projects": [""", """
             "projects": [{"id": "p-atlas", "name": "Atlas", "identifier": "com.example.atlas", "testers": ["tok-ann"], "releases": []},""");
    /**
     * Zebra also has no releases and sorts last, so Weather is row 1 of three. Going back to
     * TWO_APPS drops only Zebra.
     */
    private static final String THREE_APPS = TWO_APPS.replace("""
             "projects": [""", """
             "projects": [{"id": "p-zebra", "name": "Zebra", "identifier": "com.example.zebra", "testers": ["tok-ann"], "releases": []},""");

    @Test
    public void showsTheTestersAppsAndRefreshesThemSortedByName() throws Exception {
        startServer(WEATHER);
        signIn("tok-ann");
        launch();
        waitForApps(1);
        View row = activity.getAppListFragment().getListView().getChildAt(0);
        assertEquals("Weather v1.3", textOf(row, R.id.app_name));
        assertEquals("com.example.weather", textOf(row, R.id.app_package));

        server.stop();
        startServer(TWO_APPS);
        // A manual reload against the new server shows Atlas first, as the sort by name requires.
        activity.getAppListFragment().requestLoadData();
        waitForApps(2);
        // an app without a release shows no version
        assertEquals("Atlas ", textOf(activity.getAppListFragment().getListView().getChildAt(0), R.id.app_name));
        assertEquals("Weather v1.3", textOf(activity.getAppListFragment().getListView().getChildAt(1), R.id.app_name));
    }

    @Test
    public void withoutASessionAsksTheServerNothingAndListsNothing() throws Exception {
        // Without signIn there is no session, so the list gets no rows.
        launch();
        host.run(500);
        assertEquals(0, activity.getAppListFragment().getListAdapter().getCount());
        assertTrue(activity.getAppListFragment().isVisible());
    }

    @Test
    public void showsTheServersErrorInADialog() throws Exception {
        startServer(WEATHER);
        // The server does not know this token and answers with an error. The error is shown in a
        // dialog and the list stays empty.
        signIn("tok-unknown");
        launch();
        host.waitFor("the error dialog", () -> dialogText().contains("Your session is not valid"));
        assertEquals(0, activity.getAppListFragment().getListAdapter().getCount());
        // the dialog stays up when the screen turns
        recreate();
        assertTrue(dialogText().contains("Your session is not valid"));
    }

    @Test
    public void keepsTheCachedListWhenTheServerCannotBeReached() throws Exception {
        startServer(WEATHER);
        signIn("tok-ann");
        launch();
        waitForApps(1);
        server.stop();
        // With no server left the reload fails and shows a toast. The one row from the earlier
        // successful load stays in the adapter.
        server = null;
        activity.getAppListFragment().requestLoadData();
        host.waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, activity.getAppListFragment().getListAdapter().getCount());
    }

    @Test
    public void keepsTheDetailsShownWhenTheAlarmsCheckDropsAnotherApp() throws Exception {
        startServer(THREE_APPS);
        signIn("tok-ann");
        launch();
        waitForApps(3);
        openApp(1);
        View details = waitForWeatherDetails();

        server.stop();
        startServer(TWO_APPS);
        // The alarm's background check runs against data that no longer includes Zebra. The
        // Weather details opened earlier must stay visible with their notes, even though the list
        // shrinks from three rows to two.
        fireAlarm();
        waitForApps(2);
        host.run(500);
        assertTrue(activity.getAppDetailsFragment().isVisible());
        assertEquals("Fixed the widget.", textOf(details, R.id.app_release_notes));
    }
}
