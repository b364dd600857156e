/*
 * Information object whose dimensions are a BoundingBox of minimum and maximum corners.
 */
package org.bradetia.binding.erm;

public interface AssemblyNode extends InformationObject {

	BoundingBox getDimensions();
}
