/*
 * Marker subtype of InformationObject; ProductionEquipment extends it.
 */
package org.bradetia.binding.erm;

public interface Resource extends InformationObject {
}
