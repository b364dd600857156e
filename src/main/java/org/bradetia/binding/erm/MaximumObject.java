/*
 * Information object holding a maximum length and breadth as length measures.
 */
package org.bradetia.binding.erm;

public interface MaximumObject extends InformationObject {

	LengthMeasure getLength();

	LengthMeasure getBreadth();
}
