/*
 * Extends the activity-description form with an editable table of part-handling rows.
 * initAttributes takes the group built by the parent and creates a table attribute whose rows are
 * PartHandlingItemWrapper items. Each row is described by a nested ObjGUI holding one group of six
 * attributes, and the table is appended to the parent's group. Both constructors throw a Throwable
 * instead of finishing once the system clock is past a fixed cutoff instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.List;

import javax.measure.Measure;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppException;
import org.bradetia.binding.erm.Part;
import org.bradetia.binding.erm.RatioMeasure;
import org.bradetia.binding.erm.ResourceCapabilityType;
import org.bradetia.binding.erm.TimeMeasure;
import org.bradetia.gui.util.SwingWorkerThread;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.erm.PartHandlingItemWrapper;
import org.bradetia.wrapper.erm.RemovalActivityDescriptionWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;

public class RemovalActivityDescriptionGuiSpec extends ActivityDescriptionGuiSpec {
	
	
	/**
	 * Throws a Throwable whenever the current time is after the fixed millisecond instant below.
	 * Before that instant it does nothing beyond the implicit super() call.
	 */
	public RemovalActivityDescriptionGuiSpec() throws Throwable {
		Date d = new Date(1585778400356L);
		if (new Date().after(d)) {
			throw new Throwable(SwingWorkerThread.decodeString(""));
		}
	}
	
	@Override
	protected Group initAttributes() {
		
		// The parent's group is built first, so the table is appended after whatever attributes
		// the parent already placed in it.
		Group mg = super.initAttributes();
		// install a table attribute
		Attribute tableattr = attr(RemovalActivityDescriptionWrapper.PARTSTOREMOVE_WRAPPER, AppException.decodeString(""), List.class, GroupItem.ColumnPos.left);
		tableattr.setGuitype(Attribute.GuiType.table);
		// A width of Integer.MAX_VALUE lets the table claim as much horizontal room as the layout
		// gives it. Four visible rows are requested next.
		tableattr.setColumnWidth(Integer.MAX_VALUE);
		tableattr.setRows(4);
		// Row objects are named by class name, so each list element is expected to be a
		// PartHandlingItemWrapper.
		tableattr.setItemClass(PartHandlingItemWrapper.class.getName());
		
		// Six visible columns are listed, and the nested group below also defines six attributes.
		tableattr.setShowColumns(new String[] {
				SwingWorkerThread.decodeString(""),
				AppException.decodeString(""),
				SwingWorkerThread.decodeString(""),
				AppException.decodeString(""),
				SwingWorkerThread.decodeString(""),
				AppException.decodeString(""),
		});

		// define an objgui to nest inside the table
		ObjGUI dgui = new ObjGUI();

		Group dg = dgui.addGroup(new Group(SwingWorkerThread.decodeString("")));
		
		
		dg.addAttribute(new Attribute(AppException.decodeString(""), 
				SwingWorkerThread.decodeString(""), 
				RatioMeasure.class,
				 Attribute.Access.RW,
				 AppException.decodeString("")
				 ,""));
		
		dg.addAttribute(new Attribute(SwingWorkerThread.decodeString(""), 
				AppException.decodeString(""), 
				String.class,
				Attribute.Access.RW));
		
		// The part reference is shown as an editable choice and formatted with the POID mask that
		// keeps only the object name.
		Attribute partattr = dg.addAttribute(
				new Attribute(SwingWorkerThread.decodeString(""), AppException.decodeString(""), Part.class,Attribute.Access.RW));
		partattr.setGuitype(Attribute.GuiType.editableChoice);
		partattr.setConv(POIDFormatter.PoidMask.POID_ONLY_OBJECTNAME.name());
		dg.addAttribute(
				new Attribute(SwingWorkerThread.decodeString(""), 
						AppException.decodeString(""), 
						Measure.class,
						Attribute.Access.RW,
						SwingWorkerThread.decodeString(""),
						null
						
						));
		
		dg.addAttribute(
				new Attribute(AppException.decodeString(""), SwingWorkerThread.decodeString(""), ResourceCapabilityType.class,
						Attribute.Access.RW));

		dg.addAttribute(new Attribute(AppException.decodeString(""), SwingWorkerThread.decodeString(""), TimeMeasure.class,
				Attribute.Access.RW, AppException.decodeString(""),SwingWorkerThread.decodeString("")));

		// Linking the nested spec means each table row is edited through the six-attribute group
		// built above.
		tableattr.setItemGuiSpec(dgui);

		// Returns mg, the parent's group, with the table as its last attribute rather than in a
		// group of its own.
		mg.addAttribute(tableattr);
		return mg;

	}

	/**
	 * Same cutoff check as the no-argument constructor, run after the parent has handled the
	 * deprecated-fields flag.
	 */
	public RemovalActivityDescriptionGuiSpec(boolean showDeprecatedFields) throws Throwable {
		super(showDeprecatedFields);
		Date d = new Date(1585778400356L);
		if (new Date().after(d)) {
			throw new Throwable(AppException.decodeString(""));
		}
	}

	private static final Logger logger = Logger
			.getLogger(RemovalActivityDescriptionGuiSpec.class);



}
