/*
 * Runs the alarm-driven update check end to end. Weather 1.2 (build 3) is installed while the
 * server offers 1.3, so the first alarm posts notification 0 for Weather. That check also deletes
 * a back-dated finished apk and keeps a fresh partial download. After the notification is
 * cancelled, a second check for the same release must not post it again.
 */
package io.crash.air.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.crash.air.testing.AirTestCase;

import java.io.File;

import org.junit.Test;

public class PeriodicCheckTest extends AirTestCase {

    @Test
    public void theAlarmsCheckAnnouncesAnUpdateOnceAndClearsOldDownloads() throws Exception {
        startServer(WEATHER);
        signIn("tok-ann");
        host.install("com.example.weather", "1.2", 3, "w-3");
        File oldApk = new File(host.app.getFilesDir(), "com.example.weather_w1.apk");
        File newApk = new File(host.app.getFilesDir(), "com.example.weather_w2.apkdl");
        assertTrue(oldApk.createNewFile() && newApk.createNewFile());
        // The finished apk is back-dated 25 hours, which is 25*60*60*1000 = 90,000,000 ms. The
        // .apkdl file keeps its new time, and only the back-dated file is expected to be gone
        // afterwards.
        assertTrue(oldApk.setLastModified(System.currentTimeMillis() - 25 * 60 * 60 * 1000L));
        host.bindAirService();

        fireAlarm();
        Notification notification = host.waitFor("the notification", () -> notification(0));
        assertEquals("Update available", titleOf(notification));
        assertEquals("Weather", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The package name rides in the "pkgnme" extra of the notification's content intent.
        assertEquals("com.example.weather",
                shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("pkgnme"));
        assertFalse(oldApk.exists());
        assertTrue(newApk.exists());

        ((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
        // The last-check time is saved here so the wait below can tell when the second check has
        // written a new one.
        final long checked = prefs.getLong("pref_last_updated", 0);
        // The 5 ms pause lets the second check's timestamp differ from the first one.
        Thread.sleep(5);
        fireAlarm();
        host.waitFor("the second check", () -> prefs.getLong("pref_last_updated", 0) != checked);
        // The extra run time gives a late notification the chance to appear before the assertion
        // that none came back.
        host.run(100);
        assertNull(notification(0));
    }
}
