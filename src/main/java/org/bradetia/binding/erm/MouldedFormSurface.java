/*
 * Geometry subtype for moulded form surfaces, declaring no extra members.
 */
package org.bradetia.binding.erm;

public interface MouldedFormSurface extends Geometry {
}
