/*
 * Spring XML namespace handler for the fs-customer-xapi connector. init() registers one parser for
 * the OAuth client-credentials config element and one for the get-logins operation element. Each
 * registration is wrapped separately, so a NoClassDefFoundError names the element that failed.
 * handleException logs that element together with the Mule product version and rethrows as
 * FatalBeanException, which stops the app from starting.
 */
package restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.generated.config;

import org.apache.log4j.Logger;
import org.mule.config.MuleManifest;
import org.springframework.beans.FatalBeanException;
import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

public class FsCustomerXapiNamespaceHandler
    extends NamespaceHandlerSupport    
{

    private static final Logger LOGGER = Logger.getLogger(FsCustomerXapiNamespaceHandler.class);

    private void handleException(String beanName, String beanScope, NoClassDefFoundError noClassDefFoundError) {
        String muleVersion = "";

        // A failure to read the version is only logged, so the real error below is still reported.
        try {
            muleVersion = MuleManifest.getProductVersion();
        } catch (Exception e) {
            LOGGER.error("Problem while reading mule version");
        }

        LOGGER.error("Cannot launch the mule app, the  "+ beanScope + " [" + beanName+"] within the connector [fs-customer-xapi] is not supported in mule " + muleVersion);
        // The NoClassDefFoundError is kept as the cause, so the missing class stays visible in the
        // stack trace.
        throw new FatalBeanException("Cannot launch the mule app, the  "+ beanScope + " [" + beanName+"] within the connector [fs-customer-xapi] is not supported in mule " + muleVersion, noClassDefFoundError);
    }

    public void init() {
        try {
            this.registerBeanDefinitionParser("config-oauth-client-credentials", new fscustomerxapiConnectorOAuth2ClientCredentialsConfigConfigDefinitionParser());
        } catch (NoClassDefFoundError ex) {
            this.handleException("config-oauth-client-credentials", "@Config", ex);
        }
        try {
            this.registerBeanDefinitionParser("get-logins", new GetLoginsDefinitionParser());
        } catch (NoClassDefFoundError ex) {
            this.handleException("get-logins", "@Processor", ex);
        }
    }

}
