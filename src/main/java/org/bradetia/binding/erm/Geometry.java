/*
 * ERM object whose shape is described by a separate geometry definition.
 */
package org.bradetia.binding.erm;

public interface Geometry extends ErmObject {

	GeometryDefinition getDefinition();
}
