/*
 * Checks how the app updates itself. When the server lists a newer build of this app, launching
 * shows a prompt, and accepting it downloads the APK into the system installer. A failed download
 * shows a dialog whose retry brings the prompt back. waitForDialog is the step all three tests
 * share: it waits for text in the latest dialog and returns that dialog so its buttons can be
 * pressed.
 */
package io.crash.air.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.crash.air.testing.AirTestCase;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's update of itself: the prompt, the download into the system installer, the failure
 * dialog and its retry.
 */
public class AirAppUpdateTest extends AirTestCase {

    /**
     * Adds a 2.0 build with version 2 after the 1.0 build in the server data, making a newer
     * release of this app available. Without it no prompt appears, as the last test shows.
     */
    private static final String NEWER_OWN_RELEASE = WEATHER.replace(
            "{\"display_version\": \"1.0\", \"build_version\": 1, \"instance_identifier\": \"x\"}",
            "{\"display_version\": \"1.0\", \"build_version\": 1, \"instance_identifier\": \"x\"},"
                    + " {\"display_version\": \"2.0\", \"build_version\": 2, \"instance_identifier\": \"air-2\"}");

    /**
     * Returns the latest dialog once dialogText contains the given text. The lambda yields null
     * before that.
     */
    private MaterialDialog waitForDialog(final String text) throws Exception {
        return host.waitFor(text, () -> dialogText().contains(text) ? (MaterialDialog) ShadowDialog.getLatestDialog() : null);
    }

    @Test
    public void anOfferedUpdateIsDownloadedIntoTheInstaller() throws Exception {
        startServer(NEWER_OWN_RELEASE);
        launch();
        MaterialDialog prompt = waitForDialog("A new version of this app is available");
        // the progress dialog is up before the first bytes arrive, as over a real network
        CountDownLatch network = new CountDownLatch(1);
        server.downloadGate = network;
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        waitForDialog("Downloading update");
        network.countDown();
        Intent install = nextStartedActivity(Intent.ACTION_VIEW);
        assertEquals(new File(host.app.getFilesDir(), "io.crash.air_air-2.apk").getPath(), install.getData().getPath());
    }

    @Test
    public void aFailedUpdateOffersToRetry() throws Exception {
        startServer(NEWER_OWN_RELEASE);
        launch();
        MaterialDialog prompt = waitForDialog("A new version of this app is available");
        // The server stops only after the prompt is up, so the check succeeds and only the
        // download fails.
        server.stop();
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog failed = waitForDialog("The update could not be installed.");

        // leaving the screen and coming back checks for the update again
        startServer(NEWER_OWN_RELEASE);
        // Taking the activity through pause, stop, restart and resume runs the update check again.
        // That check shows the prompt even while the failure dialog is still up.
        controller.pause().stop().restart().resume();
        waitForDialog("A new version of this app is available");

        // Retrying from the failure dialog dismisses that dialog and leads back to the prompt.
        failed.getActionButton(DialogAction.POSITIVE).performClick();
        waitForDialog("A new version of this app is available");
        assertTrue(!failed.isShowing());
    }

    @Test
    public void noPromptWhenThisIsTheNewestBuild() throws Exception {
        startServer(WEATHER);
        launch();
        // There is no dialog to wait for here, so a fixed run gives any update check time to
        // finish before the empty dialog text is asserted.
        host.run(1000);
        assertEquals("", dialogText());
    }
}
