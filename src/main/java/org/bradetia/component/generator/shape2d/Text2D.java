package org.bradetia.component.generator.shape2d;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A text to draw at a position, with a height (in model coordinates if the text is "in the
 * model", else in screen points), a rotation angle, and optionally font, paint and group.
 */
public class Text2D extends Element2D {
	/** width of a character relative to the text height, for the bounds */
	private static final double CHARACTER_WIDTH = 0.6;

	private final Point2D position;
	private final double height;
	private final double angle;
	private final String text;
	private final boolean textInModel;
	private final Font font;

	private Text2D(double x, double y, double height, double angle, String text, boolean textInModel, Font font, Paint paint, Group2D group) {
		super(null, paint, group);
		this.position = new Point2D.Double(x, y);
		this.height = height;
		this.angle = angle;
		this.text = text;
		this.textInModel = textInModel;
		this.font = font;
	}

	public Text2D(double x, double y, double height, double angle, String text, boolean textInModel) {
		this(x, y, height, angle, text, textInModel, null, null, null);
	}

	public Text2D(double x, double y, double height, double angle, String text, boolean textInModel, Font font) {
		this(x, y, height, angle, text, textInModel, font, null, null);
	}

	public Text2D(double x, double y, double height, double angle, String text, boolean textInModel, Paint paint) {
		this(x, y, height, angle, text, textInModel, null, paint, null);
	}

	public Text2D(double x, double y, double height, double angle, String text, boolean textInModel, Font font, Group2D group) {
		this(x, y, height, angle, text, textInModel, font, null, group);
	}

	public void setPaint(Color paint) {
		super.setPaint(paint);
	}

	public Point2D getPosition() {
		return position;
	}

	public double getHeight() {
		return height;
	}

	public double getAngle() {
		return angle;
	}

	public String getText() {
		return text;
	}

	public boolean isTextInModel() {
		return textInModel;
	}

	public Font getFont() {
		return font;
	}

	/** @return the unrotated box from the position (the base line start) up by the height */
	public Rectangle2D getBounds() {
		double width = text == null ? 0 : text.length() * height * CHARACTER_WIDTH;
		return new Rectangle2D.Double(position.getX(), position.getY() - height, width, height);
	}
}
