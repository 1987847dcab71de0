/*
 * Immutable record of one release returned by a search: instance identifier, numeric id, version
 * name and code, creation time, optional strings and release notes. Its constructor is reached
 * through SearchResponseRelease.create and checks required references in parameter order. When
 * several are missing, the message names the first of instanceIdentifier, versionName, createdAt
 * and releaseNotes. equals and hashCode cover all nine fields, so equal instances always have
 * equal hash values.
 */
package io.crash.air.search;

import io.crash.air.core.ReleaseNotes;

import java.util.Date;

/**
 * Value holder built from SearchResponseRelease.Builder. Every reference field except downloadUrl,
 * deviceToken and launchUrl is required. A missing field throws NullPointerException naming that
 * field, so build() fails at once on an incomplete builder.
 */
final class AutoValue_SearchResponseRelease extends SearchResponseRelease {

  private final String instanceIdentifier;
  /**
   * id and versionCode are primitives, so they can never be null and are stored as given, even
   * when left at 0 by the builder.
   */
  private final int id;
  private final String versionName;
  private final int versionCode;
  private final Date createdAt;
  private final String downloadUrl;
  private final String deviceToken;
  private final String launchUrl;
  private final ReleaseNotes releaseNotes;

  AutoValue_SearchResponseRelease(
      String instanceIdentifier,
      int id,
      String versionName,
      int versionCode,
      Date createdAt,
      String downloadUrl,
      String deviceToken,
      String launchUrl,
      ReleaseNotes releaseNotes) {
    // The null checks are interleaved with the assignments, so a missing field is reported as soon
    // as it is reached and the half-built object is discarded with the exception.
    if (instanceIdentifier == null) {
      throw new NullPointerException("Null instanceIdentifier");
    }
    this.instanceIdentifier = instanceIdentifier;
    this.id = id;
    if (versionName == null) {
      throw new NullPointerException("Null versionName");
    }
    this.versionName = versionName;
    this.versionCode = versionCode;
    if (createdAt == null) {
      throw new NullPointerException("Null createdAt");
    }
    this.createdAt = createdAt;
    this.downloadUrl = downloadUrl;
    this.deviceToken = deviceToken;
    this.launchUrl = launchUrl;
    if (releaseNotes == null) {
      throw new NullPointerException("Null releaseNotes");
    }
    this.releaseNotes = releaseNotes;
  }

  @Override
  public String instanceIdentifier() {
    return instanceIdentifier;
  }

  @Override
  public int id() {
    return id;
  }

  @Override
  public String versionName() {
    return versionName;
  }

  @Override
  public int versionCode() {
    return versionCode;
  }

  @Override
  public Date createdAt() {
    return createdAt;
  }

  @Override
  public String downloadUrl() {
    return downloadUrl;
  }

  @Override
  public String deviceToken() {
    return deviceToken;
  }

  @Override
  public String launchUrl() {
    return launchUrl;
  }

  @Override
  public ReleaseNotes releaseNotes() {
    return releaseNotes;
  }

  @Override
  public String toString() {
    // Optional fields that are null are printed as the text null rather than being left out.
    return "SearchResponseRelease{"
        + "instanceIdentifier=" + instanceIdentifier + ", "
        + "id=" + id + ", "
        + "versionName=" + versionName + ", "
        + "versionCode=" + versionCode + ", "
        + "createdAt=" + createdAt + ", "
        + "downloadUrl=" + downloadUrl + ", "
        + "deviceToken=" + deviceToken + ", "
        + "launchUrl=" + launchUrl + ", "
        + "releaseNotes=" + releaseNotes
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SearchResponseRelease) {
      SearchResponseRelease that = (SearchResponseRelease) o;
      // This compares with any SearchResponseRelease through its accessors, not only with this
      // class. downloadUrl, deviceToken and launchUrl are compared in a null-safe way.
      return (this.instanceIdentifier.equals(that.instanceIdentifier()))
           && (this.id == that.id())
           && (this.versionName.equals(that.versionName()))
           && (this.versionCode == that.versionCode())
           && (this.createdAt.equals(that.createdAt()))
           && ((this.downloadUrl == null) ? (that.downloadUrl() == null) : this.downloadUrl.equals(that.downloadUrl()))
           && ((this.deviceToken == null) ? (that.deviceToken() == null) : this.deviceToken.equals(that.deviceToken()))
           && ((this.launchUrl == null) ? (that.launchUrl() == null) : this.launchUrl.equals(that.launchUrl()))
           && (this.releaseNotes.equals(that.releaseNotes()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Fields are combined in declaration order by multiply-then-XOR, and int arithmetic wraps on
    // overflow. The primitives id and versionCode are XORed in directly, so an id of 0 leaves the
    // value unchanged at that step. Null optional strings contribute 0, which matches the
    // null-safe equality.
    int h = 1;
    h *= 1000003;
    h ^= instanceIdentifier.hashCode();
    h *= 1000003;
    h ^= id;
    h *= 1000003;
    h ^= versionName.hashCode();
    h *= 1000003;
    h ^= versionCode;
    h *= 1000003;
    h ^= createdAt.hashCode();
    h *= 1000003;
    h ^= (downloadUrl == null) ? 0 : downloadUrl.hashCode();
    h *= 1000003;
    h ^= (deviceToken == null) ? 0 : deviceToken.hashCode();
    h *= 1000003;
    h ^= (launchUrl == null) ? 0 : launchUrl.hashCode();
    h *= 1000003;
    h ^= releaseNotes.hashCode();
    return h;
  }

}
