package org.bradetia.binding.erm;

import java.util.List;

import org.bradetia.binding.BoundObjectInstance;

public interface ErmObject extends BoundObjectInstance {

	List<KeyValue> getExtendedAttributes();

	void setExtendedAttributes(List<KeyValue> keyValues);
}
