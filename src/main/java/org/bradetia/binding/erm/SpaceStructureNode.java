/*
 * DesignStructureNode subtype with no members of its own.
 */
package org.bradetia.binding.erm;

public interface SpaceStructureNode extends DesignStructureNode {
}
