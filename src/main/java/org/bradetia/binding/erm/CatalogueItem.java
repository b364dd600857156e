/*
 * Information object type with no members beyond those of InformationObject.
 */
package org.bradetia.binding.erm;

public interface CatalogueItem extends InformationObject {
}
