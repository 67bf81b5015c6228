/*
 * Exposes a single accessor for a lifecycle-enabled object pool.
 */
package org.mule.modules.atina.jde.generated.adapter;

import org.mule.util.pool.LifecyleEnabledObjectPool;

public interface PoolManager {

	LifecyleEnabledObjectPool getLifecyleEnabledObjectPool();

}
