package org.bradetia.binding.erm;

public interface ResourcePool extends InformationObject {
}
