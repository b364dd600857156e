/*
 * Design structure node kind that adds no members beyond its parent.
 */
package org.bradetia.binding.erm;

public interface MouldedFormStructureNode extends DesignStructureNode {
}
