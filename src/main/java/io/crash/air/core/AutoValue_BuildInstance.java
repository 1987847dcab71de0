/*
 * Immutable snapshot of one build release: a completeness flag, identifiers, version data, URLs, a
 * device token and a creation date. It is built only through the BuildInstance factories, which
 * pass values in through the package-private constructor. Accessors return the stored values
 * unchanged. equals, hashCode and toString cover all nine fields in the same order.
 */
package io.crash.air.core;

import java.util.Date;

import javax.annotation.Nullable;

final class AutoValue_BuildInstance extends BuildInstance {

  private final boolean isComplete;
  private final String getBuildId;
  private final String getVersionName;
  private final int getVersionCode;
  private final String getIconUrl;
  private final String getDownloadUrl;
  private final String getDeviceToken;
  private final String getLaunchUrl;
  private final Date getCreatedAt;

  /**
   * No argument is checked, so every String and the Date may be null; only isComplete and
   * getVersionCode always hold a value. BuildInstance.createEmpty relies on this by passing nulls
   * for all reference fields.
   */
  AutoValue_BuildInstance(
      boolean isComplete,
      String getBuildId,
      String getVersionName,
      int getVersionCode,
      String getIconUrl,
      String getDownloadUrl,
      String getDeviceToken,
      String getLaunchUrl,
      Date getCreatedAt) {
    this.isComplete = isComplete;
    this.getBuildId = getBuildId;
    this.getVersionName = getVersionName;
    this.getVersionCode = getVersionCode;
    this.getIconUrl = getIconUrl;
    this.getDownloadUrl = getDownloadUrl;
    this.getDeviceToken = getDeviceToken;
    this.getLaunchUrl = getLaunchUrl;
    this.getCreatedAt = getCreatedAt;
  }

  @Override
  public boolean isComplete() {
    return isComplete;
  }

  @Nullable
  @Override
  public String getBuildId() {
    return getBuildId;
  }

  @Nullable
  @Override
  public String getVersionName() {
    return getVersionName;
  }

  @Override
  public int getVersionCode() {
    return getVersionCode;
  }

  @Nullable
  @Override
  public String getIconUrl() {
    return getIconUrl;
  }

  @Nullable
  @Override
  public String getDownloadUrl() {
    return getDownloadUrl;
  }

  @Nullable
  @Override
  public String getDeviceToken() {
    return getDeviceToken;
  }

  @Nullable
  @Override
  public String getLaunchUrl() {
    return getLaunchUrl;
  }

  @Nullable
  @Override
  public Date getCreatedAt() {
    return getCreatedAt;
  }

  @Override
  public String toString() {
    // Null fields print as the text "null" through string concatenation, so an empty instance
    // shows as getBuildId=null and so on.
    return "BuildInstance{"
        + "isComplete=" + isComplete + ", "
        + "getBuildId=" + getBuildId + ", "
        + "getVersionName=" + getVersionName + ", "
        + "getVersionCode=" + getVersionCode + ", "
        + "getIconUrl=" + getIconUrl + ", "
        + "getDownloadUrl=" + getDownloadUrl + ", "
        + "getDeviceToken=" + getDeviceToken + ", "
        + "getLaunchUrl=" + getLaunchUrl + ", "
        + "getCreatedAt=" + getCreatedAt
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The test accepts any BuildInstance subtype and reads the other side only through its
    // accessors, so a different implementation with the same values also compares equal.
    if (o instanceof BuildInstance) {
      BuildInstance that = (BuildInstance) o;
      // Primitives are compared with ==, and each nullable field uses the null-safe pattern: two
      // nulls match, and a null on only one side fails. The && chain stops at the first field that
      // differs.
      return (this.isComplete == that.isComplete())
           && ((this.getBuildId == null) ? (that.getBuildId() == null) : this.getBuildId.equals(that.getBuildId()))
           && ((this.getVersionName == null) ? (that.getVersionName() == null) : this.getVersionName.equals(that.getVersionName()))
           && (this.getVersionCode == that.getVersionCode())
           && ((this.getIconUrl == null) ? (that.getIconUrl() == null) : this.getIconUrl.equals(that.getIconUrl()))
           && ((this.getDownloadUrl == null) ? (that.getDownloadUrl() == null) : this.getDownloadUrl.equals(that.getDownloadUrl()))
           && ((this.getDeviceToken == null) ? (that.getDeviceToken() == null) : this.getDeviceToken.equals(that.getDeviceToken()))
           && ((this.getLaunchUrl == null) ? (that.getLaunchUrl() == null) : this.getLaunchUrl.equals(that.getLaunchUrl()))
           && ((this.getCreatedAt == null) ? (that.getCreatedAt() == null) : this.getCreatedAt.equals(that.getCreatedAt()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying the running value by 1000003 and then XOR-ing that
    // field's hash, so field order changes the result. Reference fields that are null add 0.
    int h = 1;
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the flag hashes
    // the same way a boxed Boolean would.
    h ^= isComplete ? 1231 : 1237;
    h *= 1000003;
    h ^= (getBuildId == null) ? 0 : getBuildId.hashCode();
    h *= 1000003;
    h ^= (getVersionName == null) ? 0 : getVersionName.hashCode();
    h *= 1000003;
    // The int is XOR-ed in as is; a version code of -1, as createEmpty uses, flips every bit of
    // the running value.
    h ^= getVersionCode;
    h *= 1000003;
    h ^= (getIconUrl == null) ? 0 : getIconUrl.hashCode();
    h *= 1000003;
    h ^= (getDownloadUrl == null) ? 0 : getDownloadUrl.hashCode();
    h *= 1000003;
    h ^= (getDeviceToken == null) ? 0 : getDeviceToken.hashCode();
    h *= 1000003;
    h ^= (getLaunchUrl == null) ? 0 : getLaunchUrl.hashCode();
    h *= 1000003;
    h ^= (getCreatedAt == null) ? 0 : getCreatedAt.hashCode();
    return h;
  }

}
