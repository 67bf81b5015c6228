/*
 * Turns a dec-count element into a bean definition for its processor. The operation name is the
 * constructor argument. Category and delta are copied from attributes. Metric keys are gathered
 * from the metric-key children of a nested metric-keys element.
 */
package org.mule.modules.acquaitmetrics.generated.config;

import org.mule.modules.acquaitmetrics.generated.processors.DecCountMessageProcessor;
import org.mule.security.oauth.config.AbstractDevkitBasedDefinitionParser;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * Parses the dec-count element into a prototype {@link DecCountMessageProcessor} attached to its flow.
 * 
 */
public class DecCountDefinitionParser
    extends AbstractDevkitBasedDefinitionParser
{


    public BeanDefinition parse(Element element, ParserContext parserContext) {
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(DecCountMessageProcessor.class.getName());
        builder.addConstructorArgValue("decCount");
        // Prototype scope gives each use of the element in a flow its own processor instance, so
        // their configured values never share fields.
        builder.setScope(BeanDefinition.SCOPE_PROTOTYPE);
        parseConfigRef(element, builder);
        parseProperty(builder, element, "category", "category");
        parseListAndSetProperty(element, builder, "metricKeys", "metric-keys", "metric-key", new AbstractDevkitBasedDefinitionParser.ParseDelegate<String>() {


            public String parse(Element element) {
                // Each metric-key child adds its full text content as one list entry, including
                // any surrounding whitespace.
                return element.getTextContent();
            }

        }
        );
        parseProperty(builder, element, "delta", "delta");
        BeanDefinition definition = builder.getBeanDefinition();
        setNoRecurseOnDefinition(definition);
        attachProcessorDefinition(parserContext, definition);
        return definition;
    }

}
