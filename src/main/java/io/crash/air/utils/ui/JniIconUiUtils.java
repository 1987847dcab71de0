/*
 * Shrinks an icon to a small square, makes a mutable ARGB_8888 copy and hands it to native code
 * from the "icon2bg" library, which processes it using the interface's constants. The constructor
 * loads that library, so the native call needs an instance to exist first.
 */
package io.crash.air.utils.ui;

import android.graphics.Bitmap;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.crash.air.utils.Constants;

public final class JniIconUiUtils implements IconUiUtils {

    /**
     * The returned int is discarded; callers get back the same bitmap that was passed in.
     */
    private static native int processIconAndGetAverageColor(Bitmap bitmap, int blurRadius, int brightness, int fadeDist,
            int feather);

    public JniIconUiUtils() {
        System.loadLibrary("icon2bg");
    }

    @Override
    public Bitmap convertIconToAppBackground(Bitmap profileIcon) {
        // scale down first: with large backgrounds the blurring and average
        // color calculation takes way too long
        profileIcon = Bitmap.createScaledBitmap(profileIcon,
                SCALED_BITMAP_SIZE, SCALED_BITMAP_SIZE, true);
        // A mutable copy lets native code write pixels; copy can return null, checked next.
        profileIcon = profileIcon.copy(Bitmap.Config.ARGB_8888, true);

        if (null == profileIcon) {
            String errorMessage = "Bitmap#copy failed in convertIcon";
            Crashlytics.getInstance().core.log(Log.ERROR, Constants.TAG, errorMessage);
            return null;
        }

        // do the actual processing in native code
        processIconAndGetAverageColor(profileIcon, BLUR_RADIUS, BRIGHTNESS_REDUCTION, FADE_DISTANCE, FEATHER);
        return profileIcon;
    }
}
