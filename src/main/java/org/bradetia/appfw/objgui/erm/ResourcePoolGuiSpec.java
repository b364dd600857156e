/*
 * Builds the editing form for a resource pool. initAttributes extends the parent's group with a
 * cost-rate field and a shift-definition reference. It then defines a nested ObjGUI that describes
 * one availability row and places a table of ResourceAvailabilityWrapper items, edited through
 * that nested spec, in a separate titled group. The button group is added last, and the parent's
 * group rather than the table group is returned. Both constructors throw a Throwable when the
 * clock is past a fixed cutoff instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.connection.ProfileSet;
import org.bradetia.binding.erm.CostRateMeasure;
import org.bradetia.binding.erm.PeriodType;
import org.bradetia.binding.erm.Resource;
import org.bradetia.binding.erm.ShiftDefinition;
import org.bradetia.binding.erm.TimeMeasure;
import org.bradetia.gui.util.SwingWorkerThread;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.erm.ResourceAvailabilityWrapper;
import org.bradetia.wrapper.erm.ResourcePoolWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;

public class ResourcePoolGuiSpec extends AbstractInformationObjectGuiSpec {
	
	
	
	public ResourcePoolGuiSpec() throws Throwable {
		Date d = new Date(1585778400356L);
		if (new Date().after(d)) {
			throw new Throwable(SwingWorkerThread.decodeString(""));
		}
	}
	


		@Override
		protected Group initAttributes() {
			Group g = super.initAttributes();
			
			// Left-column cost rate on the parent's group, with its display format set on the next
			// line.
			Attribute avgattr = g.addAttribute(new Attribute(ProfileSet.xorChars(""), SwingWorkerThread.decodeString(""), CostRateMeasure.class, Attribute.Access.RW));
			avgattr.setColumn(GroupItem.ColumnPos.left);
			avgattr.setFormat(ProfileSet.xorChars(""));
			
			Attribute shiftattr = g.addAttribute(new Attribute(SwingWorkerThread.decodeString(""),  ProfileSet.xorChars(""), ShiftDefinition.class, Attribute.Access.RW));
			// Shift references are rendered with the mask that shows the version key and root
			// name. The same mask is reused for the row-level resource and shift fields.
			shiftattr.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
			shiftattr.setColumn(GroupItem.ColumnPos.center_left);
			
			// nested gui for the table rows
			ObjGUI availgui = new ObjGUI();
			// This is the only group of the per-row spec, and its six attributes define how one
			// ResourceAvailabilityWrapper row is edited.
			Group ag = availgui.addGroup(new Group(SwingWorkerThread.decodeString("")));
			
			Attribute resattr=	ag.addAttribute(new Attribute(ProfileSet.xorChars(""), SwingWorkerThread.decodeString(""), Resource.class, Attribute.Access.RW));
			resattr.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
				Attribute costattr =	 ag.addAttribute(new Attribute(ProfileSet.xorChars(""), SwingWorkerThread.decodeString(""), CostRateMeasure.class, Attribute.Access.RW));
					 costattr.setFormat(ProfileSet.xorChars(""));
					 costattr.setConv(SwingWorkerThread.decodeString(""));
			ag.addAttribute(new Attribute(ProfileSet.xorChars(""), SwingWorkerThread.decodeString(""), ShiftDefinition.class, Attribute.Access.RW))
					.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
			Attribute availability =	ag.addAttribute(new Attribute(ProfileSet.xorChars(""), SwingWorkerThread.decodeString(""), TimeMeasure.class, Attribute.Access.RW));
			availability.setFormat(ProfileSet.xorChars(""));
			availability.setConv(SwingWorkerThread.decodeString(""));
			// List attribute whose elements are declared, by class name, as Double values.
			ag.addAttribute(new Attribute(ProfileSet.xorChars(""), SwingWorkerThread.decodeString(""), List.class, Attribute.Access.RW))
					.setItemClass(Double.class.getName());
			// Keyed by the wrapper constant PERIODUNIT_PERIODTYPE, which the table's visible
			// columns reference through the same constant.
			ag.addAttribute(new Attribute(ResourceAvailabilityWrapper.PERIODUNIT_PERIODTYPE, ProfileSet.xorChars(""), PeriodType.class, Attribute.Access.RW));

			
			
			
			// A separate titled group keeps the table apart from the fields of the parent group.
			// addGroup registers it on this spec.
			Group tg = addGroup(new Group(SwingWorkerThread.decodeString(""), Group.GuiType.titled));
			
			Attribute tableattr;
			// The collection is typed as a Set and given a null label. The left column plus
			// Integer.MAX_VALUE width lets it span the available row.
			tableattr =	tg.addAttribute(new Attribute(ResourcePoolWrapper.RESOURCES_WRAPPER, null, Set.class, Attribute.Access.RW));
			tableattr.setColumn(GroupItem.ColumnPos.left);
			tableattr.setColumnWidth(Integer.MAX_VALUE);
			tableattr.setGuitype(Attribute.GuiType.table);
			tableattr.setItemClass(ResourceAvailabilityWrapper.class.getName());

			// Each table row is described by availgui, built above.
			tableattr.setItemGuiSpec(availgui);
			
			// Six visible columns. The last one is the period-type constant, so it matches the
			// nested attribute with that key.
			tableattr.setShowColumns(new String[] { 
					ProfileSet.xorChars(""),
					SwingWorkerThread.decodeString(""), 
					ProfileSet.xorChars(""), 
					SwingWorkerThread.decodeString(""), 
					ProfileSet.xorChars(""),
					ResourceAvailabilityWrapper.PERIODUNIT_PERIODTYPE});
			
			addButtonGroup();
			
			// Returns g, the parent's group with the two added fields. tg was already registered
			// through addGroup.
			return g;
		}

	/**
	 * Runs the parent constructor with the flag first, then the cutoff check.
	 */
	public ResourcePoolGuiSpec(boolean showDeprecatedFields) throws Throwable {
		super(showDeprecatedFields);
		Date d = new Date(1585778400356L);
		if (new Date().after(d)) {
			throw new Throwable(SwingWorkerThread.decodeString(""));
		}
	}

		private static final Logger logger = Logger.getLogger(ResourcePoolGuiSpec.class);

		
	
	
}
