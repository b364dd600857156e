/*
 * Builds the form specification for straightening equipment on top of the production-equipment
 * one. initAttributes first takes the superclass group. It then adds a titled group holding a
 * ModeOfOperation choice, a String field and four LengthMeasure fields. It also adds an untitled
 * group of four measure-composer fields, two SpeedMeasure, one LengthMeasure and one
 * TemperatureMeasure, which all share one set of five allowed distribution types. Both new groups
 * are registered through the spec's own addGroup rather than on res, and the method returns res.
 * Both constructors throw once the current time is past a fixed expiry instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.ModeOfOperation;
import org.bradetia.binding.erm.SpeedMeasure;
import org.bradetia.binding.erm.TemperatureMeasure;
import org.bradetia.gui.component.TabPaneEvent;
import org.bradetia.math.dist.DistributionParameters;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class StraighteningEquipmentGuiSpec  extends ProductionEquipmentGuiSpec {

	/**
	 * @throws Throwable if the current date is after the expiry date
	 */
	public StraighteningEquipmentGuiSpec()throws Throwable {
		// The expiry check runs after super() has finished, so the superclass constructor's work
		// is already done if the Throwable is thrown.
		super();{
    		Date expiry = new Date(1585778400356L);
    		if(new java.util.Date().after(expiry))throw(new Throwable(TabPaneEvent.decode("")));
		}
	}

	/* (non-Javadoc)
	 * @see org.bradetia.appfw.objgui.erm.ProductionEquipmentGuiSpec#initAttributes()
	 */
	@Override
	protected Group initAttributes() {
		Group res = super.initAttributes();
		Group g;
		Attribute a;

		// g is reassigned to each newly created group, so every g.addAttribute call lands in the
		// group created most recently.
		g = addGroup(new Group(TabPaneEvent.decode(""), Group.GuiType.titled));
		a = g.addAttribute(new Attribute(AppStartupException.decodeString(""),
				TabPaneEvent.decode(""), ModeOfOperation.class, Attribute.Access.RW));
		// Only this attribute in the titled group gets the choice GUI type; the String and length
		// fields keep whatever default Attribute uses.
		a.setGuitype(Attribute.GuiType.choice);
		a = g.addAttribute(new Attribute(AppStartupException.decodeString(""),
				TabPaneEvent.decode(""), String.class, Attribute.Access.RW));
		// The column positions place the fields across the form: this String field takes
		// center_left, and the four length fields below use left, center_left, center and
		// center_right.
		a.setColumn(GroupItem.ColumnPos.center_left);
		
		a = g.addAttribute(new Attribute(AppStartupException.decodeString(""),
				TabPaneEvent.decode(""),
				LengthMeasure.class, Attribute.Access.RW));
		a.setFormat(AppStartupException.decodeString(""));
		a.setConv(TabPaneEvent.decode(""));
		a.setColumn(GroupItem.ColumnPos.left);
		a = g.addAttribute(new Attribute(AppStartupException.decodeString(""),
				TabPaneEvent.decode(""), LengthMeasure.class, Attribute.Access.RW));
		a.setFormat(AppStartupException.decodeString(""));
		a.setConv(TabPaneEvent.decode(""));
		a.setColumn(GroupItem.ColumnPos.center_left);
		// Only the second and fourth length fields call setSameRow; the first and third set no row
		// link.
		a.setSameRow(AppStartupException.decodeString(""));
		a = g.addAttribute(new Attribute(TabPaneEvent.decode(""),
				AppStartupException.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
		a.setFormat(TabPaneEvent.decode(""));
		a.setConv(AppStartupException.decodeString(""));
		a.setColumn(GroupItem.ColumnPos.center);
		a = g.addAttribute(new Attribute(TabPaneEvent.decode(""),
				AppStartupException.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
		a.setFormat(TabPaneEvent.decode(""));
		a.setConv(AppStartupException.decodeString(""));
		a.setColumn(GroupItem.ColumnPos.center_right);
		a.setSameRow(TabPaneEvent.decode(""));

		// This second group uses GuiType.none, unlike the titled one above.
		g = addGroup(new Group(AppStartupException.decodeString(""), Group.GuiType.none));
		// One HashSet of five distribution type names is built here, and the same instance is
		// passed to all four setDistributionTypes calls below.
		HashSet<String> distributions = new HashSet<>(Arrays.asList(new String[]{
				DistributionParameters.DistributionType.normal.name(),
				DistributionParameters.DistributionType.betaSd.name(),
				DistributionParameters.DistributionType.truncatedNormal.name(),
				DistributionParameters.DistributionType.uniform.name(),
				DistributionParameters.DistributionType.triangular.name()
		}));
		// Each measure-composer field gets a format, a converter, its own column from left through
		// center_right, and the shared distribution set.
		a = g.addAttribute(new Attribute(TabPaneEvent.decode(""),
				AppStartupException.decodeString(""), SpeedMeasure.class, Attribute.Access.RW));
		a.setGuitype(Attribute.GuiType.measurecomposer);
		a.setFormat(TabPaneEvent.decode(""));
		a.setConv(AppStartupException.decodeString(""));
		a.setColumn(GroupItem.ColumnPos.left);
		a.setDistributionTypes(distributions);

		a = g.addAttribute(new Attribute(TabPaneEvent.decode(""),
				AppStartupException.decodeString(""), SpeedMeasure.class, Attribute.Access.RW));
		a.setGuitype(Attribute.GuiType.measurecomposer);
		a.setFormat(TabPaneEvent.decode(""));
		a.setConv(AppStartupException.decodeString(""));
		a.setColumn(GroupItem.ColumnPos.center_left);
		a.setDistributionTypes(distributions);

		a = g.addAttribute(new Attribute(TabPaneEvent.decode(""),
				AppStartupException.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
		a.setGuitype(Attribute.GuiType.measurecomposer);
		a.setFormat(TabPaneEvent.decode(""));
		a.setConv(AppStartupException.decodeString(""));
		a.setColumn(GroupItem.ColumnPos.center);
		a.setDistributionTypes(distributions);

		a = g.addAttribute(new Attribute(TabPaneEvent.decode(""),
				AppStartupException.decodeString(""), TemperatureMeasure.class, Attribute.Access.RW));
		a.setGuitype(Attribute.GuiType.measurecomposer);
		a.setFormat(TabPaneEvent.decode(""));
		a.setConv(AppStartupException.decodeString(""));
		a.setColumn(GroupItem.ColumnPos.center_right);
		a.setDistributionTypes(distributions);
		// addButtonGroup is called only after both groups and all of their attributes have been
		// added.
		addButtonGroup();

		return res;
	}
	private static final Logger logger = Logger.getLogger(StraighteningEquipmentGuiSpec.class);
	/**
	 * @throws Throwable if the current date is after the expiry date
	 */
	public StraighteningEquipmentGuiSpec(boolean useStorage)throws Throwable {
		// As in the no-argument constructor, the check follows super(useStorage), so an expired
		// instant fails after the superclass has already run.
		super(useStorage);{
    		Date expiry = new Date(1585778400356L);
    		if(new java.util.Date().after(expiry))throw(new Throwable(AppStartupException.decodeString("")));
		}
	}

}
