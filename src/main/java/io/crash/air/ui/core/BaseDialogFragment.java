package io.crash.air.ui.core;

import android.support.v4.app.DialogFragment;

/**
 * The support DialogFragment that the app's dialogs extend.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
