/*
 * Shows a prompt saying an update of this app itself is available, and on OK hands the update
 * metadata to the list fragment to install it. The metadata travels as a Parcelable in the
 * fragment arguments set by create, so Android restores it with the fragment. Build instances
 * through create, not the bare constructor, or getAppUpdateResponse finds no arguments. The list
 * fragment is found by the tag "list" in the activity's support fragment manager.
 */
package io.crash.air.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import io.crash.air.R;
import io.crash.air.core.AppUpdateResponse;

public class AirAppUpdateAvailableDialogFragment extends DialogFragment {

    private static final String APP_UPDATE_RESPONSE_ARG = "app_update_response";

    /**
     * Create a fragment instance for launching the Air self-update prompt
     * @param appUpdateResponse the Air app update metadata
     * @return an instance of AirAppUpdateAvailableDialogFragment
     */
    public static AirAppUpdateAvailableDialogFragment create(AppUpdateResponse appUpdateResponse) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(APP_UPDATE_RESPONSE_ARG, appUpdateResponse);
        AirAppUpdateAvailableDialogFragment fragment = new AirAppUpdateAvailableDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.air_app_update_dialog_title)
                .content(R.string.air_app_update_dialog_message)
                .positiveText(android.R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The list fragment and the stored response are both looked up at click
                        // time, not captured when the dialog is built.
                        getAppListFragment().installAirAppUpdate(getAppUpdateResponse());
                    }
                })
                .build();
        // Only touches outside are blocked; the dialog's cancelable flag is left unchanged.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * @return the app update response stored in the arguments
     */
    private AppUpdateResponse getAppUpdateResponse() {
        return getArguments().getParcelable(APP_UPDATE_RESPONSE_ARG);
    }

    /**
     * @return the app list fragment
     */
    private AppListFragment getAppListFragment() {
        // Returns null when no fragment has the tag "list".
        return (AppListFragment) getActivity().getSupportFragmentManager().findFragmentByTag("list");
    }
}
