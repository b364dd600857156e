package org.bradetia.binding.erm;

public interface WorkCenter extends ProductionLocation {
}
