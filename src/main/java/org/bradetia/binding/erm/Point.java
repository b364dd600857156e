/*
 * Point stored as one coordinate array and read by index through default accessors.
 */
package org.bradetia.binding.erm;

public interface Point extends ErmObject {

	/** @return x, y and z */
	Double[] getValue();

	default Double getX() {
		return coordinate(0);
	}

	default Double getY() {
		return coordinate(1);
	}

	default Double getZ() {
		return coordinate(2);
	}

	private Double coordinate(int index) {
		Double[] value = getValue();
		// A null or too-short array gives null, so a two-element array makes getZ null.
		return value == null || value.length <= index ? null : value[index];
	}
}
