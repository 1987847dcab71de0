/*
 * Holds a package-scoped permission name constant under Manifest.permission.
 */
package io.crash.air;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "io.crash.air.permission.C2D_MESSAGE";
    }
}
