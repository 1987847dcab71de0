/*
 * Shows an About dialog with the app version above the about text. OK just closes the dialog, and
 * the neutral button leads on to the legal terms. Pressing that button dismisses this dialog and
 * then opens LicenseDialogFragment, provided a fragment manager is still available.
 */
package io.crash.air.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import io.crash.air.R;
import io.crash.air.ui.core.BaseDialogFragment;
import io.crash.air.utils.Utils;

public class AboutDialogFragment extends BaseDialogFragment implements
        DialogInterface.OnClickListener {

    public AboutDialogFragment() {
    }

    public static AboutDialogFragment newInstance() {

        return new AboutDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String versionNumber = Utils.getApplicationVersion(getActivity());
        String title = getString(R.string.about_title);
        // The version line is the prefix string followed directly by the version, and a blank line
        // separates it from the body text.
        String versionName = getString(R.string.about_version_prefix) + versionNumber;

        String message = getString(R.string.about_text);
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setCancelable(true)
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(getString(android.R.string.ok), null)
                .setNeutralButton(getString(R.string.about_legal), this)
                .setMessage(versionName + "\n\n" + message)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If we get here, follow up with the license dialog.
        dismiss();

        // getFragmentManager() returns null once the fragment is detached, and then no follow-up
        // dialog is shown.
        if (getFragmentManager() != null) {
            LicenseDialogFragment lFrag = LicenseDialogFragment.newInstance();
            lFrag.show(getFragmentManager(), null);
        }
    }
}
