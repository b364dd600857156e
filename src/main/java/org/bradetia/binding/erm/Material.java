/*
 * Information object describing a material by designation, grade and density.
 */
package org.bradetia.binding.erm;

public interface Material extends InformationObject {

	String getDesignation();

	String getGrade();

	DensityMeasure getDensity();
}
