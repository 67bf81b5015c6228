/*
 * Runs the connector's getJSONSchema operation as a flow step and supplies design-time metadata
 * for it. doProcess gets the module object and converts the stored entityType and entityData into
 * a String and a Map, using the declared types of two type-carrying fields. It then calls
 * getJSONSchema on JDEAtinaConnector through the module's process template and makes the result
 * the message payload. The metadata methods build keys from entityType in the category
 * "GetJSONShemaDataSenseResolver" and ask getGenericMetaData, which queries the connector and
 * reports every Exception as a FAILURE result.
 */
package org.mule.modules.atina.jde.generated.processors;

import java.util.List;
import java.util.Map;

import org.mule.api.MuleEvent;
import org.mule.api.MuleException;
import org.mule.api.config.ConfigurationException;
import org.mule.api.devkit.ProcessAdapter;
import org.mule.api.devkit.ProcessTemplate;
import org.mule.api.lifecycle.InitialisationException;
import org.mule.api.processor.MessageProcessor;
import org.mule.api.registry.RegistrationException;
import org.mule.common.DefaultResult;
import org.mule.common.FailureType;
import org.mule.common.Result;
import org.mule.common.metadata.ConnectorMetaDataEnabled;
import org.mule.common.metadata.DefaultMetaDataKey;
import org.mule.common.metadata.DefaultPojoMetaDataModel;
import org.mule.common.metadata.DefaultSimpleMetaDataModel;
import org.mule.common.metadata.MetaData;
import org.mule.common.metadata.MetaDataKey;
import org.mule.common.metadata.MetaDataModel;
import org.mule.common.metadata.OperationMetaDataEnabled;
import org.mule.common.metadata.datatype.DataType;
import org.mule.common.metadata.datatype.DataTypeFactory;
import org.mule.common.metadata.key.property.TypeDescribingProperty;
import org.mule.devkit._3._9._0.internal.metadata.MetaDataGeneratorUtils;
import org.mule.devkit._3._9._0.internal.metadata.fixes.STUDIO7157;
import org.mule.devkit.processor.DevkitBasedMessageProcessor;
import org.mule.modules.atina.jde.JDEAtinaConnector;
import org.mule.security.oauth.callback.ProcessCallback;

/**
 * Keeps its two parameters as raw configured objects; they are resolved for each event only inside
 * doProcess.
 */
public class GetJSONSchemaMessageProcessor
    extends DevkitBasedMessageProcessor
    implements MessageProcessor, OperationMetaDataEnabled
{

    /**
     * Raw configured entity type, possibly an expression; resolved per event in doProcess, but
     * used by its literal toString() as the metadata key id.
     */
    protected Object entityType;
    /**
     * Not assigned in this class; doProcess reads only its declared type String by reflection as
     * the conversion target, so renaming it breaks getDeclaredField with NoSuchFieldException.
     */
    protected String _entityTypeType;
    /**
     * Raw configured entity data, evaluated and converted to a Map for each event.
     */
    protected Object entityData;
    /**
     * Its declared generic type Map<String, Object> is the target the entityData conversion is
     * asked to produce.
     */
    protected Map<String, Object> _entityDataType;

    /**
     * Hands the operation name to the superclass unchanged.
     */
    public GetJSONSchemaMessageProcessor(String operationName) {
        super(operationName);
    }

    /**
     * Initialisation does nothing; start, stop and dispose below only call the superclass.
     */
    public void initialise()
        throws InitialisationException
    {
    }

    public void start()
        throws MuleException
    {
        super.start();
    }

    public void stop()
        throws MuleException
    {
        super.stop();
    }

    public void dispose() {
        super.dispose();
    }

    public void setEntityType(Object value) {
        this.entityType = value;
    }

    public void setEntityData(Object value) {
        this.entityData = value;
    }

    public MuleEvent doProcess(MuleEvent event)
        throws Exception
    {
        Object moduleObject = null;
        try {
            // The object found here is cast to ProcessAdapter to obtain the template; an object
            // that does not implement it causes a ClassCastException that propagates.
            moduleObject = this.findOrCreate(null, false, event);
            // Resolves entityType against this event into the type of _entityTypeType and casts
            // the outcome to String.
            final String _transformedEntityType = ((String) this.evaluateAndTransform(this.getMuleContext(), event, GetJSONSchemaMessageProcessor.class.getDeclaredField("_entityTypeType").getGenericType(), null, this.entityType));
            // Resolves entityData into Map<String, Object>; both values are final locals so the
            // anonymous callback may capture them.
            final Map<String, Object> _transformedEntityData = ((Map<String, Object> ) this.evaluateAndTransform(this.getMuleContext(), event, GetJSONSchemaMessageProcessor.class.getDeclaredField("_entityDataType").getGenericType(), null, this.entityData));
            ProcessTemplate<Object, Object> processTemplate = ((ProcessAdapter<Object> ) moduleObject).getProcessTemplate();
            // The template is given the callback, this processor and the event; what it returns
            // becomes the payload.
            Object resultPayload = processTemplate.execute(new ProcessCallback<Object,Object>() {


                // Returns null rather than an empty list of managed exception types; isProtected
                // reports false.
                public List<Class<? extends Exception>> getManagedExceptions() {
                    return null;
                }

                public boolean isProtected() {
                    return false;
                }

                public Object process(Object object)
                    throws Exception
                {
                    // Casts the passed object to JDEAtinaConnector and calls getJSONSchema with
                    // the two converted values; any other object fails the cast.
                    return ((JDEAtinaConnector) object).getJSONSchema(_transformedEntityType, _transformedEntityData);
                }

            }
            , this, event);
            // The incoming event is reused with only its payload replaced by the getJSONSchema
            // result.
            event.getMessage().setPayload(resultPayload);
            return event;
        } catch (Exception e) {
            // Exceptions from lookup, conversion or the call reach the caller unchanged.
            throw e;
        }
    }

    /**
     * Fails at once when entityType is unset; otherwise it fetches INPUT-scoped metadata from the
     * connector and tags the model with a structure identifier.
     */
    public Result<MetaData> getInputMetaData() {
        // Uses the raw entityType without evaluating it, so the key is built from its literal
        // text; either null case yields the same FAILURE.
        if (((entityType == null)||(entityType.toString() == null))) {
            return new DefaultResult(null, Result.Status.FAILURE, "There was an error retrieving metadata from parameter: entityType at processor getJSONSchema at module JDEAtinaConnector");
        } else {
            // Key id is entityType.toString(), e.g. "Order", sent with the category and an INPUT
            // property naming getJSONSchema.
            DefaultMetaDataKey metaDataKey = new DefaultMetaDataKey(entityType.toString(),(null));
            metaDataKey.setCategory("GetJSONShemaDataSenseResolver");
            metaDataKey.addProperty(new TypeDescribingProperty(TypeDescribingProperty.TypeScope.INPUT, "getJSONSchema"));
            Result<MetaData> genericMetaData = getGenericMetaData(metaDataKey);
            // A FAILURE from the connector is passed back untouched, without a structure
            // identifier.
            if (Result.Status.FAILURE.equals(genericMetaData.getStatus())) {
                return genericMetaData;
            }
            MetaDataModel metaDataPayload = genericMetaData.get().getPayload();
            // The structure identifier key reuses the id and category without the scope property;
            // the flags here end in false, while the output case ends in true.
            MetaDataKey keyForStudio = new DefaultMetaDataKey(entityType.toString(),(null));
            ((DefaultMetaDataKey) keyForStudio).setCategory("GetJSONShemaDataSenseResolver");
            metaDataPayload.addProperty(STUDIO7157.getStructureIdentifierMetaDataModelProperty(keyForStudio, false, false));
            // extractPropertiesToMetaData combines the tagged model and the fetched MetaData into
            // a new success result.
            return new DefaultResult(MetaDataGeneratorUtils.extractPropertiesToMetaData(metaDataPayload, genericMetaData.get()));
        }
    }

    /**
     * Follows the same steps as getInputMetaData with OUTPUT scope and a suffixed structure
     * identifier.
     */
    public Result<MetaData> getOutputMetaData(MetaData inputMetadata) {
        if (((entityType == null)||(entityType.toString() == null))) {
            return new DefaultResult(null, Result.Status.FAILURE, "There was an error retrieving metadata from parameter: entityType at processor getJSONSchema at module JDEAtinaConnector");
        } else {
            DefaultMetaDataKey metaDataKey = new DefaultMetaDataKey(entityType.toString(),(null));
            metaDataKey.setCategory("GetJSONShemaDataSenseResolver");
            // The OUTPUT scope is the only difference from the input key.
            metaDataKey.addProperty(new TypeDescribingProperty(TypeDescribingProperty.TypeScope.OUTPUT, "getJSONSchema"));
            Result<MetaData> genericMetaData = getGenericMetaData(metaDataKey);
            if (Result.Status.FAILURE.equals(genericMetaData.getStatus())) {
                return genericMetaData;
            }
            MetaDataModel metaDataPayload = genericMetaData.get().getPayload();
            // Appends " Result" to the id: entityType "Order" becomes "Order Result".
            MetaDataKey keyForStudio = new DefaultMetaDataKey((((entityType.toString()+" ")+"Result")),(null));
            ((DefaultMetaDataKey) keyForStudio).setCategory("GetJSONShemaDataSenseResolver");
            metaDataPayload.addProperty(STUDIO7157.getStructureIdentifierMetaDataModelProperty(keyForStudio, false, true));
            return new DefaultResult(MetaDataGeneratorUtils.extractPropertiesToMetaData(metaDataPayload, genericMetaData.get()));
        }
    }

    /**
     * Chooses the model from the class's data type: POJO gives a POJO model of the class; anything
     * else gives a simple model of that type.
     */
    private MetaDataModel getPojoOrSimpleModel(Class clazz) {
        DataType dataType = DataTypeFactory.getInstance().getDataType(clazz);
        if (DataType.POJO.equals(dataType)) {
            return new DefaultPojoMetaDataModel(clazz);
        } else {
            return new DefaultSimpleMetaDataModel(dataType);
        }
    }

    /**
     * Reports every Exception as a FAILURE result, so callers need only test the status.
     */
    public Result<MetaData> getGenericMetaData(MetaDataKey metaDataKey) {
        try {
            // A null event is passed since no message exists here; a module that is not
            // ConnectorMetaDataEnabled ends in the ClassCastException branch with a fixed message.
            ConnectorMetaDataEnabled connector = ((ConnectorMetaDataEnabled) this.findOrCreate(null, false, null));
            try {
                Result<MetaData> metadata = connector.getMetaData(metaDataKey);
                // A connector FAILURE or non-null MetaData is returned directly; a success
                // carrying null becomes a FAILURE with a fixed message.
                if (Result.Status.FAILURE.equals(metadata.getStatus())) {
                    return metadata;
                }
                if ((metadata.get()!= null)) {
                    return metadata;
                }
                return new DefaultResult(null, Result.Status.FAILURE, "There was an error processing metadata at JDEAtinaConnector at getJSONSchema retrieving was successful but result is null");
            } catch (Exception _x) {
                return new DefaultResult(null, Result.Status.FAILURE, _x.getMessage(), FailureType.UNSPECIFIED, _x);
            }
        } catch (ClassCastException cast) {
            return new DefaultResult(null, Result.Status.FAILURE, "There was an error getting metadata, there was no connection manager available. Maybe you're trying to use metadata from an Oauth connector");
        } catch (ConfigurationException ce) {
            return new DefaultResult(null, Result.Status.FAILURE, ce.getMessage(), FailureType.UNSPECIFIED, ce);
        } catch (RegistrationException re) {
            return new DefaultResult(null, Result.Status.FAILURE, re.getMessage(), FailureType.UNSPECIFIED, re);
        } catch (IllegalAccessException iae) {
            return new DefaultResult(null, Result.Status.FAILURE, iae.getMessage(), FailureType.UNSPECIFIED, iae);
        } catch (InstantiationException ie) {
            return new DefaultResult(null, Result.Status.FAILURE, ie.getMessage(), FailureType.UNSPECIFIED, ie);
        } catch (Exception _x) {
            return new DefaultResult(null, Result.Status.FAILURE, _x.getMessage(), FailureType.UNSPECIFIED, _x);
        }
    }

}
