/*
 * Marker subtype of InformationObject; RawPlate and RawProfile extend it.
 */
package org.bradetia.binding.erm;

public interface RawMaterial extends InformationObject {
}
