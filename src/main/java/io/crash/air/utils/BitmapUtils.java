package io.crash.air.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.crashlytics.android.Crashlytics;

/**
 * Wraps {@link BitmapFactory#decodeResource} so that an OutOfMemoryError while decoding is
 * logged to Crashlytics and a null bitmap is returned instead of crashing the app.
 */

public class BitmapUtils {

  public static final Bitmap decodeResource(Context context, final int resourceId) {
    Bitmap bitmap = null;
    try {
      bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
    } catch (OutOfMemoryError error) {
      Crashlytics.logException(error);
    }
    return bitmap;
  }

}
