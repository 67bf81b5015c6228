/*
 * Runs the dec-count operation inside a Mule flow. doProcess resolves the category, metric keys
 * and delta for the current event, calls decCount on the connector through its ProcessAdapter
 * template, and returns the event unchanged. The setters store the raw configured values before
 * any processing. The metadata methods describe the operation for tooling: no input model, a void
 * output, and generic metadata fetched from the connector, with every failure folded into a
 * FAILURE result.
 */
package org.mule.modules.acquaitmetrics.generated.processors;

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
import org.mule.modules.acquaitmetrics.AcquaITMetricsConnector;
import org.mule.security.oauth.callback.ProcessCallback;

/**
 * Decrement count metric
 * 
 */
public class DecCountMessageProcessor
    extends DevkitBasedMessageProcessor
    implements MessageProcessor, OperationMetaDataEnabled
{

    /**
     * Raw configured values, possibly expressions, resolved against each event in doProcess.
     */
    protected Object category;
    /**
     * Never assigned. doProcess reads the generic types of the three _Type fields by reflection to
     * tell evaluateAndTransform what to convert each raw value to, so renaming one breaks the
     * getDeclaredField lookup at run time.
     */
    protected String _categoryType;
    protected Object metricKeys;
    protected List<String> _metricKeysType;
    protected Object delta;
    protected int _deltaType;

    public DecCountMessageProcessor(String operationName) {
        super(operationName);
    }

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

    /**
     * Sets metricKeys
     * 
     * @param value Value to set
     */
    public void setMetricKeys(Object value) {
        this.metricKeys = value;
    }

    /**
     * Sets delta
     * 
     * @param value Value to set
     */
    public void setDelta(Object value) {
        this.delta = value;
    }

    /**
     * Sets category
     * 
     * @param value Value to set
     */
    public void setCategory(Object value) {
        this.category = value;
    }

    public MuleEvent doProcess(MuleEvent event)
        throws Exception
    {
        Object moduleObject = null;
        try {
            // The cast below requires this module object to implement ProcessAdapter, as the
            // connector's process adapter does.
            moduleObject = findOrCreate(null, false, event);
            final String _transformedCategory = ((String) evaluateAndTransform(getMuleContext(), event, DecCountMessageProcessor.class.getDeclaredField("_categoryType").getGenericType(), null, category));
            final List<String> _transformedMetricKeys = ((List<String> ) evaluateAndTransform(getMuleContext(), event, DecCountMessageProcessor.class.getDeclaredField("_metricKeysType").getGenericType(), null, metricKeys));
            // delta is unboxed to int when it is passed to decCount, so an expression that
            // resolves to null raises a NullPointerException there.
            final Integer _transformedDelta = ((Integer) evaluateAndTransform(getMuleContext(), event, DecCountMessageProcessor.class.getDeclaredField("_deltaType").getGenericType(), null, delta));
            ProcessTemplate<Object, Object> processTemplate = ((ProcessAdapter) moduleObject).getProcessTemplate();
            processTemplate.execute(new ProcessCallback<Object, Object>() {


                @SuppressWarnings("unchecked")
                public List<Class<? extends Exception>> getManagedExceptions() {
                    return null;
                }

                public boolean isProtected() {
                    return false;
                }

                // decCount decrements one counter per key, named by MetricRegistry.name joining
                // category and key with a dot. For example, category orders, keys [failed,
                // retried] and delta 2 take orders.failed and orders.retried down by 2 each; an
                // empty key list changes nothing.
                @Override
                public Object process(Object object)
                    throws Exception
                {
                    ((AcquaITMetricsConnector) object).decCount(_transformedCategory, _transformedMetricKeys, _transformedDelta);
                    return null;
                }

            }
            , this, event);
            // The operation produces no value, so the incoming event, payload included, continues
            // down the flow unchanged.
            return event;
        } catch (Exception e) {
            throw e;
        }
    }

    @SuppressWarnings("unchecked")
    public Result<MetaData> getInputMetaData() {
        // Success with a null value: the operation declares no input structure.
        return new DefaultResult<MetaData>(null, Result.Status.SUCCESS);
    }

    @SuppressWarnings("unchecked")
    public Result<MetaData> getOutputMetaData(MetaData inputMetadata) {
        // Built from void.class because decCount returns nothing; the property added from
        // STUDIO7157 tags the model with an OUTPUT_METADATA structure key.
        MetaDataModel metaDataPayload = getPojoOrSimpleModel(void.class);
        DefaultMetaDataKey keyForStudio = new DefaultMetaDataKey("OUTPUT_METADATA", null);
        metaDataPayload.addProperty(STUDIO7157.getStructureIdentifierMetaDataModelProperty(keyForStudio, false, false));
        return new DefaultResult<MetaData>(new DefaultMetaData(metaDataPayload));
    }

    /**
     * Returns a <code>MetaDataModel</code> for the class, a POJO model if the class is a POJO, otherwise a simple model
     * of its data type
     * 
     * @param clazz <code>Class</code> that will be added to the <code>MetaDataModel</code>
     * @return <code>MetaDataModel</code> Built model
     */
    private MetaDataModel getPojoOrSimpleModel(Class clazz) {
        DataType dataType = DataTypeFactory.getInstance().getDataType(clazz);
        // A class that DataTypeFactory classifies as POJO gets a model of its properties; any
        // other type is modelled by its data type alone.
        if (DataType.POJO.equals(dataType)) {
            return new DefaultPojoMetaDataModel(clazz);
        }
        return new DefaultSimpleMetaDataModel(dataType);
    }

    @SuppressWarnings("unchecked")
    public Result<MetaData> getGenericMetaData(MetaDataKey metaDataKey) {
        try {
            // No event is available here, so findOrCreate is called with null; a module object
            // that does not implement ConnectorMetaDataEnabled surfaces as the ClassCastException
            // handled below.
            final ConnectorMetaDataEnabled connector = ((ConnectorMetaDataEnabled) findOrCreate(null, false, null));
            try {
                Result<MetaData> metadata = connector.getMetaData(metaDataKey);
                // A FAILURE from the connector is passed through as it is, and a success carrying
                // null is turned into a FAILURE with an explanatory message, so a non-FAILURE
                // result reaches the caller only with a non-null value.
                if (Result.Status.FAILURE.equals(metadata.getStatus())) {
                    return metadata;
                }
                if (metadata.get()!= null) {
                    return metadata;
                }
                return new DefaultResult<MetaData>(null, Result.Status.FAILURE, "There was an error processing metadata at AcquaITMetricsConnector at decCount retrieving was successful but result is null");
            } catch (Exception e) {
                return new DefaultResult<MetaData>(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e);
            }
        } catch (ClassCastException cast) {
            // Every exception becomes a FAILURE result instead of propagating: the cast failure
            // gets a fixed message, and all other exceptions get their own message, the exception
            // itself and FailureType.UNSPECIFIED.
            return new DefaultResult<MetaData>(null, Result.Status.FAILURE, "There was an error getting metadata, there was no connection manager available. Maybe you're trying to use metadata from an Oauth connector");
        } catch (ConfigurationException e) {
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
