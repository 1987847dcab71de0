/*
 * Stand-in for the maker's Fabric SDK, which no registry serves: the type of the kits that
 * Fabric.with keeps.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
