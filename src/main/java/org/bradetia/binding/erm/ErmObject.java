/*
 * Root ERM interface: an early-bound object that carries extended attributes as key-value pairs.
 */
package org.bradetia.binding.erm;

import java.util.List;

import org.bradetia.jeb.EarlyBoundObject;

public interface ErmObject extends EarlyBoundObject {

	List<KeyValue> getExtendedAttributes();

	void setExtendedAttributes(List<KeyValue> keyValues);
}
