/*
 * Immutable wrapper around a non-null package name. It is equal to any AppLookupRequest with the
 * same name, and its hash comes from that name alone.
 */
package io.crash.air.core;

final class AutoValue_AppLookupRequest extends AppLookupRequest {

  private final String getPackageName;

  AutoValue_AppLookupRequest(
      String getPackageName) {
    if (getPackageName == null) {
      throw new NullPointerException("Null getPackageName");
    }
    this.getPackageName = getPackageName;
  }

  @Override
  public String getPackageName() {
    return getPackageName;
  }

  @Override
  public String toString() {
    return "AppLookupRequest{"
        + "getPackageName=" + getPackageName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AppLookupRequest) {
      AppLookupRequest that = (AppLookupRequest) o;
      return (this.getPackageName.equals(that.getPackageName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // The hash is 1000003 XOR the name's hash, the same fold that is used for values with several
    // fields.
    h *= 1000003;
    h ^= this.getPackageName.hashCode();
    return h;
  }

}
