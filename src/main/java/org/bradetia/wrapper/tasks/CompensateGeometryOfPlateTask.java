package org.bradetia.wrapper.tasks;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix4d;

import org.apache.commons.lang3.tuple.Triple;
import org.bradetia.binding.erm.Contour;
import org.bradetia.binding.erm.Plate;
import org.bradetia.component.toolbox.ToolBox;
import org.bradetia.util.geom.Contours;
import org.bradetia.util.geom.PLine;
import org.bradetia.util.geom.Polygon;
import org.bradetia.wrapper.erm.toolbox.PlateToolBox;

/**
 * Computes the compensated geometry of a plate: its contours scaled by the scaling factor about
 * the centre of the plate's bounding box. The result holds the outer polygon (null if the plate
 * has no outer contour), the interior cutouts and the markings; the last two only if included.
 */
public class CompensateGeometryOfPlateTask extends WrapperTask {

	private Plate part;
	private double scalingFactor = 1.0;
	private boolean includeInteriourCutouts;
	private boolean includeMarkings;
	private Triple<Polygon, List<Polygon>, List<PLine>> result;

	public void setPart(Plate part) {
		this.part = part;
	}

	public void setScalingFactor(double scalingFactor) {
		this.scalingFactor = scalingFactor;
	}

	public void setIncludeInteriourCutouts(boolean includeInteriourCutouts) {
		this.includeInteriourCutouts = includeInteriourCutouts;
	}

	public void setIncludeMarkings(boolean includeMarkings) {
		this.includeMarkings = includeMarkings;
	}

	/** @return the geometry of the last run; with no outer polygon if it failed */
	public Triple<Polygon, List<Polygon>, List<PLine>> getResult() {
		return result;
	}

	@Override
	protected void doTask() throws Exception {
		result = Triple.of(null, Collections.emptyList(), Collections.emptyList());
		PlateToolBox toolBox = ToolBox.getInstance(PlateToolBox.class);
		Contour outer = toolBox.getOuterContour(part, true, null);
		if (outer == null) {
			return;
		}
		AffineTransform scaling = ComputeShrinkageTransformTask.scalingAboutCentre(part, scalingFactor);
		// the plane scaling on x and y; z stays as it is
		Transform3D transform = new Transform3D(new Matrix4d(scaling.getScaleX(), scaling.getShearX(), 0, scaling.getTranslateX(),
				scaling.getShearY(), scaling.getScaleY(), 0, scaling.getTranslateY(), 0, 0, 1, 0, 0, 0, 0, 1));
		List<Polygon> cutouts = new ArrayList<>();
		if (includeInteriourCutouts) {
			for (Contour contour : toolBox.getInternalContours(part, true)) {
				cutouts.add(Contours.ermContour2Polygon(contour, transform));
			}
		}
		List<PLine> markings = new ArrayList<>();
		if (includeMarkings) {
			for (Contour contour : toolBox.getMarkingContours(part, true)) {
				markings.add(Contours.ermContour2PLine(contour, transform, false));
			}
		}
		result = Triple.of(Contours.ermContour2Polygon(outer, transform), cutouts, markings);
	}
}
