package org.mule.common.metadata.property;

import org.mule.common.metadata.MetaDataKey;
import org.mule.common.metadata.MetaDataModelProperty;

/**
 * Stand-in for the mule-common type that the served mule-common 3.5.0 lacks: a metadata model
 * property that names the key a structure was built from.
 */
public class StructureIdentifierMetaDataModelProperty implements MetaDataModelProperty {

    private final MetaDataKey metaDataKey;
    private final boolean dynamic;
    private final boolean result;

    public StructureIdentifierMetaDataModelProperty(MetaDataKey metaDataKey, boolean dynamic) {
        this(metaDataKey, dynamic, false);
    }

    public StructureIdentifierMetaDataModelProperty(MetaDataKey metaDataKey, boolean dynamic, boolean result) {
        this.metaDataKey = metaDataKey;
        this.dynamic = dynamic;
        this.result = result;
    }
}
