/*
 * Design structure node kind for piping, declaring no added members.
 */
package org.bradetia.binding.erm;

public interface PipingDesignStructureNode extends DesignStructureNode {
}
