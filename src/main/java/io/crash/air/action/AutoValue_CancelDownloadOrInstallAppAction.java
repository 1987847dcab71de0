/*
 * Immutable value that pairs a package name with a VersionInfo. The constructor rejects nulls, so
 * equals, hashCode and toString can use both fields without null checks.
 */
package io.crash.air.action;

import io.crash.air.core.VersionInfo;

// Generated code from AutoValue. Do not modify!
final class AutoValue_CancelDownloadOrInstallAppAction extends CancelDownloadOrInstallAppAction {

  private final String packageName;
  private final VersionInfo versionInfo;

  /**
   * The null checks run in field order, so a call with both arguments null reports packageName.
   */
  AutoValue_CancelDownloadOrInstallAppAction(
      String packageName,
      VersionInfo versionInfo) {
    if (packageName == null) {
      throw new NullPointerException("Null packageName");
    }
    this.packageName = packageName;
    if (versionInfo == null) {
      throw new NullPointerException("Null versionInfo");
    }
    this.versionInfo = versionInfo;
  }

  @Override
  public String packageName() {
    return packageName;
  }

  @Override
  public VersionInfo versionInfo() {
    return versionInfo;
  }

  @Override
  public String toString() {
    return "CancelDownloadOrInstallAppAction{"
        + "packageName=" + packageName + ", "
        + "versionInfo=" + versionInfo
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any CancelDownloadOrInstallAppAction passes this test, and the fields are read through its
    // accessors, so another implementation with equal values compares equal.
    if (o instanceof CancelDownloadOrInstallAppAction) {
      CancelDownloadOrInstallAppAction that = (CancelDownloadOrInstallAppAction) o;
      return (this.packageName.equals(that.packageName()))
           && (this.versionInfo.equals(that.versionInfo()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the fields in declaration order, with int overflow wrapping: 1 times 1000003, xor
    // packageName's hash, times 1000003, xor versionInfo's hash.
    int h = 1;
    h *= 1000003;
    h ^= packageName.hashCode();
    h *= 1000003;
    h ^= versionInfo.hashCode();
    return h;
  }

}
