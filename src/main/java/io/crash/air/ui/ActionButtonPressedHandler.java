/*
 * Turns a press on an app row's button into the step that fits that app's current state. Depending
 * on the state, it shows a confirm-cancel dialog, posts an install, download or launch action on
 * the Otto bus, or starts the app's launch intent. The state manager, host fragment and bus all
 * come from the constructor. The app's state is read fresh on every press, so the handler keeps
 * nothing between presses. The host fragment must be attached when a press arrives, because the
 * dialog and the launch use its fragment manager and activity.
 */
package io.crash.air.ui;

import android.support.v4.app.Fragment;

import com.squareup.otto.Bus;

import io.crash.air.action.DownloadAppAction;
import io.crash.air.action.InstallAppAction;
import io.crash.air.action.InstallOlderVersionAction;
import io.crash.air.action.SendAppLaunchedAction;
import io.crash.air.core.App;
import io.crash.air.core.AppUtils;
import io.crash.air.state.AppState;
import io.crash.air.state.AppStateManager;
import io.crash.air.ui.views.InstallAppButton;

import timber.log.Timber;

public class ActionButtonPressedHandler {
    private AppStateManager mAppStateManager;
    private Fragment mFragment;
    private Bus mBus;

    /**
     * Tag under which the cancel-download confirmation dialog is added, so that dialog can later
     * be found by this tag in the fragment manager.
     */
    private static final String TAG_CANCEL_DIALOG = "cancelDwld";

    public ActionButtonPressedHandler(AppStateManager appStateManager, Fragment host, Bus bus) {
        this.mAppStateManager = appStateManager;
        this.mFragment = host;
        this.mBus = bus;
    }

    /**
     * Handles all actions for app item button presses. Performs an action based on the current
     * state of the app.
     *
     * @param button the button that was pressed
     * @param app the item that is being handled
     */
    public void onActionButtonPressed(InstallAppButton button, App app) {
        if (app == null) { // Check for a missing app
            // A fresh NullPointerException is passed only so Timber records a stack trace; the
            // press is logged rather than thrown.
            Timber.e(new NullPointerException(), "Bad app during button press");
            return;       // If so, skip the rest of this method
        }

        AppState appState = mAppStateManager.getStateOf(app);
        switch (appState) {
            case DOWNLOADING:
                ConfirmCancelDownloadDialogFragment.create(app)
                                                   .show(mFragment.getFragmentManager(),
                                                         TAG_CANCEL_DIALOG);
                break;
            case PENDING_INSTALL:
                // A pending install posts the older-version action instead of a plain install
                // whenever the state manager says the installed copy must be removed first.
                if (mAppStateManager.needsUninstallBeforeInstall(app)) {
                    mBus.post(InstallOlderVersionAction.create(app));
                } else {
                    mBus.post(InstallAppAction.create(app));
                }
                break;
            case UPDATE_AVAILABLE:
            case NOT_INSTALLED:
                // Disabling the button stops further presses from posting another download or
                // install for the same app. Nothing in this method enables it again.
                button.setEnabled(false);
                if (mAppStateManager.needsUninstallBeforeInstall(app)) {
                    mBus.post(InstallOlderVersionAction.create(app));
                } else {
                    mBus.post(DownloadAppAction.create(app));
                }
                break;
            case INSTALLED:
                // The launch is reported on the bus before the app's activity is started.
                mBus.post(SendAppLaunchedAction.create(app));
                mFragment.startActivity(
                        AppUtils.getLaunchIntentForApp(mFragment.getActivity(), app.getPackageName()));
                break;
            default:
                // Reached only for a state with no case above; the press is logged and otherwise
                // ignored.
                Timber.e("Unknown app state " + appState);
                break;
        }
    }
}
