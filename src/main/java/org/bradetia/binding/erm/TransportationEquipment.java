/*
 * Production equipment with a typeX category and an ordered list of transportation networks.
 */
package org.bradetia.binding.erm;

import java.util.List;

public interface TransportationEquipment extends ProductionEquipment {

	TransportationEquipmentType getTypeX();

	List<TransportationNetwork> getNetworks();
}
