/*
 * Mule message processor for the connector's getLogins operation. Setters store four configured
 * values. For each event, doProcess looks up the connector, evaluates and converts each value to a
 * String, runs getLogins through the connector's ProcessTemplate, and returns the incoming event.
 * The metadata methods report no input metadata and an output model built from void. Generic
 * metadata is fetched from the connector, and every error is turned into a FAILURE result.
 */
package restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.generated.processors;

import java.util.List;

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
import org.mule.common.metadata.DefaultMetaData;
import org.mule.common.metadata.DefaultMetaDataKey;
import org.mule.common.metadata.DefaultPojoMetaDataModel;
import org.mule.common.metadata.DefaultSimpleMetaDataModel;
import org.mule.common.metadata.MetaData;
import org.mule.common.metadata.MetaDataKey;
import org.mule.common.metadata.MetaDataModel;
import org.mule.common.metadata.OperationMetaDataEnabled;
import org.mule.common.metadata.datatype.DataType;
import org.mule.common.metadata.datatype.DataTypeFactory;
import org.mule.devkit._3._9._0.internal.metadata.fixes.STUDIO7157;
import org.mule.devkit.processor.DevkitBasedMessageProcessor;
import org.mule.security.oauth.callback.ProcessCallback;

import restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.fscustomerxapiConnector;

public class GetLoginsMessageProcessor
    extends DevkitBasedMessageProcessor
    implements MessageProcessor, OperationMetaDataEnabled
{

    /**
     * Raw configured value; doProcess resolves it against each event before use, as with the other
     * three values.
     */
    protected Object callbackUrl;

    /**
     * Each _...Type field is never assigned; doProcess reads only its declared type, String, by
     * reflection and uses it as the conversion target.
     */
    @SuppressWarnings("unused")
    protected String _callbackUrlType;
    protected Object sessionToken;

    @SuppressWarnings("unused")
    protected String _sessionTokenType;
    protected Object XTracker;

    @SuppressWarnings("unused")
    protected String _XTrackerType;
    protected Object client_id;

    @SuppressWarnings("unused")
    protected String _client_idType;

    public GetLoginsMessageProcessor(String operationName) {
        super(operationName);
    }

    /**
     * Does nothing; all values are resolved per event in doProcess.
     */
    public void initialise()
        throws InitialisationException
    {
    }

    @Override
    public void start()
        throws MuleException
    {
        super.start();
    }

    @Override
    public void stop()
        throws MuleException
    {
        super.stop();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    public void setXTracker(Object value) {
        this.XTracker = value;
    }

    public void setSessionToken(Object value) {
        this.sessionToken = value;
    }

    public void setCallbackUrl(Object value) {
        this.callbackUrl = value;
    }

    public void setClient_id(Object value) {
        this.client_id = value;
    }

    public MuleEvent doProcess(MuleEvent event)
        throws Exception
    {
        Object moduleObject = null;
        try {
            // The returned object is later cast to ProcessAdapter, so an object of another type
            // fails there with ClassCastException.
            moduleObject = this.findOrCreate(null, false, event);
            // getDeclaredField throws NoSuchFieldException if a _...Type field is renamed, so
            // these names must match the declarations. A result that is not a String fails the
            // cast.
            final String _transformedCallbackUrl = ((String) evaluateAndTransform(getMuleContext(), event, GetLoginsMessageProcessor.class.getDeclaredField("_callbackUrlType").getGenericType(), null, callbackUrl));
            final String _transformedSessionToken = ((String) evaluateAndTransform(getMuleContext(), event, GetLoginsMessageProcessor.class.getDeclaredField("_sessionTokenType").getGenericType(), null, sessionToken));
            final String _transformedXTracker = ((String) evaluateAndTransform(getMuleContext(), event, GetLoginsMessageProcessor.class.getDeclaredField("_XTrackerType").getGenericType(), null, XTracker));
            final String _transformedClient_id = ((String) evaluateAndTransform(getMuleContext(), event, GetLoginsMessageProcessor.class.getDeclaredField("_client_idType").getGenericType(), null, client_id));
            // The template runs the callback below, which makes the actual connector call.
            final ProcessTemplate<Object, Object> processTemplate = ((ProcessAdapter) moduleObject).getProcessTemplate();
            processTemplate.execute(new ProcessCallback<Object, Object>() {


                // Returning null declares no managed exceptions to the template.
                @Override
                public List<Class<? extends Exception>> getManagedExceptions() {
                    return null;
                }

                public boolean isProtected() {
                    return false;
                }

                // The callback returns null and the template's result is ignored, so doProcess
                // returns the same event it received, whatever getLogins does.
                @Override
                public Object process(Object object)
                    throws Exception
                {
                    ((fscustomerxapiConnector) object).getLogins(_transformedCallbackUrl, _transformedSessionToken, _transformedXTracker, _transformedClient_id);
                    return null;
                }
            }
            , this, event);
        } catch (Exception e) {
            // Rethrows unchanged; the catch adds no handling of its own.
            throw e;
        }
        return event;
    }

    @Override
    public Result<MetaData> getInputMetaData() {
        // Null metadata with SUCCESS declares that the operation has no input metadata.
        return new DefaultResult<MetaData>(null, Result.Status.SUCCESS);
    }

    @Override
    public Result<MetaData> getOutputMetaData(MetaData inputMetadata) {
        // Output is modelled from Void.TYPE, meaning the operation yields no payload.
        MetaDataModel metaDataPayload = getPojoOrSimpleModel(Void.TYPE);
        DefaultMetaDataKey keyForStudio = new DefaultMetaDataKey("OUTPUT_METADATA", null);
        // Attaches a structure-identifier property keyed OUTPUT_METADATA, with both flags false.
        metaDataPayload.addProperty(STUDIO7157.getStructureIdentifierMetaDataModelProperty(keyForStudio, false, false));
        return new DefaultResult<MetaData>(new DefaultMetaData(metaDataPayload));
    }

    /**
     * Builds a POJO model when the DataTypeFactory classifies the class as POJO, and otherwise a
     * simple model of that data type.
     */
    private MetaDataModel getPojoOrSimpleModel(Class clazz) {
        DataType dataType = DataTypeFactory.getInstance().getDataType(clazz);
        if (DataType.POJO.equals(dataType)) {
            return new DefaultPojoMetaDataModel(clazz);
        }
        return new DefaultSimpleMetaDataModel(dataType);
    }

    /**
     * Delegates to the connector's getMetaData. A FAILURE result passes through unchanged, a
     * SUCCESS with content is returned as is, and a SUCCESS with null content becomes FAILURE.
     */
    public Result<MetaData> getGenericMetaData(MetaDataKey metaDataKey) {
        try {
            // Called with a null event. A ClassCastException here means the connector object does
            // not implement ConnectorMetaDataEnabled, and the catch below reports it.
            ConnectorMetaDataEnabled connector = ((ConnectorMetaDataEnabled) this.findOrCreate(null, false, null));
            try {
                Result<MetaData> metadata = connector.getMetaData(metaDataKey);
                if (Result.Status.FAILURE.equals(metadata.getStatus())) {
                    return metadata;
                }
                if (metadata.get()!= null) {
                    return metadata;
                } else {
                    return new DefaultResult<MetaData>(null, Result.Status.FAILURE, "There was an error processing metadata at fscustomerxapiConnector at getLogins retrieving was successful but result is null");
                }
            } catch (Exception e) {
                // Errors from the connector call become FAILURE results carrying the message and
                // cause instead of propagating.
                return new DefaultResult<MetaData>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
            }
        } catch (ClassCastException cast) {
            return new DefaultResult<MetaData>(null, Result.Status.FAILURE, "There was an error getting metadata, there was no connection manager available. Maybe you're trying to use metadata from an Oauth connector");
        } catch (ConfigurationException e) {
            // Each lookup failure becomes a FAILURE result with the exception's message and cause.
            // With the final catch of Exception, no exception escapes this method.
            return new DefaultResult<MetaData>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
        } catch (RegistrationException e) {
            return new DefaultResult<MetaData>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
        } catch (IllegalAccessException e) {
            return new DefaultResult<MetaData>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
        } catch (InstantiationException e) {
            return new DefaultResult<MetaData>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
        } catch (Exception e) {
            return new DefaultResult<MetaData>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
        }
    }

}
