/*
 * Design structure node kind for outfitting supports, with no added members.
 */
package org.bradetia.binding.erm;

public interface OutfittingSupportDesignStructureNode extends DesignStructureNode {
}
