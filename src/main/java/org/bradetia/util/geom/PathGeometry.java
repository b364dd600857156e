package org.bradetia.util.geom;

import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;

import org.bradetia.binding.erm.Contour;

/**
 * Makes 2D paths (x and y) of geometries, for drawing.
 */
public final class PathGeometry {

	private PathGeometry() {
	}

	/** @return the path through the points of the polyline; closed if the polyline is */
	public static Path2D createPath(PLine pline) {
		Path2D.Double path = new Path2D.Double();
		List<Point3d> points = pline.getPoints();
		for (int i = 0; i < points.size(); i++) {
			Point3d p = points.get(i);
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		if (pline.isClosed()) {
			path.closePath();
		}
		return path;
	}

	/** @return the path through the contour's points; closed if the contour repeats its first point (markings stay open) */
	public static Path2D createPath(Contour contour) {
		return createPath(Contours.ermContour2PLine(contour, null, false));
	}

	/** @return the closed path around the polygon */
	public static Path2D createPath(Polygon polygon) {
		Path2D path = createPath((PLine) polygon);
		if (!polygon.isClosed() && polygon.size() > 0) {
			path.closePath();
		}
		return path;
	}

	public static double getLineLenght(Line2D line) {
		return line.getP1().distance(line.getP2());
	}

	/** @return the end points of the path's segments, in their order */
	public static List<Point2D> getPoints(Path2D path) {
		List<Point2D> points = new ArrayList<>();
		double[] coords = new double[6];
		for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
			int type = it.currentSegment(coords);
			switch (type) {
			case PathIterator.SEG_MOVETO:
			case PathIterator.SEG_LINETO:
				points.add(new Point2D.Double(coords[0], coords[1]));
				break;
			case PathIterator.SEG_QUADTO:
				points.add(new Point2D.Double(coords[2], coords[3]));
				break;
			case PathIterator.SEG_CUBICTO:
				points.add(new Point2D.Double(coords[4], coords[5]));
				break;
			default:
				break;
			}
		}
		return points;
	}

	/**
	 * @param width               the width of the box; if it is not positive, the text's
	 *                            estimated width (its length times height times charWidthFactor)
	 * @param charWidthFactor     width of an average character relative to the text height
	 * @return the closed rectangle of a text placed with its lower left corner at (x, y)
	 */
	public static Path2D getTextBoundingBox(double x, double y, double width, double height, String text, double charWidthFactor) {
		double w = width > 0 ? width : (text == null ? 0 : text.length()) * height * charWidthFactor;
		Path2D.Double path = new Path2D.Double();
		path.moveTo(x, y);
		path.lineTo(x + w, y);
		path.lineTo(x + w, y + height);
		path.lineTo(x, y + height);
		path.closePath();
		return path;
	}
}
