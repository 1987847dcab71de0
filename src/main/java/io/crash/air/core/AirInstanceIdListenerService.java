/*
 * Reacts to a GCM instance ID token refresh by logging the event and starting
 * GcmInstanceIdSenderService. onCreate first injects this service from the application graph.
 */
package io.crash.air.core;

import android.content.Intent;

import com.crashlytics.android.answers.Answers;
import com.google.android.gms.iid.InstanceIDListenerService;

import timber.log.Timber;

public class AirInstanceIdListenerService extends InstanceIDListenerService {
    @Override
    public void onCreate() {
        super.onCreate();

        ((AirApplication) getApplication()).inject(this);
    }

    @Override
    public void onTokenRefresh() {
        Answers.getInstance().logEvent("GCM Instance ID Refresh");
        Timber.d("GCM Instance ID Refresh");
        startService(new Intent(this, GcmInstanceIdSenderService.class));
    }
}
