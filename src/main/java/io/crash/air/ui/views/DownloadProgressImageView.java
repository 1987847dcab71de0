/*
 * Shows an image and, once a progress value from 0 to 1 is set, draws over it a translucent dark
 * pie for the part still to download plus a centered percentage label. Progress is set at once
 * with setDownloadProgress, or animated by an ObjectAnimator that calls
 * setInternalDownloadProgress through the property name "internalDownloadProgress"; a negative
 * value clears the overlay. onDraw reads only mLastDownloadProgress and composes each frame in a
 * reused offscreen bitmap. An optional XML attribute adds a light rounded-rectangle backdrop and
 * shrinks the image inside it.
 */
package io.crash.air.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.ObjectAnimator;

import io.crash.air.R;
import io.crash.air.core.AirApplication;
import io.crash.air.utils.ui.UiFxUtils;

/**
 * Draws a circular progress bar around a colored image, rendering the progress itself
 */
public class DownloadProgressImageView extends ImageView {
	/* Length-to-corner-radius ratio for the rounded rectangle border drawn for apps */
	public static final int LENGTH_CORNER_RADIUS_RATIO = 6;
	/**
	 * Only used when the attribute is present but can't be read as a boolean; an absent attribute
	 * leaves the field at Java's false.
	 */
	private static final boolean DEFAULT_DRAW_BACKGROUND_BORDER = false;
	
	private boolean mDrawBackgroundBorder;
	
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	
	/**
	 * Negative means no progress overlay; onDraw multiplies the value by 360 and 100, so 0..1 is
	 * the working range.
	 */
	private float mLastDownloadProgress = -1.0f;
	private ObjectAnimator mSmoothProgressAnimator = null;
	/* Time of the last smooth progress update, used to size the next animation */
	private long mLastProgressUpdateTime = -1;
	
	/**
	 * Field initializers run after the super constructor, so getContext() is already available
	 * here.
	 */
	private final float TEXT_SIZE = UiFxUtils.convertSpToPx(getContext(), 14.0f);
	
	private final int DEFAULT_ANIMATION_DURATION = 400;
	
	/**
	 * Created lazily on the first onDraw at the measured size and reused for every later frame;
	 * mDrawCanvas draws into it.
	 */
	Bitmap mDrawBitmap = null;
	Canvas mDrawCanvas;
	
	public DownloadProgressImageView(Context context) {
		this(context, null);
	}
	
	public DownloadProgressImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DownloadProgressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			((AirApplication) context.getApplicationContext()).inject(this);	// Injects DI dependencies
		}
		
		readXmlAttributes(attrs);
		
		// mStrokePaint draws a black 2 px outline of the label and mTextPaint fills it white on
		// top, so the text reads over light and dark images.
		mStrokePaint.setARGB(255, 0, 0, 0);
		mStrokePaint.setTextAlign(Paint.Align.CENTER);
		mStrokePaint.setTextSize(TEXT_SIZE);
		mStrokePaint.setTypeface(Typeface.DEFAULT_BOLD);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(2.0f);
		
		mTextPaint.setARGB(255, 255, 255, 255);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TEXT_SIZE);
		mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
	}
	
	private void readXmlAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DownloadProgressImageView);
		
		// Only attributes actually set in the XML are visited.
		final int N = a.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);
			switch (attr) {
			case R.styleable.DownloadProgressImageView_draw_background_border:
				mDrawBackgroundBorder = a.getBoolean(attr, DEFAULT_DRAW_BACKGROUND_BORDER);
				break;
			}
		}
		
		a.recycle();
	}
	
	public void clearDownloadProgress() {
		// Cancel first so a running animation can't write its value back after the clear.
		if (mSmoothProgressAnimator != null && mSmoothProgressAnimator.isRunning()) {
			mSmoothProgressAnimator.cancel();
		}
		
		mLastDownloadProgress = -1.0f;
		mLastProgressUpdateTime = -1;
		invalidate();
	}
	
	public void setDownloadProgress(float lastDownloadPercentage) {
		// A running animation would otherwise overwrite this value on its next frame.
		if (mSmoothProgressAnimator != null && mSmoothProgressAnimator.isRunning()) {
			mSmoothProgressAnimator.cancel();
		}
		setInternalDownloadProgress(lastDownloadPercentage);
	}
	
	/**
	 * Public because ObjectAnimator reaches it by reflection through the name
	 * "internalDownloadProgress"; renaming this pair breaks the smooth animation.
	 */
	public void setInternalDownloadProgress(float lastDownloadPercentage) {
		mLastDownloadProgress = lastDownloadPercentage;
		invalidate();
	}
	
	/**
	 * With only a target value, ObjectAnimator reads its start value from this getter.
	 */
	public float getInternalDownloadProgress() {
		return mLastDownloadProgress;
	}
	
	public void setDownloadProgressSmooth(float lastDownloadPercentage) {
		if (mSmoothProgressAnimator != null && mSmoothProgressAnimator.isRunning()) {
			mSmoothProgressAnimator.cancel();
		}
		
		/* A negative value clears the download status */
		if (lastDownloadPercentage < 0.0f) {
			clearDownloadProgress();
		} else {
			// Each animation lasts as long as the gap since the previous update, so the arc keeps
			// moving until the next value arrives. The first smooth update uses 400 ms.
			long updateTime = mLastDownloadProgress >= 0.0f && mLastProgressUpdateTime >= 0
					? System.currentTimeMillis() - mLastProgressUpdateTime
					: DEFAULT_ANIMATION_DURATION;
			// The gap can be negative if the system clock moved backwards.
			if (updateTime < 0) {
				// Fall back to the default duration for a negative interval
				updateTime = DEFAULT_ANIMATION_DURATION;
			}
			mLastProgressUpdateTime = System.currentTimeMillis();
			// Example: updates arriving 1500 ms apart give a 1500 ms animation from the current
			// value to the new one.
			mSmoothProgressAnimator = ObjectAnimator.ofFloat(this, "internalDownloadProgress", lastDownloadPercentage);
			mSmoothProgressAnimator.setDuration(updateTime);
			mSmoothProgressAnimator.setInterpolator(new DecelerateInterpolator());
			mSmoothProgressAnimator.start();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {		
		if (mDrawBitmap == null) {
			mDrawBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			mDrawCanvas = new Canvas(mDrawBitmap);
			
			mBounds.right = getWidth();
			mBounds.bottom = getHeight();
		}
		
		final boolean drawDownloadProgress = mLastDownloadProgress >= 0.0f;
		
		if (!drawDownloadProgress) {
			if (mDrawBackgroundBorder) {
				drawBackgroundRoundedRectangle(canvas);
				scaleCanvas(canvas);
				
				super.onDraw(canvas);
				
				unscaleCanvas(canvas);
			} else {
				super.onDraw(canvas);
			}
		} else {
			final int alpha = mDrawBackgroundBorder ? 0x77 : 0xaa;
			
			// Extend the arc's bounds beyond the view so the pie covers the corners
			float paddingSpace = getWidth() / 3;
			
			final RectF rect = new RectF();
			rect.set(-paddingSpace, -paddingSpace, getWidth() + paddingSpace, getHeight() + paddingSpace);
			
			// Clears the previous frame, since the bitmap is reused.
			mDrawBitmap.eraseColor(Color.TRANSPARENT);
			if (mDrawBackgroundBorder) {
				drawBackgroundRoundedRectangle(mDrawCanvas);
				
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setStrokeCap(Paint.Cap.ROUND);
				// Clears the completed wedge, starting at the top and going clockwise; redrawing
				// the backdrop then leaves one layer there and two, so darker, over the remaining
				// part.
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				mDrawCanvas.drawArc(rect, -90.0f, 360.0f * mLastDownloadProgress,
						true, mPaint);
				
				drawBackgroundRoundedRectangle(mDrawCanvas);
				scaleCanvas(mDrawCanvas);
			}
			
			super.onDraw(mDrawCanvas);
			
			// SRC_ATOP paints only where the bitmap already has pixels, so the shade follows the
			// image and backdrop shape. Example: progress 0.25 starts at 0° and sweeps 270°,
			// leaving the top-right quarter unshaded.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			mPaint.setColor(Color.argb(alpha, 0, 0, 0));
			mDrawCanvas.drawArc(rect, 360.0f * mLastDownloadProgress - 90.0f, 360.0f - 360.0f
					* mLastDownloadProgress, true, mPaint);

			if (mDrawBackgroundBorder) {
				unscaleCanvas(mDrawCanvas);
			}
			
			canvas.drawBitmap(mDrawBitmap, 0, 0, null);
			
			// Truncates, so 0.999 shows 99%.
			int downloadPercentage = (int) (100 * mLastDownloadProgress);
			
			final String percentText = downloadPercentage + "%";
			final float centeredX = mBounds.width() / 2.0f;
			// drawText places the baseline at y, so lowering it by a third of the text size
			// roughly centers the glyphs vertically.
			final float centeredY = mBounds.height() / 2.0f + TEXT_SIZE / 3;
			canvas.drawText(percentText, centeredX, centeredY, mStrokePaint);
			canvas.drawText(percentText, centeredX, centeredY, mTextPaint);
		}
	}
	
	/**
	 * Draws a light gray background rounded rectangle used as a backdrop for a progress
	 * bar
	 */
	private void drawBackgroundRoundedRectangle(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		mPaint.setColor(Color.argb(0x19, 0, 0, 0));
		// Integer division: width 100 gives a radius of 16.
		final float cornerRadius = getWidth() / LENGTH_CORNER_RADIUS_RATIO;
		canvas.drawRoundRect(mBounds, cornerRadius, cornerRadius, mPaint);
	}
	
	private void scaleCanvas(Canvas canvas) {
		// Shifts by roughly a tenth of each size and scales by 0.8, so a 100 px view draws the
		// image in 10..90 with even margins.
		int delta = (int) (getHeight() * 0.09999999403953552);
		int deltaX = (int) (getWidth() * 0.09999999403953552);
		// Paired with restore in unscaleCanvas; each call must be matched on the same canvas.
		canvas.save();
		canvas.translate(deltaX, delta);
		canvas.scale(0.80f, 0.80f);
	}
	
	private void unscaleCanvas(Canvas canvas) {
		canvas.restore();
	}
}
