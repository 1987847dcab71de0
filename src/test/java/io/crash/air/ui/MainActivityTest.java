/*
 * Checks how the main activity manages its screens and dialogs. It covers the list shown at launch
 * and the three screen fragments found again after recreation. It also covers the about, terms and
 * licence dialogs chained by their neutral buttons, and the debug dialog that restarts with an
 * invitation or clears stored data. findDialog is shared by the dialog checks and looks for a
 * showing dialog fragment of a given type.
 */
package io.crash.air.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.widget.Button;
import android.widget.PopupMenu;

import io.crash.air.R;
import io.crash.air.host.Host;
import io.crash.air.testing.AirTestCase;
import io.crash.air.ui.dialog.AboutDialogFragment;
import io.crash.air.ui.dialog.LicenseDialogFragment;
import io.crash.air.ui.dialog.ThirdPartyLicenseDialogFragment;
import io.crash.air.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AirTestCase {

    @Test
    public void launchShowsTheListWithAboutButNoDebugInTheMenu() throws Exception {
        launch();
        assertTrue(activity.getAppListFragment().isVisible());
        // The details and RSVP fragments already exist at launch but are hidden.
        assertTrue(activity.getAppDetailsFragment().isHidden());
        assertTrue(activity.getAppRsvpFragment().isHidden());
        // The list fragment is registered in the fragment manager under the tag list.
        assertEquals(activity.getAppListFragment(), activity.getSupportFragmentManager().findFragmentByTag("list"));
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // A popup menu's Menu is an empty menu for onCreateOptionsMenu to fill, so item visibility
        // can be read directly. About must be visible and debug hidden.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_about).isVisible());
        assertFalse(menu.findItem(R.id.menu_debug).isVisible());
    }

    @Test
    public void theScreensAreFoundAgainAfterRecreation() throws Exception {
        launch();
        AppListFragment list = activity.getAppListFragment();
        AppDetailsFragment details = activity.getAppDetailsFragment();
        // Details are shown before recreating, so the check covers which fragment was visible as
        // well as finding the same instances.
        activity.showDetailsFragment();
        host.run(50);
        recreate();
        assertEquals(list, activity.getAppListFragment());
        assertEquals(details, activity.getAppDetailsFragment());
        assertTrue(activity.getAppDetailsFragment().isVisible());
        // The restored list fragment must also be bound again after recreation.
        assertTrue(list.isBound());
    }

    @Test
    public void aboutLeadsToTheTermsAndThenToTheLicences() throws Exception {
        launch();
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        host.run(50);
        assertTrue(findDialog(AboutDialogFragment.class));
        // The about dialog shows the app's version. Its neutral button opens the terms, and the
        // terms' neutral button opens the third-party licences.
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Host.textOn(about.getWindow().getDecorView()).contains("Version 1.0"));

        about.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        host.run(50);
        assertTrue(findDialog(LicenseDialogFragment.class));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        host.run(50);
        assertTrue(findDialog(ThirdPartyLicenseDialogFragment.class));

        // the licences stay up when the screen turns
        recreate();
        assertTrue(findDialog(ThirdPartyLicenseDialogFragment.class));
    }

    @Test
    public void debugDialogClearsTheDataOrRestartsWithAnInvitation() throws Exception {
        signIn("tok-ann");
        launch();
        DebugFragment debug = new DebugFragment();
        debug.show(activity.getSupportFragmentManager(), null);
        host.run(50);
        // The restart button is found by position, as the second child of the text field's parent.
        debug.mRsvpEditText.setText("inv-1");
        ((Button) ((android.view.ViewGroup) debug.mRsvpEditText.getParent()).getChildAt(1)).performClick();
        // Pressing it starts MainActivity again with the entered id as the RSVP extra, and it
        // finishes the current activity.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("inv-1", restart.getStringExtra(Constants.RSVP_ID_PARAMETER));
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        launch();
        new DebugFragment().show(activity.getSupportFragmentManager(), null);
        host.run(50);
        // the dialog made again by a rotation still clears the data
        recreate();
        // Recreation replaces the dialog fragment, so the new instance is looked up in the
        // fragment manager. Its clear-data listener must still work.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DebugFragment) {
                debug = (DebugFragment) fragment;
            }
        }
        // Clearing removes the LeToken and CRASHLYTICS_DEVICE_TOKEN entries from the default
        // preferences and then starts MainActivity again.
        debug.mOnClearDataListener.onClick(null);
        assertNull(PreferenceManager.getDefaultSharedPreferences(host.app).getString("LeToken", null));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(host.app).contains("CRASHLYTICS_DEVICE_TOKEN"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * True only when a fragment of the given type is present and its dialog is showing. A fragment
     * of that type whose dialog is closed does not count.
     */
    private boolean findDialog(Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog().isShowing()) {
                return true;
            }
        }
        return false;
    }
}
