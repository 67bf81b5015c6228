/*
 * Abstract base type that declares no fields or methods.
 */
package org.mule.modules.acquaitmetrics.spring;

public abstract class ReporterConfig {

}
