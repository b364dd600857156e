package org.bradetia.binding.erm;

public interface ImageMetaData extends ErmObject {

	/** @return the ISO time the image was taken */
	String getTimeStamp();

	/** @return the width of the image in pixels */
	Integer getSizeU();

	/** @return the height of the image in pixels */
	Integer getSizeV();
}
