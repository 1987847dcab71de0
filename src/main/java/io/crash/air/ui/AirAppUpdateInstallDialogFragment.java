/*
 * Shows a progress dialog for the app's self-update download, moved by progress states passed to
 * displayProgress. The bar runs from 0 to MAX_PROGRESS_VALUE, so byte counts are scaled to a
 * percentage.
 */
package io.crash.air.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import io.crash.air.R;
import io.crash.air.network.ApkDownloadClient;

import timber.log.Timber;

public class AirAppUpdateInstallDialogFragment extends DialogFragment {

    private static final int MAX_PROGRESS_VALUE = 100;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.air_app_install_dialog_title)
                .progress(false, MAX_PROGRESS_VALUE, false)
                .build();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Display download progress from Air app self-update progress events
     *
     * @param progress the progress update
     */
    public void displayProgress(ApkDownloadClient.DownloadProgressState progress) {
        Timber.d("Displaying progress - %s", progress);
        MaterialDialog dialog = (MaterialDialog) getDialog();
        // A total length of zero or less leaves the bar unchanged and avoids dividing by zero.
        if (progress.maxLength > 0) {
            // Dividing by a float keeps the fraction. For example, 3000 of 12000 bytes gives 0.25
            // × 100 = 25, and the cast truncates.
            int progressValue = (int) ((progress.currLength / (float) progress.maxLength) * MAX_PROGRESS_VALUE);
            dialog.setProgress(progressValue);
        }
    }
}
