/*
 * Marker subtype of InformationObject that adds no methods.
 */
package org.bradetia.binding.erm;

public interface ProfileCuttingLine extends InformationObject {
}
