package org.bradetia.binding.erm;

public enum SteelFeatureType {
	INTERIOR_CUTOUT, MARKING
}
