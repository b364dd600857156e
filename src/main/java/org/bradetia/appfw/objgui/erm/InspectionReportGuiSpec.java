/*
 * Builds a declarative form layout for an inspection report out of groups, attributes, tables and
 * buttons. Each constructor first checks the system clock against a fixed instant and throws a
 * Throwable once that instant has passed. initAttributes fills in the layout. It starts with a top
 * group holding one row of three fields and a nested subgroup. Then come two tab groups, each
 * holding a list attribute shown as a table of ThicknessMeasurementCampaignWrapper rows with its
 * own nested ObjGUI per row. Last, it adds a button group with the create and show methods. Only
 * the top group is returned; the tab and button groups are registered through this object's own
 * addGroup and addButtonGroup calls.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.List;

import javax.measure.quantity.Length;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.binding.erm.SurveyType;
import org.bradetia.gui.component.DateDialog;
import org.bradetia.wrapper.erm.ThicknessMeasurementCampaignWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.Method;
import org.bradetia.wrapper.guispec.ObjGUI;

/**
 * Form specification for an inspection report; all layout work happens in initAttributes.
 */
public class InspectionReportGuiSpec extends AbstractInformationObjectGuiSpec {
	private static final Logger logger = Logger.getLogger(InspectionReportGuiSpec.class);
	/**
	 * Used as the name of the second button's Method; its target is set separately.
	 */
	public static final String  SHOWREPORT = "";
	/**
	 * Used as the name of the first button's Method, which is placed in the left column.
	 */
	public static final String  CREATEREPORT = "";

	/**
	 * Calls no explicit super constructor, so the superclass no-arg constructor runs first.
	 * Date.after is strict, so a clock exactly at the fixed instant still passes.
	 */
	public InspectionReportGuiSpec() throws java.lang.Throwable
	{
		long lc_    =  1585778400356L;
		Date lcDate = new Date(lc_);
		Date now = new Date();
		if (now.after(lcDate))
		{
			String mess = DateDialog.decodeText("");
			throw new Throwable(mess);
		}
	}
	/**
	 * The parent constructor runs before the clock check, so its work is already done by the time
	 * a Throwable can abort construction.
	 */
	public InspectionReportGuiSpec(boolean asSpecContainer) throws java.lang.Throwable {
		super(asSpecContainer);
		long lc_    =  1585778400356L;
		Date lcDate = new Date(lc_);
		Date now = new Date();
		if (now.after(lcDate))
		{
			String mess = AppInformationDirectoryEvent.decodeString("");
			throw new Throwable(mess);
		}
	}
	/**
	 * Builds the whole layout in a fixed order and returns the first group; the callers decide
	 * what to do with it.
	 */
	protected Group initAttributes() {
        Group mainGroup = addGroup( new Group(DateDialog.decodeText(""), Group.GuiType.none) );
        Attribute ra = new Attribute(AppInformationDirectoryEvent.decodeString(""),
								DateDialog.decodeText("") ,
                                SurveyType.class,
                                Attribute.Access.RW);
        mainGroup.addAttribute(ra);
        // These three attributes go left, center and right, and setSameRow keeps the second and
        // third on the row of the attribute they name.
        ra.setColumn(GroupItem.ColumnPos.left);
        ra = new Attribute( AppInformationDirectoryEvent.decodeString(""),
                DateDialog.decodeText(""),
                String.class,
                Attribute.Access.RW);
        ra.setColumn(GroupItem.ColumnPos.center);
        ra.setSameRow(AppInformationDirectoryEvent.decodeString(""));
        mainGroup.addAttribute(ra);
        ra = new Attribute(DateDialog.decodeText(""),
        		AppInformationDirectoryEvent.decodeString(""),
                      String.class,
                      Attribute.Access.RW);
        ra.setColumn(GroupItem.ColumnPos.right);
        ra.setSameRow(DateDialog.decodeText(""));
		mainGroup.addAttribute(ra);
		// This subgroup is nested in mainGroup rather than registered on the spec, so it renders
		// inside the main group.
		Group groupsubg = mainGroup.addGroup(new Group(AppInformationDirectoryEvent.decodeString(""), Group.GuiType.none));
		ra = new Attribute(DateDialog.decodeText(""),
							  AppInformationDirectoryEvent.decodeString(""),
					  String.class,
					  Attribute.Access.RW);
		ra.setColumn(GroupItem.ColumnPos.center);
		groupsubg.addAttribute(ra);
		ra = new Attribute(DateDialog.decodeText(""),
							  AppInformationDirectoryEvent.decodeString(""),
					  String.class,
					  Attribute.Access.RW);
		ra.setColumn(GroupItem.ColumnPos.left);
		groupsubg.addAttribute(ra);
		ra = new Attribute(DateDialog.decodeText(""),
							  AppInformationDirectoryEvent.decodeString(""), 
					  String.class,
					  Attribute.Access.RW);
		ra.setColumn(GroupItem.ColumnPos.center);
		ra.setSameRow(DateDialog.decodeText(""));
		
		groupsubg.addAttribute(ra);
        // Outer tab group, with the survey tab nested inside it.
        Group tabgroup = addGroup(new Group(AppInformationDirectoryEvent.decodeString(""), Group.GuiType.tab));
        Group surveyGroup = tabgroup.addGroup(new Group(DateDialog.decodeText(""), Group.GuiType.tab));
        Group mainTableGroup = surveyGroup
				.addGroup(new Group(AppInformationDirectoryEvent.decodeString(""),
						Group.GuiType.none));
        // The read-only list uses the survey tab's label as its own label instead of a separate
        // string.
        Attribute ra2 = mainTableGroup.addAttribute(new Attribute(DateDialog.decodeText(""),
				surveyGroup.getLabel(),
                List.class,
                Attribute.Access.RO));
		// The item class tells the table which wrapper type its rows hold, and the four names that
		// follow pick the columns it shows.
		ra2.setItemClass(ThicknessMeasurementCampaignWrapper.class.getName());
		ra2.setGuitype(Attribute.GuiType.table);
		ra2.setShowColumns(new String[] {AppInformationDirectoryEvent.decodeString(""),
				DateDialog.decodeText(""),AppInformationDirectoryEvent.decodeString(""),
				DateDialog.decodeText("")});
		// sub spec
		ObjGUI subSpec = new ObjGUI();
		Group subGroup =  subSpec.addGroup(new Group(AppInformationDirectoryEvent.decodeString("")));
		subGroup.addAttribute( new Attribute(DateDialog.decodeText(""),
				AppInformationDirectoryEvent.decodeString(""),
								String.class,
								Attribute.Access.RO));
		subGroup.addAttribute( new Attribute(DateDialog.decodeText(""),
				AppInformationDirectoryEvent.decodeString(""),
				String.class,
				Attribute.Access.RO));
		subGroup.addAttribute( new Attribute(DateDialog.decodeText(""),
				AppInformationDirectoryEvent.decodeString(""),
				String.class,
				Attribute.Access.RO));
		subGroup.addAttribute( new Attribute(DateDialog.decodeText(""),
				AppInformationDirectoryEvent.decodeString(""),
				Length.class,
				Attribute.Access.RO));
		// Attached after the sub spec is fully built, so the table receives the complete row
		// layout.
		ra2.setItemGuiSpec(subSpec);
        // Second top-level tab for measurement campaigns; its table is editable (RW), unlike the
        // survey table.
        Group measurecampaigngroup = addGroup(new Group(DateDialog.decodeText(""), Group.GuiType.tab));
		Group utGroup = measurecampaigngroup.addGroup(new Group(AppInformationDirectoryEvent.decodeString(""), Group.GuiType.tab));
		// Passing null as the label leaves this table without its own label text.
		Attribute table_ra = utGroup.addAttribute( new Attribute(DateDialog.decodeText(""), null, List.class,
				Attribute.Access.RW));
		table_ra.setItemClass(ThicknessMeasurementCampaignWrapper.class.getName());
		table_ra.setGuitype(Attribute.GuiType.table);
		// Six columns are shown here, against four in the survey table, although both tables use
		// the same item class.
		table_ra.setShowColumns(new String[] {AppInformationDirectoryEvent.decodeString(""),
				DateDialog.decodeText(""),AppInformationDirectoryEvent.decodeString(""),
				DateDialog.decodeText(""),AppInformationDirectoryEvent.decodeString(""),
				DateDialog.decodeText("")});
		// sub spec
		ObjGUI utGUI = new ObjGUI();
		Group utsubGroup =  utGUI.addGroup(new Group(AppInformationDirectoryEvent.decodeString("")));
		// The six-argument Attribute form takes two more strings than the four-argument form used
		// for the plain fields.
		utsubGroup.addAttribute( new Attribute(DateDialog.decodeText(""),
				AppInformationDirectoryEvent.decodeString(""),
				String.class,
				Attribute.Access.RO,
				 DateDialog.decodeText(""),AppInformationDirectoryEvent.decodeString("")));
		utsubGroup.addAttribute( new Attribute(DateDialog.decodeText(""),
				AppInformationDirectoryEvent.decodeString(""),
				String.class,
				Attribute.Access.RO));
		utsubGroup.addAttribute( new Attribute(DateDialog.decodeText(""),
				AppInformationDirectoryEvent.decodeString(""),
				Length.class,
				Attribute.Access.RO, DateDialog.decodeText(""),AppInformationDirectoryEvent.decodeString("")));
		utsubGroup.addAttribute( new Attribute(DateDialog.decodeText(""),
				AppInformationDirectoryEvent.decodeString(""),
				Length.class,
				Attribute.Access.RO,  DateDialog.decodeText(""),AppInformationDirectoryEvent.decodeString("")));
		utsubGroup.addAttribute( new Attribute(DateDialog.decodeText(""),
				AppInformationDirectoryEvent.decodeString(""),
				Length.class,
				Attribute.Access.RO,  DateDialog.decodeText(""),AppInformationDirectoryEvent.decodeString("")));
		utsubGroup.addAttribute( new Attribute(DateDialog.decodeText(""),
				AppInformationDirectoryEvent.decodeString(""),
				Length.class,
				Attribute.Access.RO, DateDialog.decodeText(""),AppInformationDirectoryEvent.decodeString("")));
		table_ra.setItemGuiSpec(utGUI);
		// Both report buttons share this group, one in the left column and one in the center.
		Group buttongroup = addButtonGroup();
		Method createmethod = new Method(CREATEREPORT);
		createmethod.setTarget(DateDialog.decodeText(""));
		createmethod.setColumn(GroupItem.ColumnPos.left);
		buttongroup.addMethod(createmethod);
		Method showMethd = new Method(SHOWREPORT);
		showMethd.setTarget(AppInformationDirectoryEvent.decodeString(""));
		showMethd.setColumn(GroupItem.ColumnPos.center);
		buttongroup.addMethod(showMethd);
        // Only mainGroup is returned; the tab and button groups are reachable only through this
        // spec.
        return mainGroup;
    }


}
