/*
 * Declares two operations: splash() and a count of extensions.
 */
package org.mule.modules.atina.jde.generated.devkit;

public interface SplashScreenAgent {

    public void splash();

    public int getExtensionsCount();

}
