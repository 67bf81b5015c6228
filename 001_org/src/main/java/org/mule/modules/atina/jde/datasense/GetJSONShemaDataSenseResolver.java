package org.mule.modules.atina.jde.datasense;

import org.mule.common.metadata.DefaultMetaData;
import org.mule.common.metadata.DefaultSimpleMetaDataModel;
import org.mule.common.metadata.MetaData;
import org.mule.common.metadata.MetaDataKey;
import org.mule.common.metadata.datatype.DataType;

/**
 * DataSense of the getJSONSchema operation: the entity's model as input, and a JSON document, the
 * schema itself, as output.
 */
public class GetJSONShemaDataSenseResolver
    extends WSDataSenseResolver
{

    @Override
    public MetaData getOutputMetaData(MetaDataKey key) {
        return new DefaultMetaData(new DefaultSimpleMetaDataModel(DataType.JSON));
    }

}
