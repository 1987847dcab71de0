package io.crash.air.utils.ui;

import android.graphics.Bitmap;

/**
 * Utility class for tinting and manipulating icons to be used in our design
 *
 */
public interface IconUiUtils {
    /**
     * Values passed to the native background conversion. Icons are first shrunk to
     * SCALED_BITMAP_SIZE square, so 64 by 64 pixels.
     */
    int FADE_DISTANCE = 28;
    int BLUR_RADIUS = 20;
    int SCALED_BITMAP_SIZE = 64;
    int BRIGHTNESS_REDUCTION = 70;
    int FEATHER = 0;

    /**
     * Convert the profile's icon in a background-esque image using the values of this interface and a heavily
     * reduced imageSize. We only want a subtle derivition.
     *
     * @param profileIcon the bitmap to convert
     * @return a Bitmap or null
     */
    Bitmap convertIconToAppBackground(Bitmap profileIcon);
}
