package org.bradetia.binding.erm;

public interface VoyageLog extends InformationObject {
}
