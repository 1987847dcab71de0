/*
 * Callback that receives a pressed install button and its app.
 */
package io.crash.air.ui.views;

import io.crash.air.core.App;

public interface ActionButtonListener {

    public void onActionButtonPressed(InstallAppButton button, App app);

}
