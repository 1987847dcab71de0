/*
 * Stand-in for the maker's Fabric SDK, which no registry serves: with() keeps the kits it is
 * handed, so that each kit's getInstance() finds the one the application built.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static volatile Kit[] sKits = new Kit[0];

    public static Fabric with(Context context, Kit... kits) {
        sKits = kits.clone();
        return new Fabric();
    }

    public static <T extends Kit> T getKit(Class<T> type) {
        for (Kit kit : sKits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}
