/*
 * Abstract base for transportation-equipment forms. It adds three things to the equipment
 * specification: four LengthMeasure fields in a titled subgroup nested inside res, three Boolean
 * flags placed directly in res, and a second titled group with two SpeedMeasure measure-composer
 * fields limited to five distribution types. The second group is registered through the spec's own
 * addGroup. initAttributes calls super.initAttributes first, so the equipment attributes exist
 * before these are appended. Subclasses inherit both constructors' expiry check, which throws
 * after the superclass constructor has run once the clock is past a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.SpeedMeasure;
import org.bradetia.gui.component.DateDialog;
import org.bradetia.math.dist.DistributionParameters;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public abstract class TransportationEquipmentGuiSpec extends EquipmentGuiSpec {
	private static final Logger logger = Logger.getLogger(TransportationEquipmentGuiSpec.class);
	/**
	 * @throws Throwable if the current date is after the expiry date
	 */
	public TransportationEquipmentGuiSpec() throws Throwable {
		// The expiry check follows super(), so the superclass constructor has already run when the
		// Throwable is raised.
		super();{
    		Date expiry = new Date(1585778400356L);
    		if(new java.util.Date().after(expiry))throw (new Throwable(DateDialog.decodeText("")
    		));
		}
	}

	/* (non-Javadoc)
	 * @see org.bradetia.appfw.objgui.erm.EquipmentGuiSpec#initAttributes()
	 */
	@Override
	protected Group initAttributes() {
		Group res = super.initAttributes();
		
		Attribute a;
		Group g;
		// This titled group is nested inside res through res.addGroup, unlike the speed group
		// further down, which goes through the spec's addGroup.
		g = res.addGroup(new Group(ValueFormatter.decodeString(""), Group.GuiType.titled));
		a = g.addAttribute(new Attribute(DateDialog.decodeText(""), 
				ValueFormatter.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
		a.setColumn(GroupItem.ColumnPos.left);
		a.setFormat(DateDialog.decodeText(""));
		a.setConv(ValueFormatter.decodeString(""));
		a = g.addAttribute(new Attribute(DateDialog.decodeText(""), 
				ValueFormatter.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
		a.setColumn(GroupItem.ColumnPos.center_left);
		a.setFormat(DateDialog.decodeText(""));
		a.setConv(ValueFormatter.decodeString(""));
		a = g.addAttribute(new Attribute(DateDialog.decodeText(""), 
				ValueFormatter.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
		a.setColumn(GroupItem.ColumnPos.center);
		a.setFormat(DateDialog.decodeText(""));
		a.setConv(ValueFormatter.decodeString(""));
		a = g.addAttribute(new Attribute(DateDialog.decodeText(""), 
				ValueFormatter.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
		// The fourth length field uses the left column again, the same position as the first one.
		a.setColumn(GroupItem.ColumnPos.left);
		a.setFormat(DateDialog.decodeText(""));
		a.setConv(ValueFormatter.decodeString(""));
		// the flags below go into the outer group, not the titled one
		a = res.addAttribute(new Attribute(DateDialog.decodeText(""), 
				ValueFormatter.decodeString(""), Boolean.class, Attribute.Access.RW));
		// The three flags take center_left, center and center_right, and each calls setSameRow.
		a.setColumn(GroupItem.ColumnPos.center_left);
		a.setSameRow(DateDialog.decodeText(""));
		a = res.addAttribute(new Attribute(ValueFormatter.decodeString(""), 
				DateDialog.decodeText(""), Boolean.class, Attribute.Access.RW));
		a.setColumn(GroupItem.ColumnPos.center);
		a.setSameRow(ValueFormatter.decodeString(""));
		a = res.addAttribute(new Attribute(DateDialog.decodeText(""), 
				ValueFormatter.decodeString(""), Boolean.class, Attribute.Access.RW));
		a.setColumn(GroupItem.ColumnPos.center_right);
		a.setSameRow(DateDialog.decodeText(""));
		// The same five distribution type names are used by the other equipment specs; this one
		// set is built once and passed to both speed fields.
		Set<String> distributions = new HashSet<String>();
		distributions.add(DistributionParameters.DistributionType.normal.name());
		distributions.add(DistributionParameters.DistributionType.betaSd.name());
		distributions.add(DistributionParameters.DistributionType.truncatedNormal.name());
		distributions.add(DistributionParameters.DistributionType.uniform.name());
		distributions.add(DistributionParameters.DistributionType.triangular.name());
		// This group is registered on the spec rather than nested in res, so the speed fields sit
		// outside the titled length group.
		g = addGroup(new Group(ValueFormatter.decodeString(""), Group.GuiType.titled));
		a = g.addAttribute(new Attribute(DateDialog.decodeText(""), 
				ValueFormatter.decodeString(""), SpeedMeasure.class, Attribute.Access.RW));
		a.setFormat(DateDialog.decodeText(""));
		a.setConv(ValueFormatter.decodeString(""));
		a.setDistributionTypes(distributions);
		a.setGuitype(Attribute.GuiType.measurecomposer);
		a.setColumn(GroupItem.ColumnPos.left);
		a = g.addAttribute(new Attribute(DateDialog.decodeText(""), 
				ValueFormatter.decodeString(""), SpeedMeasure.class, Attribute.Access.RW));
		a.setFormat(DateDialog.decodeText(""));
		a.setConv(ValueFormatter.decodeString(""));
		a.setDistributionTypes(distributions);
		a.setGuitype(Attribute.GuiType.measurecomposer);
		a.setColumn(GroupItem.ColumnPos.center_left);

		// Returns res even though the speed group was attached through addGroup rather than
		// res.addGroup.
		return res;
	}
	/**
	 * @throws Throwable if the current date is after the expiry date
	 */
	public TransportationEquipmentGuiSpec(boolean useStorage) throws Throwable {
		// The expiry check runs only after super(useStorage) returns, the same as in the
		// no-argument constructor.
		super(useStorage);{
    		Date expiry = new Date(1585778400356L);
    		if(new java.util.Date().after(expiry))throw(new Throwable(DateDialog.decodeText("")));
		}
	}


}
