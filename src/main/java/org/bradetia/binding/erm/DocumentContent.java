/*
 * ERM object holding raw data bytes, without being an InformationObject.
 */
package org.bradetia.binding.erm;

public interface DocumentContent extends ErmObject {

	byte[] getData();
}
