package org.mule.runtime.core.api.store;

import java.io.Serializable;

/**
 * Stand-in for the pre-release Mule 4 location of the object store type, which no registry serves.
 * The Salesforce parameter groups only hold a reference to one, so it declares no members.
 */
public interface ObjectStore<T extends Serializable> {
}
