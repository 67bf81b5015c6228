package org.mule.modules.salesforce.groups;

import java.util.List;

import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;

public class ApexSettingsParameters {

    /**
     * Whether the metadata of every Apex SOAP class is fetched.
     */
    @Parameter
    @Optional(defaultValue = "false")
    private boolean fetchAllApexSoapMetadata;

    /**
     * Whether the metadata of every Apex REST class is fetched.
     */
    @Parameter
    @Optional(defaultValue = "false")
    private boolean fetchAllApexRestMetadata;

    /**
     * The Apex classes whose metadata is fetched.
     */
    @Parameter
    @Optional
    private List<String> apexClassNames;

    public boolean isFetchAllApexSoapMetadata() {
        return fetchAllApexSoapMetadata;
    }

    public boolean isFetchAllApexRestMetadata() {
        return fetchAllApexRestMetadata;
    }

    public List<String> getApexClassNames() {
        return apexClassNames;
    }
}
