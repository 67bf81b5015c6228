/*
 * Static helpers that run Mule's start-up pair (initialise, then start) or shutdown pair (stop,
 * then dispose) on any object, calling only the phases whose lifecycle interfaces it implements.
 */
package org.mule.devkit._3._9._0.api.lifecycle;

import org.mule.api.MuleException;
import org.mule.api.lifecycle.Disposable;
import org.mule.api.lifecycle.Initialisable;
import org.mule.api.lifecycle.Startable;
import org.mule.api.lifecycle.Stoppable;

/**
 * Runs the Mule lifecycle phases on an object that takes part in them; other objects are left alone.
 */
public class LifeCycleManager {

    public static void executeInitialiseAndStart(Object object)
        throws MuleException
    {
        if (object instanceof Initialisable) {
            ((Initialisable) object).initialise();
        }
        // Start runs only after initialise returns; if initialise throws, start is skipped.
        if (object instanceof Startable) {
            ((Startable) object).start();
        }
    }

    public static void executeStopAndDispose(Object object)
        throws MuleException
    {
        if (object instanceof Stoppable) {
            ((Stoppable) object).stop();
        }
        // No finally guards this step, so if stop throws, dispose is not called.
        if (object instanceof Disposable) {
            ((Disposable) object).dispose();
        }
    }

}
