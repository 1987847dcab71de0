/*
 * Reports the width in pixels of a window manager's default display, choosing the display API by
 * platform level.
 */
package io.crash.air.ui.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class LayoutHelpers {

    public static int getWindowWidth(Activity activity) {
        return getWindowWidth(activity.getWindowManager());
    }

    public static int getWindowWidth(WindowManager wm) {
        Display display = wm.getDefaultDisplay();
        // Above HONEYCOMB_MR2 the width comes from Display.getSize; older platforms use the
        // deprecated getWidth.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            return getWidthApiGreaterThan11(display);
        } else {
            //noinspection deprecation
            return display.getWidth();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static int getWidthApiGreaterThan11(Display display) {
        // getSize fills the supplied Point, and its x is the width.
        final Point point = new Point();
        display.getSize(point);
        return point.x;
    }

}
