/*
 * Shows the terms of service from a remote URL in a WebView inside an alert dialog, with a neutral
 * button that chains to the third-party license dialog. onCreateDialog creates and loads the
 * WebView, and onDismiss blanks and destroys it, so the view lives only as long as the dialog. The
 * neutral button dismisses this dialog before it shows ThirdPartyLicenseDialogFragment.
 */
package io.crash.air.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import io.crash.air.R;
import io.crash.air.ui.core.BaseDialogFragment;

public class LicenseDialogFragment extends BaseDialogFragment implements
        DialogInterface.OnClickListener {

    /**
     * Loaded over the network each time the dialog is created.
     */
    public static final String TERMS_OF_SERVICE_URL = "https://apps.distributor.example/terms";

    private WebView mLicenseView;

    public LicenseDialogFragment() {
    }

    public static LicenseDialogFragment newInstance() {

        return new LicenseDialogFragment();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Loading a blank page before destroy stops the remote page. This relies on onCreateDialog
        // having already assigned mLicenseView.
        mLicenseView.loadUrl("about:blank");
        mLicenseView.destroy();
        super.onDismiss(dialogInterface);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mLicenseView = new WebView(getActivity());
        WebSettings licenseSettings = mLicenseView.getSettings();
        // Zoom is switched off entirely, so the page keeps its laid-out size inside the dialog.
        licenseSettings.setBuiltInZoomControls(false);
        licenseSettings.setSupportZoom(false);
        mLicenseView.loadUrl(TERMS_OF_SERVICE_URL);
        return new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(R.string.about_legal)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(mLicenseView)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.about_licenses, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If we get here, follow up with the third-party license dialog.
        dismiss();

        // Skipped when the fragment is no longer attached to a fragment manager.
        if (getFragmentManager() != null) {
            ThirdPartyLicenseDialogFragment lFrag = ThirdPartyLicenseDialogFragment.newInstance();
            lFrag.show(getFragmentManager(), null);
        }
    }
}
