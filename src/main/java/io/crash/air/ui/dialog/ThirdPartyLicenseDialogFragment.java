/*
 * Shows the bundled third-party license page in a WebView inside a dialog that has a single OK
 * button. The WebView is created and loaded in onCreateDialog and released in onDismiss, which
 * blanks it, destroys it and then lets the base class finish dismissing.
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

public class ThirdPartyLicenseDialogFragment extends BaseDialogFragment {

    public static final String TERMS_OF_SERVICE_URL = "file:///android_asset/license.html";

    private WebView mLicenseView;

    public ThirdPartyLicenseDialogFragment() {
    }

    public static ThirdPartyLicenseDialogFragment newInstance() {
        return new ThirdPartyLicenseDialogFragment();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        mLicenseView.loadUrl("about:blank");
        // Destroyed before super.onDismiss, so mLicenseView must not be used after this point.
        mLicenseView.destroy();
        super.onDismiss(dialogInterface);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mLicenseView = new WebView(getActivity());
        WebSettings licenseSettings = mLicenseView.getSettings();
        // Both zoom settings are off, so the license text cannot be pinched or zoomed inside the
        // dialog.
        licenseSettings.setBuiltInZoomControls(false);
        licenseSettings.setSupportZoom(false);
        mLicenseView.loadUrl(TERMS_OF_SERVICE_URL);
        return new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(R.string.about_licenses)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(mLicenseView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
