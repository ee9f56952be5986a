/*
 * Stand-in for io.fabric.sdk:fabric (not served, Fabric's own repository): a kit that Fabric starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
