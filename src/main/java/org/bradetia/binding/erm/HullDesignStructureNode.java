/*
 * Steel design structure node that narrows getTypeX to a SteelDesignStructureType.
 */
package org.bradetia.binding.erm;

public interface HullDesignStructureNode extends SteelDesignStructureNode {

	SteelDesignStructureType getTypeX();
}
