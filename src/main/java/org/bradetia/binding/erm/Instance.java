/*
 * Information object subtype with no members, distinguished only by type.
 */
package org.bradetia.binding.erm;

public interface Instance extends InformationObject {
}
