/*
 * Design structure node typed by a system function, with a shape geometry.
 */
package org.bradetia.binding.erm;

public interface FunctionalSystemNode extends DesignStructureNode {

	SystemFunctionType getTypeX();

	Geometry getShape();
}
