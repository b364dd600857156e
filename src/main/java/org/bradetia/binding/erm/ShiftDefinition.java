package org.bradetia.binding.erm;

public interface ShiftDefinition extends InformationObject {
}
