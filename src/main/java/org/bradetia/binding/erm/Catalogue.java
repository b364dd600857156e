/*
 * Information object type that adds no members to InformationObject.
 */
package org.bradetia.binding.erm;

public interface Catalogue extends InformationObject {
}
