/*
 * Immutable version descriptor: a required package name plus an optional version name, an int
 * version code and an optional build id. Its accessors have no get prefix, unlike the sibling
 * value classes, and equals and hashCode follow the same field order as the constructor.
 */
package io.crash.air.core;

import javax.annotation.Nullable;

final class AutoValue_VersionInfo extends VersionInfo {

  private final String packageName;
  private final String versionName;
  private final int versionCode;
  private final String buildId;

  AutoValue_VersionInfo(
      String packageName,
      String versionName,
      int versionCode,
      String buildId) {
    // Only packageName is checked. versionName and buildId may be null, and versionCode can take
    // any int, including negatives.
    if (packageName == null) {
      throw new NullPointerException("Null packageName");
    }
    this.packageName = packageName;
    this.versionName = versionName;
    this.versionCode = versionCode;
    this.buildId = buildId;
  }

  @Override
  public String packageName() {
    return packageName;
  }

  @Nullable
  @Override
  public String versionName() {
    return versionName;
  }

  @Override
  public int versionCode() {
    return versionCode;
  }

  @Nullable
  @Override
  public String buildId() {
    return buildId;
  }

  @Override
  public String toString() {
    return "VersionInfo{"
        + "packageName=" + packageName + ", "
        + "versionName=" + versionName + ", "
        + "versionCode=" + versionCode + ", "
        + "buildId=" + buildId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VersionInfo) {
      VersionInfo that = (VersionInfo) o;
      // packageName is compared directly because it is never null. The two nullable strings use
      // the pattern in which two nulls match, and versionCode uses ==.
      return (this.packageName.equals(that.packageName()))
           && ((this.versionName == null) ? (that.versionName() == null) : this.versionName.equals(that.versionName()))
           && (this.versionCode == that.versionCode())
           && ((this.buildId == null) ? (that.buildId() == null) : this.buildId.equals(that.buildId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= packageName.hashCode();
    h *= 1000003;
    h ^= (versionName == null) ? 0 : versionName.hashCode();
    h *= 1000003;
    // The code is XOR-ed in raw. For example, versionCode 1 flips only the lowest bit of the
    // running value before the next multiply.
    h ^= versionCode;
    h *= 1000003;
    h ^= (buildId == null) ? 0 : buildId.hashCode();
    return h;
  }

}
