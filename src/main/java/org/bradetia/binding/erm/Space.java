/*
 * Marker subtype of InformationObject; Zone extends it.
 */
package org.bradetia.binding.erm;

public interface Space extends InformationObject {
}
