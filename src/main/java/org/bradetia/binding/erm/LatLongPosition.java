/*
 * ERM object type for latitude-longitude positions, with no declared members.
 */
package org.bradetia.binding.erm;

public interface LatLongPosition extends ErmObject {
}
