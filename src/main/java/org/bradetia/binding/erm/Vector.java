package org.bradetia.binding.erm;

public interface Vector extends ErmObject {

	/** @return x, y and z */
	Double[] getValue();
}
