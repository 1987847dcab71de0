package io.crash.air.state;

import android.content.Intent;

import io.crash.air.R;
import io.crash.air.core.App;
import io.crash.air.core.AppUtils;
import io.crash.air.ui.views.InstallAppButton;

/**
 * State of an {@link App}. Handles UI button updates.
 */
public enum AppState {
    /**
     * This version of the {@link App} is not installed.
     */
    NOT_INSTALLED {
        // Only this state and INSTALLED change the enabled flag. The other states set only the
        // text.
        public void setButtonState(final InstallAppButton button,
                                   final App app,
                                   final boolean isNewestAndOlderVersionInstalled) {
            // Without a download URL the button is disabled. With one, only the text is set and
            // the enabled flag stays as it was.
            if (!app.hasDownloadUrl()) {
                button.setEnabled(false);
                button.setText(R.string.app_download_none);
            } else {
                button.setText(R.string.app_download);
            }
        }

        public boolean showsDownloadButton() {
            return true;
        }
    },

    /**
     * This exact version of the {@link App} is installed.
     */
    INSTALLED {
        public void setButtonState(final InstallAppButton button,
                                   final App app,
                                   final boolean isNewestAndOlderVersionInstalled) {
            // App is installed
            button.setText(R.string.app_launch);
            // Launch is offered only if the system can resolve a launch intent for the package;
            // otherwise the button stays disabled.
            final Intent launchIntent = AppUtils.getLaunchIntentForApp(button.getContext(), app.getPackageName());
            // Make sure something could launch the app
            button.setEnabled(launchIntent != null);
        }

        public boolean showsDownloadButton() {
            return false;
        }
    },

    /**
     * This is the newest release of the {@link App} and an older version of it is installed.
     */
    UPDATE_AVAILABLE {
        public void setButtonState(final InstallAppButton button,
                                   final App app,
                                   final boolean isNewestAndOlderVersionInstalled) {
            // The label says "update" only when an older version is actually installed. Otherwise
            // it reads like a fresh download.
            if (isNewestAndOlderVersionInstalled) {
                button.setText(R.string.app_download_update);
            } else {
                button.setText(R.string.app_download);
            }
        }

        public boolean showsDownloadButton() {
            return true;
        }
    },

    /**
     * The {@link App} is being downloaded.
     */
    DOWNLOADING {
        public void setButtonState(final InstallAppButton button,
                                   final App app,
                                   final boolean isNewestAndOlderVersionInstalled) {
            button.setText(R.string.app_cancel_download);
        }

        public boolean showsDownloadButton() {
            return false;
        }
    },

    /**
     * A downloaded APK of the {@link App} is waiting to be installed.
     */
    PENDING_INSTALL {
        public void setButtonState(final InstallAppButton button,
                                   final App app,
                                   final boolean isNewestAndOlderVersionInstalled) {
            // Chooses between update and first-install wording, the same way UPDATE_AVAILABLE
            // does.
            if (isNewestAndOlderVersionInstalled) {
                button.setText(R.string.app_install_update);
            } else {
                button.setText(R.string.app_install_app);
            }
        }

        public boolean showsDownloadButton() {
            return false;
        }
    };

    /**
     * Sets the text and enabled state of the InstallAppButton.
     *
     * @param installAppButton              Button to modify
     * @param app                           {@link App} this is associated with
     * @param isNewestAndOlderVersionInstalled True if {@code app} is the newest release and an
     *                                         older version of it is installed
     */
    public abstract void setButtonState(final InstallAppButton installAppButton,
                                        final App app, final boolean isNewestAndOlderVersionInstalled);

    /**
     * True only for NOT_INSTALLED and UPDATE_AVAILABLE.
     */
    public abstract boolean showsDownloadButton();
}
