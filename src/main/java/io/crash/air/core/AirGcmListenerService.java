/*
 * Handles incoming GCM push messages. Only a message whose what entry equals update_available
 * starts AirService with the isochronous check-for-updates action, after an analytics event
 * records the device idle state. Any other value is only logged as a warning.
 */
package io.crash.air.core;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.EventAttributes;
import com.google.android.gms.gcm.GcmListenerService;

import timber.log.Timber;

public class AirGcmListenerService extends GcmListenerService {

    private static final String HANDLED_PUSH_EVENT = "Handled GCM Push";
    private static final String IDLE_STATE_KEY = "Idle State";
    private static final String WHAT_KEY = "what";
    private static final String UPDATE_AVAILABLE_VALUE = "update_available";

    private PowerManager mPowerManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Cached here because onMessageReceived reads idle mode on API 23 and above.
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Timber.v("trace-onMessageReceived(%s, %s)", from, data);

        // getString returns null when the key is absent, and the constant-first equals then sends
        // it to the warning branch.
        String what = data.getString(WHAT_KEY);

        if (UPDATE_AVAILABLE_VALUE.equals(what)) {
            String idleState;

            // isDeviceIdleMode exists only from API 23 (M), so older devices always report false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                idleState = Boolean.toString(false);
            } else {
                idleState = Boolean.toString(mPowerManager.isDeviceIdleMode());
            }

            Timber.d("Triggering service to check for updates. Idle state is %s", idleState);
            Answers.getInstance().logEvent(HANDLED_PUSH_EVENT, new EventAttributes().put(IDLE_STATE_KEY, idleState));

            startService(AirService.createIntentForAction(this,
                    AirService.ACTION_ISOCHRONOUS_CHECK_FOR_UPDATES));
        } else {
            Timber.w("Unhandled value: %s", what);
        }
    }
}
