package org.bradetia.binding.erm;

public interface Facility extends ProductionLocation {
}
