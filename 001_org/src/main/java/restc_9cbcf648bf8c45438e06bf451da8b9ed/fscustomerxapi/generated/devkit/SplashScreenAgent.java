package restc_9cbcf648bf8c45438e06bf451da8b9ed.fscustomerxapi.generated.devkit;

/**
 * Interface for generating execution information at runtime.
 * 
 */
public interface SplashScreenAgent {

    /**
     * Produces execution information extracted at runtime
     * 
     */
    public void splash();


    int getExtensionsCount();

}
