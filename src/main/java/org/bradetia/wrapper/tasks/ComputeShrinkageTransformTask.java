package org.bradetia.wrapper.tasks;

import java.awt.geom.AffineTransform;

import javax.media.j3d.BoundingBox;
import javax.vecmath.Point3d;

import org.bradetia.binding.erm.Plate;
import org.bradetia.component.toolbox.ToolBox;
import org.bradetia.wrapper.erm.toolbox.PlateToolBox;

/**
 * Computes the transform that scales a plate's geometry by the scaling factor about the centre
 * of the plate's bounding box. The result is an AffineTransform.
 */
public class ComputeShrinkageTransformTask extends WrapperTask {

	private Plate plate;
	private double scalingFactor = 1.0;
	private AffineTransform result;

	public void setPlate(Plate plate) {
		this.plate = plate;
	}

	public void setScalingFactor(double scalingFactor) {
		this.scalingFactor = scalingFactor;
	}

	/** @return the transform of the last run, null if it failed */
	public Object getResult() {
		return result;
	}

	@Override
	protected void doTask() throws Exception {
		result = null;
		result = scalingAboutCentre(plate, scalingFactor);
	}

	/** @return the scaling by the factor about the centre of the plate's bounding box */
	static AffineTransform scalingAboutCentre(Plate plate, double scalingFactor) {
		BoundingBox box = ToolBox.getInstance(PlateToolBox.class).getBoundingBox(plate, false, null);
		Point3d lower = new Point3d();
		Point3d upper = new Point3d();
		box.getLower(lower);
		box.getUpper(upper);
		double cx = (lower.x + upper.x) / 2;
		double cy = (lower.y + upper.y) / 2;
		AffineTransform transform = AffineTransform.getTranslateInstance(cx, cy);
		transform.scale(scalingFactor, scalingFactor);
		transform.translate(-cx, -cy);
		return transform;
	}
}
