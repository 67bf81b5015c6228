package org.mule.modules.acquaitmetrics.generated.devkit;

/**
 * Implementors of this interface are capable of print the connector's splash screen.
 * In addition, implementors are capable of telling the number of splash screen contributions.
 * 
 */
public interface SplashScreenAgent {


    /**
     * Print splash screen contributions, one per line.
     * 
     */
    void splash();

    /**
     * @return The number of lines that will be printed in the splash screen.
     */
    int getExtensionsCount();

}
