/*
 * Information object kind for plate strakes, declaring nothing of its own.
 */
package org.bradetia.binding.erm;

public interface PlateStrake extends InformationObject {
}
