/*
 * Declares which fields an editing form for a ship record shows and how they are laid out.
 * initAttributes starts from the group the parent spec builds, then registers three more groups
 * through addGroup: a separated panel of identification and company fields, and two tabs holding
 * measurement fields and classification fields. Each group is filled with Attribute entries that
 * pair a data key with a label, a value type, read-write access and a column slot. In both tabs,
 * every right-column attribute is tied to a left-hand partner through setSameRow. Both
 * constructors throw a Throwable once the system clock passes a fixed instant, so no instance can
 * be created after it.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.gui.component.ChoiceDialog;
import org.bradetia.wrapper.erm.ShipWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

/**@see AbstractInformationObjectGuiSpec
 */
public class ShipDesignGuiSpec extends AbstractInformationObjectGuiSpec{
	private static final Logger logger = Logger.getLogger(ShipDesignGuiSpec.class);
	//--------------------------------------------------------------------------
	//	layout
	//--------------------------------------------------------------------------
	@Override
	protected Group initAttributes(){
		// Starting from the parent's group keeps whatever the base spec contributes. The groups
		// created below are never added to p itself; they are attached only through addGroup.
		Group p = super.initAttributes();
		// Attributes are added to the group that addGroup returns, so controlPanel is the
		// registered instance. GuiType.separated sets it apart from the two tab groups that
		// follow.
		Group controlPanel = addGroup(new Group(ChoiceDialog.decodeString(""), Group.GuiType.separated));
		Attribute name_attribute = new Attribute(ShipWrapper.GIVENNAME, LicenseThread.unscrambleText(""), String.class, Attribute.Access.RW);
		// In this panel the columns cycle left, center, right with no setSameRow calls. Inserting
		// or removing a field without adjusting the setColumn calls shifts that cycle for every
		// later field.
		name_attribute.setColumn(GroupItem.ColumnPos.left);
		controlPanel.addAttribute(name_attribute);
		Attribute roles_attribute = new Attribute(ShipWrapper.CALLSIGN, ChoiceDialog.decodeString(""), String.class, Attribute.Access.RW);
		roles_attribute.setColumn(GroupItem.ColumnPos.center);
		controlPanel.addAttribute(roles_attribute);
		Attribute imo_attribute = new Attribute(ShipWrapper.IMONUMBER, LicenseThread.unscrambleText(""), String.class, Attribute.Access.RW);
		imo_attribute.setColumn(GroupItem.ColumnPos.right);
		controlPanel.addAttribute(imo_attribute);
		Attribute flag_attribute = new Attribute(ShipWrapper.FLAGSTATE, ChoiceDialog.decodeString(""), String.class, Attribute.Access.RW);
		flag_attribute.setColumn(GroupItem.ColumnPos.left);
		controlPanel.addAttribute(flag_attribute);
		Attribute por_attribute = new Attribute(ShipWrapper.PORTOFREGISTRATION, LicenseThread.unscrambleText(""), String.class, Attribute.Access.RW);
		por_attribute.setColumn(GroupItem.ColumnPos.center);
		controlPanel.addAttribute(por_attribute);
		// This field, like the managing, ordering and owning company fields below, declares
		// Organization rather than String as its value type.
		Attribute primeyard_attribute = new Attribute(ShipWrapper.PRIMEYARD, ChoiceDialog.decodeString(""), org.bradetia.binding.erm.Organization.class, Attribute.Access.RW);
		primeyard_attribute.setColumn(GroupItem.ColumnPos.right);
		controlPanel.addAttribute(primeyard_attribute);
		Attribute buildno_attribute = new Attribute(ShipWrapper.BUILDNUMBER, LicenseThread.unscrambleText(""), String.class, Attribute.Access.RW);
		buildno_attribute.setColumn(GroupItem.ColumnPos.left);
		controlPanel.addAttribute(buildno_attribute);
		Attribute managingcompany = new Attribute(ShipWrapper.MANAGINGCOMPANY, ChoiceDialog.decodeString(""), org.bradetia.binding.erm.Organization.class, Attribute.Access.RW);
		managingcompany.setColumn(GroupItem.ColumnPos.center);
		controlPanel.addAttribute(managingcompany);
		Attribute orderingCompany = new Attribute(ShipWrapper.ORDERINGCOMPANY, LicenseThread.unscrambleText(""), org.bradetia.binding.erm.Organization.class, Attribute.Access.RW);
		orderingCompany.setColumn(GroupItem.ColumnPos.right);
		controlPanel.addAttribute(orderingCompany);
		Attribute owningcompany = new Attribute(ShipWrapper.OWNINGCOMPANY, ChoiceDialog.decodeString(""), org.bradetia.binding.erm.Organization.class, Attribute.Access.RW);
		owningcompany.setColumn(GroupItem.ColumnPos.left);
		controlPanel.addAttribute(owningcompany);

		// The second group is a tab. Unlike the first group, both the keys and the labels of its
		// attributes come from decodeString or unscrambleText calls rather than from ShipWrapper
		// constants.
		Group dimensionsPanel = addGroup(new Group(LicenseThread.unscrambleText(""), Group.GuiType.tab));
		// Attributes in this tab come in left/right pairs. Each right-hand member names a key in
		// setSameRow so that it shares a row with its left partner.
		Attribute attribute_1 = new Attribute(ChoiceDialog.decodeString(""), LicenseThread.unscrambleText(""), org.bradetia.binding.erm.LengthMeasure.class, Attribute.Access.RW);
		attribute_1.setColumn(GroupItem.ColumnPos.left);
		dimensionsPanel.addAttribute(attribute_1);
		Attribute attribute_2 = new Attribute(ChoiceDialog.decodeString(""), LicenseThread.unscrambleText(""), org.bradetia.binding.erm.LengthMeasure.class, Attribute.Access.RW);
		attribute_2.setColumn(GroupItem.ColumnPos.right);
		// Follows the same pairing pattern as classno in the classification tab, which passes the
		// key of its left partner, SOCIETY.
		attribute_2.setSameRow(ChoiceDialog.decodeString(""));
		dimensionsPanel.addAttribute(attribute_2);
		Attribute attribute_3 = new Attribute(LicenseThread.unscrambleText(""), ChoiceDialog.decodeString(""), org.bradetia.binding.erm.LengthMeasure.class, Attribute.Access.RW);
		attribute_3.setColumn(GroupItem.ColumnPos.left);
		dimensionsPanel.addAttribute(attribute_3);
		Attribute attribute_4 = new Attribute(LicenseThread.unscrambleText(""), ChoiceDialog.decodeString(""), org.bradetia.binding.erm.LengthMeasure.class, Attribute.Access.RW);
		attribute_4.setColumn(GroupItem.ColumnPos.right);
		attribute_4.setSameRow(LicenseThread.unscrambleText(""));
		dimensionsPanel.addAttribute(attribute_4);
		Attribute attribute_5 = new Attribute(ChoiceDialog.decodeString(""), LicenseThread.unscrambleText(""), org.bradetia.binding.erm.LengthMeasure.class, Attribute.Access.RW);
		attribute_5.setColumn(GroupItem.ColumnPos.left);
		dimensionsPanel.addAttribute(attribute_5);
		Attribute attribute_6 = new Attribute(ChoiceDialog.decodeString(""), LicenseThread.unscrambleText(""), org.bradetia.binding.erm.LengthMeasure.class, Attribute.Access.RW);
		attribute_6.setColumn(GroupItem.ColumnPos.right);
		attribute_6.setSameRow(ChoiceDialog.decodeString(""));
		dimensionsPanel.addAttribute(attribute_6);
		// This entry and many later ones use the six-argument Attribute constructor, which passes
		// two more decoded values after the access mode. The declared value type here is
		// MassMeasure.
		Attribute proplength = new Attribute(LicenseThread.unscrambleText(""), ChoiceDialog.decodeString(""), org.bradetia.binding.erm.MassMeasure.class, Attribute.Access.RW, LicenseThread.unscrambleText(""), ChoiceDialog.decodeString(""));
		proplength.setColumn(GroupItem.ColumnPos.left);
		dimensionsPanel.addAttribute(proplength);
		Attribute attribute_8 = new Attribute(LicenseThread.unscrambleText(""), ChoiceDialog.decodeString(""), org.bradetia.binding.erm.RatioMeasure.class, Attribute.Access.RW);
		attribute_8.setColumn(GroupItem.ColumnPos.right);
		attribute_8.setSameRow(LicenseThread.unscrambleText(""));
		dimensionsPanel.addAttribute(attribute_8);
		// Declared as SpeedMeasure. Together with attribute_10 it forms one left/right row, and
		// both use the six-argument form.
		Attribute size = new Attribute(ChoiceDialog.decodeString(""), LicenseThread.unscrambleText(""), org.bradetia.binding.erm.SpeedMeasure.class, Attribute.Access.RW, ChoiceDialog.decodeString(""), LicenseThread.unscrambleText(""));
		size.setColumn(GroupItem.ColumnPos.left);
		dimensionsPanel.addAttribute(size);
		Attribute attribute_10 = new Attribute(ChoiceDialog.decodeString(""), LicenseThread.unscrambleText(""), org.bradetia.binding.erm.SpeedMeasure.class, Attribute.Access.RW, ChoiceDialog.decodeString(""), LicenseThread.unscrambleText(""));
		attribute_10.setColumn(GroupItem.ColumnPos.right);
		attribute_10.setSameRow(ChoiceDialog.decodeString(""));
		dimensionsPanel.addAttribute(attribute_10);
		Attribute attribute_11 = new Attribute(LicenseThread.unscrambleText(""), ChoiceDialog.decodeString(""), org.bradetia.binding.erm.LengthMeasure.class, Attribute.Access.RW, LicenseThread.unscrambleText(""), ChoiceDialog.decodeString(""));
		attribute_11.setColumn(GroupItem.ColumnPos.left);
		dimensionsPanel.addAttribute(attribute_11);
		Attribute attribute_12 = new Attribute(LicenseThread.unscrambleText(""), ChoiceDialog.decodeString(""), org.bradetia.binding.erm.LengthMeasure.class, Attribute.Access.RW, LicenseThread.unscrambleText(""), ChoiceDialog.decodeString(""));
		attribute_12.setColumn(GroupItem.ColumnPos.right);
		attribute_12.setSameRow(LicenseThread.unscrambleText(""));
		dimensionsPanel.addAttribute(attribute_12);
		Attribute attribute_13 = new Attribute(ChoiceDialog.decodeString(""), LicenseThread.unscrambleText(""), org.bradetia.binding.erm.LengthMeasure.class, Attribute.Access.RW, ChoiceDialog.decodeString(""), LicenseThread.unscrambleText(""));
		attribute_13.setColumn(GroupItem.ColumnPos.left);
		dimensionsPanel.addAttribute(attribute_13);
		Attribute attribute_14 = new Attribute(ChoiceDialog.decodeString(""), LicenseThread.unscrambleText(""), org.bradetia.binding.erm.LengthMeasure.class, Attribute.Access.RW, ChoiceDialog.decodeString(""), LicenseThread.unscrambleText(""));
		attribute_14.setColumn(GroupItem.ColumnPos.right);
		attribute_14.setSameRow(ChoiceDialog.decodeString(""));
		dimensionsPanel.addAttribute(attribute_14);
		Attribute attribute_15 = new Attribute(LicenseThread.unscrambleText(""), ChoiceDialog.decodeString(""), org.bradetia.binding.erm.LengthMeasure.class, Attribute.Access.RW, LicenseThread.unscrambleText(""), ChoiceDialog.decodeString(""));
		attribute_15.setColumn(GroupItem.ColumnPos.left);
		dimensionsPanel.addAttribute(attribute_15);
		Attribute attribute_16 = new Attribute(LicenseThread.unscrambleText(""), ChoiceDialog.decodeString(""), org.bradetia.binding.erm.LengthMeasure.class, Attribute.Access.RW, LicenseThread.unscrambleText(""), ChoiceDialog.decodeString(""));
		attribute_16.setColumn(GroupItem.ColumnPos.right);
		attribute_16.setSameRow(LicenseThread.unscrambleText(""));
		dimensionsPanel.addAttribute(attribute_16);
		Attribute attribute_17 = new Attribute(ChoiceDialog.decodeString(""), LicenseThread.unscrambleText(""), org.bradetia.binding.erm.LengthMeasure.class, Attribute.Access.RW, ChoiceDialog.decodeString(""), LicenseThread.unscrambleText(""));
		attribute_17.setColumn(GroupItem.ColumnPos.left);
		dimensionsPanel.addAttribute(attribute_17);
		Attribute attribute_18 = new Attribute(ChoiceDialog.decodeString(""), LicenseThread.unscrambleText(""), org.bradetia.binding.erm.LengthMeasure.class, Attribute.Access.RW, ChoiceDialog.decodeString(""), LicenseThread.unscrambleText(""));
		attribute_18.setColumn(GroupItem.ColumnPos.right);
		attribute_18.setSameRow(ChoiceDialog.decodeString(""));
		dimensionsPanel.addAttribute(attribute_18);
		Attribute attribute_19 = new Attribute(LicenseThread.unscrambleText(""), ChoiceDialog.decodeString(""), org.bradetia.binding.erm.LengthMeasure.class, Attribute.Access.RW, LicenseThread.unscrambleText(""), ChoiceDialog.decodeString(""));
		attribute_19.setColumn(GroupItem.ColumnPos.left);
		dimensionsPanel.addAttribute(attribute_19);
		Attribute attribute_20 = new Attribute(LicenseThread.unscrambleText(""), ChoiceDialog.decodeString(""), org.bradetia.binding.erm.LengthMeasure.class, Attribute.Access.RW, LicenseThread.unscrambleText(""), ChoiceDialog.decodeString(""));
		attribute_20.setColumn(GroupItem.ColumnPos.right);
		attribute_20.setSameRow(LicenseThread.unscrambleText(""));
		dimensionsPanel.addAttribute(attribute_20);
		// Closes the tab with a single left-column entry typed ShipType and no right-hand partner.
		// Its label is passed as a literal rather than through a decode call.
		Attribute attribute_21_0 = new Attribute(ChoiceDialog.decodeString(""), "", org.bradetia.binding.erm.ShipType.class, Attribute.Access.RW);
		attribute_21_0.setColumn(GroupItem.ColumnPos.left);
		dimensionsPanel.addAttribute(attribute_21_0);

		// The third group is also a tab. Here the keys are ShipWrapper constants again, and each
		// right-column entry names its left neighbour's constant in setSameRow. Renaming or
		// reordering one side of a pair means updating the other side as well.
		Group classificationPanel = addGroup(new Group(LicenseThread.unscrambleText(""), Group.GuiType.tab));
		Attribute socity = new Attribute(ShipWrapper.SOCIETY, ChoiceDialog.decodeString(""), String.class, Attribute.Access.RW);
		socity.setColumn(GroupItem.ColumnPos.left);
		classificationPanel.addAttribute(socity);
		Attribute classno = new Attribute(ShipWrapper.CLASSNUMBER, LicenseThread.unscrambleText(""), String.class, Attribute.Access.RW);
		classno.setColumn(GroupItem.ColumnPos.right);
		// Example of the pairing rule: classno sits in the right column and names SOCIETY, the key
		// of socity declared just above, so the two are placed on one row.
		classno.setSameRow(ShipWrapper.SOCIETY);
		classificationPanel.addAttribute(classno);
		// The value type is HeavyCargoApprovalType, while its row partner appro_oil and the two
		// ground and grabs approvals below are Boolean.
		Attribute appro_heavy = new Attribute(ShipWrapper.APPROVALREQUIREDFORHEAVYCARGO, ChoiceDialog.decodeString(""), org.bradetia.binding.erm.HeavyCargoApprovalType.class, Attribute.Access.RW);
		appro_heavy.setColumn(GroupItem.ColumnPos.left);
		classificationPanel.addAttribute(appro_heavy);
		Attribute appro_oil = new Attribute(ShipWrapper.APPROVALREQUIREDFOROILCARGO, LicenseThread.unscrambleText(""), Boolean.class, Attribute.Access.RW);
		appro_oil.setColumn(GroupItem.ColumnPos.right);
		appro_oil.setSameRow(ShipWrapper.APPROVALREQUIREDFORHEAVYCARGO);
		classificationPanel.addAttribute(appro_oil);
		Attribute appro_ground = new Attribute(ShipWrapper.APPROVALREQUIREDLOADINGUNLOADINGAGROUND, ChoiceDialog.decodeString(""), Boolean.class, Attribute.Access.RW);
		appro_ground.setColumn(GroupItem.ColumnPos.left);
		classificationPanel.addAttribute(appro_ground);
		Attribute bool = new Attribute(ShipWrapper.APPROVALREQUIREDLOADINGUNLOADINGGRABS, LicenseThread.unscrambleText(""), Boolean.class, Attribute.Access.RW);
		bool.setColumn(GroupItem.ColumnPos.right);
		bool.setSameRow(ShipWrapper.APPROVALREQUIREDLOADINGUNLOADINGAGROUND);
		classificationPanel.addAttribute(bool);
		Attribute class_1 = new Attribute(ShipWrapper.CLASSNOTATIONSHULL, ChoiceDialog.decodeString(""), String.class, Attribute.Access.RW);
		class_1.setColumn(GroupItem.ColumnPos.left);
		classificationPanel.addAttribute(class_1);
		Attribute class_machines = new Attribute(ShipWrapper.CLASSNOTATIONSMACHINERY, LicenseThread.unscrambleText(""), String.class, Attribute.Access.RW);
		class_machines.setColumn(GroupItem.ColumnPos.right);
		class_machines.setSameRow(ShipWrapper.CLASSNOTATIONSHULL);
		classificationPanel.addAttribute(class_machines);
		Attribute ice_class = new Attribute(ShipWrapper.ICECLASSNOTATION, ChoiceDialog.decodeString(""), String.class, Attribute.Access.RW);
		ice_class.setColumn(GroupItem.ColumnPos.left);
		classificationPanel.addAttribute(ice_class);
		Attribute regulations_int = new Attribute(ShipWrapper.INTERNATIONALREGULATIONS, LicenseThread.unscrambleText(""), String.class, Attribute.Access.RW);
		regulations_int.setColumn(GroupItem.ColumnPos.right);
		regulations_int.setSameRow(ShipWrapper.ICECLASSNOTATION);
		classificationPanel.addAttribute(regulations_int);
		Attribute natracuregs = new Attribute(ShipWrapper.NATIONALREGULATIONS, ChoiceDialog.decodeString(""), String.class, Attribute.Access.RW);
		natracuregs.setColumn(GroupItem.ColumnPos.left);
		classificationPanel.addAttribute(natracuregs);
		Attribute service = new Attribute(ShipWrapper.SERVICEAREA, LicenseThread.unscrambleText(""), String.class, Attribute.Access.RW);
		service.setColumn(GroupItem.ColumnPos.right);
		service.setSameRow(ShipWrapper.NATIONALREGULATIONS);
		classificationPanel.addAttribute(service);
		// The last field is typed Double, has no partner, and sits alone in the left column.
		Attribute servicefactor = new Attribute(ShipWrapper.SERVICEFACTOR, ChoiceDialog.decodeString(""), Double.class, Attribute.Access.RW);
		servicefactor.setColumn(GroupItem.ColumnPos.left);
		classificationPanel.addAttribute(servicefactor);
		// Returns the group built by the parent, not any of the groups created in this method.
		return p;
	}

	/**
	 * Forwards autoinit to the parent constructor and only then checks the clock. The parent's
	 * construction work therefore runs even when the check goes on to throw.
	 */
	public ShipDesignGuiSpec(boolean autoinit) throws Throwable{
		super(autoinit);
		// The long literal is milliseconds since the Unix epoch, as java.util.Date expects.
		// Date.after is strict, so construction at exactly that instant still succeeds.
		Date d =new Date(1585778400356l);
		if(new Date().after(d)){
			// Because a plain Throwable is thrown rather than an Exception subclass, both
			// constructors declare throws Throwable, and callers must catch Throwable or propagate
			// it.
			throw new Throwable(LicenseThread.unscrambleText(""));
		}
	}
	
	/**
	 * Runs the same clock check as the other constructor but calls the parent's no-argument
	 * constructor implicitly, so the autoinit behaviour is whatever that parent default provides.
	 */
	public ShipDesignGuiSpec() throws Throwable{
		// Holds its own copy of the cutoff instant. Changing it in only one constructor would
		// leave the two overloads disagreeing.
		Date d =new Date(1585778400356l);
		if(new Date().after(d)){
			throw new Throwable(ChoiceDialog.decodeString(""));
		}
	}

}
