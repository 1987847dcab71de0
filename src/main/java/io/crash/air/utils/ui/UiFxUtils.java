package io.crash.air.utils.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.crash.air.R;
import io.crash.air.ui.utils.AppBackgroundBitmapDrawable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Utility class for image processing and other fancy UI effects
 *
 */
public class UiFxUtils {
    /**
     * A null color restores the plain background and default text color. Otherwise MULTIPLY tints
     * the background with the same color as the text.
     */
    public static final void recolorButton(Button button, Integer color) {
        if (color == null) {
            button.getBackground().clearColorFilter();
            //noinspection deprecation
            button.setTextColor(
                    button.getContext().getResources().getColor(R.color.action_button_main_button_color));
        } else {
            button.getBackground().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
            button.setTextColor(color);
        }
        // Forces a redraw so the new filter and text color show at once.
        button.invalidate();
    }

    public static float convertSpToPx(Context context, Float sp) {
        // scaledDensity includes the user's font scale, so 14 sp at 3.0 gives 42 px. A null sp
        // throws on unboxing.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Converts dips to pixels for a certain device and context.
     *
     * @param context       the context for the device
     * @param dipsToConvert value to convert as dips (not dps!)
     * @return resulting pixel value
     */
    public static float dipToPixels(Context context, float dipsToConvert) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Ignores font scale, so 16 dip at density 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipsToConvert, displayMetrics);
    }

    /**
     * Linkify a TextView.
     *
     * @param resources Resources for the Activity or Fragment.
     * @param textView  View to modify.
     */
    public static void linkify(final Resources resources, TextView textView) {
        try {
            // enable links for simple things
            Linkify.addLinks(textView, Linkify.ALL);

            // keep the matched text as the link target
            final Linkify.TransformFilter filter = new Linkify.TransformFilter() {
                @Override
                public final String transformUrl(final Matcher match, String url) {
                    return match.group();
                }
            };

            // link @mentions to their profiles
            final Pattern twitterProfilePattern = Pattern.compile("@([A-Za-z0-9_-]+)");
            final String twitterProfileScheme = "https://www.twitter.com/";
            // Must run after the ALL pass, which clears existing URL spans and would otherwise
            // drop these mention links.
            Linkify.addLinks(textView, twitterProfilePattern, twitterProfileScheme, null, filter);

            textView.setLinkTextColor(resources.getColor(R.color.link));
        } catch (AndroidRuntimeException exc) {
            // Linkify may throw; don't let that break the view
            Timber.e("Failed to linkify text", exc);
        }
    }

    /**
     * Set an app background drawable made from the given bitmap on the view.
     * Does nothing if the context is null.
     *
     * @param context application, activity or fragment context
     * @param view    view holder to update drawable
     * @param bitmap  bitmap to set as drawable
     */
    public static void setBackground(final Context context, final View view,
            final Bitmap bitmap) {
        Timber.v("trace-setHeaderBackground [context,view,bitmap]=[%s,%s,%s]", context, view, bitmap);
        // A null context leaves the view's background unchanged.
        if (null == context) {
            return;
        }

        Timber.d("Creating and setting app background bitmap drawable");
        Drawable drawable = new AppBackgroundBitmapDrawable(context, context.getResources(), bitmap);
        setDrawableBackgroundOn(view, drawable);
    }

    /**
     * Set a {@link Drawable} as a background.
     *
     * @param view        to modify.
     * @param newDrawable to set.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setDrawableBackgroundOn(View view, Drawable newDrawable) {
        // setBackground only exists from API 16, so older devices use the deprecated call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(newDrawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(newDrawable);
        }
    }
}
