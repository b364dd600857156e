/*
 * Information object type with no members beyond those of InformationObject.
 */
package org.bradetia.binding.erm;

public interface CatalogueItemClass extends InformationObject {
}
