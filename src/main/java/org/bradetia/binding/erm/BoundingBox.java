package org.bradetia.binding.erm;

public interface BoundingBox extends ErmObject {

	/** @return minimum x, y, z followed by maximum x, y, z */
	Double[] getValue();

	default Double getExtentX() {
		return extent(0);
	}

	default Double getExtentY() {
		return extent(1);
	}

	private Double extent(int axis) {
		Double[] value = getValue();
		return value == null || value.length != 6 ? null : value[axis + 3] - value[axis];
	}
}
