/*
 * Immutable value holder for an AppLookupResponse wrapping one App, which may be null. Equality
 * and hashing depend only on that App, so any AppLookupResponse whose getApp() is equal counts as
 * equal, and both null also match.
 */
package io.crash.air.core;

final class AutoValue_AppLookupResponse extends AppLookupResponse {

  private final App getApp;

  AutoValue_AppLookupResponse(
      App getApp) {
    this.getApp = getApp;
  }

  @Override
  public App getApp() {
    return getApp;
  }

  @Override
  public String toString() {
    return "AppLookupResponse{"
        + "getApp=" + getApp
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AppLookupResponse) {
      AppLookupResponse that = (AppLookupResponse) o;
      return ((this.getApp == null) ? (that.getApp() == null) : this.getApp.equals(that.getApp()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // A null App adds 0, so a response holding null hashes to 1 * 1000003 ^ 0 = 1000003.
    h ^= (getApp == null) ? 0 : getApp.hashCode();
    return h;
  }

}
