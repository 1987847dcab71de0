/*
 * Shows a dialog after the app's self-update install fails, offering retry or exit. Each button
 * forwards to the matching callback on the app list fragment obtained from MainActivity. The host
 * must be a MainActivity or the cast fails on click. Touching outside does not dismiss it.
 */
package io.crash.air.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import io.crash.air.R;

public class AirAppUpdateInstallFailedDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.air_app_install_failed_dialog_title)
                .content(R.string.air_app_install_failed_dialog_message)
                .positiveText(R.string.air_app_install_failed_dialog_retry)
                .negativeText(R.string.air_app_install_failed_dialog_exit)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The list fragment is fetched at click time, since it may have changed
                        // since the dialog was built.
                        AppListFragment appListFrag =
                                ((MainActivity) getActivity()).getAppListFragment();
                        // With no list fragment, the press has no further effect instead of
                        // failing.
                        if (appListFrag != null) {
                            appListFrag.onAfterAirAppInstallRetry();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        AppListFragment appListFrag =
                                ((MainActivity) getActivity()).getAppListFragment();
                        if (appListFrag != null) {
                            appListFrag.onAfterAirAppInstallExit();
                        }
                    }
                }).build();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
