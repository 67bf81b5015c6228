package org.mule.modules.atina.jde;

import java.util.Collections;
import java.util.Map;

import org.mule.modules.atina.jde.config.ConnectorConfig;

/**
 * JDE connector over the Atina microservice: each operation runs in the session of its config.
 */
public class JDEAtinaConnector {

    private ConnectorConfig config;

    /**
     * Authenticates the entity data at the microservice and answers its JSON reply.
     *
     * @param entityType the JDE entity, one of the types the microservice offers
     * @param entityData the entity's fields
     */
    public String authenticate(String entityType, Map<String, Object> entityData)
        throws Exception
    {
        return config.call("POST", "/entities/" + entityType + "/authenticate", entityData == null ? Collections.emptyMap() : entityData);
    }

    /**
     * Answers the JSON schema of the entity type; the entity data is not needed for it.
     *
     * @param entityType the JDE entity, one of the types the microservice offers
     * @param entityData the entity's fields
     */
    public String getJSONSchema(String entityType, Map<String, Object> entityData)
        throws Exception
    {
        return config.call("GET", "/entities/" + entityType + "/schema", null);
    }

    public ConnectorConfig getConfig() {
        return config;
    }

    public void setConfig(ConnectorConfig config) {
        this.config = config;
    }

}
