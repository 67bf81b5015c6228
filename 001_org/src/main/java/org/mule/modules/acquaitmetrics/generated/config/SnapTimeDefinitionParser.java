/*
 * Turns a snap-time element into a prototype bean definition for its processor. It sets the
 * operation name as the constructor argument, a config reference, and the snapTimeKey attribute as
 * the only operation property.
 */
package org.mule.modules.acquaitmetrics.generated.config;

import org.mule.modules.acquaitmetrics.generated.processors.SnapTimeMessageProcessor;
import org.mule.security.oauth.config.AbstractDevkitBasedDefinitionParser;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * Parses the snap-time element into a prototype {@link SnapTimeMessageProcessor} attached to its flow.
 * 
 */
public class SnapTimeDefinitionParser
    extends AbstractDevkitBasedDefinitionParser
{


    public BeanDefinition parse(Element element, ParserContext parserContext) {
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(SnapTimeMessageProcessor.class.getName());
        builder.addConstructorArgValue("snapTime");
        // Prototype scope: each snap-time element gets its own processor instance, so its
        // snapTimeKey is never shared.
        builder.setScope(BeanDefinition.SCOPE_PROTOTYPE);
        parseConfigRef(element, builder);
        // The value is stored raw here; the processor resolves it against each event, so it may be
        // an expression.
        parseProperty(builder, element, "snapTimeKey", "snapTimeKey");
        BeanDefinition definition = builder.getBeanDefinition();
        setNoRecurseOnDefinition(definition);
        attachProcessorDefinition(parserContext, definition);
        return definition;
    }

}
