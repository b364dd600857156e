package org.bradetia.binding.erm;

public enum SystemFunctionType {
	BULKHEAD, COLLISION_BULKHEAD, DECK
}
