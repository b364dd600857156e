package org.bradetia.component.generator.shape2d;

import java.awt.geom.AffineTransform;

/**
 * A group of 2D elements placed together by one transform from group to model coordinates.
 */
public class Group2D {
	private AffineTransform transform = new AffineTransform();

	/** @return the transform itself; changing it moves the group */
	public AffineTransform getTransform() {
		return transform;
	}

	public void setTransform(AffineTransform transform) {
		this.transform = transform == null ? new AffineTransform() : transform;
	}
}
