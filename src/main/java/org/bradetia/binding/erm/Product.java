/*
 * Marker subtype of InformationObject without members; Ship extends it.
 */
package org.bradetia.binding.erm;

public interface Product extends InformationObject {
}
