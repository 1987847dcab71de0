/*
 * Asks the user to confirm cancelling an app's download and, on yes, tells the main activity's app
 * details fragment to cancel it. create stores the package name and version info in the fragment
 * arguments, and the positive callback reads them back. Because they live in the arguments, the
 * values survive the dialog being recreated.
 */
package io.crash.air.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

import io.crash.air.R;
import io.crash.air.core.App;
import io.crash.air.core.VersionInfo;
import io.crash.air.ui.core.BaseDialogFragment;

public class ConfirmCancelDownloadDialogFragment extends BaseDialogFragment {

  private static final String PACKAGE_NAME_ARG = "package_name";
  private static final String VERSION_INFO_ARG = "version_info";

  public static ConfirmCancelDownloadDialogFragment create(App app) {
    Bundle args = new Bundle();
    args.putString(PACKAGE_NAME_ARG, app.getPackageName());
    args.putParcelable(VERSION_INFO_ARG, app.getVersionInfo());
    ConfirmCancelDownloadDialogFragment fragment = new ConfirmCancelDownloadDialogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Being cancelable, the dialog can be dismissed with a back press without onPositive running.
    return new MaterialDialog.Builder(getActivity())
        .cancelable(true)
        .content(R.string.app_cancel_download_confirm)
        .positiveText(R.string.dialog_yes)
        .negativeText(R.string.dialog_no)
        .callback(new MaterialDialog.ButtonCallback() {
          @Override
          public void onPositive(MaterialDialog dialog) {
            // A null fragment manager means the dialog is no longer attached, so no cancel request
            // is made. The host activity must be MainActivity for the cast below.
            if (getFragmentManager() != null) {
              Bundle args = getArguments();
              String packageName = args.getString(PACKAGE_NAME_ARG);
              VersionInfo versionInfo = args.getParcelable(VERSION_INFO_ARG);
              ((MainActivity) getActivity()).getAppDetailsFragment()
                  .userCancelDownload(packageName, versionInfo);
            }
          }
        })
        .build();
  }
}
