/*
 * A ScrollView that is also a Picasso Target. A loaded bitmap becomes its background, drawn
 * through AppBackgroundBitmapDrawable as a fixed-height band at the top, and a failed load removes
 * that background. The current bitmap is kept in a field and written into the saved instance
 * state, so the background is restored when the view's state is restored.
 */
package io.crash.air.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.crash.air.ui.utils.AppBackgroundBitmapDrawable;
import io.crash.air.utils.ui.UiFxUtils;

import timber.log.Timber;

public class AppDetailsBackgroundScrollView extends ScrollView implements Target {

    /**
     * Bundle keys for the parent's scroll state and for the background bitmap.
     */
    private static final String STATE_SUPER = "spr";
    private static final String STATE_BITMAP = "bm";

    private Bitmap mBitmap;

    public AppDetailsBackgroundScrollView(Context context) {
        this(context, null);
    }

    public AppDetailsBackgroundScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppDetailsBackgroundScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        bundle.putParcelable(STATE_BITMAP, mBitmap);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            // The background is rebuilt from the saved bitmap before the scroll state is handed
            // back to the parent.
            setImageBitmap((Bitmap) bundle.getParcelable(STATE_BITMAP));
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
        } else {
            // State that is not a Bundle goes straight to the parent unchanged.
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        Timber.v("trace-onBitmapLoaded(), [bitmap, from]=[%s, %s]", bitmap, from);
        setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        Timber.v("trace-onBitmapFailed(), [errorDrawable]=[%s]", errorDrawable);
        setImageBitmap(null);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        Timber.v("trace-onPrepareLoad(), [placeHolderDrawable]=[%s]", placeHolderDrawable);
    }

    /**
     * Stores the bitmap so it can be saved, then replaces the background; null removes the
     * background.
     */
    private void setImageBitmap(Bitmap bitmap) {
        Timber.v("trace-setImageBitmap [bitmap]=[%s]", bitmap);
        mBitmap = bitmap;
        UiFxUtils.setDrawableBackgroundOn(
                this,
                mBitmap == null ? null : new AppBackgroundBitmapDrawable(getContext(), getResources(), mBitmap));
    }

}
