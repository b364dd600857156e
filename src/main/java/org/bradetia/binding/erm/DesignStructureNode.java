/*
 * Information object type extended by DocumentStructureNode; declares nothing itself.
 */
package org.bradetia.binding.erm;

public interface DesignStructureNode extends InformationObject {
}
