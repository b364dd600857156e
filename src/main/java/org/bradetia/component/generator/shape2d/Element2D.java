package org.bradetia.component.generator.shape2d;

import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * What shapes and texts share: line stroke and paint (null for the drawer's default) and the
 * group whose transform places them.
 */
abstract class Element2D {
	private final Stroke stroke;
	private Paint paint;
	private final Group2D group;

	Element2D(Stroke stroke, Paint paint, Group2D group) {
		this.stroke = stroke;
		this.paint = paint;
		this.group = group;
	}

	public Stroke getStroke() {
		return stroke;
	}

	public Paint getPaint() {
		return paint;
	}

	void setPaint(Paint paint) {
		this.paint = paint;
	}

	/** @return the transform from this element's coordinates to model coordinates */
	public AffineTransform getGlobalTransform() {
		return group == null ? new AffineTransform() : new AffineTransform(group.getTransform());
	}
}
