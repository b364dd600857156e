package org.bradetia.binding.erm;

public enum TransportationEquipmentType {
	GANTRY_CRANE
}
