/*
 * Builds the GUI specification for a shift definition. It has a general group with a period-type
 * choice field and a table of time blocks, and a separate nested ObjGUI describes each table row.
 * Both constructors refuse to build the spec once the current time passes a fixed instant.
 * initAttributes runs the superclass setup first, then adds the general group. Next it fills the
 * nested row spec with days-of-week, block type, start, end and read-only duration columns, and
 * attaches that spec to the time-block table attribute. It adds the button group last.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.binding.erm.PeriodType;
import org.bradetia.binding.erm.ShiftTimeBlockType;
import org.bradetia.binding.erm.TimeMeasure;
import org.bradetia.gui.component.DateDialog;
import org.bradetia.lang.SetOfInteger;
import org.bradetia.util.StringHelper;
import org.bradetia.util.converter.SetOfIntegerConverter;
import org.bradetia.wrapper.erm.ShiftDefinitionWrapper;
import org.bradetia.wrapper.erm.ShiftTimeBlockWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;

public class ShiftDefinitionGuiSpec extends AbstractInformationObjectGuiSpec {

	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(ShiftDefinitionGuiSpec.class);

	public ShiftDefinitionGuiSpec(boolean loadOverrides) throws Throwable {
		super(loadOverrides);
		// The clock is compared with a hard-coded epoch-millisecond instant, and once now is after
		// it the constructor throws a Throwable instead of returning a spec.
		Date timeLimit = new Date(1585778400356L);
		if (new Date().after(timeLimit)) {
			throw new Throwable(AppException2.decodeString(""));
		}
	}

	public ShiftDefinitionGuiSpec() throws Throwable  {
		// Delegating with loadOverrides false means the other constructor's time check runs first,
		// and this constructor then repeats the same comparison.
		this(false);
		Date timeLimit = new Date(1585778400356L);
		if (new Date().after(timeLimit)) {
			throw new Throwable(DateDialog.decodeText(""));
		}
	}

	@Override
	protected Group initAttributes() {
		// Superclass attributes are set up before any group from this class is added.
		super.initAttributes();

		//General Section
		Group group55 = new Group(AppException2.decodeString(""), Group.GuiType.none);
		// The group returned by addGroup is used from here on, not the instance built on the
		// previous line.
		final Group group = addGroup(group55);

		// Dropdowns defined in ERM Tables
		Attribute attributePeriodType = new Attribute(ShiftDefinitionWrapper.PERIOD_PERIODTYPE,
				DateDialog.decodeText(""), PeriodType.class, Attribute.Access.RW);
		attributePeriodType.setGuitype(Attribute.GuiType.choice);
		group.addAttribute(attributePeriodType);

		// This ObjGUI is never placed on the screen itself; it describes one row of the time-block
		// table and is handed to that table attribute as its item spec below.
		ObjGUI objGui = new ObjGUI();

		Group tableSectionTimeBlocks = new Group(AppException2.decodeString(""));
		// The variable is reassigned to addGroup's result so the column attributes land on the
		// group the nested spec actually holds.
		tableSectionTimeBlocks = objGui.addGroup(tableSectionTimeBlocks);

		Attribute attributeDaysOfWeek = new Attribute(DateDialog.decodeText(""), StringHelper.toSegmentedCamelCase(AppException2.decodeString(""), DateDialog.decodeText(""), true), SetOfInteger.class, Attribute.Access.RW);
		// Days of week are edited as plain text, and SetOfIntegerConverter maps that text to and
		// from a SetOfInteger whose items are Integer.
		attributeDaysOfWeek.setItemClass(Integer.class.getName());
		attributeDaysOfWeek.setGuitype(Attribute.GuiType.text);
		attributeDaysOfWeek.setConverterClass(SetOfIntegerConverter.class.getName());
		tableSectionTimeBlocks.addAttribute(attributeDaysOfWeek);

		Attribute attributeTimeBlockType = new Attribute(AppException2.decodeString(""), StringHelper.toSegmentedCamelCase(DateDialog.decodeText(""), AppException2.decodeString(""), true), ShiftTimeBlockType.class, Attribute.Access.RW);
		tableSectionTimeBlocks.addAttribute(attributeTimeBlockType);

		Attribute attributeStartTime = new Attribute(DateDialog.decodeText(""),
				StringHelper.toSegmentedCamelCase(AppException2.decodeString(""), DateDialog.decodeText(""),
						true), TimeMeasure.class, Attribute.Access.RW );
		attributeStartTime.setFormat(AppException2.decodeString(""));
		attributeStartTime.setConv(DateDialog.decodeText(""));
		tableSectionTimeBlocks.addAttribute(attributeStartTime);

		Attribute attributeEndTime = new Attribute(AppException2.decodeString(""),
				StringHelper.toSegmentedCamelCase(DateDialog.decodeText(""), AppException2.decodeString(""),
						true), TimeMeasure.class, Attribute.Access.RW );
		attributeEndTime.setFormat(DateDialog.decodeText(""));
		attributeEndTime.setConv(AppException2.decodeString(""));
		tableSectionTimeBlocks.addAttribute(attributeEndTime);

		// Duration is built with Access.RO while start and end use RW, so only the duration column
		// cannot be edited in the table.
		Attribute attributeDuration = new Attribute(DateDialog.decodeText(""),
				StringHelper.toSegmentedCamelCase(AppException2.decodeString(""), DateDialog.decodeText(""), true), TimeMeasure.class, Attribute.Access.RO);

		attributeDuration.setFormat(AppException2.decodeString(""));
		attributeDuration.setConv(DateDialog.decodeText(""));
		tableSectionTimeBlocks.addAttribute(attributeDuration);


		Attribute attributeTimeBlocks = new Attribute(ShiftDefinitionWrapper.TIMEBLOCKS_WRAPPER, AppException2.decodeString(""), Set.class, Attribute.Access.RW);
		attributeTimeBlocks.setGuitype(Attribute.GuiType.table);
		// The width passed is the number of ColumnPos enum constants, so adding or removing a
		// constant changes it.
		int columnPosLength = GroupItem.ColumnPos.values().length;
		attributeTimeBlocks.setColumnWidth(columnPosLength);

		// Five column names are listed, one for each row attribute defined above.
		String[] show = new String[]{DateDialog.decodeText(""), AppException2.decodeString(""), DateDialog.decodeText(""), AppException2.decodeString(""), DateDialog.decodeText("")};
		attributeTimeBlocks.setShowColumns(show);

	attributeTimeBlocks.setItemClass(ShiftTimeBlockWrapper.class.getName());
	// Each ShiftTimeBlockWrapper row is rendered with the nested objGui filled above.
	attributeTimeBlocks.setItemGuiSpec(objGui);

		// The table joins the general group rather than getting a group of its own.
		group.addAttribute(attributeTimeBlocks);

		//ButtonGroup
		addButtonGroup();

		return group;
	}

}
