package org.mule.extension;

/**
 * Stand-in for the interface of the unserved Mule extensions API. Mule 3.9's Spring config only
 * loads the type, so an empty interface lets the runtime start.
 */
public interface ExtensionManager {
}
