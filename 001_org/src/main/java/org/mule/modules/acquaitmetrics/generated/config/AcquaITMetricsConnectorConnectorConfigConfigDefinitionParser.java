/*
 * Turns one config element into a singleton adapter bean definition. The config bean definition is
 * built separately and nested under the adapter's config property rather than being registered on
 * its own.
 */
package org.mule.modules.acquaitmetrics.generated.config;

import org.mule.modules.acquaitmetrics.config.ConnectorConfig;
import org.mule.modules.acquaitmetrics.generated.adapters.AcquaITMetricsConnectorConnectorConfigBasicAdapter;
import org.mule.security.oauth.config.AbstractDevkitBasedDefinitionParser;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * Parses the config element into the connector's adapter, holding a {@link ConnectorConfig} built
 * from the metricsConfig-ref and reporterInterval attributes.
 * 
 */
public class AcquaITMetricsConnectorConnectorConfigConfigDefinitionParser
    extends AbstractDevkitBasedDefinitionParser
{


    public BeanDefinition parse(Element element, ParserContext parserContext) {
        parseConfigName(element);
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(AcquaITMetricsConnectorConnectorConfigBasicAdapter.class.getName());
        // Singleton scope: Spring creates one adapter instance for each config element.
        builder.setScope(BeanDefinition.SCOPE_SINGLETON);
        BeanDefinitionBuilder configBuilder = BeanDefinitionBuilder.rootBeanDefinition(ConnectorConfig.class.getName());
        // A reference attribute: metricsConfig receives another bean looked up by name, not the
        // attribute text.
        parsePropertyRef(configBuilder, element, "metricsConfig-ref", "metricsConfig");
        parseProperty(configBuilder, element, "reporterInterval", "reporterInterval");
        // The config is an inner bean definition, so it exists only as this adapter's config
        // property.
        builder.addPropertyValue("config", configBuilder.getBeanDefinition());
        BeanDefinition definition = builder.getBeanDefinition();
        setNoRecurseOnDefinition(definition);
        return definition;
    }

}
