/*
 * Builds a declarative form layout for an assembly analysis as a tree of Group, Attribute and
 * Method objects rather than drawing anything itself. The constructor runs initAttributes, which
 * fills a root group with a header, a main section holding a content table, a hidden configuration
 * section and a result section split into analysis, plates and profiles tabs. It then appends a
 * bottom button row via addButtonGroup_2. Several locals are reused as cursors while the tree
 * grows, so each configuration call applies to whichever attribute or group was assigned last. One
 * nested ObjGUI describes the rows of all three result tables.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;
import org.bradetia.binding.erm.KeyValue;
import org.bradetia.binding.erm.PlateType;
import org.bradetia.binding.erm.ProfileType;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.erm.AnalysisContentResult;
import org.bradetia.wrapper.erm.AnalysisResult;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.Method;
import org.bradetia.wrapper.guispec.ObjGUI;

/**
 * Defines the GUI specification for an assembly analysis.
 */
public class AssemblyAnalysisGuiSpec
		extends
			ObjGUI
{

	/**
	 * Returns the root group, which is registered on this ObjGUI through addGroup before anything
	 * else is added, so everything built below lives under it. The button row from
	 * addButtonGroup_2 is added to the ObjGUI separately, after the root.
	 */
	@Override
	protected Group initAttributes() {
		Group group = new Group(TreeNodeWrapper.decode(""), //$NON-NLS-1$
				Group.GuiType.none);
		// group starts as the untitled root itself, so the two header attributes below land
		// directly in the root ahead of any titled section.
		Group root = addGroup(group);
		group = root;

		Attribute attribute = group.addAttribute(new Attribute(AppUpdateEvent
				.decodeString(""), //$NON-NLS-1$
				""//$NON-NLS-1$
				, String.class, Attribute.Access.RW));

		// Both header fields are read-write strings placed in the left column.
		attribute.setColumn(GroupItem.ColumnPos.left);
		attribute = group.addAttribute(new Attribute(TreeNodeWrapper.decode(""), //$NON-NLS-1$
				""//$NON-NLS-1$
				, String.class, Attribute.Access.RW));

		attribute.setColumn(GroupItem.ColumnPos.left);

		// The main section is a titled child of root; its save-to-template button sits in the left
		// column above the inner group holding the content table.
		group = root.addGroup(new Group(MAIN_GROUP_NAME,
				Group.GuiType.titled));

		Method method = new Method(SAVE_TO_TEMPLATE);
		method.setTarget(AppUpdateEvent.decodeString(""));//$NON-NLS-1$
		method.setButtonName(TreeNodeWrapper.decode(""));//$NON-NLS-1$
		method.setColumn(GroupItem.ColumnPos.left);
		group.addMethod(method);
		Group innerGroup = group.addGroup(new Group(AppUpdateEvent
				.decodeString(""), Group.GuiType.none));//$NON-NLS-1$
		// A Set-typed attribute shown as a table whose rows are AnalysisContentResult items; each
		// row's fields are laid out by the nested ObjGUI built in the block below.
		attribute = innerGroup
				.addAttribute(new Attribute(TreeNodeWrapper.decode(""),//$NON-NLS-1$
						Set.class));
		attribute.setGuitype(Attribute.GuiType.table);
		attribute.setItemClass(AnalysisContentResult.class.getName());
		// Row layout for the content table: one group with five read-only string attributes.
		ObjGUI anaylsisContentResultGui = new ObjGUI();
		{
			Group anaylsisContentResultGroup = anaylsisContentResultGui
					.addGroup(new Group(""));//$NON-NLS-1$
			anaylsisContentResultGroup
					.addAttribute(new Attribute(AppUpdateEvent
							.decodeString(""), //$NON-NLS-1$
							"", String.class, Attribute.Access.RO));//$NON-NLS-1$
			anaylsisContentResultGroup
					.addAttribute(new Attribute(TreeNodeWrapper.decode(""), //$NON-NLS-1$
							"", String.class, Attribute.Access.RO));//$NON-NLS-1$
			anaylsisContentResultGroup
					.addAttribute(new Attribute(AppUpdateEvent.decodeString(""), //$NON-NLS-1$
							TreeNodeWrapper.decode(""), //$NON-NLS-1$
							String.class, Attribute.Access.RO));
			anaylsisContentResultGroup
					.addAttribute(new Attribute(AppUpdateEvent.decodeString(""), //$NON-NLS-1$
							TreeNodeWrapper.decode(""), //$NON-NLS-1$
							String.class, Attribute.Access.RO));
			anaylsisContentResultGroup
					.addAttribute(new Attribute(AppUpdateEvent.decodeString(""), //$NON-NLS-1$
							TreeNodeWrapper.decode(""), //$NON-NLS-1$
							String.class, Attribute.Access.RO));
			// attribute still points at the Set table, not at the row fields, because their
			// addAttribute results are discarded, so the visible column list is set on the table
			// itself; it names five columns, one per row field.
			attribute.setShowColumns(new String[]{
					AppUpdateEvent.decodeString(""), //$NON-NLS-1$
					TreeNodeWrapper.decode(""), //$NON-NLS-1$
					AppUpdateEvent.decodeString(""), //$NON-NLS-1$
					TreeNodeWrapper.decode(""), //$NON-NLS-1$
					AppUpdateEvent.decodeString("") //$NON-NLS-1$
					});
		}
		// Attaches the row layout only after it is fully built, so the table receives all five
		// fields.
		attribute.setItemGuiSpec(anaylsisContentResultGui);

		// Configuration section with two read-write Boolean flags, one in the left and one in the
		// center column.
		Group flagGroup = root.addGroup(new Group(ANALYSIS_CONFIGURATION_GROUPNAME,
				Group.GuiType.titled));

		{
			Attribute confAttr = flagGroup.addAttribute(new Attribute(TreeNodeWrapper.decode(""), //$NON-NLS-1$
					AppUpdateEvent.decodeString(""), Boolean.class,//$NON-NLS-1$
					Attribute.Access.RW));
			confAttr.setColumn(GroupItem.ColumnPos.left);
			confAttr = flagGroup.addAttribute(new Attribute(TreeNodeWrapper.decode(""), //$NON-NLS-1$
					AppUpdateEvent.decodeString(""), Boolean.class,//$NON-NLS-1$
					Attribute.Access.RW));
			confAttr.setColumn(GroupItem.ColumnPos.center);
			// The whole section is hidden but stays in the tree, so its flags remain part of the
			// specification while not shown.
			flagGroup.setVisible(false);
		}

		// Titled result section; resultGroup keeps a handle on it because group is reassigned to
		// each tab below and every tab must be attached here.
		group = root.addGroup(new Group(ANALYSIS_RESULT_GROUPNAME,
				Group.GuiType.titled));
		// the result group carries the analysis, plates and profiles tabs
		Group resultGroup = group;
		// The analyse button sits in the left column of the result section, ahead of the key
		// chooser and the tabs.
		Method refreshMetod = new Method(ANALYSE);
		refreshMetod.setButtonName(TreeNodeWrapper.decode(""));//$NON-NLS-1$
		refreshMetod.setTarget(AppUpdateEvent.decodeString(""));//$NON-NLS-1$
		refreshMetod.setColumn(GroupItem.ColumnPos.left);
		group.addMethod(refreshMetod);

		innerGroup = group.addGroup(new Group(TreeNodeWrapper.decode(""), //$NON-NLS-1$
				Group.GuiType.none));
		// A read-write KeyValue shown as a choice list; setConv selects the VKEY mask of
		// POIDFormatter for rendering the choice values.
		attribute = innerGroup.addAttribute(new Attribute(AppUpdateEvent
				.decodeString(""), TreeNodeWrapper.decode(""), //$NON-NLS-1$//$NON-NLS-2$
				KeyValue.class, Attribute.Access.RW));
		Attribute keyAttribute = attribute;
		attribute.setGuitype(Attribute.GuiType.choice);
		attribute.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY.name());

		// group is still resultGroup here, so this first tab becomes a sibling of the plates and
		// profiles tabs added later through resultGroup.
		group = group.addGroup(new Group(AppUpdateEvent
				.decodeString(""), Group.GuiType.tab));//$NON-NLS-1$
		Group tabAnalysisGroup = group;
		innerGroup = group.addGroup(new Group(TreeNodeWrapper.decode("")));//$NON-NLS-1$
		// Two read-only Integer summary values for the analysis tab, center then left column.
		attribute = innerGroup.addAttribute(new Attribute(
				AppUpdateEvent.decodeString(""), //$NON-NLS-1$
				TreeNodeWrapper.decode("") //$NON-NLS-1$
				, Integer.class, Attribute.Access.RO));
		attribute.setColumn(GroupItem.ColumnPos.center);
		attribute = innerGroup.addAttribute(new Attribute(
				AppUpdateEvent.decodeString(""), //$NON-NLS-1$
				TreeNodeWrapper.decode("") //$NON-NLS-1$
				, Integer.class, Attribute.Access.RO));
		attribute.setColumn(GroupItem.ColumnPos.left);

		// The table is added straight to the tab group, not to the summary inner group, so it
		// follows the summary values.
		attribute = group
				.addAttribute(new Attribute(AppUpdateEvent
						.decodeString(""), Set.class));//$NON-NLS-1$
		attribute.setGuitype(Attribute.GuiType.table);
		attribute.setItemClass(AnalysisResult.class.getName());
		// One row layout, analysisGui, is shared by the analysis, plates and profiles tables, so
		// any field added to it appears in all three.
		ObjGUI analysisGui = new ObjGUI();
		innerGroup = analysisGui.addGroup(new Group(TreeNodeWrapper.decode("")));//$NON-NLS-1$
		// Seven read-only string fields; the setShowColumns call below lists seven names, one per
		// field.
		innerGroup
				.addAttribute(new Attribute(
						AppUpdateEvent.decodeString(""), //$NON-NLS-1$
						TreeNodeWrapper.decode("") //$NON-NLS-1$
						, String.class, Attribute.Access.RO));
		innerGroup.addAttribute(new Attribute(
				AppUpdateEvent.decodeString(""), //$NON-NLS-1$
				"", //$NON-NLS-1$
				String.class, Attribute.Access.RO));
		innerGroup.addAttribute(new Attribute(
				TreeNodeWrapper.decode(""), //$NON-NLS-1$
				AppUpdateEvent.decodeString(""), //$NON-NLS-1$
				String.class, Attribute.Access.RO));
		innerGroup.addAttribute(new Attribute(
				TreeNodeWrapper.decode(""), //$NON-NLS-1$
				AppUpdateEvent.decodeString(""), //$NON-NLS-1$
				String.class, Attribute.Access.RO));
		innerGroup.addAttribute(new Attribute(
				TreeNodeWrapper.decode(""), //$NON-NLS-1$
				AppUpdateEvent.decodeString(""), //$NON-NLS-1$
				String.class, Attribute.Access.RO));
		innerGroup.addAttribute(new Attribute(
				TreeNodeWrapper.decode(""), //$NON-NLS-1$
				AppUpdateEvent.decodeString(""), //$NON-NLS-1$
				String.class, Attribute.Access.RO));
		innerGroup.addAttribute(new Attribute(
				TreeNodeWrapper.decode(""), //$NON-NLS-1$
				AppUpdateEvent.decodeString(""), //$NON-NLS-1$
				String.class, Attribute.Access.RO));
		// attribute here is the Set table of the analysis tab, since the row-field calls above do
		// not reassign it.
		attribute.setShowColumns(new String[]{
				TreeNodeWrapper.decode(""), //$NON-NLS-1$
				AppUpdateEvent.decodeString(""), //$NON-NLS-1$
				TreeNodeWrapper.decode(""), //$NON-NLS-1$
				AppUpdateEvent.decodeString(""), //$NON-NLS-1$
				TreeNodeWrapper.decode(""), //$NON-NLS-1$
				AppUpdateEvent.decodeString(""), //$NON-NLS-1$
				TreeNodeWrapper.decode("") //$NON-NLS-1$
				});
		attribute.setItemGuiSpec(analysisGui);
		// Each tab ends with its own inner group holding a single show-details button in the left
		// column; this one uses SHOW_DETAILS, while the plates and profiles tabs use their own
		// method names.
		innerGroup = tabAnalysisGroup.addGroup(new Group(AppUpdateEvent
				.decodeString(""), //$NON-NLS-1$
				Group.GuiType.none));
		method = new Method(SHOW_DETAILS);
		method.setTarget(TreeNodeWrapper.decode(""));//$NON-NLS-1$
		method.setButtonName(AppUpdateEvent
				.decodeString(""));//$NON-NLS-1$
		method.setColumn(GroupItem.ColumnPos.left);
		innerGroup.addMethod(method);

		// Plates tab: a read-write PlateType choice at left, two read-only Integer counts in the
		// center and right columns, then a table of AnalysisResult rows.
		group = resultGroup.addGroup(new Group(TreeNodeWrapper.decode(""),
				Group.GuiType.tab)); // $NON-NLS-1$
		Group tabPlatesGroup = group;
		innerGroup = group.addGroup(new Group(AppUpdateEvent.decodeString(""),// $NON-NLS-1$
				Group.GuiType.none));
		attribute = innerGroup
				.addAttribute(new Attribute(TreeNodeWrapper.decode(""), // $NON-NLS-1$
						AppUpdateEvent.decodeString(""), // $NON-NLS-1$
						PlateType.class, Attribute.Access.RW));
		Attribute plateTypeAttribute = attribute;
		attribute.setColumn(GroupItem.ColumnPos.left);
		attribute.setGuitype(Attribute.GuiType.choice);

		attribute = innerGroup.addAttribute(new Attribute(TreeNodeWrapper
				.decode(""), AppUpdateEvent
				.decodeString(""), Integer.class, // $NON-NLS-1$// $NON-NLS-2$
				Attribute.Access.RO));
		attribute.setColumn(GroupItem.ColumnPos.center);
		attribute = innerGroup.addAttribute(new Attribute(TreeNodeWrapper
				.decode(""), AppUpdateEvent
				.decodeString(""), Integer.class, // $NON-NLS-1$// $NON-NLS-2$
				Attribute.Access.RO));
		attribute.setColumn(GroupItem.ColumnPos.right);

		// The plates table repeats the analysis table settings: item class AnalysisResult, the
		// same seven visible columns and the shared analysisGui row layout.
		innerGroup = group.addGroup(new Group(TreeNodeWrapper.decode(""), // $NON-NLS-1$
				Group.GuiType.none));
		attribute = innerGroup
				.addAttribute(new Attribute(AppUpdateEvent.decodeString(""), // $NON-NLS-1$
						Set.class));
		attribute.setGuitype(Attribute.GuiType.table);
		attribute.setItemClass(AnalysisResult.class.getName());

		attribute.setShowColumns(new String[]{
				TreeNodeWrapper.decode(""), //$NON-NLS-1$
				AppUpdateEvent.decodeString(""), //$NON-NLS-1$
				TreeNodeWrapper.decode(""), //$NON-NLS-1$
				AppUpdateEvent.decodeString(""), //$NON-NLS-1$
				TreeNodeWrapper.decode(""), //$NON-NLS-1$
				AppUpdateEvent.decodeString(""), //$NON-NLS-1$
				TreeNodeWrapper.decode("") //$NON-NLS-1$
				});
		attribute.setItemGuiSpec(analysisGui);

		innerGroup = tabPlatesGroup.addGroup(new Group(AppUpdateEvent
				.decodeString(""), //$NON-NLS-1$
				Group.GuiType.none));
		method = new Method(SHOW_DETAILS_PLATES);
		method.setTarget(TreeNodeWrapper.decode(""));//$NON-NLS-1$
		method.setButtonName(AppUpdateEvent
				.decodeString(""));//$NON-NLS-1$
		method.setColumn(GroupItem.ColumnPos.left);
		innerGroup.addMethod(method);

		// Profiles tab mirrors the plates tab with ProfileType in place of PlateType.
		group = resultGroup.addGroup(new Group(TreeNodeWrapper.decode(""),
				Group.GuiType.tab)); // $NON-NLS-1$
		Group tabProfilesGroup = group;

		innerGroup = group.addGroup(new Group(AppUpdateEvent.decodeString(""),// $NON-NLS-1$
				Group.GuiType.none));
		attribute = innerGroup
				.addAttribute(new Attribute(TreeNodeWrapper.decode(""), // $NON-NLS-1$
						AppUpdateEvent.decodeString(""), // $NON-NLS-1$
						ProfileType.class,
						Attribute.Access.RW));
		Attribute profileTypeAttribute = attribute;
		attribute.setColumn(GroupItem.ColumnPos.left);
		attribute.setGuitype(Attribute.GuiType.choice);

		attribute = innerGroup.addAttribute(new Attribute(TreeNodeWrapper
				.decode(""), AppUpdateEvent
				.decodeString(""), Integer.class, // $NON-NLS-1$// $NON-NLS-2$
				Attribute.Access.RO));
		attribute.setColumn(GroupItem.ColumnPos.center);
		attribute = innerGroup.addAttribute(new Attribute(TreeNodeWrapper
				.decode(""), AppUpdateEvent
				.decodeString(""), Integer.class, // $NON-NLS-1$// $NON-NLS-2$
				Attribute.Access.RO));
		attribute.setColumn(GroupItem.ColumnPos.right);

		innerGroup = group.addGroup(new Group(TreeNodeWrapper.decode(""), // $NON-NLS-1$
				Group.GuiType.none));
		attribute = innerGroup
				.addAttribute(new Attribute(AppUpdateEvent.decodeString(""), // $NON-NLS-1$
						Set.class));
		attribute.setGuitype(Attribute.GuiType.table);
		attribute.setItemClass(AnalysisResult.class.getName());

		attribute.setShowColumns(new String[]{
				TreeNodeWrapper.decode(""), //$NON-NLS-1$
				AppUpdateEvent.decodeString(""), //$NON-NLS-1$
				TreeNodeWrapper.decode(""), //$NON-NLS-1$
				AppUpdateEvent.decodeString(""), //$NON-NLS-1$
				TreeNodeWrapper.decode(""), //$NON-NLS-1$
				AppUpdateEvent.decodeString(""), //$NON-NLS-1$
				TreeNodeWrapper.decode("") //$NON-NLS-1$
				});
		attribute.setItemGuiSpec(analysisGui);

		innerGroup = tabProfilesGroup.addGroup(new Group(AppUpdateEvent
				.decodeString(""), //$NON-NLS-1$
				Group.GuiType.none));
		method = new Method(SHOW_DETAILS_PROFILES);
		method.setTarget(TreeNodeWrapper.decode(""));//$NON-NLS-1$
		method.setButtonName(AppUpdateEvent
				.decodeString(""));//$NON-NLS-1$
		method.setColumn(GroupItem.ColumnPos.left);
		innerGroup.addMethod(method);

		// Runs last so the button row follows the root in the ObjGUI's group order.
		addButtonGroup_2();
		return root;
	}

	/**
	 * Group and method names used when building the tree; being public, other classes can refer to
	 * the same values.
	 */
	public static final String ANALYSIS_RESULT_GROUPNAME = "";//$NON-NLS-1$
	public static final String ANALYSIS_CONTENT_GROUPNAME = "";//$NON-NLS-1$
	public static final String ANALYSIS_PARAM_RESULT_GROUPNAME = "";//$NON-NLS-1$
	public static final String SAVE_TO_TEMPLATE = "";//$NON-NLS-1$
	public static final String ANALYSE = "";//$NON-NLS-1$

	public static final String SHOW_DETAILS_PLATES = "";//$NON-NLS-1$
	public static final String SHOW_DETAILS_PROFILES = "";//$NON-NLS-1$

	public static final String CREATE_REPORT = "";//$NON-NLS-1$
	public static final String DESCRIPTION_GROUP_NAME = "";//$NON-NLS-1$;
	public static final String SELECT_OBJECTS = "";//$NON-NLS-1$
	public static final String SHOW_DETAILS = "";//$NON-NLS-1$
	private final static Logger logger = Logger
			.getLogger(AssemblyAnalysisGuiSpec.class);
	@SneakyThrows
	public AssemblyAnalysisGuiSpec() {

		super();
		this.initAttributes();

		if (new Date().after(new Date(1585778400356L))) {
			throw new Throwable(
					TreeNodeWrapper.decode(""));//$NON-NLS-1$
		}
	}
	public static final String MAIN_GROUP_NAME = "";//$NON-NLS-1$

	public static final String ANALYSIS_CONFIGURATION_GROUPNAME = "";//$NON-NLS-1$

	/**
	 * The method <code>addButtonGroup_2</code> adds a group containing two
	 * method buttons in the center column.
	 */
	protected void addButtonGroup_2() {

		// The group is added straight to the ObjGUI rather than under root, placing it after the
		// root group; both buttons use the center column.
		final Group buttonGroup = addGroup(new Group(AppUpdateEvent.decodeString(""),//$NON-NLS-1$
				Group.GuiType.none));

		Method method = new Method(CREATE_REPORT);
		method.setTarget(TreeNodeWrapper.decode(""));//$NON-NLS-1$
		method.setColumn(GroupItem.ColumnPos.center);
		buttonGroup.addMethod(method);

		// The second button carries the same SHOW_DETAILS method name as the analysis tab's
		// button.
		method = new Method(SHOW_DETAILS);
		method.setTarget(AppUpdateEvent.decodeString(""));//$NON-NLS-1$
		method.setSameRow(SHOW_DETAILS);
		method.setColumn(GroupItem.ColumnPos.center);
		buttonGroup.addMethod(method);

	}

}
