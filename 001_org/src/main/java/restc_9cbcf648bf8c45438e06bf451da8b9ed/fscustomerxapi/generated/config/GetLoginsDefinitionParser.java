/*
 * Turns one get-logins element of a Mule config into a Spring bean definition for its message
 * processor.
 */
package restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.generated.config;

import org.mule.security.oauth.config.AbstractDevkitBasedDefinitionParser;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

import restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.generated.processors.GetLoginsMessageProcessor;

/**
 * Parses the get-logins element into a prototype {@link GetLoginsMessageProcessor} attached to its flow.
 */
public class GetLoginsDefinitionParser
    extends AbstractDevkitBasedDefinitionParser
{


    public BeanDefinition parse(Element element, ParserContext parserContext) {
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(GetLoginsMessageProcessor.class.getName());
        // The operation name handed to the processor's constructor.
        builder.addConstructorArgValue("getLogins");
        // Prototype scope gives each place the element appears its own processor instance, so
        // per-use settings are not shared.
        builder.setScope(BeanDefinition.SCOPE_PROTOTYPE);
        parseConfigRef(element, builder);
        // Attribute and property names match one to one, including XTracker, which the operation
        // sends as the X-Tracker header.
        parseProperty(builder, element, "callbackUrl", "callbackUrl");
        parseProperty(builder, element, "sessionToken", "sessionToken");
        parseProperty(builder, element, "XTracker", "XTracker");
        parseProperty(builder, element, "client_id", "client_id");
        BeanDefinition definition = builder.getBeanDefinition();
        setNoRecurseOnDefinition(definition);
        // The processor is attached to the enclosing flow before the definition is returned to
        // Spring.
        attachProcessorDefinition(parserContext, definition);
        return definition;
    }

}
