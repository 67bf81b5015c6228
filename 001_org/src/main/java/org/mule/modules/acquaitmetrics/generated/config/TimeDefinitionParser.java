/*
 * Turns a time element into a prototype bean definition for its processor. It sets the operation
 * name as the constructor argument, a config reference, and four attributes copied as properties.
 */
package org.mule.modules.acquaitmetrics.generated.config;

import org.mule.modules.acquaitmetrics.generated.processors.TimeMessageProcessor;
import org.mule.security.oauth.config.AbstractDevkitBasedDefinitionParser;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * Parses the time element into a prototype {@link TimeMessageProcessor} attached to its flow.
 * 
 */
public class TimeDefinitionParser
    extends AbstractDevkitBasedDefinitionParser
{


    public BeanDefinition parse(Element element, ParserContext parserContext) {
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(TimeMessageProcessor.class.getName());
        builder.addConstructorArgValue("time");
        // Prototype scope gives each time element its own processor instance.
        builder.setScope(BeanDefinition.SCOPE_PROTOTYPE);
        parseConfigRef(element, builder);
        parseProperty(builder, element, "category", "category");
        // Each attribute is copied under the same property name, so the processor must expose a
        // setter named after each of these attributes.
        parseProperty(builder, element, "metricKey", "metricKey");
        parseProperty(builder, element, "beginSnapKey", "beginSnapKey");
        parseProperty(builder, element, "endSnapKey", "endSnapKey");
        BeanDefinition definition = builder.getBeanDefinition();
        setNoRecurseOnDefinition(definition);
        attachProcessorDefinition(parserContext, definition);
        return definition;
    }

}
