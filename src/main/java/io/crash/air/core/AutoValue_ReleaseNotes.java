/*
 * Immutable wrapper around release-notes text that must not be null. Because the constructor
 * rejects null, equals and hashCode use the body directly with no null branches.
 */
package io.crash.air.core;

final class AutoValue_ReleaseNotes extends ReleaseNotes {

  private final String getBody;

  AutoValue_ReleaseNotes(
      String getBody) {
    // An empty string is accepted; only null is refused.
    if (getBody == null) {
      throw new NullPointerException("Null getBody");
    }
    this.getBody = getBody;
  }

  @Override
  public String getBody() {
    return getBody;
  }

  @Override
  public String toString() {
    return "ReleaseNotes{"
        + "getBody=" + getBody
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ReleaseNotes) {
      ReleaseNotes that = (ReleaseNotes) o;
      return (this.getBody.equals(that.getBody()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= getBody.hashCode();
    return h;
  }

}
