/*
 * Immutable value holding one non-null App, with its equality, hash and string form all taken from
 * that App.
 */
package io.crash.air.ui;

import io.crash.air.core.App;

final class AutoValue_AppStateChangedAction extends AppStateChangedAction {
  private final App app;

  AutoValue_AppStateChangedAction(App app) {
    // Rejecting null here lets equals and hashCode call the App without null checks.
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
    return "AppStateChangedAction{"
        + "app=" + app
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AppStateChangedAction) {
      AppStateChangedAction that = (AppStateChangedAction) o;
      return (this.app.equals(that.app()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // With an app.hashCode() of 5, this gives 1000003 ^ 5 = 1000006.
    h *= 1000003;
    h ^= app.hashCode();
    return h;
  }

}
