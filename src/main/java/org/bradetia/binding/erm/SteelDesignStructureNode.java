/*
 * DesignStructureNode subtype that declares no members.
 */
package org.bradetia.binding.erm;

public interface SteelDesignStructureNode extends DesignStructureNode {
}
