/*
 * Transportation equipment subtype declaring no members of its own.
 */
package org.bradetia.binding.erm;

public interface Conveyor extends TransportationEquipment {
}
