/*
 * Immutable holder of one App. Null is rejected at construction, and equality, hashing and
 * toString all rely on that App alone.
 */
package io.crash.air.action;

import io.crash.air.core.App;

// Generated code from AutoValue. Do not modify!
final class AutoValue_InstallOlderVersionAction extends InstallOlderVersionAction {

  private final App app;

  AutoValue_InstallOlderVersionAction(
      App app) {
    if (app == null) {
      throw new NullPointerException("Null app");
    }
    this.app = app;
  }

  @Override
  public App app() {
    return app;
  }

  @Override
  public String toString() {
    return "InstallOlderVersionAction{"
        + "app=" + app
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any InstallOlderVersionAction with an equal App is equal, whatever its concrete class.
    if (o instanceof InstallOlderVersionAction) {
      InstallOlderVersionAction that = (InstallOlderVersionAction) o;
      return (this.app.equals(that.app()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Equals 1000003 xor app.hashCode(); for example an App hashing to 1 gives 1000002.
    int h = 1;
    h *= 1000003;
    h ^= app.hashCode();
    return h;
  }

}
