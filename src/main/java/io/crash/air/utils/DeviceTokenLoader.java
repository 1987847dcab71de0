package io.crash.air.utils;

import android.content.Context;

import java.io.IOException;

import timber.log.Timber;

/**
 * Reads the device token embedded in this app's own assets, the directory
 * "com.crashlytics.android.beta/dirfactor-device-token=<token>/" that Utils.addDirfactorDeviceToken
 * adds to each build it installs. The result is read once and kept; it is
 * Constants.NO_DEVICE_TOKEN when there is none.
 */
public class DeviceTokenLoader {
    private static final String DIRFACTOR_DEVICE_TOKEN_DIR = "com.crashlytics.android.beta";
    private static final String DIRFACTOR_DEVICE_TOKEN_PREFIX = "dirfactor-device-token=";

    private final Context mContext;
    private volatile String mDeviceToken;

    public DeviceTokenLoader(Context context) {
        mContext = context;
    }

    public String load() {
        if (mDeviceToken == null) {
            mDeviceToken = readDeviceToken();
        }
        return mDeviceToken;
    }

    private String readDeviceToken() {
        try {
            for (String asset : mContext.getAssets().list(DIRFACTOR_DEVICE_TOKEN_DIR)) {
                if (asset.startsWith(DIRFACTOR_DEVICE_TOKEN_PREFIX)) {
                    return asset.substring(DIRFACTOR_DEVICE_TOKEN_PREFIX.length());
                }
            }
        } catch (IOException e) {
            Timber.e(e, "Could not list the device token assets");
        }
        return Constants.NO_DEVICE_TOKEN;
    }
}
