/*
 * Immutable holder of one App. The constructor rejects null, and equality and hashing depend only
 * on that App.
 */
package io.crash.air.action;

import io.crash.air.core.App;

// Generated code from AutoValue. Do not modify!
final class AutoValue_DownloadAppAction extends DownloadAppAction {

  private final App app;

  AutoValue_DownloadAppAction(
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
    return "DownloadAppAction{"
        + "app=" + app
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DownloadAppAction) {
      DownloadAppAction that = (DownloadAppAction) o;
      return (this.app.equals(that.app()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With one field the result is 1000003 xor app.hashCode(), so an app that hashes to 0 gives
    // 1000003.
    int h = 1;
    h *= 1000003;
    h ^= app.hashCode();
    return h;
  }

}
