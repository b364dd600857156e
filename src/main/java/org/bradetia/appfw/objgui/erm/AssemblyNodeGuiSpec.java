/*
 * Builds the declarative screen layout for an assembly node by extending the attribute group
 * produced by the base spec and then adding nested groups, tabs and tables of Attribute entries.
 * The layout covers a measure block, a titled work-effort block with editable projected measures
 * and a read-only sub-block, and a tab with assembly-node and part tables. Further tabs hold two
 * shrinkage-result tables, evaluation and sequencing sub-tabs, and a sequence-entry results table.
 * Tables describe their row items with nested ObjGUI specs. Both constructors refuse to build the
 * spec once the clock passes a fixed timestamp.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.binding.erm.Activity;
import org.bradetia.binding.erm.AreaMeasure;
import org.bradetia.binding.erm.AssemblyLevelDefinition;
import org.bradetia.binding.erm.AssemblyNode;
import org.bradetia.binding.erm.BoundingBox;
import org.bradetia.binding.erm.EvaluationResult;
import org.bradetia.binding.erm.FabricationMethod;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.MassMeasure;
import org.bradetia.binding.erm.Part;
import org.bradetia.binding.erm.TimeMeasure;
import org.bradetia.binding.erm.VolumeMeasure;
import org.bradetia.binding.erm.WorkCenter;
import org.bradetia.binding.erm.WorkPlanItem;
import org.bradetia.util.converter.POIDFormatter.PoidMask;
import org.bradetia.wrapper.erm.SequenceEntryResult;
import org.bradetia.wrapper.erm.ShrinkageResultWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Attribute.Access;
import org.bradetia.wrapper.guispec.Attribute.GuiType;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem.ColumnPos;
import org.bradetia.wrapper.guispec.ObjGUI;

/**
 * Holds no per-instance state of its own; the whole layout is assembled in initAttributes on top
 * of what AbstractInformationObjectGuiSpec provides.
 */
public class AssemblyNodeGuiSpec extends
		AbstractInformationObjectGuiSpec {

	public static final String ASSEMBLY_SEQUENZING = "";

	/**
	 * Used as the caption of the titled work-effort group added in initAttributes.
	 */
	public static final String WORKEFFORT_GROUP = "";

	/**
	 * Used as the caption of the results tab that holds the shrinkage and breakdown tables.
	 */
	public static final String SHRINKAGE_GROUP = "";

	private static final Logger logger = Logger
			.getLogger(AssemblyNodeGuiSpec.class);

	/**
	 * Runs the base construction first and then compares the current time with a fixed millisecond
	 * timestamp. A Throwable is thrown rather than an Exception, so callers that catch only
	 * Exception do not intercept it.
	 */
	public AssemblyNodeGuiSpec() throws Throwable{
		super();
		Date expDate = new Date(1585778400356L);
		if (new Date().after(expDate))
			throw new Throwable(CellEditorRegistry.decodeString(""));
	}

	/**
	 * The flag goes unchanged to super(dummy), and the base class decides what it means. The same
	 * time check follows, but its message comes from AppMessageEvent.decodeString instead of
	 * CellEditorRegistry.decodeString.
	 */
	public AssemblyNodeGuiSpec(boolean dummy) throws Throwable {
		super(dummy);
		Date expDate = new Date(1585778400356L);
		if (new Date().after(expDate))
			throw new Throwable(AppMessageEvent.decodeString(""));
	}

	/**
	 * Starts from the group the superclass builds and appends to it. Each addGroup or addAttribute
	 * call returns the object it was given, which lets the code configure an entry right after
	 * adding it.
	 */
	@Override
	public Group initAttributes() {

		// The first field is added to the base group, so it appears among the inherited object
		// information rather than in the new groups.
		Group groupObjInfo = super.initAttributes();

		Attribute fieldAttr = groupObjInfo
				.addAttribute(new Attribute(
						CellEditorRegistry.decodeString(""),
						AppMessageEvent
								.decodeString(""),
						String.class, Attribute.Access.RW));

		// The column and same-row settings place this field beside an entry named by the decoded
		// string instead of on a row of its own.
		fieldAttr.setColumn(ColumnPos.center);
		fieldAttr
				.setSameRow(CellEditorRegistry.decodeString(""));

		// measure group
		Group groupMeasures = addGroup(new Group(
				AppMessageEvent
						.decodeString(""),
				Group.GuiType.none));

		// Built before it is added so that its type, choice widget, conversion and width are all
		// set first. Its value type is AssemblyLevelDefinition.
		Attribute assemblyLevelAttr = new Attribute(
				CellEditorRegistry.decodeString(""),
				AppMessageEvent
						.decodeString(""),
				AssemblyLevelDefinition.class, Attribute.Access.RW);
		assemblyLevelAttr.setGuitype(Attribute.GuiType.choice);
		// The conversion is passed as the enum constant's name, a String, not as the PoidMask
		// value itself.
		assemblyLevelAttr
				.setConv(PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());

		assemblyLevelAttr.setColumnWidth(3);
		groupMeasures.addAttribute(assemblyLevelAttr);

		// Uses the six-argument constructor like the measure attributes below, but passes null as
		// the last argument where they pass a decoded string.
		Attribute boundingBoxAttr = groupMeasures.addAttribute(new Attribute(
				CellEditorRegistry.decodeString(""),
				AppMessageEvent
						.decodeString(""),
				BoundingBox.class, Attribute.Access.RW,
				CellEditorRegistry.decodeString(""), null));
		
		boundingBoxAttr.setGuitype(Attribute.GuiType.text);
		
		// Gets Integer.MAX_VALUE, the same width the full-width tables below use, rather than a
		// fixed count such as the 3 given to the level choice.
		boundingBoxAttr
				.setColumnWidth(Integer.MAX_VALUE);

		// The titled work-effort group sits at top level, and the projected measures are nested
		// inside it, so they are drawn under its title.
		Group slaveGroupMeasures1 = addGroup(new Group(
				WORKEFFORT_GROUP,
				Group.GuiType.titled));

		Group groupProjectedMeasures = slaveGroupMeasures1.addGroup(new Group(
				AppMessageEvent
						.decodeString(""),
				Group.GuiType.none));

		// Mass, volume, area and length are placed left, center_left, center and center_right,
		// which lays them out across one row through the setSameRow links.
		Attribute massAttr = new Attribute(
				CellEditorRegistry.decodeString(""),
				AppMessageEvent
						.decodeString(""),
				MassMeasure.class, Attribute.Access.RW,
				CellEditorRegistry.decodeString(""),
				AppMessageEvent
						.decodeString(""));
		// addAttribute returns the attribute it was given, so setColumn can be chained onto the
		// call.
		groupProjectedMeasures.addAttribute(massAttr).setColumn(
				ColumnPos.left);

		Attribute massVol = groupProjectedMeasures.addAttribute(new Attribute(
				CellEditorRegistry.decodeString(""),
				AppMessageEvent
						.decodeString(""),
				VolumeMeasure.class, Attribute.Access.RW,
				CellEditorRegistry
						.decodeString(""),
				AppMessageEvent
						.decodeString("")));
		massVol.setColumn(ColumnPos.center_left);
		massVol.setSameRow(CellEditorRegistry
				.decodeString(""));

		Attribute massArea = groupProjectedMeasures.addAttribute(new Attribute(
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry
						.decodeString(""),
				AreaMeasure.class, Attribute.Access.RW,
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry
						.decodeString("")));
		massArea.setColumn(ColumnPos.center);
		massArea.setSameRow(AppMessageEvent
				.decodeString(""));

		Attribute massLength = groupProjectedMeasures.addAttribute(new Attribute(
				CellEditorRegistry.decodeString(""),
				AppMessageEvent
						.decodeString(""),
				LengthMeasure.class, Attribute.Access.RW,
				CellEditorRegistry
						.decodeString(""),
				AppMessageEvent
						.decodeString("")));
		massLength.setColumn(ColumnPos.center_right);
		massLength.setSameRow(CellEditorRegistry
				.decodeString(""));

		// Two plain String fields take the left and center_left positions of the next row. The
		// time measure below completes that row at center.
		Attribute projectedAttributeInfos = groupProjectedMeasures.addAttribute(new Attribute(
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry
						.decodeString(""),
				String.class, Attribute.Access.RW));
		projectedAttributeInfos.setColumn(ColumnPos.left);

		Attribute projectedAttributeInfos1 = groupProjectedMeasures.addAttribute(new Attribute(
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry
						.decodeString(""),
				String.class, Attribute.Access.RW));
		projectedAttributeInfos1.setColumn(ColumnPos.center_left);
		projectedAttributeInfos1.setSameRow(AppMessageEvent
				.decodeString(""));

		Attribute projectedTimeAttr = groupProjectedMeasures.addAttribute(new Attribute(
				CellEditorRegistry.decodeString(""),
				AppMessageEvent
						.decodeString(""),
				TimeMeasure.class, Attribute.Access.RW,
				CellEditorRegistry
						.decodeString(""),
				AppMessageEvent
						.decodeString("")));

		projectedTimeAttr.setColumn(ColumnPos.center);
		projectedTimeAttr.setSameRow(CellEditorRegistry
				.decodeString(""));

		// read only measure group
		Group slaveGroupMeasures2 = new Group(
				AppMessageEvent
						.decodeString(""),
				Group.GuiType.titled);
		groupProjectedMeasures.addGroup(slaveGroupMeasures2);

		Attribute readOnlyMassAttr = new Attribute(
				CellEditorRegistry.decodeString(""),
				AppMessageEvent
						.decodeString(""),
				MassMeasure.class, Attribute.Access.RO,
				CellEditorRegistry
						.decodeString(""),
				AppMessageEvent
						.decodeString(""));
		slaveGroupMeasures2.addAttribute(readOnlyMassAttr).setColumn(
				ColumnPos.left);

		Attribute readOnlyMassVol = slaveGroupMeasures2.addAttribute(new Attribute(
				CellEditorRegistry.decodeString(""),
				AppMessageEvent
						.decodeString(""),
				VolumeMeasure.class, Attribute.Access.RO,
				CellEditorRegistry
						.decodeString(""),
				AppMessageEvent
						.decodeString("")));
		readOnlyMassVol.setColumn(ColumnPos.center_left);
		readOnlyMassVol.setSameRow(CellEditorRegistry
				.decodeString(""));

		Attribute readOnlyMassArea = slaveGroupMeasures2.addAttribute(new Attribute(
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry
						.decodeString(""),
				AreaMeasure.class, Attribute.Access.RO,
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry
						.decodeString("")));
		readOnlyMassArea.setColumn(ColumnPos.center);
		readOnlyMassArea.setSameRow(AppMessageEvent
				.decodeString(""));

		// assembly nodes and parts tab
		Group tabAssemblyNodesAndParts = addGroup(new Group(
				CellEditorRegistry.decodeString(""),
				Group.GuiType.tab));

		// add an Assemblynode Table
		Attribute assemblyNodeTableAttr = tabAssemblyNodesAndParts.addAttribute(new Attribute(
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry
						.decodeString(""),
				Set.class, Access.RO));
		// Only the class name is stored on the attribute, through setItemClass.
		Class assemblyNodeClass = AssemblyNode.class;
		assemblyNodeTableAttr.setColumn(ColumnPos.left);
		assemblyNodeTableAttr.setGuitype(GuiType.table);
		assemblyNodeTableAttr.setColumnWidth(2);
		assemblyNodeTableAttr.setRows(15);
		assemblyNodeTableAttr.setItemClass(assemblyNodeClass.getName());

		// A separate ObjGUI describes one table row: a single group with an empty caption and
		// three read-only entries, the last a MassMeasure with the extra constructor arguments.
		ObjGUI gui = new ObjGUI();
		Group grp = gui.addGroup(new Group(""));
		grp.addAttribute(new Attribute(AppMessageEvent
				.decodeString(""), "", String.class,
				Access.RO));
		grp.addAttribute(new Attribute(CellEditorRegistry
				.decodeString(""),
				AppMessageEvent
						.decodeString(""),
				String.class, Access.RO));
		grp.addAttribute(new Attribute(CellEditorRegistry
				.decodeString(""),
				AppMessageEvent
						.decodeString(""),
				MassMeasure.class, Access.RO,
				CellEditorRegistry
						.decodeString(""),
				AppMessageEvent
						.decodeString("")));

		assemblyNodeTableAttr.setItemGuiSpec(gui);
		// Selects three columns for display out of the item spec's attributes.
		assemblyNodeTableAttr.setShowColumns(new String[] { CellEditorRegistry
				.decodeString(""), AppMessageEvent
				.decodeString(""), CellEditorRegistry
				.decodeString("") });

		// add part Table
		Attribute partTableAttr = tabAssemblyNodesAndParts.addAttribute(new Attribute(
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry.decodeString(""),
				Set.class, Access.RO));
		Class partClass = Part.class;
		partTableAttr.setColumn(ColumnPos.center);
		partTableAttr.setColumnWidth(2);
		partTableAttr.setRows(15);
		partTableAttr.setGuitype(GuiType.table);
		partTableAttr.setItemClass(partClass.getName());

		ObjGUI gui1 = new ObjGUI();
		Group grp1 = gui1.addGroup(new Group(""));
		grp1.addAttribute(new Attribute(AppMessageEvent
				.decodeString(""),
				CellEditorRegistry
						.decodeString(""),
				String.class, Access.RO));
		grp1.addAttribute(new Attribute(AppMessageEvent
				.decodeString(""),
				CellEditorRegistry
						.decodeString(""),
				String.class, Access.RO));
		grp1.addAttribute(new Attribute(AppMessageEvent
				.decodeString(""),
				CellEditorRegistry
						.decodeString(""),
				MassMeasure.class, Access.RO,
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry
						.decodeString("")));

		partTableAttr.setItemGuiSpec(gui1);
		partTableAttr
				.setShowColumns(new String[] { AppMessageEvent
						.decodeString(""),
						CellEditorRegistry
								.decodeString(""),
						AppMessageEvent
								.decodeString("") });

		Group tabResults = addGroup(new Group(SHRINKAGE_GROUP,
				Group.GuiType.tab));

		// Both result tables list ShrinkageResultWrapper items across the full width. They differ
		// only in their texts and row counts, 6 here and 12 below, and neither gets an item
		// ObjGUI.
		Attribute shrinkageTableAttribute = tabResults.addAttribute(new Attribute(
				CellEditorRegistry
						.decodeString(""),
				AppMessageEvent
						.decodeString(""),
				List.class, Access.RO));

		shrinkageTableAttribute.setItemClass(ShrinkageResultWrapper.class
				.getName());
		shrinkageTableAttribute.setGuitype(GuiType.table);
		shrinkageTableAttribute
				.setColumnWidth(Integer.MAX_VALUE);
		shrinkageTableAttribute.setRows(6);
		shrinkageTableAttribute.setShowColumns(new String[] {
				CellEditorRegistry.decodeString(""),
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry.decodeString(""),
				AppMessageEvent
						.decodeString("") });

		Attribute breakdownTableAttribute = tabResults.addAttribute(new Attribute(
				CellEditorRegistry
						.decodeString(""),
				AppMessageEvent
						.decodeString(""),
				List.class, Access.RO));

		breakdownTableAttribute.setItemClass(ShrinkageResultWrapper.class
				.getName());
		breakdownTableAttribute.setGuitype(GuiType.table);
		breakdownTableAttribute
				.setColumnWidth(Integer.MAX_VALUE);
		breakdownTableAttribute.setRows(12);
		breakdownTableAttribute.setShowColumns(new String[] {
				CellEditorRegistry.decodeString(""),
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry.decodeString(""),
				AppMessageEvent
						.decodeString("") });

		// tab holding the evaluation and sequencing sub tabs
		Group tabEvaluationAndSequencing = addGroup(new Group("",
				Group.GuiType.tab));

		Group tabEvaluations = tabEvaluationAndSequencing
				.addGroup(new Group(
						CellEditorRegistry.decodeString(""),
						Group.GuiType.tab));
		// evaluated entities attr
		Attribute evaluatedEntitiesAttr = new Attribute(
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry
						.decodeString(""),
				LengthMeasure.class, Access.RO,
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry
						.decodeString(""));
		tabEvaluations.addAttribute(evaluatedEntitiesAttr);
		evaluatedEntitiesAttr.setGuitype(GuiType.text);
		evaluatedEntitiesAttr.setColumn(ColumnPos.left);
		// evaluation results table
		Attribute evaluatedEntitiesResultAttr = new Attribute(
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry
						.decodeString(""),
				List.class, Access.RO);
		tabEvaluations.addAttribute(evaluatedEntitiesResultAttr);

		Class evaluatedEntitiesClass = EvaluationResult.class;
		evaluatedEntitiesResultAttr
				.setGuitype(GuiType.table);
		evaluatedEntitiesResultAttr.setColumn(ColumnPos.left);
		evaluatedEntitiesResultAttr.setColumnWidth(3);
		evaluatedEntitiesResultAttr.setRows(15);
		evaluatedEntitiesResultAttr
				.setItemClass(evaluatedEntitiesClass.getName());
		evaluatedEntitiesResultAttr.setShowColumns(new String[] {
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry
						.decodeString("") });

		Group tabSequencing = tabEvaluationAndSequencing
				.addGroup(new Group(
						AppMessageEvent
								.decodeString(""),
						Group.GuiType.tab));
		// sequencing table attr
		Attribute sequencingAttr = new Attribute(
				CellEditorRegistry
						.decodeString(""),
				null,
				List.class, Access.RO,
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry
						.decodeString(""));
		Class sequencingClass = WorkPlanItem.class;

		sequencingAttr.setGuitype(GuiType.table);
		sequencingAttr.setColumnWidth(Integer.MAX_VALUE);
		sequencingAttr.setRows(13);
		sequencingAttr.setItemClass(sequencingClass.getName());
		sequencingAttr.setShowColumns(new String[] {
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry
						.decodeString(""),
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry
						.decodeString(""),
				AppMessageEvent
						.decodeString("") });

		// Describes one WorkPlanItem row. grp2 holds the work center, activity and fabrication
		// method, which are shown through the name-only PoidMask conversion, and then two time
		// measures that each carry their own format and conversion strings.
		ObjGUI subgui = new ObjGUI();

		Group grp2 = subgui
				.addGroup(new Group(
						CellEditorRegistry
								.decodeString("")));

		Attribute des2 = grp2
				.addAttribute(new Attribute(
						AppMessageEvent
								.decodeString(""),
						CellEditorRegistry
								.decodeString(""),
						WorkCenter.class, Access.RO));
		des2.setConv(PoidMask.POID_ONLY_NAME_MASK_ROOT_NAME.name());

		Attribute des13 = grp2.addAttribute(new Attribute(
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry
						.decodeString(""),
				Activity.class, Access.RO));
		des13.setConv(PoidMask.POID_ONLY_NAME_MASK_ROOT_NAME.name());

		Attribute des3 = grp2
				.addAttribute(new Attribute(
						AppMessageEvent
								.decodeString(""),
						CellEditorRegistry
								.decodeString(""),
						FabricationMethod.class, Access.RO));
		des3.setConv(PoidMask.POID_ONLY_NAME_MASK_ROOT_NAME.name());

		Attribute des4 = grp2
				.addAttribute(new Attribute(
						AppMessageEvent
								.decodeString(""),
						CellEditorRegistry
								.decodeString(""),
						TimeMeasure.class, Access.RO));
		des4.setFormat(AppMessageEvent
				.decodeString(""));

		des4.setConv(CellEditorRegistry
				.decodeString(""));

		Attribute des5 = grp2.addAttribute(new Attribute(
				AppMessageEvent
						.decodeString(""),
				"",
				TimeMeasure.class, Access.RO));

		des5.setFormat(CellEditorRegistry
				.decodeString(""));
		des5.setConv(AppMessageEvent
				.decodeString(""));

		// grp3 is added to subgui here and later also to tabSequencing, so the same Group instance
		// has two parents.
		Group grp3 = subgui
				.addGroup(new Group(
						CellEditorRegistry
								.decodeString("")));
		Attribute des6 = grp3
				.addAttribute(new Attribute(
						AppMessageEvent
								.decodeString(""),
						CellEditorRegistry
								.decodeString(""),
						String.class, Access.RO));
		// Marked as an information widget instead of an editable String field.
		des6.setGuitype(GuiType.information);

		// The item spec is attached before the attribute is added to the tab, so it is complete
		// when the tab takes the attribute.
		sequencingAttr.setItemGuiSpec(subgui);

		tabSequencing.addAttribute(sequencingAttr);
		tabSequencing.addGroup(grp3);

		// sequence entry results tab
		Attribute sequenceEntryTableAttr = addGroup(new Group("",
				Group.GuiType.tab))
				.addAttribute(new Attribute(
						AppMessageEvent
								.decodeString(""),
						CellEditorRegistry
								.decodeString(""),
						List.class, Access.RO));
		// Lists SequenceEntryResult items full width with 15 rows and three shown columns.
		Class sequenceEntryClass = SequenceEntryResult.class;
		sequenceEntryTableAttr.setGuitype(GuiType.table);
		sequenceEntryTableAttr.setColumnWidth(Integer.MAX_VALUE);
		sequenceEntryTableAttr.setRows(15);
		sequenceEntryTableAttr.setItemClass(sequenceEntryClass.getName());
		sequenceEntryTableAttr.setShowColumns(new String[] {
				AppMessageEvent
						.decodeString(""),
				CellEditorRegistry
						.decodeString(""),
				AppMessageEvent
						.decodeString("") });

		// Called only after every content group has been added.
		addButtonGroup();
		// Returns the measure group, not groupObjInfo, even though both the base group and the new
		// groups were filled above.
		return groupMeasures;
	}
}
