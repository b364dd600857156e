/*
 * Marker subtype of InformationObject that adds no methods.
 */
package org.bradetia.binding.erm;

public interface ProductionDomain extends InformationObject {
}
