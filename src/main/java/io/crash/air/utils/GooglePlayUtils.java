package io.crash.air.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;

import io.crash.air.R;

import java.io.IOException;

/**
 * This class includes various static util functions to extract information and make calls
 * to the google play services API.
 */
public class GooglePlayUtils {

  /**
   * Returns the status of Google Play Services at the time of check
   */
  public static int isGooglePlayServicesAvailable(final Context context) {
    return GoogleApiAvailability.getInstance()
        .isGooglePlayServicesAvailable(context);
  }

  /**
   * Synchronous call that must be called on a separate thread in order to get a GCM Instance ID
   */
  public static String getGcmInstanceId(final Context context) throws IOException {
    String defaultSenderId = context.getResources().getString(
        R.string.gcm_defaultSenderId);
    InstanceID instanceID = InstanceID.getInstance(context);
    String token = instanceID.getToken(defaultSenderId,
        "GCM", null);
    return token;
  }

  private GooglePlayUtils() {
    // Private Constructor for this utility class of static methods
  }

  /**
   * Maps a Google Play Services status code to its constant name
   * @return human readable name of the status code, or "UNKNOWN"
   */
  public static String toStateName(final int result) {
    switch (result) {
      case ConnectionResult.SUCCESS:
        return "SUCCESS";
      case ConnectionResult.SERVICE_MISSING:
        return "SERVICE_MISSING";
      case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
        return "SERVICE_VERSION_UPDATE_REQUIRED";
      case ConnectionResult.SERVICE_DISABLED:
        return "SERVICE_DISABLED";
      case ConnectionResult.SERVICE_INVALID:
        return "SERVICE_INVALID";
      case ConnectionResult.SERVICE_UPDATING:
        return "SERVICE_UPDATING";
      default:
        return "UNKNOWN";
    }
  }
}
