/*
 * Immutable invitation record: an invitation token, user name and email, the app's name, package
 * and icon URL, and a flag for whether the name may be edited. The constructor rejects null for
 * each of the six strings, so equals and hashCode treat every field as present and never branch on
 * null. The boolean is compared by value and hashed like Boolean.hashCode.
 */
package io.crash.air.core;

final class AutoValue_Rsvp extends Rsvp {

  private final String getInvitationToken;
  private final String getUserName;
  private final String getUserEmail;
  private final String getAppName;
  private final String getAppPackageName;
  private final String getAppIconUrl;
  private final boolean getAllowNameEditing;

  /**
   * The null checks run in parameter order, so the exception message names the first missing
   * value. Empty strings pass; the boolean needs no check. A null icon URL is refused here, unlike
   * ProjectDefinition, where the icon is optional.
   */
  AutoValue_Rsvp(
      String getInvitationToken,
      String getUserName,
      String getUserEmail,
      String getAppName,
      String getAppPackageName,
      String getAppIconUrl,
      boolean getAllowNameEditing) {
    if (getInvitationToken == null) {
      throw new NullPointerException("Null getInvitationToken");
    }
    this.getInvitationToken = getInvitationToken;
    if (getUserName == null) {
      throw new NullPointerException("Null getUserName");
    }
    this.getUserName = getUserName;
    if (getUserEmail == null) {
      throw new NullPointerException("Null getUserEmail");
    }
    this.getUserEmail = getUserEmail;
    if (getAppName == null) {
      throw new NullPointerException("Null getAppName");
    }
    this.getAppName = getAppName;
    if (getAppPackageName == null) {
      throw new NullPointerException("Null getAppPackageName");
    }
    this.getAppPackageName = getAppPackageName;
    if (getAppIconUrl == null) {
      throw new NullPointerException("Null getAppIconUrl");
    }
    this.getAppIconUrl = getAppIconUrl;
    this.getAllowNameEditing = getAllowNameEditing;
  }

  @Override
  public String getInvitationToken() {
    return getInvitationToken;
  }

  @Override
  public String getUserName() {
    return getUserName;
  }

  @Override
  public String getUserEmail() {
    return getUserEmail;
  }

  @Override
  public String getAppName() {
    return getAppName;
  }

  @Override
  public String getAppPackageName() {
    return getAppPackageName;
  }

  @Override
  public String getAppIconUrl() {
    return getAppIconUrl;
  }

  @Override
  public boolean getAllowNameEditing() {
    return getAllowNameEditing;
  }

  @Override
  public String toString() {
    // The invitation token and email are included verbatim in this text, so anything that logs an
    // Rsvp also logs them.
    return "Rsvp{"
        + "getInvitationToken=" + getInvitationToken + ", "
        + "getUserName=" + getUserName + ", "
        + "getUserEmail=" + getUserEmail + ", "
        + "getAppName=" + getAppName + ", "
        + "getAppPackageName=" + getAppPackageName + ", "
        + "getAppIconUrl=" + getAppIconUrl + ", "
        + "getAllowNameEditing=" + getAllowNameEditing
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Rsvp) {
      Rsvp that = (Rsvp) o;
      // Six plain equals calls are safe on this side because of the constructor checks. The other
      // object's accessors come from any Rsvp subtype, and each result is passed as the argument
      // to equals.
      return (this.getInvitationToken.equals(that.getInvitationToken()))
           && (this.getUserName.equals(that.getUserName()))
           && (this.getUserEmail.equals(that.getUserEmail()))
           && (this.getAppName.equals(that.getAppName()))
           && (this.getAppPackageName.equals(that.getAppPackageName()))
           && (this.getAppIconUrl.equals(that.getAppIconUrl()))
           && (this.getAllowNameEditing == that.getAllowNameEditing());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash follows the same multiply-by-1000003-then-XOR pattern, so two invitations that
    // differ only in field order produce different hashes.
    int h = 1;
    h *= 1000003;
    h ^= getInvitationToken.hashCode();
    h *= 1000003;
    h ^= getUserName.hashCode();
    h *= 1000003;
    h ^= getUserEmail.hashCode();
    h *= 1000003;
    h ^= getAppName.hashCode();
    h *= 1000003;
    h ^= getAppPackageName.hashCode();
    h *= 1000003;
    h ^= getAppIconUrl.hashCode();
    h *= 1000003;
    // 1231 for true and 1237 for false match Boolean.hashCode.
    h ^= getAllowNameEditing ? 1231 : 1237;
    return h;
  }

}
