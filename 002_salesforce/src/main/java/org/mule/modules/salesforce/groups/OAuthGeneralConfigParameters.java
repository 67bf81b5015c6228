/*
 * Adds to the general configuration parameters an optional API version, defaulting to 38.0 and
 * placed first in display order.
 */
package org.mule.modules.salesforce.groups;

import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;
import org.mule.runtime.extension.api.annotation.param.display.Placement;

public class OAuthGeneralConfigParameters extends GeneralConfigParameters {

    /**
     * The API version to use
     */
    @Parameter
    @Optional(defaultValue="38.0")
    @Placement( order=0 )
    private Double apiVersion;

    /**
     * Stores the value as given, with no range or null check.
     */
    public void setApiVersion(Double value) {
        apiVersion = value;
    }

    public Double getApiVersion() {
        return this.apiVersion;
    }
}
