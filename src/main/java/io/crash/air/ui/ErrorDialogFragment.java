package io.crash.air.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import io.crash.air.R;

public class ErrorDialogFragment extends DialogFragment {

  /**
   * Shown as the dialog body, with a single continue button.
   */
  private final String mMessage;

  public ErrorDialogFragment(String message) {
    mMessage = message;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new MaterialDialog.Builder(getActivity())
        .content(mMessage)
        .positiveText(R.string.error_continue)
        .build();
  }
}
