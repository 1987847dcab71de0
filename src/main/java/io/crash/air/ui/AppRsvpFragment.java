/*
 * Shows an app's RSVP form inside the base details layout: the user's name and email, a privacy
 * notice with clickable links, and a submit button. A progress view is cross-faded in while
 * loading. Callers call loadRsvpStart to show the progress view, then loadRsvp to store the RSVP,
 * fade the form back in and fill it, then loadRsvpEnd to drop the stored RSVP. Pressing the button
 * builds a new RSVP from the stored one plus the entered name and email, and passes it to the
 * binder. The stored RSVP in mRsvp is the state these calls share, and submitting without one
 * throws.
 */
package io.crash.air.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nineoldandroids.animation.Animator;

import io.crash.air.R;
import io.crash.air.core.Rsvp;
import io.crash.air.utils.AnimationHelper;

import timber.log.Timber;

/**
 * Fragment used to handle the RSVP for an app.
 *
 */
public class AppRsvpFragment extends AppBaseFragment {

  private static final Uri TERMS_PAGE =
      Uri.parse("https://apps.example/terms");

  @InjectView(R.id.details_rsvp_privacy) TextView mPrivacyPolicy;
  @InjectView(R.id.details_rsvp_name) EditText mRsvpName;
  @InjectView(R.id.details_rsvp_email) TextView mRsvpEmail;
  @InjectView(R.id.details_rsvp_button) Button mRsvpButton;

  @InjectView(R.id.details_rsvp_message) TextView mRsvpMessage;

  @InjectView(R.id.details_rsvp_progress) View mRsvpProgress;
  @InjectView(R.id.details_rsvp_content) View mRsvpContent;

  /**
   * The RSVP shown in the form. loadRsvp sets it, submitting replaces it, and loadRsvpEnd clears
   * it.
   */
  private Rsvp mRsvp;

  /**
   * The last cross-fade started, kept so the next show or hide can cancel it if it is still
   * running.
   */
  private Animator loadingTransitionAnimator;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    Timber.v("trace-onActivityCreated [savedInstanceState]=[%s]", savedInstanceState);
    super.onActivityCreated(savedInstanceState);

    // Setup the fragment so it can retain its instance across activity (e.g. config changes)
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Timber.v("trace-onCreateView [inflater, container, savedInstanceState]=[%s, %s, %s]",
        inflater, container, savedInstanceState);

    // Inflate the core details layout
    ViewGroup rootLayout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

    // Inflate the internal details layout to be put inside the base details layout
    ViewGroup linear = (ViewGroup) rootLayout.findViewById(R.id.app_base_layout_internal);
    // attachToRoot is true, so the RSVP layout is added into the base layout's inner container and
    // the base root stays the returned view.
    inflater.inflate(R.layout.app_rsvp, linear, true);

    return rootLayout;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Timber.v("trace-onViewCreated [view, savedInstanceState]=[%s, %s]",
        view, savedInstanceState);
    super.onViewCreated(view, savedInstanceState);

    // The watcher keeps the button disabled while the name is blank.
    mRsvpName.addTextChangedListener(mNoEmptyWatcher);
    // Moving focus down from the name field goes straight to the button and skips the email field.
    mRsvpName.setNextFocusDownId(mRsvpButton.getId());

    Resources resources = getResources();
    final String agreementText1 = resources.getString(R.string.rsvp_agreement_text_1);
    final String agreementText2 = resources.getString(R.string.rsvp_agreement_text_2);

    final String agreementUrl1 = resources.getString(R.string.rsvp_agreement_url_1);
    final String agreementUrl2 = resources.getString(R.string.rsvp_agreement_url_2);

    // The two agreement texts are substituted into the privacy format string, so each one appears
    // in the result for linkify to find.
    String privacyPolicy = resources.getString(R.string.rsvp_privacy,
                                               agreementText1, agreementText2);

    SpannableStringBuilder ssb = new SpannableStringBuilder(privacyPolicy);
    // Each call adds one link span to the same builder, so both links end up in a single text.
    linkify(privacyPolicy, agreementText1, agreementUrl1, ssb);
    linkify(privacyPolicy, agreementText2, agreementUrl2, ssb);

    mPrivacyPolicy.setText(ssb);
    // Without LinkMovementMethod, the text view would not pass taps on to the ClickableSpans.
    mPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void linkify(String sourceText, String textToLink, final String url,
      SpannableStringBuilder spannableStringBuilder) {

    // Only the first occurrence is linked, and textToLink must occur in sourceText because indexOf
    // returns -1 otherwise. For example, source "See Terms" with textToLink "Terms" gives start 4
    // and end 9.
    int start = sourceText.indexOf(textToLink);
    int end = start + textToLink.length();

    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A tap opens the URL in whichever activity handles ACTION_VIEW for it.
        getContext().startActivity(intent);
      }
    };

    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span out of the link.
    spannableStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  public void loadRsvp(Rsvp rsvp) {
    Timber.v("trace-loadRsvp [rsvp]=[%s]", rsvp);
    // mRsvp is set before showRsvpDetails runs, so the stale check there passes for this RSVP.
    mRsvp = rsvp;

    hideLoadingScreen();
    showRsvpDetails(rsvp);

    // Alert the base fragment that the icon needs setting
    loadIconFor(rsvp);
  }

  private void showRsvpDetails(Rsvp rsvp) {
    // Guard against showing stale data
    if (mRsvp != null && rsvp != mRsvp) {
      // On a mismatch only a warning is logged, and the form keeps whatever it showed before.
      Timber.w("trace-showRsvpDetails has a stale RSVP [mRsvp, rsvp]=[%s, %s]",
          mRsvp, rsvp);
    } else {
      Timber.v("trace-showRsvpDetails has a fresh RSVP [rsvp]=[%s]",
          rsvp);

      mName.setText(rsvp.getAppName());
      mPackage.setText(rsvp.getAppPackageName());
      // Clear the version info
      mVersion.setText("");
      String userName = rsvp.getUserName();
      mRsvpName.setText(userName);

      // When editing is disallowed, the name field is disabled and cannot take focus by key or
      // touch. When it is allowed, the field takes focus so the user can type at once.
      boolean allowNameEditing = mRsvp.getAllowNameEditing();
      mRsvpName.setEnabled(allowNameEditing);
      mRsvpName.setFocusable(allowNameEditing);
      mRsvpName.setFocusableInTouchMode(allowNameEditing);
      if (allowNameEditing) {
        mRsvpName.requestFocus();
      }

      mRsvpEmail.setText(rsvp.getUserEmail());
      mRsvpMessage.setText(R.string.rsvp_message_returning_customer);
    }
  }

  /**
   * Called when the user presses the RSVP button.
   */
  protected void submitRsvp() {
    Timber.v("trace-submitRsvp");
    // loadRsvpEnd clears mRsvp, so a press after loading has ended reaches the exception below.
    if (mRsvp != null) {
      EditText name = (EditText) getView().findViewById(R.id.details_rsvp_name);
      TextView email = (TextView) getView().findViewById(R.id.details_rsvp_email);

      // The submitted RSVP replaces the stored one, so a later submit starts from it.
      mRsvp = Rsvp.create(mRsvp, name.getText().toString(), email.getText().toString());

      // Hand the submission over to the binder
      getBinder().requestSubmitRsvp(mRsvp);
    } else {
      throw new IllegalStateException("Can't submit RSVP as there is none loaded!");
    }
  }

  /**
   * Clears the loaded RSVP once loading has ended.
   *
   * @param hadError A true value indicates that an error arrived.
   */
  public void loadRsvpEnd(boolean hadError) {
    Timber.v("trace-loadRsvpEnd [hadError]=[%s]", hadError);
    // mRsvp is cleared whether or not an error arrived; hadError is only logged.
    mRsvp = null;
  }

  @OnClick(R.id.details_rsvp_button)
  void onRsvpButtonPressed() {
    // Hide the software keyboard manually
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    // Passing 0 as flags hides the keyboard without any extra conditions.
    imm.hideSoftInputFromWindow(mRsvpButton.getWindowToken(), 0);

    submitRsvp();
  }

  /**
   * Show the loading screen.
   */
  public void loadRsvpStart() {
    Timber.v("trace-loadRsvpStart");
    showLoadingScreen();
  }

  /**
   * A running fade is cancelled before the opposite one starts, so only one transition acts on the
   * two views at a time. Both methods lock on this fragment.
   */
  protected synchronized void showLoadingScreen() {
    Timber.v("trace-showLoadingScreen");
    if (AnimationHelper.isRunning(loadingTransitionAnimator)) {
      Timber.d("Cancelling running hide loading screen animation");
      loadingTransitionAnimator.cancel();
    }
    // Fades the form out and the progress view in.
    loadingTransitionAnimator = AnimationHelper.crossFade(mRsvpContent, mRsvpProgress);
  }

  protected synchronized void hideLoadingScreen() {
    Timber.v("trace-hideLoadingScreen");
    if (AnimationHelper.isRunning(loadingTransitionAnimator)) {
      Timber.d("Cancelling running show loading screen animation");
      loadingTransitionAnimator.cancel();
    }
    // The reverse of showLoadingScreen: the progress view fades out and the form fades in.
    loadingTransitionAnimator = AnimationHelper.crossFade(mRsvpProgress, mRsvpContent);
  }

  private final TextWatcher mNoEmptyWatcher = new TextWatcher() {

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override public void afterTextChanged(Editable s) {
      // Trimming makes whitespace-only names count as empty. For example, "  " trims to "" and
      // disables the button, while " a " trims to "a" and enables it.
      boolean invalid = TextUtils.isEmpty(mRsvpName.getText().toString().trim());
      mRsvpButton.setEnabled(!invalid);
    }

  };

  @Override
  public void onHiddenChanged(boolean hidden) {
    Timber.v("trace-onHiddenChanged hidden: " + hidden);
    super.onHiddenChanged(hidden);
  }

}
