/*
 * Broadcast receiver that logs every received action and, only for the boot-completed broadcast,
 * starts AirService with its update-on-boot action.
 */
package io.crash.air.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

/**
 * Catch android.intent.action.BOOT_COMPLETED and start the service with the update-on-boot action
 */
public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        Timber.v("trace-onReceive [action]=[%s]", intentAction);

        // The action is read again here rather than reusing intentAction; both calls return the
        // same value. Any other action is logged and then ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent startServiceIntent = new Intent(context, AirService.class);
            startServiceIntent.setAction(AirService.ACTION_UPDATE_ON_BOOT);
            // This is a plain startService call; the service decides what ACTION_UPDATE_ON_BOOT
            // does.
            context.startService(startServiceIntent);
        }
    }
}
