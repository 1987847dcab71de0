package io.crash.air.ui;

import com.google.auto.value.AutoValue;

import io.crash.air.core.App;

/**
 * Action created when an app's state changes.
 */
@AutoValue
public abstract class AppStateChangedAction {

  /**
   * Never null, because the generated constructor rejects a null app.
   */
  public abstract App app();

  public static AppStateChangedAction create(App app) {
    return new AutoValue_AppStateChangedAction(app);
  }

}
