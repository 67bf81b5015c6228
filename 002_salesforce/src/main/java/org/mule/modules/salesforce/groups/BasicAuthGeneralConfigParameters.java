/*
 * Inherits all general configuration parameters unchanged, declaring no fields of its own.
 */
package org.mule.modules.salesforce.groups;

public class BasicAuthGeneralConfigParameters extends GeneralConfigParameters {

}
