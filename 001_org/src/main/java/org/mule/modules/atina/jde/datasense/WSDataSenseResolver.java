/*
 * Answers Mule's metadata queries for the jde connector. getMetaDataKeys turns the JSON array from
 * GET /entities into one key per entry, using the entry's text as both id and display name.
 * getMetaData fetches the JSON schema for a key's id through the connector and turns each member
 * under properties into a simple field of a dynamic object named after that id. The output side
 * reuses the input model unless a subclass overrides it. setConnector must be called first, since
 * both queries go through that connector.
 */
package org.mule.modules.atina.jde.datasense;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.mule.common.metadata.DefaultMetaData;
import org.mule.common.metadata.DefaultMetaDataKey;
import org.mule.common.metadata.MetaData;
import org.mule.common.metadata.MetaDataKey;
import org.mule.common.metadata.builder.DefaultMetaDataBuilder;
import org.mule.common.metadata.builder.DynamicObjectBuilder;
import org.mule.common.metadata.datatype.DataType;
import org.mule.modules.atina.jde.generated.adapters.JDEAtinaConnectorConnectionManagementAdapter;

/**
 * DataSense of the JDE microservice: the keys are the entity types it offers, and each entity's
 * model is built from its JSON schema, one field a property.
 */
public class WSDataSenseResolver {

    /**
     * Shared by both queries; parsing into raw List and Map makes Gson produce lists, string-keyed
     * maps, strings, doubles and booleans.
     */
    private static final Gson GSON = new Gson();

    protected JDEAtinaConnectorConnectionManagementAdapter connector;

    public void setConnector(JDEAtinaConnectorConnectionManagementAdapter connector) {
        this.connector = connector;
    }

    public List<MetaDataKey> getMetaDataKeys()
        throws Exception
    {
        List<MetaDataKey> keys = new ArrayList<MetaDataKey>();
        // Each entry's toString becomes the key, so a string entry keeps its text, while a numeric
        // entry comes out in double form, e.g. 3 becomes 3.0.
        for (Object entityType : GSON.fromJson(connector.getConfig().call("GET", "/entities", null), List.class)) {
            keys.add(new DefaultMetaDataKey(entityType.toString(), entityType.toString()));
        }
        return keys;
    }

    @SuppressWarnings("unchecked")
    public MetaData getMetaData(MetaDataKey key)
        throws Exception
    {
        Map<String, Object> schema = GSON.fromJson(connector.getJSONSchema(key.getId(), null), Map.class);
        DynamicObjectBuilder<?> entity = new DefaultMetaDataBuilder().createDynamicObject(key.getId());
        Map<String, Map<String, Object>> properties = (Map<String, Map<String, Object>>) schema.get("properties");
        // A schema without a properties member gives an object with no fields rather than an
        // error.
        if (properties != null) {
            for (Map.Entry<String, Map<String, Object>> property : properties.entrySet()) {
                // Fields follow the member order Gson kept, and each type member goes through
                // dataType, e.g. {"amount":{"type":"number"}} adds amount as DOUBLE.
                entity.addSimpleField(property.getKey(), dataType(property.getValue().get("type")));
            }
        }
        return new DefaultMetaData(entity.build());
    }

    public MetaData getOutputMetaData(MetaDataKey key)
        throws Exception
    {
        return getMetaData(key);
    }

    /**
     * Anything other than the six JSON Schema type names gives UNKNOWN, including null for a
     * missing type and a list for an array of types.
     */
    private static DataType dataType(Object jsonType) {
        if ("string".equals(jsonType)) {
            return DataType.STRING;
        } else if ("integer".equals(jsonType)) {
            return DataType.INTEGER;
        } else if ("number".equals(jsonType)) {
            return DataType.DOUBLE;
        } else if ("boolean".equals(jsonType)) {
            return DataType.BOOLEAN;
        } else if ("array".equals(jsonType)) {
            return DataType.LIST;
        } else if ("object".equals(jsonType)) {
            return DataType.MAP;
        }
        return DataType.UNKNOWN;
    }

}
