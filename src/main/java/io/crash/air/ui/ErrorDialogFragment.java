package io.crash.air.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import io.crash.air.R;

public class ErrorDialogFragment extends DialogFragment {

  /**
   * The argument shown as the dialog body, with a single continue button. Arguments survive the
   * system recreating the dialog.
   */
  private static final String ARG_MESSAGE = "message";

  public ErrorDialogFragment() {
  }

  public ErrorDialogFragment(String message) {
    Bundle arguments = new Bundle();
    arguments.putString(ARG_MESSAGE, message);
    setArguments(arguments);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new MaterialDialog.Builder(getActivity())
        .content(getArguments().getString(ARG_MESSAGE))
        .positiveText(R.string.error_continue)
        .build();
  }
}
