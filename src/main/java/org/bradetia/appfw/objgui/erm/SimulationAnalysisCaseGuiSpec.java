/*
 * Builds the declarative screen description for a simulation analysis case. initAttributes first
 * takes the group built by the superclass. It then adds a titled scenario group holding five
 * tabbed list attributes, a product group and a time group. After that it calls the button,
 * validation, experiment and results helpers in that order. Each Attribute or Method is fully
 * configured (GUI type, column, access, converter mask) before it is handed to its group. Both
 * constructors throw a Throwable once the system clock passes a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.binding.erm.AssemblyNode;
import org.bradetia.binding.erm.Crane;
import org.bradetia.binding.erm.PartCuttingActivityDescription;
import org.bradetia.binding.erm.PlateCuttingDescription;
import org.bradetia.binding.erm.ProfileCuttingDescription;
import org.bradetia.binding.erm.Resource;
import org.bradetia.binding.erm.SymmetricPlateCuttingDescription;
import org.bradetia.binding.erm.TimeMeasure;
import org.bradetia.binding.erm.Transporter;
import org.bradetia.binding.erm.WorkCenter;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.Method;

public class SimulationAnalysisCaseGuiSpec extends AbstractInformationObjectGuiSpec {
	final static private Logger logger = Logger.getLogger(SimulationAnalysisCaseGuiSpec.class);
	public static final String SHOW_VALIDATION_REPORT = "";
	public static final String PAUSE = "";
	public static final String STOP = "";
	public static final String UPDATE = "";
	public static final String VIEW = "";
	public static final String START = "";
	public static final String EXPORT_RESULT = "";
	public static final String REMOVE_RESULT = "";
	public static final String VALIDATE = "";

	/**
	 * Passes theInit to the superclass constructor and then runs the same clock check as the
	 * no-argument constructor.
	 */
	public SimulationAnalysisCaseGuiSpec(boolean theInit) throws Throwable {
		super(theInit);

		// A fixed instant given in epoch milliseconds; the check below compares the current time
		// against it.
		Date date = new Date(1585778400356L);

		// after() is strict, so a clock exactly equal to the instant still lets construction
		// finish. Because a Throwable rather than an Exception is raised, callers must catch
		// Throwable to recover.
		if (new Date().after(date)) {
			throw new Throwable(LicenseThread.unscrambleText(""));
		}
	}

	/**
	 * Adds a titled group that holds a read-only Boolean checkbox, three methods (one with a
	 * button name, one without, one more with a button name) and a read-only text attribute.
	 * Subclasses may override it, because it is protected.
	 */
	protected void addValidationGroup() {
		Group validationGroup = addGroup(new Group(AppProjectChangedEvent.decodeString(""),
					Group.GuiType.titled));

		Attribute validationAttribute = new Attribute(LicenseThread.unscrambleText(""),
					AppProjectChangedEvent.decodeString("" ),
					Boolean.class);
		validationAttribute.setGuitype(Attribute.GuiType.check);
		validationAttribute.setTooltip( LicenseThread.unscrambleText("") );
		validationAttribute.setColumn(GroupItem.ColumnPos.left);
		// Read-only access means the checkbox only displays the value and the user cannot toggle
		// it.
		validationAttribute.setAccess(Attribute.Access.RO);
		validationGroup.addAttribute(validationAttribute);

		Method validationMethod = new Method("");
		validationMethod.setButtonName(AppProjectChangedEvent.decodeString(""));
		validationMethod.setTarget(LicenseThread.unscrambleText(""));
		validationMethod.setColumn(GroupItem.ColumnPos.center_left);
		validationGroup.addMethod(validationMethod);

		Method reportMethod = new Method("");
		reportMethod.setTarget(AppProjectChangedEvent.decodeString(""));
		reportMethod.setColumn(GroupItem.ColumnPos.left);
		validationGroup.addMethod(reportMethod);

		Method removeValidationMethod = new Method("");
		removeValidationMethod.setButtonName(LicenseThread.unscrambleText(""));
		removeValidationMethod.setTarget(AppProjectChangedEvent.decodeString(""));
		removeValidationMethod.setColumn(GroupItem.ColumnPos.center_left);
		validationGroup.addMethod(removeValidationMethod);

		Attribute textAttribute = new Attribute(LicenseThread.unscrambleText(""), 
					AppProjectChangedEvent.decodeString(""),
					String.class);
		textAttribute.setColumn(GroupItem.ColumnPos.center);
		// A column width of 2 lets the text field take up two column slots, starting at the center
		// position.
		textAttribute.setColumnWidth(2);
		textAttribute.setAccess(Attribute.Access.RO);
		validationGroup.addAttribute(textAttribute);

	}

	/**
	 * Adds a titled, left-aligned group with an export method, a read-only sorted List attribute
	 * showing four rows, and view and remove methods placed beside the list. It is private, so
	 * subclasses cannot override it, unlike the other helper methods.
	 */
	private void addResultsGroup() {
		Group resultGroup = addGroup(new Group(LicenseThread.unscrambleText("" ),
					Group.GuiType.titled));
		resultGroup.setHorizontalAlignment(Group.HorizontalAlignment.left);
		Method exportMethod = new Method("");
		exportMethod.setTarget(AppProjectChangedEvent.decodeString(""));
		exportMethod.setColumn(GroupItem.ColumnPos.left);
		resultGroup.addMethod(exportMethod);

		// The second constructor argument is null here, while most other attributes in this class
		// pass a decoded string.
		Attribute resultAttribute = new Attribute( LicenseThread.unscrambleText(""),
					null,
					List.class,
					Attribute.Access.RO);
		resultAttribute.setGuitype(Attribute.GuiType.sortedlist);
		resultAttribute.setColumn(GroupItem.ColumnPos.center_left);
		resultAttribute.setSameRow("");
		resultAttribute.setRows(4);
		// Result entries are shown through the name-and-time POID mask, whereas the product lists
		// below use the name-only mask.
		resultAttribute.setConv(POIDFormatter.PoidMask.POID_ONLY_NAME_AND_TIME.name());
				resultGroup.addAttribute(resultAttribute);

		Method viewResultMethod = new Method("");
		viewResultMethod.setButtonName(AppProjectChangedEvent.decodeString(""));
		viewResultMethod.setTarget(LicenseThread.unscrambleText(""));
		viewResultMethod.setColumn(GroupItem.ColumnPos.center);
		viewResultMethod.setSameRow(AppProjectChangedEvent.decodeString(""));
		resultGroup.addMethod(viewResultMethod);

		Method removeResultMethod = new Method("");
		removeResultMethod.setButtonName(LicenseThread.unscrambleText(""));
		removeResultMethod.setTarget(AppProjectChangedEvent.decodeString(""));
		removeResultMethod.setColumn(GroupItem.ColumnPos.center_right);
		removeResultMethod.setSameRow(LicenseThread.unscrambleText(""));
		resultGroup.addMethod(removeResultMethod);
	}

	/**
	 * The group returned is the one from super.initAttributes(), not any of the groups created
	 * here. The new groups are attached through addGroup on this spec instead.
	 */
	@Override
	protected Group initAttributes() {
		Group group = super.initAttributes();

		Group scenarioGroup = addGroup(new Group(AppProjectChangedEvent.decodeString(""),
					Group.GuiType.titled));
		// Each tab group is nested inside the titled scenario group, so the five lists below
		// appear as tabs of that one titled area.
		Group casesGroup = scenarioGroup.addGroup(
				new Group(LicenseThread.unscrambleText(""), Group.GuiType.tab));

		Attribute wca = new Attribute(AppProjectChangedEvent.decodeString(""),
				null, Set.class,
				Attribute.Access.RW);
		// Each scenario list is a read-write Set shown as a sorted list. Its item class limits the
		// objects that can be placed in it.
		wca.setGuitype(Attribute.GuiType.sortedlist);
		wca.setItemClass(WorkCenter.class.getName());
		wca.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY.name());
		casesGroup.addAttribute(wca);

		Group buffersGroup = scenarioGroup.addGroup(
				new Group(LicenseThread.unscrambleText(""), Group.GuiType.tab));

		Attribute buffers = new Attribute(AppProjectChangedEvent.decodeString(""),
				null, Set.class,
				Attribute.Access.RW);
		buffers.setGuitype(Attribute.GuiType.sortedlist);
		// Buffer entries also use WorkCenter as their item class and the same key mask as the work
		// center list.
		buffers.setItemClass(WorkCenter.class.getName());
		buffers.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY.name());
		buffersGroup.addAttribute(buffers);

		Group resourcesGroup = scenarioGroup.addGroup(new Group(LicenseThread.unscrambleText(""),
					Group.GuiType.tab));
		Attribute resources = new Attribute(AppProjectChangedEvent.decodeString(""),
				null, Set.class,
				Attribute.Access.RW);
		resources.setGuitype(Attribute.GuiType.sortedlist);
		resources.setItemClass(Resource.class.getName());
		resources.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY.name());
		resourcesGroup.addAttribute(resources);

		Group craneGroup = scenarioGroup.addGroup(new Group(LicenseThread.unscrambleText(""),
					Group.GuiType.tab));
		Attribute crane = new Attribute(AppProjectChangedEvent.decodeString(""),
				null, Set.class,
				Attribute.Access.RW);
		crane.setGuitype(Attribute.GuiType.sortedlist);
		crane.setItemClass(Crane.class.getName());
		crane.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY.name());
		craneGroup.addAttribute(crane);

		Group transporterGroup = scenarioGroup.addGroup(new Group(LicenseThread.unscrambleText(""),
					Group.GuiType.tab));
		Attribute transporter = new Attribute(AppProjectChangedEvent.decodeString(""),
				null, Set.class,
				Attribute.Access.RW);
		transporter.setGuitype(Attribute.GuiType.sortedlist);
		transporter.setItemClass(Transporter.class.getName());
		transporter.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY.name());
		transporterGroup.addAttribute(transporter);

		Group productGroup = addGroup(new Group(LicenseThread.unscrambleText(""),
					Group.GuiType.titled));

		// The product lists use the name-only POID mask and take the left, center_left and center
		// columns of the product group in turn.
		Attribute assemblyNodes = new Attribute(AppProjectChangedEvent.decodeString(""),
				LicenseThread.unscrambleText(""), Set.class,
				Attribute.Access.RW);
		assemblyNodes.setGuitype(Attribute.GuiType.sortedlist);
		assemblyNodes.setItemClass(AssemblyNode.class.getName());
		assemblyNodes.setColumn(GroupItem.ColumnPos.left);
		assemblyNodes.setConv(POIDFormatter.PoidMask.POID_ONLY_NAME.name());
		productGroup.addAttribute(assemblyNodes);

		Attribute workorders = new Attribute(AppProjectChangedEvent.decodeString(""),
				LicenseThread.unscrambleText(""), Set.class,
				Attribute.Access.RW);
		workorders.setGuitype(Attribute.GuiType.sortedlist);
		// The base item class is PartCuttingActivityDescription, and the subclass set names three
		// concrete cutting description types accepted as well. A HashSet is used because
		// membership, not order, matters.
		workorders.setItemClass(PartCuttingActivityDescription.class.getName());
		Set<String> subClasses = new HashSet<>();
		subClasses.add(PlateCuttingDescription.class.getName());
		subClasses.add(SymmetricPlateCuttingDescription.class.getName());
		subClasses.add(ProfileCuttingDescription.class.getName());
		workorders.setItemSubClasses(subClasses);
		workorders.setColumn(GroupItem.ColumnPos.center_left);
		workorders.setConv(POIDFormatter.PoidMask.POID_ONLY_NAME.name());
		productGroup.addAttribute(workorders);

		Attribute processen = new Attribute(AppProjectChangedEvent.decodeString(""),
				LicenseThread.unscrambleText(""), Set.class,
				Attribute.Access.RW);
		processen.setGuitype(Attribute.GuiType.sortedlist);
		// The class is fully qualified because the simple name Process would otherwise resolve to
		// java.lang.Process.
		processen.setItemClass(org.bradetia.binding.erm.Process.class.getName());
		processen.setColumn(GroupItem.ColumnPos.center);
		processen.setConv(POIDFormatter.PoidMask.POID_ONLY_NAME.name());
		productGroup.addAttribute(processen);

		Group timeGroup = addGroup(new Group(AppProjectChangedEvent.decodeString(""),
					Group.GuiType.titled));
		// The start and stop Date attributes are read-write and sit in the left and center_left
		// columns of the time group.
		Attribute start = new Attribute(LicenseThread.unscrambleText(""),
				AppProjectChangedEvent.decodeString(""),
				Date.class);
		start.setColumn(GroupItem.ColumnPos.left);
		start.setAccess(Attribute.Access.RW);
		timeGroup.addAttribute(start);

		Attribute stop = new Attribute(LicenseThread.unscrambleText(""), 
				AppProjectChangedEvent.decodeString(""),
				Date.class);
		stop.setColumn(GroupItem.ColumnPos.center_left);
		stop.setAccess(Attribute.Access.RW);
		timeGroup.addAttribute(stop);
		
		// These four helpers run after all the groups above have been added, in this fixed order:
		// buttons, validation, experiment, results.
		addButtonGroup();
		addValidationGroup();
		addExperimentMethodsGroup();
		addResultsGroup();

		return group;
	}

	/**
	 * Has no explicit super call, so the superclass no-argument constructor runs first, followed
	 * by the same clock check.
	 */
	public SimulationAnalysisCaseGuiSpec() throws Throwable {
		Date date = new Date(1585778400356L);

		if (new Date().after(date)) {
			throw new Throwable(LicenseThread.unscrambleText(""));
		}
	}

	/**
	 * Adds a titled group with an Integer progress gauge, a start time Date and a read-write
	 * TimeMeasure duration. It then adds a group of GuiType.none holding two centered methods.
	 */
	protected void addExperimentMethodsGroup() {
		Group experimentGroup = addGroup(new Group(
				AppProjectChangedEvent.decodeString(""), Group.GuiType.titled));

		Attribute progress = new Attribute(LicenseThread.unscrambleText(""),
				AppProjectChangedEvent.decodeString(""), Integer.class);
		progress.setGuitype(Attribute.GuiType.gauge);
		progress.setFormat(LicenseThread.unscrambleText(""));
		progress.setColumn(GroupItem.ColumnPos.left);
		experimentGroup.addAttribute(progress);

		Attribute startTime = new Attribute(AppProjectChangedEvent.decodeString(""),
				LicenseThread.unscrambleText(""), Date.class);
		startTime.setColumn(GroupItem.ColumnPos.center_left);
		experimentGroup.addAttribute(startTime);

		// This Attribute constructor takes two more string arguments after the access mode, the
		// same six-argument form used for the shrinkage factor in SteelPartGuiSpec.
		Attribute duration = new Attribute(AppProjectChangedEvent.decodeString(""),
				LicenseThread.unscrambleText(""), TimeMeasure.class,
				Attribute.Access.RW, AppProjectChangedEvent.decodeString(""),
				LicenseThread.unscrambleText(""));
		duration.setColumn(GroupItem.ColumnPos.center);
		experimentGroup.addAttribute(duration);

		// GuiType.none gives this group no titled frame, unlike every other group this class
		// creates.
		Group invisibleButtonGroup = addGroup(new Group(AppProjectChangedEvent.decodeString(""),
					Group.GuiType.none));
		invisibleButtonGroup
				.setHorizontalAlignment(Group.HorizontalAlignment.center);

		Method cancel = new Method("");
		cancel.setTarget(LicenseThread.unscrambleText(""));
		cancel.setColumn(GroupItem.ColumnPos.left);
		invisibleButtonGroup.addMethod(cancel);

		Method apply = new Method("");
		apply.setTarget(AppProjectChangedEvent.decodeString(""));
		apply.setColumn(GroupItem.ColumnPos.center_left);
		invisibleButtonGroup.addMethod(apply);
	}

}
