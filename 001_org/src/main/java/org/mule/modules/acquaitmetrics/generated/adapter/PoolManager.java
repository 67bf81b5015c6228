package org.mule.modules.acquaitmetrics.generated.adapter;

import org.mule.util.pool.LifecyleEnabledObjectPool;

/**
 * Interface for beans which instances provides access to a pool of per connection objects.
 * 
 */
public interface PoolManager {


    /**
     * Provides access to object pool.
     * 
     * @return The object pool.
     */
    LifecyleEnabledObjectPool getLifecyleEnabledObjectPool();

}
