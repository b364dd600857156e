package org.bradetia.wrapper.erm.toolbox;

import javax.swing.ImageIcon;

import org.bradetia.binding.erm.DocumentContent;
import org.bradetia.binding.erm.ImageMetaData;
import org.bradetia.binding.erm.ImageReference;
import org.bradetia.util.DateHelper;
import org.bradetia.util.TimeStamp;

/**
 * Reads the image and the exposure time of image references.
 */
public final class ImageReferenceToolBox {

	private ImageReferenceToolBox() {
	}

	/** @return the image stored in the reference's content, null if it has no content */
	public static ImageIcon getImage(ImageReference reference) {
		DocumentContent content = reference.getContent();
		return content == null || content.getData() == null ? null : new ImageIcon(content.getData());
	}

	/** @return the time stamp of the image's meta data, null if it has none or none readable */
	public static TimeStamp getExposureTime(ImageReference reference) {
		ImageMetaData metaData = reference.getMetaData();
		return metaData == null ? null : DateHelper.readIsoHiResDate(metaData.getTimeStamp()).orElse(null);
	}
}
