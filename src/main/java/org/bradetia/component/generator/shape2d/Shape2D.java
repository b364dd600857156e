package org.bradetia.component.generator.shape2d;

import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * A shape to draw: its outline with stroke and paint, optionally filled with its own stroke and
 * paint, optionally with a line width in model coordinates, optionally in a {@link Group2D}.
 */
public class Shape2D extends Element2D {
	private final Shape shape;
	private final boolean filled;
	private final Stroke fillStroke;
	private final Paint fillPaint;
	private final Double lineWidthMC;

	private Shape2D(Shape shape, Double lineWidthMC, Stroke stroke, Paint paint, boolean filled, Stroke fillStroke, Paint fillPaint, Group2D group) {
		super(stroke, paint, group);
		this.shape = shape;
		this.lineWidthMC = lineWidthMC;
		this.filled = filled;
		this.fillStroke = fillStroke;
		this.fillPaint = fillPaint;
	}

	public Shape2D(Shape shape) {
		this(shape, null, null, null, false, null, null, null);
	}

	public Shape2D(Shape shape, Paint paint) {
		this(shape, null, null, paint, false, null, null, null);
	}

	public Shape2D(Shape shape, Paint paint, Stroke stroke) {
		this(shape, null, stroke, paint, false, null, null, null);
	}

	public Shape2D(Shape shape, Stroke stroke, Paint paint) {
		this(shape, null, stroke, paint, false, null, null, null);
	}

	public Shape2D(Shape shape, Stroke stroke, Paint paint, Group2D group) {
		this(shape, null, stroke, paint, false, null, null, group);
	}

	public Shape2D(Shape shape, double lineWidthMC, Stroke stroke, Paint paint) {
		this(shape, lineWidthMC, stroke, paint, false, null, null, null);
	}

	public Shape2D(Shape shape, double lineWidthMC, Stroke stroke, Paint paint, boolean filled, Paint fillPaint) {
		this(shape, lineWidthMC, stroke, paint, filled, null, fillPaint, null);
	}

	public Shape2D(Shape shape, Stroke stroke, Paint paint, boolean filled, Paint fillPaint, Group2D group) {
		this(shape, null, stroke, paint, filled, null, fillPaint, group);
	}

	public Shape2D(Shape shape, Stroke stroke, Paint paint, boolean filled, Stroke fillStroke, Paint fillPaint) {
		this(shape, null, stroke, paint, filled, fillStroke, fillPaint, null);
	}

	/** A shape drawn and filled with the same stroke and paint. */
	public Shape2D(Shape shape, boolean filled, Stroke stroke, Paint paint, Group2D group) {
		this(shape, null, stroke, paint, filled, stroke, paint, group);
	}

	public Shape2D(Shape shape, Paint paint, boolean filled, Stroke fillStroke, Paint fillPaint, Group2D group) {
		this(shape, null, null, paint, filled, fillStroke, fillPaint, group);
	}

	public Shape getShape() {
		return shape;
	}

	public boolean isFilled() {
		return filled;
	}

	public Stroke getFillStroke() {
		return fillStroke;
	}

	public Paint getFillPaint() {
		return fillPaint;
	}

	/** @return the line width in model coordinates, null to use the stroke's width */
	public Double getLineWidthMC() {
		return lineWidthMC;
	}
}
