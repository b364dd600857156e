/*
 * Equipment subtype declaring no members; ErmFactory builds its objects as proxies.
 */
package org.bradetia.binding.erm;

public interface AirConditioningEquipment extends Equipment {
}
