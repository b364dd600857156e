/*
 * Resource subtype without members; roller, welding, straightening and transportation equipment
 * extend it.
 */
package org.bradetia.binding.erm;

public interface ProductionEquipment extends Resource {
}
