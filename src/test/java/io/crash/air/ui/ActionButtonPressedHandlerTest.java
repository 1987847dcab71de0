/*
 * Drives the details screen's action button through each of its states against the test server and
 * a package host the tests control, checking the intents, files, notifications and server reports
 * that each press leads to. Each test sets up installed builds with host.install, opens the
 * Weather details into mDetails, clicks the button, and then waits on the button's label through
 * actionButton, because downloads and installs finish asynchronously. The two private helpers read
 * shared state. actionButton needs mDetails to have been set by the running test.
 * waitForNotification searches every notification held by the shadowed NotificationManager.
 */
package io.crash.air.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.crash.air.R;
import io.crash.air.host.Host;
import io.crash.air.testing.AirTestCase;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.jar.JarFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Download, cancel, install, install an older build and launch, from the details screen's buttons.
 */
public class ActionButtonPressedHandlerTest extends AirTestCase {

    /**
     * Root view of the details screen the current test opened. actionButton reads from it, so each
     * test must assign it before calling that helper.
     */
    private View mDetails;

    private String actionButton() {
        return textOf(mDetails, R.id.app_action_button);
    }

    /**
     * Finds a posted notification by exact title. The lambda returns null while nothing matches,
     * and the matching notification comes back through host.waitFor, so callers can inspect its
     * content intent.
     */
    private Notification waitForNotification(final String title) throws Exception {
        final NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        return host.waitFor(title, () -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if (titleOf(n).equals(title)) {
                    return n;
                }
            }
            return null;
        });
    }

    @Test
    public void anUpdateIsDownloadedHandedToTheInstallerAndThenShownInstalled() throws Exception {
        // With a 1.2 build of version code 3 installed, the newest release counts as an update, so
        // the button offers Download update rather than plain Download.
        host.install("com.example.weather", "1.2", 3, "w-3");
        mDetails = openWeatherDetails();
        assertEquals("Download update", actionButton());

        mDetails.findViewById(R.id.app_action_button).performClick();
        // The finished download starts the system package installer with the APK written under the
        // app's files directory, named from the package and the release.
        Intent install = nextStartedActivity(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(host.app.getFilesDir(), "com.example.weather_w4.apk"), apk);
        // Opening the file as a jar and finding an entry in it shows that the whole archive
        // arrived, not an empty or cut-off file.
        try (JarFile jar = new JarFile(apk)) {
            assertTrue(jar.getEntry("assets/release.json") != null);
        }
        // Handing the file to the installer installs nothing by itself, so the button stays on
        // Install update until the package host reports the new build.
        host.waitFor("the staged install", () -> actionButton().equals("Install update"));

        // Installing the 1.3 build with version code 4 moves the button to Launch, and the staged
        // APK is expected to be deleted at that point.
        host.install("com.example.weather", "1.3", 4, "w-4");
        host.waitFor("the installed state", () -> actionButton().equals("Launch"));
        assertFalse(apk.exists());
    }

    @Test
    public void aFailedDownloadEndsInAnErrorNotification() throws Exception {
        mDetails = openWeatherDetails();
        // Stopping the server makes the download request fail, which should end in an error
        // notification rather than a stuck progress state.
        server.stop();
        server = null;
        mDetails.findViewById(R.id.app_action_button).performClick();
        Notification error = waitForNotification("Error downloading Weather");
        // The error notification's tap intent carries the package under pkgnme and the failure
        // under excptn. The exception is kept so it can be compared with the toast later.
        Intent tap = shadowOf(error.contentIntent).getSavedIntent();
        assertEquals("com.example.weather", tap.getStringExtra("pkgnme"));
        Exception cause = (Exception) tap.getSerializableExtra("excptn");
        host.waitFor("the download button", () -> actionButton().equals("Download"));

        // tapping it, once the server is back, shows the error and the app
        startServer(WEATHER);
        // The list is shown first, so the redelivered intent has to navigate to the details on its
        // own. Handling it toasts the exception's message and refreshes the list.
        activity.showListFragment();
        activity.onNewIntent(tap);
        assertEquals(cause.getMessage(), String.valueOf(ShadowToast.getTextOfLatestToast()));
        host.waitFor("the refresh", () -> !activity.getAppListFragment().getBinder().isUpdating());
        // A short extra run lets the fragment switch that follows the refresh finish before
        // visibility is checked.
        host.run(50);
        assertTrue(activity.getAppDetailsFragment().isVisible());
    }

    @Test
    public void eachOfTwoDownloadsNotificationsOpensItsOwnApp() throws Exception {
        // Puts a Notes project ahead of the existing ones. Sorted by name, Notes is row 0 and
        // Weather is row 1, which is why openApp(1) opens Weather.
        startServer(WEATHER.replace("\"projects\": [", """
                "projects": [{"id": "p-notes", "name": "Notes", "identifier": "com.example.notes", "testers": ["tok-ann"],
                  "releases": [{"id": 301, "instance_identifier": "n-1", "display_version": "2.0", "build_version": 20, "created_at": 1762000000, "notes": "Lists."}]},"""));
        signIn("tok-ann");
        launch();
        waitForApps(2);
        // The latch holds every download open, so both downloads are in progress at once and both
        // Downloading notifications exist together.
        server.downloadGate = new CountDownLatch(1);
        openApp(1);
        mDetails = waitForWeatherDetails();
        mDetails.findViewById(R.id.app_action_button).performClick();
        host.waitFor("the Weather download", () -> actionButton().equals("Cancel download"));
        activity.showListFragment();
        openApp(0);
        host.waitFor("the Notes details", () -> textOf(mDetails, R.id.app_release_notes).equals("Lists."));
        mDetails.findViewById(R.id.app_action_button).performClick();
        host.waitFor("the Notes download", () -> actionButton().equals("Cancel download"));

        // Each in-progress notification's tap intent is checked to name its own package, not the
        // package of the other running download.
        Notification weather = waitForNotification("Downloading Weather");
        Notification notes = waitForNotification("Downloading Notes");
        assertEquals("com.example.weather", shadowOf(weather.contentIntent).getSavedIntent().getStringExtra("pkgnme"));
        assertEquals("com.example.notes", shadowOf(notes.contentIntent).getSavedIntent().getStringExtra("pkgnme"));
        // Releases the held downloads so they do not stay blocked after the test ends.
        server.downloadGate.countDown();
    }

    @Test
    public void aDownloadCanBeCancelled() throws Exception {
        mDetails = openWeatherDetails();
        // Holding the server's download behind this latch keeps the button on Cancel download long
        // enough for the second press.
        CountDownLatch gate = new CountDownLatch(1);
        server.downloadGate = gate;
        mDetails.findViewById(R.id.app_action_button).performClick();
        host.waitFor("the download", () -> actionButton().equals("Cancel download"));

        mDetails.findViewById(R.id.app_action_button).performClick();
        // The second press asks for confirmation instead of cancelling at once. The run lets the
        // dialog appear before it is fetched.
        host.run(50);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.textOn(confirm.getWindow().getDecorView()).contains("Cancel this download?"));
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        host.waitFor("the cancelled download", () -> actionButton().equals("Download"));
        // The gate opens only after the cancel, so the abandoned transfer can still finish. The
        // later run checks that this late finish neither turns the button back nor leaves an APK
        // behind.
        gate.countDown();
        host.run(300);
        assertEquals("Download", actionButton());
        assertFalse(new File(host.app.getFilesDir(), "com.example.weather_w4.apk").exists());
    }

    @Test
    public void anOlderBuildIsInstalledAfterTheNewerOneIsRemoved() throws Exception {
        host.install("com.example.weather", "1.3", 4, "w-4");
        mDetails = openWeatherDetails();
        assertEquals("Launch", actionButton());

        ExpandableListAdapter previous =
                ((ExpandableListView) mDetails.findViewById(R.id.previous_builds_list)).getExpandableListAdapter();
        // Group 1 of the previous builds list is the 1.1 build here. Installing an older build
        // over a newer one starts by asking the system to uninstall the package.
        View olderRow = previous.getGroupView(1, false, null, null);
        assertTrue(textOf(olderRow, R.id.previous_build_version).contains("1.1"));
        olderRow.findViewById(R.id.previous_build_install_button).performClick();
        Intent uninstall = nextStartedActivity(Intent.ACTION_DELETE);
        assertEquals("com.example.weather", uninstall.getData().getSchemeSpecificPart());

        // Once the package host reports the removal, the install of the older APK starts without
        // another press.
        host.uninstall("com.example.weather");
        Intent install = nextStartedActivity(Intent.ACTION_VIEW);
        assertEquals(new File(host.app.getFilesDir(), "com.example.weather_w2.apk").getPath(), install.getData().getPath());
    }

    @Test
    public void launchingAnInstalledBuildReportsTheLaunch() throws Exception {
        host.install("com.example.weather", "1.3", 4, "w-4");
        mDetails = openWeatherDetails();
        mDetails.findViewById(R.id.app_action_button).performClick();
        // With the newest build installed, the button launches the package's main activity. It
        // also reports the launch to the server, seen as an entry holding the tester token, the
        // project id and a number.
        Intent launched = nextStartedActivity(Intent.ACTION_MAIN);
        assertEquals("com.example.weather.MainActivity", launched.getComponent().getClassName());
        host.waitFor("the launch report", () -> server.launches.contains("tok-ann p-weather 104"));
    }
}
