/*
 * Draws its bitmap stretched into a band across the top of the canvas. The whole bitmap is the
 * source, and the destination spans the current bounds width and a fixed height of 335 dp.
 */
package io.crash.air.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import io.crash.air.utils.ui.UiFxUtils;

public class AppBackgroundBitmapDrawable extends BitmapDrawable {

    private final Rect mSrcRect = new Rect();
    private final Rect mDstRect = new Rect();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    public AppBackgroundBitmapDrawable(Context context, Resources res, Bitmap bitmap) {
        super(res, bitmap);

        if (bitmap != null) {
            mSrcRect.right = bitmap.getWidth();
            mSrcRect.bottom = bitmap.getHeight();
        }

        // The height is converted to pixels once, here; left and top stay zero, so the band always
        // starts at the canvas origin.
        mDstRect.bottom = (int) UiFxUtils.dipToPixels(context, 335);
    }


    @Override
    public void draw(Canvas canvas) {
        final Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            // The width is taken from the bounds on every draw, so a resize needs no new drawable.
            mDstRect.right = getBounds().width();
            canvas.drawBitmap(bitmap, mSrcRect, mDstRect, mPaint);
        }
    }

}
