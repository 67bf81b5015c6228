/*
 * Maps the acquait-metrics XML elements to Spring bean definition parsers: init registers one
 * parser for the config element and one for each of the four operations. A NoClassDefFoundError
 * while building a parser, such as when the running Mule lacks a class the parser needs, is turned
 * into a FatalBeanException that names the element and the Mule version. The application then
 * fails at startup instead of later.
 */
package org.mule.modules.acquaitmetrics.generated.config;

import org.mule.config.MuleManifest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.FatalBeanException;
import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

/**
 * Registers bean definitions parsers for handling the elements of the acquait-metrics connector.
 * 
 *
 * 
 */
public class AcquaitMetricsNamespaceHandler
    extends NamespaceHandlerSupport
{
    private static Logger logger = LoggerFactory.getLogger(AcquaitMetricsNamespaceHandler.class);
    
    /**
     * Always throws. The version lookup is guarded so that a failure to read the version still
     * produces the FatalBeanException, with an empty version in the message.
     */
    private void handleException(String beanName, String beanScope,NoClassDefFoundError noClassDefFoundError){
        String muleVersion = "";
        try {
            muleVersion = MuleManifest.getProductVersion();
        } catch(Exception e){
            logger.error("Problem while reading mule version");
        }
        logger.error("Cannot launch the mule app, the  "+ beanScope + " [" + beanName + "] within the connector [acquait-metrics] is not supported in mule " + muleVersion);     
        throw new FatalBeanException("Cannot launch the mule app, the  "+ beanScope + " [" + beanName + "] within the connector [acquait-metrics] is not supported in mule " + muleVersion, noClassDefFoundError);        
    }
    
    public void init() {

        // Each registration has its own try so the error names the exact element; because
        // handleException throws, the first failure stops the remaining elements from being
        // registered.
        try {
            registerBeanDefinitionParser("config", new AcquaITMetricsConnectorConnectorConfigConfigDefinitionParser());
        } catch (NoClassDefFoundError ex) {
            handleException("config", "@Config", ex);
        }
        try {
            registerBeanDefinitionParser("snap-time", new SnapTimeDefinitionParser());
        } catch (NoClassDefFoundError ex) {
            handleException("snap-time", "@Processor", ex);
        }
        try {
            registerBeanDefinitionParser("time", new TimeDefinitionParser());
        } catch (NoClassDefFoundError ex) {
            handleException("time", "@Processor", ex);
        }
        try {
            registerBeanDefinitionParser("inc-count", new IncCountDefinitionParser());
        } catch (NoClassDefFoundError ex) {
            handleException("inc-count", "@Processor", ex);
        }
        try {
            registerBeanDefinitionParser("dec-count", new DecCountDefinitionParser());
        } catch (NoClassDefFoundError ex) {
            handleException("dec-count", "@Processor", ex);
        }

    }

}
