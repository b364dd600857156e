/*
 * Extends ErmObject directly rather than InformationObject and declares no members.
 */
package org.bradetia.binding.erm;

public interface SpacingTableEntry extends ErmObject {
}
