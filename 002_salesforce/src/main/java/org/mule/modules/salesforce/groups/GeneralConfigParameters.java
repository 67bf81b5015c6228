package org.mule.modules.salesforce.groups;

import java.io.Serializable;

import org.mule.runtime.core.api.store.ObjectStore;
import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;

public class GeneralConfigParameters {
    /**
     * The SOAP Assignment rule to use for Transfer on the current
     * object/operation only.
     */
    @Parameter
    @Optional
    private String assignmentRuleId;

    /**
     * Client id
     */
    @Parameter
    @Optional
    private String clientId;

    /**
     * By default if you use a string field that is smaller than the data field
     * for any CRUD operation, an error will be thrown. If you set this field to
     * true, the maximum information fitting in the available field will be
     * stored.
     */
    @Parameter
    @Optional(defaultValue = "false")
    private Boolean allowFieldTruncationSupport;
    /**
     * A boolean value indicating whether to use the organization's default rule
     */
    @Parameter
    @Optional(defaultValue = "false")
    private Boolean useDefaultRule;

    /**
     * Enables you to set a custom time object store
     */

    @Parameter
    @Optional
    private ObjectStore<? extends Serializable> timeObjectStore;

    /**
     * Maximum level of children to determine which ones are parents of one
     * another for insert,update or delete operations the default is 5.
     */
    @Parameter
    @Optional(defaultValue = "5")
    private Integer batchSobjectMaxDepth;

    public GeneralConfigParameters() {
        super();
    }

    /* * * * * * * * * * * * * * * * * * * * Getters and Setters * * * * * * * * * * * * * * * * * * * */

    public void setClientId(String value) {
        clientId = value;
    }

    public String getClientId() {
        return this.clientId;
    }

    public void setAssignmentRuleId(String value) {
        assignmentRuleId = value;
    }

    public String getAssignmentRuleId() {
        return this.assignmentRuleId;
    }

    public void setUseDefaultRule(Boolean value) {
        useDefaultRule = value;
    }

    /**
     * Boxed Boolean, so this returns null after setUseDefaultRule(null). Unboxing it into a
     * boolean would then throw a NullPointerException.
     */
    public Boolean getUseDefaultRule() {
        return this.useDefaultRule;
    }

    public void setAllowFieldTruncationSupport(Boolean value) {
        allowFieldTruncationSupport = value;
    }

    /**
     * Same null rule as useDefaultRule. It defaults to false only when the parameter is left
     * unset.
     */
    public Boolean getAllowFieldTruncationSupport() {
        return this.allowFieldTruncationSupport;
    }

    public void setBatchSobjectMaxDepth(Integer value) {
        batchSobjectMaxDepth = value;
    }

    /**
     * Defaults to 5 when not configured, but can be null if set in code. Callers comparing depths
     * should guard before unboxing.
     */
    public Integer getBatchSobjectMaxDepth() {
        return this.batchSobjectMaxDepth;
    }

    /**
     * Optional with no default, so this is null unless a custom store is configured.
     */
    public ObjectStore<? extends Serializable> getTimeObjectStore() {
        return timeObjectStore;
    }

    public void setTimeObjectStore(ObjectStore<? extends Serializable> timeObjectStore) {
        this.timeObjectStore = timeObjectStore;
    }

}
