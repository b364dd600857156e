package org.bradetia.binding.erm;

public interface FabricationMethod extends InformationObject {
}
