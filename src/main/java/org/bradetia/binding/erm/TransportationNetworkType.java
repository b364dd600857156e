package org.bradetia.binding.erm;

public enum TransportationNetworkType {
	AIR, INTERNAL, RAIL, ROAD, WATER
}
