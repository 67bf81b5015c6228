/*
 * Turns the config-oauth-client-credentials element into the singleton bean definition of the
 * connection manager that pools this connector's connections.
 */
package restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.generated.config;

import org.mule.security.oauth.config.AbstractDevkitBasedDefinitionParser;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

import restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.generated.connectivity.fscustomerxapiConnectorOAuth2ClientCredentialsConfigConnectionManagementConnectionManager;

/**
 * Parses the config-oauth-client-credentials element into the config's connection manager.
 */
public class fscustomerxapiConnectorOAuth2ClientCredentialsConfigConfigDefinitionParser
    extends AbstractDevkitBasedDefinitionParser
{


    public BeanDefinition parse(Element element, ParserContext parserContext) {
        parseConfigName(element);
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(fscustomerxapiConnectorOAuth2ClientCredentialsConfigConnectionManagementConnectionManager.class.getName());
        // Singleton, so each config element has exactly one manager, which owns the pool shared by
        // every operation that references it.
        builder.setScope(BeanDefinition.SCOPE_SINGLETON);
        // apiUrl reaches the manager but not the connection key, so it is the same for every
        // pooled connection of this config; the other three attributes make up the key.
        parseProperty(builder, element, "apiUrl", "apiUrl");
        parseProperty(builder, element, "clientId", "clientId");
        parseProperty(builder, element, "clientSecret", "clientSecret");
        parseProperty(builder, element, "accessTokenUri", "accessTokenUri");
        BeanDefinition definition = builder.getBeanDefinition();
        // The definition goes back to the parser as is, without being attached to a flow the way
        // operation elements are.
        setNoRecurseOnDefinition(definition);
        return definition;
    }

}
