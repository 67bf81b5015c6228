/*
 * Manages pooled connections for the JDE Atina connector and serves connectivity tests and
 * metadata from them. Seven connection settings are held as fields, and each distinct combination
 * of them forms a key into a keyed object pool, which initialise builds. Callers get a key with
 * getDefaultConnectionKey, or with getEvaluatedConnectionKey when a Mule event is present, then
 * borrow with acquireConnection and later call releaseConnection or destroyConnection. test()
 * builds a connection outside the pool, while getMetaDataKeys and getMetaData borrow one with the
 * default key and route the work to three metadata resolvers.
 */
package org.mule.modules.atina.jde.generated.connectivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.pool.KeyedObjectPool;
import org.mule.api.MetadataAware;
import org.mule.api.MuleContext;
import org.mule.api.MuleEvent;
import org.mule.api.context.MuleContextAware;
import org.mule.api.devkit.ProcessAdapter;
import org.mule.api.devkit.ProcessTemplate;
import org.mule.api.devkit.capability.Capabilities;
import org.mule.api.devkit.capability.ModuleCapability;
import org.mule.api.lifecycle.Disposable;
import org.mule.api.lifecycle.Initialisable;
import org.mule.api.processor.MessageProcessor;
import org.mule.api.retry.RetryPolicyTemplate;
import org.mule.common.DefaultResult;
import org.mule.common.DefaultTestResult;
import org.mule.common.Result;
import org.mule.common.TestResult;
import org.mule.common.Testable;
import org.mule.common.metadata.ConnectorMetaDataEnabled;
import org.mule.common.metadata.DefaultMetaDataKey;
import org.mule.common.metadata.MetaData;
import org.mule.common.metadata.MetaDataFailureType;
import org.mule.common.metadata.MetaDataKey;
import org.mule.common.metadata.key.property.TypeDescribingProperty;
import org.mule.common.metadata.property.StructureIdentifierMetaDataModelProperty;
import org.mule.config.PoolingProfile;
import org.mule.devkit._3._9._0.api.exception.ConfigurationWarning;
import org.mule.devkit._3._9._0.api.lifecycle.LifeCycleManager;
import org.mule.devkit._3._9._0.api.lifecycle.MuleContextAwareManager;
import org.mule.devkit._3._9._0.internal.connection.management.ConnectionManagementConnectionAdapter;
import org.mule.devkit._3._9._0.internal.connection.management.ConnectionManagementConnectionManager;
import org.mule.devkit._3._9._0.internal.connection.management.ConnectionManagementConnectorAdapter;
import org.mule.devkit._3._9._0.internal.connection.management.ConnectionManagementConnectorFactory;
import org.mule.devkit._3._9._0.internal.connection.management.ConnectionManagementProcessTemplate;
import org.mule.devkit._3._9._0.internal.connection.management.UnableToAcquireConnectionException;
import org.mule.devkit._3._9._0.internal.connectivity.ConnectivityTestingErrorHandler;
import org.mule.devkit._3._9._0.internal.metadata.MetaDataGeneratorUtils;
import org.mule.devkit.processor.ExpressionEvaluatorSupport;
import org.mule.modules.atina.jde.config.ConnectorConfig;
import org.mule.modules.atina.jde.datasense.AuthenticateDataSenseResolver;
import org.mule.modules.atina.jde.datasense.GetJSONShemaDataSenseResolver;
import org.mule.modules.atina.jde.datasense.WSDataSenseResolver;
import org.mule.modules.atina.jde.generated.adapters.JDEAtinaConnectorConnectionManagementAdapter;
import org.mule.modules.atina.jde.generated.pooling.DevkitGenericKeyedObjectPool;

/**
 * Implements the connection-manager contract keyed by the seven-value connection key, so whoever
 * uses it sees the pooled adapter type and the ConnectorConfig strategy type.
 */
public class JDEAtinaConnectorConfigConnectionManagementConnectionManager
    extends ExpressionEvaluatorSupport
    implements MetadataAware, MuleContextAware, ProcessAdapter<JDEAtinaConnectorConnectionManagementAdapter> , Capabilities, Disposable, Initialisable, Testable, ConnectorMetaDataEnabled, ConnectionManagementConnectionManager<ConnectionManagementConfigJDEAtinaConnectorConnectionKey, JDEAtinaConnectorConnectionManagementAdapter, ConnectorConfig>
{

    /**
     * The seven fields from here through microServicePort are the connection parameters, in the
     * same order the key constructor takes them. Their getters feed getDefaultConnectionKey. Their
     * declared field names are looked up by reflection in getEvaluatedConnectionKey, so renaming a
     * field breaks that lookup.
     */
    private String jdeUser;
    private String jdePassword;
    private String jdeEnvironment;
    private String jdeRole;
    private Boolean wsConnection;
    private String microServiceName;
    private Integer microServicePort;
    /**
     * Must be set before initialise whenever no retry policy is supplied, because initialise reads
     * the registry through it. The metadata and test paths also pass it on to templates and
     * adapters.
     */
    protected MuleContext muleContext;
    /**
     * Stays null until initialise runs, so acquire, release, destroy and dispose all need
     * initialise first. Keyed pooling gives every distinct parameter set its own group of
     * connections.
     */
    private KeyedObjectPool connectionPool;
    /**
     * Passed unchanged to the pool in initialise. If it is set after initialise, the pool that
     * already exists does not see the new value.
     */
    protected PoolingProfile poolingProfile;
    /**
     * Keeps a template injected through the setter. Otherwise initialise fills it from the
     * registry.
     */
    protected RetryPolicyTemplate retryPolicyTemplate;
    private final static String MODULE_NAME = "JDE Atina";
    private final static String MODULE_VERSION = "1.0.0";
    private final static String DEVKIT_VERSION = "3.9.0";
    private final static String DEVKIT_BUILD = "UNNAMED.2793.f49b6c7";
    private final static String MIN_MULE_VERSION = "3.5.0";

    public void setJdePassword(String value) {
        this.jdePassword = value;
    }

    public String getJdePassword() {
        return this.jdePassword;
    }

    public void setJdeUser(String value) {
        this.jdeUser = value;
    }

    public String getJdeUser() {
        return this.jdeUser;
    }

    public void setMicroServicePort(Integer value) {
        this.microServicePort = value;
    }

    public Integer getMicroServicePort() {
        return this.microServicePort;
    }

    public void setMicroServiceName(String value) {
        this.microServiceName = value;
    }

    public String getMicroServiceName() {
        return this.microServiceName;
    }

    public void setWsConnection(Boolean value) {
        this.wsConnection = value;
    }

    public Boolean getWsConnection() {
        return this.wsConnection;
    }

    public void setJdeEnvironment(String value) {
        this.jdeEnvironment = value;
    }

    public String getJdeEnvironment() {
        return this.jdeEnvironment;
    }

    public void setJdeRole(String value) {
        this.jdeRole = value;
    }

    public String getJdeRole() {
        return this.jdeRole;
    }

    public void setMuleContext(MuleContext value) {
        this.muleContext = value;
    }

    public MuleContext getMuleContext() {
        return this.muleContext;
    }

    public void setPoolingProfile(PoolingProfile value) {
        this.poolingProfile = value;
    }

    public PoolingProfile getPoolingProfile() {
        return this.poolingProfile;
    }

    public void setRetryPolicyTemplate(RetryPolicyTemplate value) {
        this.retryPolicyTemplate = value;
    }

    public RetryPolicyTemplate getRetryPolicyTemplate() {
        return this.retryPolicyTemplate;
    }

    public void initialise() {
        // The pool's factory gets this manager, so it can reach the newConnection and newConnector
        // callbacks. A fresh pool replaces any earlier one, so calling this twice drops the old
        // pool reference without closing it.
        connectionPool = new DevkitGenericKeyedObjectPool(new ConnectionManagementConnectorFactory(this), poolingProfile);
        if (retryPolicyTemplate == null) {
            // Falls back to the registry entry named "_defaultRetryPolicyTemplate" only when the
            // setter supplied nothing.
            retryPolicyTemplate = ((RetryPolicyTemplate) muleContext.getRegistry().lookupObject("_defaultRetryPolicyTemplate"));
        }
    }

    public void dispose() {
        try {
            // Any exception from closing the pool is swallowed, so dispose never fails on a close
            // error. A null pool, from dispose before initialise, also lands in that catch.
            connectionPool.close();
        } catch (Exception _x) {
        }
    }

    public JDEAtinaConnectorConnectionManagementAdapter acquireConnection(ConnectionManagementConfigJDEAtinaConnectorConnectionKey key)
        throws Exception
    {
        // Borrows from the pool group for this key. Equal keys share idle connections, so a key
        // that differs in any one of the seven values gets a separate connection.
        return ((JDEAtinaConnectorConnectionManagementAdapter) connectionPool.borrowObject(key));
    }

    public void releaseConnection(ConnectionManagementConfigJDEAtinaConnectorConnectionKey key, JDEAtinaConnectorConnectionManagementAdapter connection)
        throws Exception
    {
        // Returns the borrowed adapter to the group it came from. The key must be the same one
        // used to borrow it.
        connectionPool.returnObject(key, connection);
    }

    public void destroyConnection(ConnectionManagementConfigJDEAtinaConnectorConnectionKey key, JDEAtinaConnectorConnectionManagementAdapter connection)
        throws Exception
    {
        // Removes the adapter from the pool for good, unlike releaseConnection.
        connectionPool.invalidateObject(key, connection);
    }

    public boolean isCapableOf(ModuleCapability capability) {
        // Exactly two capabilities, lifecycle and connection management, report true. Every other
        // capability reports false.
        if (capability == ModuleCapability.LIFECYCLE_CAPABLE) {
            return true;
        }
        if (capability == ModuleCapability.CONNECTION_MANAGEMENT_CAPABLE) {
            return true;
        }
        return false;
    }

    public<P >ProcessTemplate<P, JDEAtinaConnectorConnectionManagementAdapter> getProcessTemplate() {
        // Builds a new template on each call and hands it this manager and the Mule context.
        return new ConnectionManagementProcessTemplate<P>(this, muleContext);
    }

    public ConnectionManagementConfigJDEAtinaConnectorConnectionKey getDefaultConnectionKey() {
        // Uses the raw configured values with no expression evaluation. test(), both metadata
        // methods and getEvaluatedConnectionKey (when the event is null) use it.
        return new ConnectionManagementConfigJDEAtinaConnectorConnectionKey(getJdeUser(), getJdePassword(), getJdeEnvironment(), getJdeRole(), getWsConnection(), getMicroServiceName(), getMicroServicePort());
    }

    /**
     * With an event, each of the seven parameters is evaluated against it and converted to its
     * field's declared type. Without an event, the key falls back to the raw configured values.
     */
    public ConnectionManagementConfigJDEAtinaConnectorConnectionKey getEvaluatedConnectionKey(MuleEvent event)
        throws Exception
    {
        // The checks run in field order, and the first null throws. For example, if jdeRole
        // evaluates to null, an UnableToAcquireConnectionException naming jdeRole is thrown, and
        // wsConnection, microServiceName and microServicePort are never evaluated.
        if (event!= null) {
            // The generic type of the declared field tells evaluateAndTransform the target type.
            // The getter's current value is the expression or literal being evaluated.
            String _transformedJdeUser = ((String) evaluateAndTransform(muleContext, event, this.getClass().getDeclaredField("jdeUser").getGenericType(), null, getJdeUser()));
            if (_transformedJdeUser == null) {
                throw new UnableToAcquireConnectionException("Parameter jdeUser in method connect can't be null because is not @Optional");
            }
            String _transformedJdePassword = ((String) evaluateAndTransform(muleContext, event, this.getClass().getDeclaredField("jdePassword").getGenericType(), null, getJdePassword()));
            if (_transformedJdePassword == null) {
                throw new UnableToAcquireConnectionException("Parameter jdePassword in method connect can't be null because is not @Optional");
            }
            String _transformedJdeEnvironment = ((String) evaluateAndTransform(muleContext, event, this.getClass().getDeclaredField("jdeEnvironment").getGenericType(), null, getJdeEnvironment()));
            if (_transformedJdeEnvironment == null) {
                throw new UnableToAcquireConnectionException("Parameter jdeEnvironment in method connect can't be null because is not @Optional");
            }
            String _transformedJdeRole = ((String) evaluateAndTransform(muleContext, event, this.getClass().getDeclaredField("jdeRole").getGenericType(), null, getJdeRole()));
            if (_transformedJdeRole == null) {
                throw new UnableToAcquireConnectionException("Parameter jdeRole in method connect can't be null because is not @Optional");
            }
            // Unlike the String parameters before it, this one converts to Boolean. A result that
            // cannot become a Boolean fails at the cast.
            Boolean _transformedWsConnection = ((Boolean) evaluateAndTransform(muleContext, event, this.getClass().getDeclaredField("wsConnection").getGenericType(), null, getWsConnection()));
            if (_transformedWsConnection == null) {
                throw new UnableToAcquireConnectionException("Parameter wsConnection in method connect can't be null because is not @Optional");
            }
            String _transformedMicroServiceName = ((String) evaluateAndTransform(muleContext, event, this.getClass().getDeclaredField("microServiceName").getGenericType(), null, getMicroServiceName()));
            if (_transformedMicroServiceName == null) {
                throw new UnableToAcquireConnectionException("Parameter microServiceName in method connect can't be null because is not @Optional");
            }
            // The port converts to Integer, the only numeric parameter in the key.
            Integer _transformedMicroServicePort = ((Integer) evaluateAndTransform(muleContext, event, this.getClass().getDeclaredField("microServicePort").getGenericType(), null, getMicroServicePort()));
            if (_transformedMicroServicePort == null) {
                throw new UnableToAcquireConnectionException("Parameter microServicePort in method connect can't be null because is not @Optional");
            }
            // Builds the key only after all seven values have passed their null checks, so an
            // evaluated key never holds a null.
            return new ConnectionManagementConfigJDEAtinaConnectorConnectionKey(_transformedJdeUser, _transformedJdePassword, _transformedJdeEnvironment, _transformedJdeRole, _transformedWsConnection, _transformedMicroServiceName, _transformedMicroServicePort);
        }
        return getDefaultConnectionKey();
    }

    public String getModuleName() {
        return MODULE_NAME;
    }

    public String getModuleVersion() {
        return MODULE_VERSION;
    }

    public String getDevkitVersion() {
        return DEVKIT_VERSION;
    }

    public String getDevkitBuild() {
        return DEVKIT_BUILD;
    }

    public String getMinMuleVersion() {
        return MIN_MULE_VERSION;
    }

    public ConnectionManagementConfigJDEAtinaConnectorConnectionKey getConnectionKey(MessageProcessor messageProcessor, MuleEvent event)
        throws Exception
    {
        // The message processor argument is ignored here. The key depends only on the event.
        return getEvaluatedConnectionKey(event);
    }

    public ConnectionManagementConnectionAdapter newConnection() {
        // Gives a fresh, unconnected strategy each time. test() casts the result back to
        // ConnectorConfigJDEAtinaConnectorAdapter, so that concrete type is required.
        return new ConnectorConfigJDEAtinaConnectorAdapter();
    }

    public ConnectionManagementConnectorAdapter newConnector(ConnectionManagementConnectionAdapter<ConnectorConfig, ConnectionManagementConfigJDEAtinaConnectorConnectionKey> connection) {
        // Wraps the given connection's strategy in a new connector adapter. getConnectionAdapter
        // reverses this by reading the config back.
        JDEAtinaConnectorConnectionManagementAdapter connector = new JDEAtinaConnectorConnectionManagementAdapter();
        connector.setConfig(connection.getStrategy());
        return connector;
    }

    public ConnectionManagementConnectionAdapter getConnectionAdapter(ConnectionManagementConnectorAdapter adapter) {
        // The cast requires an adapter created by newConnector. Any other
        // ConnectionManagementConnectorAdapter type throws ClassCastException.
        JDEAtinaConnectorConnectionManagementAdapter connector = ((JDEAtinaConnectorConnectionManagementAdapter) adapter);
        return ((ConnectionManagementConnectionAdapter) connector.getConfig());
    }

    public TestResult test() {
        // Builds a strategy and connector that never enter the pool, so the check does not take a
        // pooled connection for the default key.
        ConnectorConfigJDEAtinaConnectorAdapter strategy = null;
        ConnectionManagementConnectorAdapter connectorAdapter;
        try {
            strategy = ((ConnectorConfigJDEAtinaConnectorAdapter) newConnection());
            MuleContextAwareManager.setMuleContext(strategy, muleContext);
            // The strategy is initialised and started before the connector is built around it, so
            // the connector receives a strategy already started.
            LifeCycleManager.executeInitialiseAndStart(strategy);
            connectorAdapter = newConnector(strategy);
            MuleContextAwareManager.setMuleContext(connectorAdapter, muleContext);
            LifeCycleManager.executeInitialiseAndStart(connectorAdapter);
            // Only the default key is tested, so configured expressions are not evaluated here.
            // The success result is reached only if no step above threw.
            strategy.test(getDefaultConnectionKey());
            return new DefaultTestResult(Result.Status.SUCCESS);
        } catch (ConfigurationWarning warning) {
            // A configuration warning becomes a warning result instead of a failure.
            return ConnectivityTestingErrorHandler.buildWarningTestResult(warning);
        } catch (Exception e) {
            // Any other exception from the creation, lifecycle or test steps becomes a failure
            // result.
            return ConnectivityTestingErrorHandler.buildFailureTestResult(e);
        }
    }

    public Result<List<MetaDataKey>> getMetaDataKeys() {
        JDEAtinaConnectorConnectionManagementAdapter connection = null;
        // Metadata always uses the default key, since no event exists at design time.
        ConnectionManagementConfigJDEAtinaConnectorConnectionKey key = getDefaultConnectionKey();
        try {
            connection = acquireConnection(key);
            // Errors raised after a connection is in hand go to the inner catch, which reports a
            // key-retrieval failure. A failure to acquire goes to the outer catch.
            try {
                List<MetaDataKey> gatheredMetaDataKeys = new ArrayList<MetaDataKey>();
                AuthenticateDataSenseResolver authenticateDataSenseResolver = new AuthenticateDataSenseResolver();
                authenticateDataSenseResolver.setConnector(connection);
                // fillCategory tags each key with its resolver's name. getMetaData later compares
                // that same string, so the two must match exactly.
                gatheredMetaDataKeys.addAll(MetaDataGeneratorUtils.fillCategory(authenticateDataSenseResolver.getMetaDataKeys(), "AuthenticateDataSenseResolver"));
                GetJSONShemaDataSenseResolver getJSONShemaDataSenseResolver = new GetJSONShemaDataSenseResolver();
                getJSONShemaDataSenseResolver.setConnector(connection);
                gatheredMetaDataKeys.addAll(MetaDataGeneratorUtils.fillCategory(getJSONShemaDataSenseResolver.getMetaDataKeys(), "GetJSONShemaDataSenseResolver"));
                WSDataSenseResolver wSDataSenseResolver = new WSDataSenseResolver();
                wSDataSenseResolver.setConnector(connection);
                gatheredMetaDataKeys.addAll(MetaDataGeneratorUtils.fillCategory(wSDataSenseResolver.getMetaDataKeys(), "WSDataSenseResolver"));
                // The result holds the keys in resolver order: authenticate first, then JSON
                // schema, then web service.
                return new DefaultResult(gatheredMetaDataKeys, Result.Status.SUCCESS);
            } catch (Exception e) {
                return (new DefaultResult(null, Result.Status.FAILURE, "There was an error retrieving the metadata keys from service provider after acquiring connection, for more detailed information please read the provided stacktrace", MetaDataFailureType.ERROR_METADATA_KEYS_RETRIEVER, e));
            }
        } catch (Exception e) {
            try {
                // Runs when acquireConnection throws. Here connection is still null, and any error
                // from invalidating it is ignored.
                destroyConnection(key, connection);
            } catch (Exception _x) {
            }
            return ((Result) ConnectivityTestingErrorHandler.buildFailureTestResult(e));
        } finally {
            // A connection is returned to the pool whenever one was borrowed, on both the success
            // and failure paths.
            if (connection != null) {
                try {
                    releaseConnection(key, connection);
                } catch (Exception _x) {
                }
            }
        }
    }

    public Result<MetaData> getMetaData(MetaDataKey metaDataKey) {
        JDEAtinaConnectorConnectionManagementAdapter connection = null;
        ConnectionManagementConfigJDEAtinaConnectorConnectionKey key = getDefaultConnectionKey();
        try {
            connection = acquireConnection(key);
            try {
                MetaData metaData = null;
                // Null when the key has no type-describing property. In that case the input-scoped
                // getMetaData branch is used below.
                TypeDescribingProperty property = ((TypeDescribingProperty) metaDataKey.getProperty(TypeDescribingProperty.class));
                // This cast makes any key that is not a DefaultMetaDataKey throw
                // ClassCastException. The inner catch turns that into a metadata failure result.
                String category = ((DefaultMetaDataKey) metaDataKey).getCategory();
                // A null category means the key did not come from getMetaDataKeys' tagging, so the
                // key is rejected.
                if (category == null) {
                    throw new Exception(new StringBuilder().append("Invalid key type. There is no matching category for [").append(metaDataKey.getId()).append("]. All keys must contain a category with any of the following options:[AuthenticateDataSenseResolver, GetJSONShemaDataSenseResolver, WSDataSenseResolver]").toString());
                } else {
                    if (category.equals("AuthenticateDataSenseResolver")) {
                        AuthenticateDataSenseResolver authenticateDataSenseResolver = new AuthenticateDataSenseResolver();
                        authenticateDataSenseResolver.setConnector(connection);
                        // Only an OUTPUT type scope selects getOutputMetaData. A missing property,
                        // or any other scope, falls through to getMetaData.
                        if ((property!= null)&&property.getTypeScope().equals(TypeDescribingProperty.TypeScope.OUTPUT)) {
                            metaData = authenticateDataSenseResolver.getOutputMetaData(metaDataKey);
                        } else {
                            metaData = authenticateDataSenseResolver.getMetaData(metaDataKey);
                        }
                    } else {
                        // For example, a key tagged "GetJSONShemaDataSenseResolver" with an
                        // OUTPUT-scope property is resolved by
                        // getJSONShemaDataSenseResolver.getOutputMetaData.
                        if (category.equals("GetJSONShemaDataSenseResolver")) {
                            GetJSONShemaDataSenseResolver getJSONShemaDataSenseResolver = new GetJSONShemaDataSenseResolver();
                            getJSONShemaDataSenseResolver.setConnector(connection);
                            if ((property!= null)&&property.getTypeScope().equals(TypeDescribingProperty.TypeScope.OUTPUT)) {
                                metaData = getJSONShemaDataSenseResolver.getOutputMetaData(metaDataKey);
                            } else {
                                metaData = getJSONShemaDataSenseResolver.getMetaData(metaDataKey);
                            }
                        } else {
                            if (category.equals("WSDataSenseResolver")) {
                                WSDataSenseResolver wSDataSenseResolver = new WSDataSenseResolver();
                                wSDataSenseResolver.setConnector(connection);
                                if ((property!= null)&&property.getTypeScope().equals(TypeDescribingProperty.TypeScope.OUTPUT)) {
                                    metaData = wSDataSenseResolver.getOutputMetaData(metaDataKey);
                                } else {
                                    metaData = wSDataSenseResolver.getMetaData(metaDataKey);
                                }
                            } else {
                                // An unknown category produces the same message as the null case,
                                // plus the category actually found.
                                throw new Exception(new StringBuilder().append(new StringBuilder().append(new StringBuilder().append("Invalid key type. There is no matching category for [").append(metaDataKey.getId()).append("]. All keys must contain a category with any of the following options:[AuthenticateDataSenseResolver, GetJSONShemaDataSenseResolver, WSDataSenseResolver]").toString()).append(", but found [").toString()).append(category).append("] instead").toString());
                            }
                        }
                    }
                }
                // Marks the payload with the key it was built from. If a resolver returned null,
                // this line throws, and the inner catch reports it as a metadata failure.
                metaData.getPayload().addProperty(new StructureIdentifierMetaDataModelProperty(metaDataKey, false));
                return new DefaultResult<MetaData>(metaData);
            } catch (Exception e) {
                // The message comes from MetaDataGeneratorUtils for this key, and the original
                // exception is attached as the cause.
                return (new DefaultResult(null, Result.Status.FAILURE, (MetaDataGeneratorUtils.getMetaDataException(metaDataKey)), MetaDataFailureType.ERROR_METADATA_RETRIEVER, e));
            }
        } catch (Exception e) {
            try {
                // Reached only when acquiring a connection fails, so the connection is still null
                // at this point.
                destroyConnection(key, connection);
            } catch (Exception _x) {
            }
            return ((Result) ConnectivityTestingErrorHandler.buildFailureTestResult(e));
        } finally {
            // As in getMetaDataKeys, a borrowed connection goes back to the pool under the default
            // key whatever the outcome.
            if (connection != null) {
                try {
                    releaseConnection(key, connection);
                } catch (Exception _x) {
                }
            }
        }
    }

}
