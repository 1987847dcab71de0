/*
 * Supplies IconUiUtils to the graph as a singleton backed by JniIconUiUtils.
 */
package io.crash.air.utils;

import dagger.Provides;

import io.crash.air.utils.ui.IconUiUtils;
import io.crash.air.utils.ui.JniIconUiUtils;

import javax.inject.Singleton;

@dagger.Module(library = true)
public class UtilsModule {

    @Provides @Singleton IconUiUtils getIIconUiUtils() {
        return new JniIconUiUtils();
    }
}
