/*
 * Marker subtype of InformationObject with no members of its own.
 */
package org.bradetia.binding.erm;

public interface ResourceAvailability extends InformationObject {
}
