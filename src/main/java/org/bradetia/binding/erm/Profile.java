/*
 * SteelPart whose cross section is given as a part manufacturing template.
 */
package org.bradetia.binding.erm;

public interface Profile extends SteelPart {

	PartManufacturingTemplate getCrossSection();
}
