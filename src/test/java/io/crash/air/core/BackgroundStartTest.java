/*
 * Checks the ways AirService's update check starts without any screen, and how a refreshed push id
 * reaches the server. Three triggers are covered: a boot broadcast, a push whose "what" extra is
 * "update_available", and an instance-id refresh. Each test reads the next service the app asked
 * to start from Robolectric's shadow of the application, or polls the replacement server.
 */
package io.crash.air.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import io.crash.air.testing.AirTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * What starts AirService's update check without the UI: boot and push messages.
 */
public class BackgroundStartTest extends AirTestCase {

    @Test
    public void bootStartsTheServiceToCheckForUpdates() {
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper makes the broadcast receiver run before the queue of started
        // services is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(host.app).getNextStartedService();
        assertEquals(AirService.class.getName(), started.getComponent().getClassName());
        assertEquals(AirService.ACTION_UPDATE_ON_BOOT, started.getAction());
    }

    @Test
    public void anUpdateAvailablePushStartsTheCheckAndOtherPushesDoNot() {
        // The first push must start nothing. That way, the service read after the second push can
        // only have come from the "update_available" message.
        push("something_else");
        assertNull(shadowOf(host.app).getNextStartedService());

        push("update_available");
        Intent started = shadowOf(host.app).getNextStartedService();
        assertEquals(AirService.class.getName(), started.getComponent().getClassName());
        assertEquals(AirService.ACTION_ISOCHRONOUS_CHECK_FOR_UPDATES, started.getAction());
    }

    @Test
    public void aRefreshedPushIdIsSentToTheServer() throws Exception {
        startServer(WEATHER);
        signIn("tok-ann");
        // Starting the listener service with the instance-id action drives the refresh directly.
        // The test then polls the server until it records an id for "tok-ann".
        Robolectric.buildService(AirInstanceIdListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        String pushId = host.waitFor("the push id", () -> server.pushIds.get("tok-ann"));
        // The expected id is whatever InstanceID returns in this environment for the app's sender
        // id with the "GCM" scope.
        assertEquals(com.google.android.gms.iid.InstanceID.getInstance(host.app).getToken(
                host.app.getString(io.crash.air.R.string.gcm_defaultSenderId), "GCM", null), pushId);
    }

    private void push(String what) {
        Bundle message = new Bundle();
        message.putString("from", "000000000000");
        message.putString("what", what);
        // The message fields travel as intent extras on the receive action, and the listener
        // service is started with that intent.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(message);
        Robolectric.buildService(AirGcmListenerService.class, intent).create().startCommand(0, 1);
    }
}
