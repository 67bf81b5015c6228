/*
 * Builds the keyed pool that connectors are borrowed from, so each connection key gets its own set
 * of pooled instances.
 */
package org.mule.modules.atina.jde.generated.pooling;

import org.apache.commons.pool.KeyedPoolableObjectFactory;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.mule.config.PoolingProfile;

/**
 * A keyed pool of connectors set up from Mule's pooling profile; with no profile, the pool's
 * defaults hold.
 */
public class DevkitGenericKeyedObjectPool
    extends GenericKeyedObjectPool
{


    public DevkitGenericKeyedObjectPool(KeyedPoolableObjectFactory factory, PoolingProfile poolingProfile) {
        super(factory);
        // A null profile skips every setter, leaving GenericKeyedObjectPool's own defaults in
        // place.
        if (poolingProfile != null) {
            setMaxActive(poolingProfile.getMaxActive());
            setMaxIdle(poolingProfile.getMaxIdle());
            setMaxWait(poolingProfile.getMaxWait());
            // The profile's exhausted action is narrowed to a byte, the type the commons-pool
            // setter takes.
            setWhenExhaustedAction(((byte) poolingProfile.getExhaustedAction()));
            setMinEvictableIdleTimeMillis(poolingProfile.getMinEvictionMillis());
            setTimeBetweenEvictionRunsMillis(poolingProfile.getEvictionCheckIntervalMillis());
        }
    }

}
