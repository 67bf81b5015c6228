package org.mule.devkit._3._9._0.api.lifecycle;

import org.mule.api.MuleContext;
import org.mule.api.context.MuleContextAware;

/**
 * Hands the Mule context to an object that asks for it.
 */
public class MuleContextAwareManager {

    public static void setMuleContext(Object object, MuleContext muleContext) {
        if (object instanceof MuleContextAware) {
            ((MuleContextAware) object).setMuleContext(muleContext);
        }
    }

}
