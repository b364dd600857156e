package org.bradetia.binding.erm;

public enum ShipType {
}
