/*
 * Holds the result of an update check and can be passed through Android Parcels. The two factories
 * build either a negative answer, with every string null, or a positive one carrying the package,
 * version name, version code, instance id and download URL. writeToParcel and the Parcel
 * constructor must write and read the six fields in the same order, and CREATOR is what Android
 * calls to rebuild an instance from a parcel. equals and hashCode compare all six fields with
 * null-safe checks, so two responses match only when every field matches.
 */
package io.crash.air.core;

import android.os.Parcel;
import android.os.Parcelable;

public class AppUpdateResponse implements Parcelable {
  public final boolean updateAvailable;
  public final String packageName;
  public final String versionName;
  public final String versionCode;
  public final String instanceId;
  public final String updateUrl;


  public static AppUpdateResponse createNegative() {
    return new AppUpdateResponse(false, null, null, null, null, null);
  }

  public static AppUpdateResponse createPositive(String packageName, String versionName,
      String versionCode, String instanceId, String updateUrl) {
    return new AppUpdateResponse(true, packageName, versionName, versionCode, instanceId,
        updateUrl);
  }

  public AppUpdateResponse(boolean updateAvailable, String packageName, String versionName,
      String versionCode, String instanceId, String updateUrl) {

    this.updateAvailable = updateAvailable;
    this.packageName = packageName;
    this.versionName = versionName;
    this.versionCode = versionCode;
    this.instanceId = instanceId;
    this.updateUrl = updateUrl;
  }

  @Override public int describeContents() {
    // Returns 0 because no field holds a file descriptor, so the parcel needs no special
    // marshalling.
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // The flag is written as byte 1 or 0, and the reader treats any non-zero byte as true. The
    // null strings of a negative response are written with writeString and come back as null from
    // readString.
    dest.writeByte(updateAvailable ? (byte) 1 : (byte) 0);
    dest.writeString(this.packageName);
    dest.writeString(this.versionName);
    dest.writeString(this.versionCode);
    dest.writeString(this.instanceId);
    dest.writeString(this.updateUrl);
  }

  /**
   * Reads the fields in exactly the order writeToParcel wrote them. Swapping any two lines would
   * put values into the wrong fields without raising any error.
   */
  protected AppUpdateResponse(Parcel in) {
    this.updateAvailable = in.readByte() != 0;
    this.packageName = in.readString();
    this.versionName = in.readString();
    this.versionCode = in.readString();
    this.instanceId = in.readString();
    this.updateUrl = in.readString();
  }

  public static final Parcelable.Creator<AppUpdateResponse> CREATOR =
      new Parcelable.Creator<AppUpdateResponse>() {
        @Override public AppUpdateResponse createFromParcel(Parcel source) {
          return new AppUpdateResponse(source);
        }

        @Override public AppUpdateResponse[] newArray(int size) {
          return new AppUpdateResponse[size];
        }
      };

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AppUpdateResponse that = (AppUpdateResponse) o;

    if (updateAvailable != that.updateAvailable) return false;
    if (packageName != null ? !packageName.equals(that.packageName) : that.packageName != null)
      return false;
    if (versionName != null ? !versionName.equals(that.versionName) : that.versionName != null)
      return false;
    if (versionCode != null ? !versionCode.equals(that.versionCode) : that.versionCode != null)
      return false;
    if (instanceId != null ? !instanceId.equals(that.instanceId) : that.instanceId != null)
      return false;
    return !(updateUrl != null ? !updateUrl.equals(that.updateUrl) : that.updateUrl != null);
  }

  @Override
  public int hashCode() {
    // Folds each field into the result with a multiplier of 31, starting from the flag. For
    // createNegative() every term is 0, so the hash is 0.
    int result = (updateAvailable ? 1 : 0);
    result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
    result = 31 * result + (versionName != null ? versionName.hashCode() : 0);
    result = 31 * result + (versionCode != null ? versionCode.hashCode() : 0);
    result = 31 * result + (instanceId != null ? instanceId.hashCode() : 0);
    result = 31 * result + (updateUrl != null ? updateUrl.hashCode() : 0);
    return result;
  }
}
