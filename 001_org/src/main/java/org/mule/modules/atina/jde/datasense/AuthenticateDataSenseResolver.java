package org.mule.modules.atina.jde.datasense;

/**
 * DataSense of the authenticate operation: the entity's model on both sides, as the microservice
 * answers with the entity data it authenticated.
 */
public class AuthenticateDataSenseResolver
    extends WSDataSenseResolver
{

}
