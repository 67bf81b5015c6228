/*
 * Ties one config element to a keyed pool of connectors. initialise builds the pool around a
 * factory holding this manager, which offers newConnection and newConnector for building pooled
 * entries. The process template from getProcessTemplate is handed this manager, which provides
 * getConnectionKey, acquireConnection, releaseConnection and destroyConnection. apiUrl must be set
 * before the first borrow, because newConnection reads it. dispose closes the pool, and test
 * checks the configured credentials without touching it.
 */
package restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.generated.connectivity;

import org.apache.commons.pool.KeyedObjectPool;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;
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
import org.mule.common.DefaultTestResult;
import org.mule.common.Result;
import org.mule.common.TestResult;
import org.mule.common.Testable;
import org.mule.devkit._3._9._0.api.lifecycle.LifeCycleManager;
import org.mule.devkit._3._9._0.api.lifecycle.MuleContextAwareManager;
import org.mule.devkit._3._9._0.internal.connection.management.ConnectionManagementConnectionAdapter;
import org.mule.devkit._3._9._0.internal.connection.management.ConnectionManagementConnectionManager;
import org.mule.devkit._3._9._0.internal.connection.management.ConnectionManagementConnectorAdapter;
import org.mule.devkit._3._9._0.internal.connection.management.ConnectionManagementConnectorFactory;
import org.mule.devkit._3._9._0.internal.connection.management.ConnectionManagementProcessTemplate;
import org.mule.devkit._3._9._0.internal.connection.management.UnableToAcquireConnectionException;
import org.mule.devkit._3._9._0.internal.connectivity.ConnectivityTestingErrorHandler;
import org.mule.devkit.processor.ExpressionEvaluatorSupport;

import restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.OAuth2ClientCredentialsConfig;
import restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.generated.adapters.fscustomerxapiConnectorConnectionManagementAdapter;

/**
 * The config-oauth-client-credentials element: hands out pooled connectors, one for each connection
 * key, each connected with its own access token.
 */
public class fscustomerxapiConnectorOAuth2ClientCredentialsConfigConnectionManagementConnectionManager
    extends ExpressionEvaluatorSupport
    implements MuleContextAware, ProcessAdapter<fscustomerxapiConnectorConnectionManagementAdapter> , Capabilities, Disposable, Initialisable, Testable, ConnectionManagementConnectionManager<ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey, fscustomerxapiConnectorConnectionManagementAdapter, OAuth2ClientCredentialsConfig>
{

    /**
     * The three key values are looked up by their field names in getEvaluatedConnectionKey.
     */
    private String clientId;
    /**
     * Read both by getDefaultConnectionKey and by getEvaluatedConnectionKey, so a later
     * setClientSecret applies to the next key built.
     */
    private String clientSecret;
    private String accessTokenUri;
    /**
     * Not part of the key: each connection gets this value when newConnection creates it, so a
     * change affects only connections made afterwards.
     */
    private String apiUrl;
    /**
     * Passed to each process template and to the connection that test builds.
     */
    protected MuleContext muleContext;
    /**
     * Null until initialise runs; acquire, release and destroy all need it.
     */
    private KeyedObjectPool connectionPool;

    public void setClientId(String value) {
        this.clientId = value;
    }

    public String getClientId() {
        return this.clientId;
    }

    public void setClientSecret(String value) {
        this.clientSecret = value;
    }

    public String getClientSecret() {
        return this.clientSecret;
    }

    public void setAccessTokenUri(String value) {
        this.accessTokenUri = value;
    }

    public String getAccessTokenUri() {
        return this.accessTokenUri;
    }

    public void setApiUrl(String value) {
        this.apiUrl = value;
    }

    public String getApiUrl() {
        return this.apiUrl;
    }

    public void setMuleContext(MuleContext value) {
        this.muleContext = value;
    }

    public MuleContext getMuleContext() {
        return this.muleContext;
    }

    public void initialise() {
        // The pool has commons-pool's default limits; its factory gets this manager so it can
        // build connections and connectors for new entries.
        connectionPool = new GenericKeyedObjectPool(new ConnectionManagementConnectorFactory(this));
    }

    public void dispose() {
        try {
            // Any exception from close is dropped, so dispose never throws.
            connectionPool.close();
        } catch (Exception _x) {
        }
    }

    public fscustomerxapiConnectorConnectionManagementAdapter acquireConnection(ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey key)
        throws Exception
    {
        // Keys that are equal by clientId and accessTokenUri draw from the same idle connectors;
        // the pool asks its factory for a new one when none is idle.
        return ((fscustomerxapiConnectorConnectionManagementAdapter) connectionPool.borrowObject(key));
    }

    public void releaseConnection(ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey key, fscustomerxapiConnectorConnectionManagementAdapter connection)
        throws Exception
    {
        // The key must be the one the connector was borrowed with.
        connectionPool.returnObject(key, connection);
    }

    public void destroyConnection(ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey key, fscustomerxapiConnectorConnectionManagementAdapter connection)
        throws Exception
    {
        // Invalidating removes the connector from the pool instead of returning it, so it is not
        // lent again.
        connectionPool.invalidateObject(key, connection);
    }

    public boolean isCapableOf(ModuleCapability capability) {
        return capability == ModuleCapability.LIFECYCLE_CAPABLE || capability == ModuleCapability.CONNECTION_MANAGEMENT_CAPABLE;
    }

    public<P >ProcessTemplate<P, fscustomerxapiConnectorConnectionManagementAdapter> getProcessTemplate() {
        // A new template on each call, handed this manager and the Mule context.
        return new ConnectionManagementProcessTemplate<P>(this, muleContext);
    }

    public ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey getDefaultConnectionKey() {
        // Built from the raw attribute values without evaluating expressions; test uses it as is.
        return new ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey(getClientId(), getClientSecret(), getAccessTokenUri());
    }

    /**
     * With an event, each key value is evaluated as an expression against it; all three are required.
     */
    public ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey getEvaluatedConnectionKey(MuleEvent event)
        throws Exception
    {
        // Only the event path evaluates; with no event the raw values make the key.
        if (event!= null) {
            // A plain string passes through unchanged, while an expression such as #[flowVars.id]
            // becomes its value for this event, converted to the field's declared type.
            String _transformedClientId = ((String) evaluateAndTransform(muleContext, event, this.getClass().getDeclaredField("clientId").getGenericType(), null, getClientId()));
            // A null result, whether from an unset attribute or an expression that yields null,
            // fails acquisition before any key or connection exists.
            if (_transformedClientId == null) {
                throw new UnableToAcquireConnectionException("Parameter clientId in method connect can't be null because is not @Optional");
            }
            String _transformedClientSecret = ((String) evaluateAndTransform(muleContext, event, this.getClass().getDeclaredField("clientSecret").getGenericType(), null, getClientSecret()));
            if (_transformedClientSecret == null) {
                throw new UnableToAcquireConnectionException("Parameter clientSecret in method connect can't be null because is not @Optional");
            }
            String _transformedAccessTokenUri = ((String) evaluateAndTransform(muleContext, event, this.getClass().getDeclaredField("accessTokenUri").getGenericType(), null, getAccessTokenUri()));
            if (_transformedAccessTokenUri == null) {
                throw new UnableToAcquireConnectionException("Parameter accessTokenUri in method connect can't be null because is not @Optional");
            }
            return new ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey(_transformedClientId, _transformedClientSecret, _transformedAccessTokenUri);
        }
        return getDefaultConnectionKey();
    }

    public ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey getConnectionKey(MessageProcessor messageProcessor, MuleEvent event)
        throws Exception
    {
        // The message processor plays no part; only the event decides the key.
        return getEvaluatedConnectionKey(event);
    }

    /**
     * A new connection takes the config's apiUrl; the key gives it the rest when it connects.
     */
    public ConnectionManagementConnectionAdapter newConnection() {
        OAuth2ClientCredentialsConfigfscustomerxapiConnectorAdapter connection = new OAuth2ClientCredentialsConfigfscustomerxapiConnectorAdapter();
        connection.setApiUrl(getApiUrl());
        return connection;
    }

    public ConnectionManagementConnectorAdapter newConnector(ConnectionManagementConnectionAdapter<OAuth2ClientCredentialsConfig, ConnectionManagementConfigOauthClientCredentialsfscustomerxapiConnectorConnectionKey> connection) {
        // Each connector wraps one connection, whose strategy becomes the connector's config, so
        // operations reach the bearer-token client through it.
        fscustomerxapiConnectorConnectionManagementAdapter connector = new fscustomerxapiConnectorConnectionManagementAdapter();
        connector.setConfig(connection.getStrategy());
        return connector;
    }

    public ConnectionManagementConnectionAdapter getConnectionAdapter(ConnectionManagementConnectorAdapter adapter) {
        fscustomerxapiConnectorConnectionManagementAdapter connector = ((fscustomerxapiConnectorConnectionManagementAdapter) adapter);
        // Reverses newConnector; the cast assumes the config a connector holds is the connection
        // adapter itself, as getStrategy returned it.
        return ((ConnectionManagementConnectionAdapter) connector.getConfig());
    }

    /**
     * Connects a throwaway connection with the configured key, outside the pool, and disconnects it.
     */
    public TestResult test() {
        // Built the same way as a pooled connection, so it gets the configured apiUrl.
        OAuth2ClientCredentialsConfigfscustomerxapiConnectorAdapter strategy = ((OAuth2ClientCredentialsConfigfscustomerxapiConnectorAdapter) newConnection());
        try {
            MuleContextAwareManager.setMuleContext(strategy, muleContext);
            // The Mule context and the initialise and start lifecycle are applied before the
            // adapter connects.
            LifeCycleManager.executeInitialiseAndStart(strategy);
            // Any exception from connecting, such as a refused token request, becomes a FAILURE
            // result through the error handler instead of propagating.
            strategy.test(getDefaultConnectionKey());
            return new DefaultTestResult(Result.Status.SUCCESS);
        } catch (Exception e) {
            return ConnectivityTestingErrorHandler.buildFailureTestResult(e);
        } finally {
            // Runs on success and failure alike; disconnect copes with a client that was never
            // built.
            strategy.disconnect();
        }
    }

}
