/*
 * Equipment subtype for pipes that adds nothing beyond Equipment.
 */
package org.bradetia.binding.erm;

public interface PipeEquipment extends Equipment {
}
