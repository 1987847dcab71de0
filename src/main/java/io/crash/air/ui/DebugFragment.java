/*
 * Debug dialog built in code, with two actions that both end by relaunching the app. One button
 * wipes stored preferences, tokens, downloads, app states and private files, then stops the
 * background service and restarts the launch activity. The other restarts the same way but passes
 * the RSVP id typed into the text field as an intent extra. Long-pressing that button fills in a
 * fixed test id. The three managers are injected in onCreate unless they are already set.
 */
package io.crash.air.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.crash.air.core.AirApplication;
import io.crash.air.core.AirService;
import io.crash.air.core.DirFactorProvider;
import io.crash.air.download.DownloadManager;
import io.crash.air.network.AuthenticationManager;
import io.crash.air.state.AppStateManager;
import io.crash.air.utils.Constants;
import io.crash.air.utils.Utils;
import io.crash.air.utils.ui.UiFxUtils;

import javax.inject.Inject;

public class DebugFragment extends DialogFragment {
  /**
   * Id that the long press on the load button fills in.
   */
  private static final String TEST_RSVP_ID = "bPSX1iduS8yaXnPtKacErbs1";

  @Inject AuthenticationManager mAuthenticationManager;
  @Inject AppStateManager mAppStateManager;
  @Inject DownloadManager mDownloadManager;

  /**
   * Created in onCreateView. The load listeners read and write it, so the view must be built
   * before they run.
   */
  EditText mRsvpEditText = null;

  View.OnClickListener mOnClearDataListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Delete prefs
      PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit()
          .clear().commit();

      // Clear tokens, downloads, app states and files
      mAuthenticationManager.updateHttpToken(null);
      new DirFactorProvider(getActivity()).clearRememberedTokens();
      mDownloadManager.clear();
      mAppStateManager.clear();
      // Runs after the managers are cleared and deletes the contents of the app's private files
      // directory.
      Utils.deleteFolder(getActivity().getFilesDir());

      // Restart app
      Context appContext = getActivity().getBaseContext();
      // AirService is stopped before the current activity is finished and the launch activity is
      // started again.
      getActivity().stopService(new Intent(appContext, AirService.class));
      Intent i = appContext.getPackageManager()
          .getLaunchIntentForPackage(appContext.getPackageName());
      // CLEAR_TOP drops any activities above the launch activity if it is already in the task.
      i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // finish comes before startActivity, and the same activity is still used to start the
      // launch.
      getActivity().finish();
      getActivity().startActivity(i);
    }
  };

  View.OnClickListener mOnClickLoadRsvpListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Restart app
      Context appContext = getActivity().getBaseContext();
      getActivity().stopService(new Intent(appContext, AirService.class));
      Intent i = appContext.getPackageManager()
          .getLaunchIntentForPackage(appContext.getPackageName());
      i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The id is passed exactly as typed, so an empty field sends an empty string.
      i.putExtra(Constants.RSVP_ID_PARAMETER, mRsvpEditText.getText().toString());
      getActivity().finish();
      getActivity().startActivity(i);
    }
  };

  View.OnLongClickListener mOnClickLoadRsvpDefaultListener = new View.OnLongClickListener() {
    @Override
    public boolean onLongClick(View v) {
      mRsvpEditText.setText(TEST_RSVP_ID);
      // Returning true consumes the long press, so no click, and no restart, follows it.
      return true;
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection is skipped when the fields are already set, as they are when the fragment comes
    // from the inject adapter's get.
    if (mAuthenticationManager == null) {
      ((AirApplication) getActivity().getApplication()).inject(this);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LinearLayout root = new LinearLayout(getActivity());
    LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // The padding and the bottom margin below are raw pixel values.
    root.setPadding(20, 20, 20, 20);
    root.setLayoutParams(rootParams);
    root.setOrientation(LinearLayout.VERTICAL);

    Button clearData = new Button(getActivity());
    clearData.setText("Clear app data and restart");
    clearData.setOnClickListener(mOnClearDataListener);
    UiFxUtils.recolorButton(clearData, Color.RED);
    root.addView(clearData);

    LinearLayout loadRsvpLayout = new LinearLayout(getActivity());
    loadRsvpLayout.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams loadRsvpLayoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    loadRsvpLayoutParams.bottomMargin = 20;
    loadRsvpLayout.setLayoutParams(loadRsvpLayoutParams);

    mRsvpEditText = new EditText(getActivity());
    mRsvpEditText.setHint("Default: tap&hold button");
    // Width 0 with weight 1 lets the field take all the width the button leaves, while the
    // button's weight of 0 keeps it at its wrapped size.
    LinearLayout.LayoutParams rsvpIdLayoutParams = new LinearLayout.LayoutParams(
        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    mRsvpEditText.setLayoutParams(rsvpIdLayoutParams);
    loadRsvpLayout.addView(mRsvpEditText);

    Button loadRsvp = new Button(getActivity());
    loadRsvp.setText("Load RSVP by ID");
    LinearLayout.LayoutParams loadRsvpButtonLayoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    loadRsvp.setLayoutParams(loadRsvpButtonLayoutParams);
    loadRsvp.setOnClickListener(mOnClickLoadRsvpListener);
    loadRsvp.setOnLongClickListener(mOnClickLoadRsvpDefaultListener);
    UiFxUtils.recolorButton(loadRsvp, Color.CYAN);
    loadRsvpLayout.addView(loadRsvp);
    root.addView(loadRsvpLayout);

    return root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // The title is set on the fragment's dialog once its content view exists.
    getDialog().setTitle("OTA Debug");
  }

}
