/*
 * Immutable holder of one App. The constructor rejects null, so equals and hashCode can
 * dereference the field directly.
 */
package io.crash.air.action;

import io.crash.air.core.App;

// Generated code from AutoValue. Do not modify!
final class AutoValue_InstallAppAction extends InstallAppAction {

  private final App app;

  AutoValue_InstallAppAction(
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
    return "InstallAppAction{"
        + "app=" + app
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The instanceof check admits any InstallAppAction, and that object's App is read through its
    // accessor.
    if (o instanceof InstallAppAction) {
      InstallAppAction that = (InstallAppAction) o;
      return (this.app.equals(that.app()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Reduces to 1000003 xor app.hashCode(), which matches equals because both use only app.
    int h = 1;
    h *= 1000003;
    h ^= app.hashCode();
    return h;
  }

}
