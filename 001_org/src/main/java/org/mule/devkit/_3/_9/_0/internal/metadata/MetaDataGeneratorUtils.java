package org.mule.devkit._3._9._0.internal.metadata;

import java.util.List;

import org.mule.common.metadata.DefaultMetaData;
import org.mule.common.metadata.DefaultMetaDataKey;
import org.mule.common.metadata.MetaData;
import org.mule.common.metadata.MetaDataKey;
import org.mule.common.metadata.MetaDataModel;

/**
 * Helpers the generated metadata code shares.
 */
public class MetaDataGeneratorUtils {

    /**
     * Tags every key with the category of the resolver that gave it, and returns the same list.
     */
    public static List<MetaDataKey> fillCategory(List<MetaDataKey> keys, String category) {
        for (MetaDataKey key : keys) {
            ((DefaultMetaDataKey) key).setCategory(category);
        }
        return keys;
    }

    public static String getMetaDataException(MetaDataKey key) {
        return "There was an error retrieving metadata from key: " + key.getId() + " after acquiring connection, for more detailed information please read the provided stacktrace";
    }

    /**
     * The model as a new metadata carrying the properties of the given one.
     */
    public static MetaData extractPropertiesToMetaData(MetaDataModel model, MetaData metaData) {
        return new DefaultMetaData(metaData, model);
    }

}
