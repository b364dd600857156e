/*
 * Marker subtype of InformationObject that declares no members.
 */
package org.bradetia.binding.erm;

public interface ShiftTimeBlock extends InformationObject {
}
