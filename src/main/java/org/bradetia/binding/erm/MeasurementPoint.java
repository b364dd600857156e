/*
 * Information object kind for measurement points, with no members of its own.
 */
package org.bradetia.binding.erm;

public interface MeasurementPoint extends InformationObject {
}
