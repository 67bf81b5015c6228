package org.mule.devkit._3._9._0.internal.metadata.fixes;

import org.mule.common.metadata.MetaDataKey;
import org.mule.common.metadata.property.StructureIdentifierMetaDataModelProperty;

/**
 * Builds the structure identifier property that marks a metadata model with the key it stands for.
 * 
 */
public class STUDIO7157 {


    public static StructureIdentifierMetaDataModelProperty getStructureIdentifierMetaDataModelProperty(MetaDataKey metaDataKey, boolean isDynamic, boolean isResult) {
        return new StructureIdentifierMetaDataModelProperty(metaDataKey, isDynamic, isResult);
    }

}
