package org.bradetia.binding.erm;

public interface ImageMetaData extends ErmObject {
}
