package org.bradetia.binding.erm;

public interface ImageReference extends DocumentReference {
}
