/*
 * ERM type that a Geometry points to through getDefinition, with no members.
 */
package org.bradetia.binding.erm;

public interface GeometryDefinition extends ErmObject {
}
