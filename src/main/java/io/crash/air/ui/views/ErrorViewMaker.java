/*
 * Inflates the API error layout and fills its message and submessage text views with the given
 * strings.
 */
package io.crash.air.ui.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.crash.air.R;

public class ErrorViewMaker {
	
	public static View make(LayoutInflater inflater, final String errorMessage, final String errorSubmessage) {
		// Inflated with no parent; the caller attaches the returned view.
		final View v = inflater.inflate(R.layout.api_error_view, null);
		setTextOnView(v, R.id.error_dialog_error_message, errorMessage);
		setTextOnView(v, R.id.error_dialog_error_submessage, errorSubmessage);
		return v;
	}
	
	private static void setTextOnView(final View v, final int viewId, final String textToDraw) {
		final TextView textView = (TextView) v.findViewById(viewId);
		textView.setText(textToDraw);
	}
	
}
