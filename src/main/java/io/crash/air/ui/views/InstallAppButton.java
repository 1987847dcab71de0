/*
 * Button that sets its enabled state from the download situation, then lets the given AppState set
 * its appearance; a null app is logged and ignored.
 */
package io.crash.air.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import io.crash.air.core.App;
import io.crash.air.state.AppState;

import timber.log.Timber;

public class InstallAppButton extends Button {
	
	public InstallAppButton(final Context context) {
		super(context);
	}
	
	public InstallAppButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InstallAppButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void renderButton(final App app, 
			final AppState appState, 
			final boolean releasesDownloading, 
			final boolean isOlderVersionOfAppInstalled) {
		Timber.v("trace-renderButton [app]=[%s]", app);
		if (app == null) {
			Timber.e("updateButtonState called with null app");
			return;
		}
		
		final boolean thisReleaseIsDownloading = AppState.DOWNLOADING.equals(appState);
		// Example: another release is downloading and this state shows a download button, so the
		// button is disabled; the app being downloaded stays enabled.
		setEnabled(thisReleaseIsDownloading || !releasesDownloading || !appState.showsDownloadButton());
		appState.setButtonState(this, app, isOlderVersionOfAppInstalled);
	}
	
}
