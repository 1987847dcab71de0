/*
 * Immutable holder of one App. The constructor throws on null, and equals and hashCode are both
 * defined by that App alone.
 */
package io.crash.air.action;

import io.crash.air.core.App;

// Generated code from AutoValue. Do not modify!
final class AutoValue_SendAppLaunchedAction extends SendAppLaunchedAction {

  private final App app;

  AutoValue_SendAppLaunchedAction(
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
    return "SendAppLaunchedAction{"
        + "app=" + app
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any SendAppLaunchedAction through its app() accessor, not by its concrete
    // class.
    if (o instanceof SendAppLaunchedAction) {
      SendAppLaunchedAction that = (SendAppLaunchedAction) o;
      return (this.app.equals(that.app()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Works out to 1000003 xor app.hashCode(), which stays consistent with equals.
    int h = 1;
    h *= 1000003;
    h ^= app.hashCode();
    return h;
  }

}
