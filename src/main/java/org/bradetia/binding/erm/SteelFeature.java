/*
 * Information object for a steel feature: its typeX, a designation string, a manufacturing shape
 * and a parameter set.
 */
package org.bradetia.binding.erm;

public interface SteelFeature extends InformationObject {

	SteelFeatureType getTypeX();

	String getDesignation();

	Geometry getManufacturingShape();

	ParameterSet getParameters();
}
