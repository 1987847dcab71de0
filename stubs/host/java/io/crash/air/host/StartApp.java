/*
 * The start command (see README): starts the replacement server on its data file and launches the
 * app under Robolectric as the launcher would, with Host doing the system's part. With
 * -Drsvpid=<invitation token> the token goes in as the launch's "rsvpid" extra. It waits for the
 * screen to settle, prints what the screen shows and writes it to target/screen.png.
 */
package io.crash.air.host;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import io.crash.air.ui.MainActivity;
import io.crash.air.utils.Constants;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String dataFile = System.getProperty("air.server.data", "");
        ReplacementServer server = ReplacementServer.startFromFile(
                dataFile.isEmpty() ? ReplacementServer.DEFAULT_DATA_FILE : dataFile);
        try {
            String rsvpId = System.getProperty("rsvpid", "");
            Host host = new Host();
            MainActivity activity = host.launch(rsvpId.isEmpty() ? null : Constants.RSVP_ID_PARAMETER, rsvpId).get();

            // settled: the screen's text has not changed for two seconds
            String shown = "";
            long lastChange = System.currentTimeMillis();
            long end = lastChange + 30000;
            while (System.currentTimeMillis() - lastChange < 2000 && System.currentTimeMillis() < end) {
                host.run(200);
                String now = Host.textOn(activity.getWindow().getDecorView());
                if (!now.equals(shown)) {
                    shown = now;
                    lastChange = System.currentTimeMillis();
                }
            }
            System.out.println("=== The screen shows:\n" + shown);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("=== Over it, a dialog:\n" + Host.textOn(dialog.getWindow().getDecorView()));
            }

            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== Written to target/screen.png");
        } finally {
            server.stop();
        }
    }
}
