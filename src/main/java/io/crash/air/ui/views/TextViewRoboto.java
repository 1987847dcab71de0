package io.crash.air.ui.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import io.crash.air.R;

/**
 * Class for TextView with the roboto font family loaded.
 */
public class TextViewRoboto extends TextView {

	/**
	 * Defines the different font styles available under Roboto
	 */
	public static enum FontStyle {
		/**
		 * The attribute value is used as an index into this enum, so the order must match the
		 * fontStyle values.
		 */
		NORMAL,
		BOLD, 
		THIN,
		THIN_CONDENSED,
		LIGHT;
	}

	/**
	 * Fonts loaded on first use
	 */
	private static Typeface ROBOTO_FONT;
	/**
	 * Shared by all instances and created on first request, so each font file is read once.
	 */
	private static Typeface ROBOTO_FONT_BOLD;
	private static Typeface ROBOTO_FONT_LIGHT;
	private static Typeface ROBOTO_FONT_THIN;
	private static Typeface ROBOTO_FONT_THIN_CONDENSED;

	public TextViewRoboto(final Context context) {
		this(context, null);
	}

	public TextViewRoboto(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextViewRoboto(final Context context, final AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fonts from assets are not loaded in layout editor previews.
		if (!isInEditMode()) {
			setCustomFont(context, attrs);
		}
	}

	/**
	 * Sets the correct font according to the attrs values.
	 */
	public void setCustomFont(final Context context, final AttributeSet attrs) {
		final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewRoboto);

		int count = styledAttributes.getIndexCount();
		for (int i = 0; i < count; ++i) {
			int attr = styledAttributes.getIndex(i);
			switch (attr) {
			case R.styleable.TextViewRoboto_fontStyle:
				final int fontStyle = styledAttributes.getInt(attr, 0);
				// An out-of-range value throws ArrayIndexOutOfBoundsException.
				final FontStyle font = FontStyle.values()[fontStyle];
				setTypeface(loadOrGetTypeface(context, font));
				break; 
			}
		}
		// The TypedArray must not be used after recycling.
		styledAttributes.recycle();
	}

	/**
	 * Loads the properly requested font. If it's already loaded, returns it.
	 * 
	 * @param context  Used in case it's necessary to call createFromAssets.
	 * @param fontType Font to load.
	 * 
	 * @return Requested font.
	 */
	public static Typeface loadOrGetTypeface(final Context context, final FontStyle fontType) {
		final Typeface tf;
		final AssetManager assets = context.getAssets();

		switch (fontType) {
		case BOLD:
			if (ROBOTO_FONT_BOLD == null) {
				// BOLD loads the condensed bold file.
				ROBOTO_FONT_BOLD = Typeface.createFromAsset(assets, "Roboto-BoldCondensed.ttf");

			}
			tf = ROBOTO_FONT_BOLD;
			break;
			
		case LIGHT:
			if (ROBOTO_FONT_LIGHT == null) {
				ROBOTO_FONT_LIGHT = Typeface.createFromAsset(assets, "Roboto-Light.ttf");

			}
			tf = ROBOTO_FONT_LIGHT;
			break;	
			
		case THIN:
			if (ROBOTO_FONT_THIN == null) {
				ROBOTO_FONT_THIN = Typeface.createFromAsset(assets, "Roboto-Thin.ttf");

			}
			tf = ROBOTO_FONT_THIN;
			break;
			
		case THIN_CONDENSED:
			if (ROBOTO_FONT_THIN_CONDENSED == null) {
				ROBOTO_FONT_THIN_CONDENSED = Typeface.createFromAsset(assets, "Roboto-Thin-Condensed.ttf");

			}
			tf = ROBOTO_FONT_THIN_CONDENSED;
			break;
			
		case NORMAL:
		// Any style without its own case also falls back to regular Roboto.
		default: // Regular Roboto is the default.
			if (ROBOTO_FONT == null) {
				ROBOTO_FONT = Typeface.createFromAsset(assets, "Roboto.ttf");
			}
			tf = ROBOTO_FONT;
			break;
		}
		return tf;
	}

}
