/*
 * Finds an invitation token packaged as an asset file name and remembers which tokens have been
 * accepted in private shared preferences. getInvitationToken reads the accepted list and scans
 * assets, setInvitationTokenAccepted appends to that list, and clearRememberedTokens resets it, so
 * a token reported as new is reported as already accepted after setInvitationTokenAccepted has
 * recorded it.
 */
package io.crash.air.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;

import javax.annotation.Nullable;

import timber.log.Timber;

public class DirFactorProvider {

  /**
   * The asset name is expected to be this prefix, then the delimiter, then the token. The same
   * delimiter also separates tokens in the stored accepted list.
   */
  private static final String INVITATION_TOKEN_PREFIX = "crashlytics-air-invitation-token";
  private static final String INVITATION_TOKEN_DELIMITER = "=";

  private static final String PREFERENCES_BUCKET_NAME = "io.crash.air";
  private static final String RSVP_TOKEN_KEY = "rsvp_token";

  private final Context context;

  public DirFactorProvider(Context context) {
    this.context = context;
  }

  /**
   * There are three results: a new token, the empty string if the found token was already
   * accepted, or null if no asset matches or listing the assets fails.
   */
  public
  @Nullable
  String getInvitationToken() {
    try {
      String acceptedTokens = getAcceptedTokens();

      // Only the root asset folder is listed, and the first asset with the prefix decides the
      // result; any later matching assets are never examined.
      for (String asset : context.getAssets().list("")) {
        if (asset.startsWith(INVITATION_TOKEN_PREFIX)) {
          Timber.d("Found dirFactor asset %s", asset);
          // With the asset "crashlytics-air-invitation-token=abc123", the split gives the prefix
          // and "abc123", and element 1 is the token.
          String foundToken = asset.split(INVITATION_TOKEN_DELIMITER)[1];

          // The stored value is one joined string, so this tests whether the token occurs anywhere
          // inside it rather than matching a list entry.
          if (acceptedTokens.contains(foundToken)) {
            Timber.d("RSVP Already Accepted %s", foundToken);
            return "";
          } else {
            Timber.d("New RSVP Token Found %s", foundToken);
            return foundToken;
          }
        }
      }
    } catch (IOException e) {
      // The failure is reported and then execution falls through to return null, the same result
      // as finding no token.
      Crashlytics.logException(e);
    }
    return null;
  }

  public void setInvitationTokenAccepted(String invitationToken) {
    // The value starts as "", so accepting "abc" stores "=abc" and accepting "def" next stores
    // "=abc=def". A leading delimiter is always present.
    String acceptedTokens = getAcceptedTokens() + INVITATION_TOKEN_DELIMITER + invitationToken;
    // commit writes synchronously, so a getInvitationToken call made right after this one already
    // sees the token.
    getSharedPreferences().edit().putString(RSVP_TOKEN_KEY, acceptedTokens).commit();
  }

  public void clearRememberedTokens() {
    // Storing "" returns the list to the same state as never having accepted anything, because
    // getAcceptedTokens also defaults to "".
    getSharedPreferences().edit().putString(RSVP_TOKEN_KEY, "").commit();
  }

  private String getAcceptedTokens() {
    return getSharedPreferences().getString(RSVP_TOKEN_KEY, "");
  }

  private SharedPreferences getSharedPreferences() {
    return context.getSharedPreferences(PREFERENCES_BUCKET_NAME, Context.MODE_PRIVATE);
  }
}
