package restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.generated.adapter;

import org.mule.util.pool.LifecyleEnabledObjectPool;

/**
 * Gives access to the pool that holds this module's lifecycle-enabled instances.
 */
public interface PoolManager {


    /**
     * Get the lifecycle-enabled object pool set to this module
     * 
     * @return the lifecycle-enabled object pool
     */
    LifecyleEnabledObjectPool getLifecyleEnabledObjectPool();

}
