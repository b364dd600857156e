package org.bradetia.binding.erm;

public interface ImageReference extends DocumentReference {

	/** @return the stored image file */
	DocumentContent getContent();

	ImageMetaData getMetaData();
}
