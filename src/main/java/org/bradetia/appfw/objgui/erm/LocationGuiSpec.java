/*
 * Builds the attribute layout for location objects: initAttributes takes the root group from the
 * superclass and adds two groups, a position group and a titled capacity group. Each attribute is
 * bound to a property key, a measure class for its value, read-write access, a format string, a
 * conversion string and a column, and some are tied to a row anchor so that several fields share
 * one row. Both constructors compare the current time with a fixed instant and throw a Throwable
 * once it has passed, so no instance can be created after that point. OpenSpaceGuiSpec calls this
 * initAttributes through super and then adds fields to a group built here.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.binding.erm.AreaMeasure;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.MassMeasure;
import org.bradetia.binding.erm.PressureMeasure;
import org.bradetia.gui.wizard.StepDescriptor;
import org.bradetia.wrapper.erm.LocationWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

/**
 * This class defines the template GuiSpec for Location Objects
 * 
 */
public abstract class LocationGuiSpec extends AbstractInformationObjectGuiSpec {
	private static final Logger logger = Logger
			.getLogger(LocationGuiSpec.class);

	/**
	 * The flag is passed to the superclass before the time check, so the superclass constructor
	 * always runs, even when this constructor then throws.
	 */
	public LocationGuiSpec(final boolean isInstanceGuiSpec) throws Throwable {
		super(isInstanceGuiSpec);
		
		// refuses to work after a fixed expiry date
		final Date tod = new Date(1585778400356l);
		final Date nod = new Date();
		
		// Date.after is strict, so construction still succeeds at exactly the fixed instant and
		// throws only at later times. The Throwable is a checked type, which is why each
		// constructor declares throws Throwable.
		if (nod.after(tod)) 
			throw new Throwable(ValueFormatter.decodeString(""));
	}

	/**
	 * This form implicitly calls the superclass's no-arg constructor, so no instance flag is
	 * passed on, but it applies the same time check.
	 */
	public LocationGuiSpec() throws Throwable {
		final Date tod = new Date(1585778400356l);
		final Date nod = new Date();
		
		if (nod.after(tod)) 
			throw new Throwable(StepDescriptor.decodeText(""));
	}

	@Override
	protected Group initAttributes() {
		// The superclass builds the root first. The groups below are attached through addGroup,
		// and this same root is returned at the end.
		final Group rootGrp = super.initAttributes();
		Group grp;
		Attribute attr;
		
		/*
		 * POSITION
		 */
		grp = addGroup(new Group(ValueFormatter.decodeString(""), Group.GuiType.none));

		// Origin X and Y share one row: X sits at left, and Y sits at center_left with ORIGIN_X as
		// its row anchor.
		attr = grp.addAttribute(new Attribute(LocationWrapper.ORIGIN_X,
				StepDescriptor.decodeText(""), LengthMeasure.class,
				Attribute.Access.RW));
		attr.setFormat(ValueFormatter.decodeString(""));
		attr.setConv(StepDescriptor.decodeText(""));
		attr.setColumn(GroupItem.ColumnPos.left);

		attr = grp.addAttribute(new Attribute(LocationWrapper.ORIGIN_Y,
				ValueFormatter.decodeString(""), LengthMeasure.class,
				Attribute.Access.RW));
		attr.setFormat(StepDescriptor.decodeText(""));
		attr.setConv(ValueFormatter.decodeString(""));
		attr.setColumn(GroupItem.ColumnPos.center_left);
		attr.setSameRow(LocationWrapper.ORIGIN_X);

		// The four bounding-box values fill one row: X1 at left, then Y1, X2 and Y2 at
		// center_left, center and center_right. All three of the later values name BBOX_X1 as
		// their row anchor.
		attr = grp.addAttribute(new Attribute(LocationWrapper.BBOX_X1,
				StepDescriptor.decodeText(""), LengthMeasure.class,
				Attribute.Access.RW));
		attr.setFormat(ValueFormatter.decodeString(""));
		attr.setConv(StepDescriptor.decodeText(""));
		attr.setColumn(GroupItem.ColumnPos.left);

		attr = grp.addAttribute(new Attribute(LocationWrapper.BBOX_Y1,
				ValueFormatter.decodeString(""), LengthMeasure.class,
				Attribute.Access.RW));
		attr.setFormat(StepDescriptor.decodeText(""));
		attr.setConv(ValueFormatter.decodeString(""));
		attr.setColumn(GroupItem.ColumnPos.center_left);
		attr.setSameRow(LocationWrapper.BBOX_X1);

		attr = grp.addAttribute(new Attribute(LocationWrapper.BBOX_X2,
				StepDescriptor.decodeText(""), LengthMeasure.class,
				Attribute.Access.RW));
		attr.setFormat(ValueFormatter.decodeString(""));
		attr.setConv(StepDescriptor.decodeText(""));
		attr.setColumn(GroupItem.ColumnPos.center);
		attr.setSameRow(LocationWrapper.BBOX_X1);

		attr = grp.addAttribute(new Attribute(LocationWrapper.BBOX_Y2,
				ValueFormatter.decodeString(""), LengthMeasure.class,
				Attribute.Access.RW));
		attr.setFormat(StepDescriptor.decodeText(""));
		attr.setConv(ValueFormatter.decodeString(""));
		attr.setColumn(GroupItem.ColumnPos.center_right);
		attr.setSameRow(LocationWrapper.BBOX_X1);

		// Unlike its neighbours, this attribute takes an AreaMeasure and its key is not a
		// LocationWrapper constant. It also sets no column and no row anchor.
		attr = grp.addAttribute(new Attribute(StepDescriptor.decodeText(""),
				ValueFormatter.decodeString(""), AreaMeasure.class,
				Attribute.Access.RW));
		attr.setFormat(StepDescriptor.decodeText(""));
		attr.setConv(ValueFormatter.decodeString(""));

		/*
		 * CAPACITY
		 */
		grp = addGroup(new Group(StepDescriptor.decodeText(""),
				Group.GuiType.titled));

		// The capacity group is titled, while the position group uses GuiType.none. Length,
		// breadth and height share one row anchored on CAPACITY_LENGTH, at left, center_left and
		// center.
		attr = grp.addAttribute(new Attribute(LocationWrapper.CAPACITY_LENGTH,
				ValueFormatter.decodeString(""), LengthMeasure.class,
				Attribute.Access.RW));
		attr.setFormat(StepDescriptor.decodeText(""));
		attr.setConv(ValueFormatter.decodeString(""));
		attr.setColumn(GroupItem.ColumnPos.left);

		attr = grp.addAttribute(new Attribute(LocationWrapper.CAPACITY_BREADTH,
				StepDescriptor.decodeText(""), LengthMeasure.class,
				Attribute.Access.RW));
		attr.setFormat(ValueFormatter.decodeString(""));
		attr.setConv(StepDescriptor.decodeText(""));
		attr.setColumn(GroupItem.ColumnPos.center_left);
		attr.setSameRow(LocationWrapper.CAPACITY_LENGTH);

		attr = grp.addAttribute(new Attribute(LocationWrapper.CAPACITY_HEIGHT,
				ValueFormatter.decodeString(""), LengthMeasure.class,
				Attribute.Access.RW));
		attr.setFormat(StepDescriptor.decodeText(""));
		attr.setConv(ValueFormatter.decodeString(""));
		attr.setColumn(GroupItem.ColumnPos.center);
		attr.setSameRow(LocationWrapper.CAPACITY_LENGTH);

		// A second row is anchored on CAPACITY_MASS. It holds mass as a MassMeasure, load as a
		// PressureMeasure and count as an Integer.
		attr = grp.addAttribute(new Attribute(LocationWrapper.CAPACITY_MASS,
				StepDescriptor.decodeText(""), MassMeasure.class,
				Attribute.Access.RW));
		attr.setFormat(ValueFormatter.decodeString(""));
		attr.setConv(StepDescriptor.decodeText(""));
		attr.setColumn(GroupItem.ColumnPos.left);

		attr = grp.addAttribute(new Attribute(LocationWrapper.CAPACITY_LOAD,
				ValueFormatter.decodeString(""), PressureMeasure.class,
				Attribute.Access.RW));
		attr.setFormat(StepDescriptor.decodeText(""));
		attr.setConv(ValueFormatter.decodeString(""));
		attr.setColumn(GroupItem.ColumnPos.center_left);
		attr.setSameRow(LocationWrapper.CAPACITY_MASS);

		// The count is a plain Integer rather than a measure, so it gets a format but no
		// conversion string.
		attr = grp.addAttribute(new Attribute(LocationWrapper.CAPACITY_COUNT,
				StepDescriptor.decodeText(""), Integer.class, Attribute.Access.RW));
		attr.setFormat(ValueFormatter.decodeString(""));
		attr.setColumn(GroupItem.ColumnPos.center);
		attr.setSameRow(LocationWrapper.CAPACITY_MASS);

		return (rootGrp);
	}
}
