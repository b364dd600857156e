/*
 * Information object type; it declares nothing beyond InformationObject itself.
 */
package org.bradetia.binding.erm;

public interface CatalogueItemInstance extends InformationObject {
}
