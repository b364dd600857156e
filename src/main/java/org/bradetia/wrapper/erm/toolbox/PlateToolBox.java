package org.bradetia.wrapper.erm.toolbox;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.media.j3d.BoundingBox;
import javax.vecmath.Point3d;

import org.bradetia.binding.erm.Contour;
import org.bradetia.binding.erm.CurveGeometry;
import org.bradetia.binding.erm.Geometry;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.SteelFeature;
import org.bradetia.binding.erm.SteelFeatureType;
import org.bradetia.objects.ObjectManager;
import org.bradetia.objects.ProjectWorkingSet;
import org.bradetia.util.geom.Contours;

/**
 * Reads the manufacturing geometry of plates: the outer contour among the boundaries, interior
 * cutouts and markings from the steel features. Fetch the shared instance through
 * ToolBox.getInstance.
 * <p>
 * Where a method takes {@code lenient}, a geometry that is missing or not given by a contour is
 * passed over if it is true, and gives an IllegalArgumentException if it is false. Where it takes
 * a working set, what the plate does not hold is loaded from it: its objects whose parents include
 * the plate; null loads nothing.
 */
public class PlateToolBox {

	/**
	 * @return the box around the points of the outer contour, in the plate's coordinates; null if
	 *         lenient and there is none
	 */
	public BoundingBox getBoundingBox(Plate plate, boolean lenient, ProjectWorkingSet pws) {
		Contour outer = getOuterContour(plate, lenient, pws);
		if (outer == null) {
			return null;
		}
		Point3d lower = new Point3d(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
		Point3d upper = new Point3d(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);
		for (Point3d p : Contours.ermContour2PLine(outer, null, false).getPoints()) {
			lower.set(Math.min(lower.x, p.x), Math.min(lower.y, p.y), Math.min(lower.z, p.z));
			upper.set(Math.max(upper.x, p.x), Math.max(upper.y, p.y), Math.max(upper.z, p.z));
		}
		return new BoundingBox(lower, upper);
	}

	/**
	 * @return the manufacturing boundary contour that encloses the largest area; null if lenient
	 *         and there is none
	 */
	public Contour getOuterContour(Plate plate, boolean lenient, ProjectWorkingSet pws) {
		List<? extends Geometry> boundaries = plate.getManufacturingBoundary();
		if ((boundaries == null || boundaries.isEmpty()) && pws != null) {
			boundaries = InformationObjectToolBox.getChildren(plate, CurveGeometry.class, ObjectManager.getInstance(pws.getProject()));
		}
		Contour outer = null;
		double outerArea = -1;
		for (Contour contour : toContours(boundaries, lenient)) {
			double area = Contours.ermContour2Polygon(contour, null).getArea3D();
			if (area > outerArea) {
				outer = contour;
				outerArea = area;
			}
		}
		if (outer == null && !lenient) {
			throw new IllegalArgumentException("no manufacturing boundary defined for plate " + plate.getPathName());
		}
		return outer;
	}

	/** @return the contours of the plate's interior cutouts */
	public List<Contour> getInternalContours(Plate plate, boolean lenient) {
		return toContours(getShapes(getFeatures(plate, null), SteelFeatureType.INTERIOR_CUTOUT), lenient);
	}

	/** @return the contours of the plate's markings that have a shape (the others are texts) */
	public List<Contour> getMarkingContours(Plate plate, boolean lenient) {
		List<Geometry> shapes = getShapes(getFeatures(plate, null), SteelFeatureType.MARKING);
		shapes.removeIf(shape -> shape == null);
		return toContours(shapes, lenient);
	}

	/** @return the plate's markings without a shape: texts given by their parameters */
	public List<SteelFeature> getTextMarkings(Plate plate, ProjectWorkingSet pws) {
		List<SteelFeature> texts = new ArrayList<>();
		for (SteelFeature feature : getFeatures(plate, pws)) {
			if (feature.getTypeX() == SteelFeatureType.MARKING && feature.getManufacturingShape() == null) {
				texts.add(feature);
			}
		}
		return texts;
	}

	private static Set<SteelFeature> getFeatures(Plate plate, ProjectWorkingSet pws) {
		Set<SteelFeature> features = plate.getFeatures();
		if ((features == null || features.isEmpty()) && pws != null) {
			features = new LinkedHashSet<>(InformationObjectToolBox.getChildren(plate, SteelFeature.class, ObjectManager.getInstance(pws.getProject())));
		}
		return features == null ? Set.of() : features;
	}

	/** @return the shapes of the features of the type, null for those that have none */
	private static List<Geometry> getShapes(Set<SteelFeature> features, SteelFeatureType type) {
		List<Geometry> shapes = new ArrayList<>();
		for (SteelFeature feature : features) {
			if (feature.getTypeX() == type) {
				shapes.add(feature.getManufacturingShape());
			}
		}
		return shapes;
	}

	private static List<Contour> toContours(List<? extends Geometry> geometries, boolean lenient) {
		List<Contour> contours = new ArrayList<>();
		if (geometries == null) {
			return contours;
		}
		for (Geometry geometry : geometries) {
			if (geometry != null && geometry.getDefinition() instanceof Contour) {
				contours.add((Contour) geometry.getDefinition());
			} else if (!lenient) {
				throw new IllegalArgumentException("geometry is not defined by a contour: " + geometry);
			}
		}
		return contours;
	}
}
