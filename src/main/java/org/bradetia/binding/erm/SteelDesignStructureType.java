package org.bradetia.binding.erm;

public enum SteelDesignStructureType {
	BLOCK, PANEL
}
