/*
 * Marker subtype of InformationObject that declares no members of its own.
 */
package org.bradetia.binding.erm;

public interface ProductionControlPath extends InformationObject {
}
