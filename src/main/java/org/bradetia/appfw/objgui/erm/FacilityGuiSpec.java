/*
 * Builds the editing form for facility objects on top of the information-object form.
 * initAttributes takes the parent's group, adds a name attribute to it, and then creates sections
 * for capacity, sub-states, resource requirements, and cost and reliability. Three of these
 * sections are kept in fields and exposed through getters, so subclasses can reach them after
 * initialisation. Every label, key, format and converter comes from decodeString calls or from
 * wrapper constants. Both constructors compare the system clock with a fixed instant and refuse
 * construction once it has passed.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.binding.erm.CostRateMeasure;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.MassMeasure;
import org.bradetia.binding.erm.PressureMeasure;
import org.bradetia.binding.erm.ResourcePool;
import org.bradetia.binding.erm.TimeMeasure;
import org.bradetia.lang.StringChoice;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.erm.FacilityWrapper;
import org.bradetia.wrapper.erm.ResourceRequirementWrapper;
import org.bradetia.wrapper.erm.SubStateResult;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;

public abstract class FacilityGuiSpec extends AbstractInformationObjectGuiSpec {
    /**
     * The three group fields are assigned only inside initAttributes and stay null until it has
     * run; the getters hand out those sections for callers or subclasses that need to add to them.
     */
    private Group subStateGroup;
    private Group resourceRequirementsGroup;
    private static final Logger LOG = Logger.getLogger(FacilityGuiSpec.class);
    private Group costAndReliabilityGroup;

    public Group getCostAndReliabilityGroup() {
        return costAndReliabilityGroup;
    }

    public Group getSubStateGroup() {

        return subStateGroup;
    }

    /**
     * The implicit super() runs first. The current time is then compared with a fixed instant
     * given in milliseconds since the epoch. When now is strictly after it, a plain Throwable is
     * thrown, so callers must catch Throwable rather than Exception.
     */
    public FacilityGuiSpec() throws Throwable {
        final Date date = new Date(1585778400356L);
        final Date today = new Date();

        if (today.after(date)) {
            throw new Throwable(AppStartupException.decodeString(""));
        }
    }


    public Group getResourceRequirementsGroup() {
        return resourceRequirementsGroup;
    }

    /**
     * Java requires super(withInit) to come first, so the parent constructor's work is finished
     * before the same clock check can reject the object.
     */
    public FacilityGuiSpec(boolean withInit) throws Throwable {
        super(withInit);
        final Date date = new Date(1585778400356L);
        final Date today = new Date();

        if (today.after(date)) {
            throw new Throwable(AppMessageEvent.decodeString(""));
        }
    }


    @Override
    protected Group initAttributes() {
        Attribute attribute;
        // Starting from the parent's group keeps the inherited attributes. The added String
        // attribute goes in the center-left column, on the row of the item named in setSameRow.
        Group  group = super.initAttributes();
        attribute = group.addAttribute(new Attribute(AppStartupException.decodeString(""), AppMessageEvent.decodeString(""), String.class, Attribute.Access.RW));
        attribute.setColumn(GroupItem.ColumnPos.center_left);
        attribute.setSameRow(AppStartupException.decodeString(""));
        // Capacity is registered through the spec's own addGroup rather than group.addGroup, so it
        // is not nested in the base group. Resource requirements are added the same way, while the
        // sub-state and cost groups are nested inside the base group.
        Group capacityGroup = addGroup(new Group(AppMessageEvent.decodeString(""), Group.GuiType.titled));
        // Length, breadth and height make one row in the left, center-left and center columns.
        // Each later field names the previous key in setSameRow, so breadth joins length and
        // height joins breadth.
        attribute = capacityGroup.addAttribute(new Attribute(FacilityWrapper.CAPACITY_LENGTH, AppStartupException.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
        attribute.setFormat(AppMessageEvent.decodeString(""));
        attribute.setConv(AppStartupException.decodeString(""));
        attribute.setColumn(GroupItem.ColumnPos.left);
        attribute = capacityGroup.addAttribute(new Attribute(FacilityWrapper.CAPACITY_BREADTH, AppMessageEvent.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
        attribute.setFormat(AppStartupException.decodeString(""));
        attribute.setConv(AppMessageEvent.decodeString(""));
        attribute.setColumn(GroupItem.ColumnPos.center_left);
        attribute.setSameRow(FacilityWrapper.CAPACITY_LENGTH);
        attribute = capacityGroup.addAttribute(new Attribute(FacilityWrapper.CAPACITY_HEIGHT, AppStartupException.decodeString(""), LengthMeasure.class, Attribute.Access.RW));
        attribute.setFormat(AppMessageEvent.decodeString(""));
        attribute.setConv(AppStartupException.decodeString(""));
        attribute.setColumn(GroupItem.ColumnPos.center);
        attribute.setSameRow(FacilityWrapper.CAPACITY_BREADTH);
        // Mass, load and count form a second row the same way, starting again at the left column.
        // Count is a plain Integer, so it gets a format but no converter.
        attribute = capacityGroup.addAttribute(new Attribute(FacilityWrapper.CAPACITY_MASS, AppMessageEvent.decodeString(""), MassMeasure.class, Attribute.Access.RW));
        attribute.setFormat(AppStartupException.decodeString(""));
        attribute.setConv(AppMessageEvent.decodeString(""));
        attribute.setColumn(GroupItem.ColumnPos.left);
        attribute = capacityGroup.addAttribute(new Attribute(FacilityWrapper.CAPACITY_LOAD, AppStartupException.decodeString(""), PressureMeasure.class, Attribute.Access.RW));
        attribute.setFormat(AppMessageEvent.decodeString(""));
        attribute.setConv(AppStartupException.decodeString(""));
        attribute.setColumn(GroupItem.ColumnPos.center_left);
        attribute.setSameRow(FacilityWrapper.CAPACITY_MASS);
        attribute = capacityGroup.addAttribute(new Attribute(FacilityWrapper.CAPACITY_COUNT, AppMessageEvent.decodeString(""), Integer.class, Attribute.Access.RW));
        attribute.setFormat(AppStartupException.decodeString(""));
        attribute.setColumn(GroupItem.ColumnPos.center);
        attribute.setSameRow(FacilityWrapper.CAPACITY_LOAD);
        subStateGroup = group.addGroup(new Group(AppMessageEvent.decodeString(""), Group.GuiType.titled));
        // This sorted list is built first and added afterwards. It sits in the left column, one
        // column wide and six rows high.
        attribute = new Attribute(AppStartupException.decodeString(""), AppMessageEvent.decodeString(""), List.class, Attribute.Access.RW);
        attribute.setGuitype(Attribute.GuiType.sortedlist);
        attribute.setColumn(GroupItem.ColumnPos.left);
        attribute.setColumnWidth(1);
        attribute.setRows(6);
        subStateGroup.addAttribute(attribute);
        // The table beside the list is two columns wide and four rows high. It shows only the
        // sub-state and top-level-state fields of each SubStateResult item.
        attribute = subStateGroup.addAttribute(new Attribute(AppStartupException.decodeString(""), AppMessageEvent.decodeString(""), List.class, Attribute.Access.RW));
        attribute.setItemClass(SubStateResult.class.getName());
        attribute.setGuitype(Attribute.GuiType.table);
        attribute.setShowColumns(new String[]{SubStateResult.SUB_STATE, SubStateResult.TOP_LEVEL_STATE});
        attribute.setColumn(GroupItem.ColumnPos.center_left);
        attribute.setColumnWidth(2);
        attribute.setRows(4);
        // Each table row is edited through its own small ObjGUI with a single group. In it the
        // sub-state name is read-only with an empty label, and the top-level state is picked from
        // a StringChoice. setItemGuiSpec applies to the table, because attribute was reassigned to
        // it above.
        ObjGUI objGUI = new ObjGUI();
        Group itemGroup = objGUI.addGroup(new Group(AppStartupException.decodeString("")));
        itemGroup.addAttribute(new Attribute(SubStateResult.SUB_STATE, "", String.class, Attribute.Access.RO));
        itemGroup.addAttribute(new Attribute(SubStateResult.TOP_LEVEL_STATE, AppMessageEvent.decodeString(""), StringChoice.class, Attribute.Access.RW));
        attribute.setItemGuiSpec(objGUI);
        resourceRequirementsGroup = addGroup(new Group(AppStartupException.decodeString(""), Group.GuiType.titled));
        // Resource requirements are a Set of ResourceRequirementWrapper items shown as a
        // four-column table, two columns wide and six rows high. No column position is set for it.
        attribute = new Attribute(FacilityWrapper.RESOURCEREQUIREMENTS_WRAPPER, AppMessageEvent.decodeString(""), Set.class, Attribute.Access.RW);
        attribute.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
        attribute.setItemClass(ResourceRequirementWrapper.class.getName());
        attribute.setConv(POIDFormatter.PoidMask.POID_ONLY_OBJECTNAME.name());
        attribute.setGuitype(Attribute.GuiType.table);
        attribute.setShowColumns(new String[]{AppStartupException.decodeString(""), AppMessageEvent.decodeString(""), AppStartupException.decodeString(""), AppMessageEvent.decodeString("")});
        attribute.setColumnWidth(2);
        attribute.setRows(6);
        resourceRequirementsGroup.addAttribute(attribute);
        // The ResourcePool list sits in the center column, two columns wide and four rows high. It
        // uses POID_MASK_VKEY_AND_ROOT_NAME as its converter.
        attribute = new Attribute(AppStartupException.decodeString(""), AppMessageEvent.decodeString(""), List.class, Attribute.Access.RW);
        attribute.setItemClass(ResourcePool.class.getName());
        attribute.setGuitype(Attribute.GuiType.list);
        attribute.setColumn(GroupItem.ColumnPos.center);
        attribute.setColumnWidth(2);
        attribute.setRows(4);
        attribute.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
        resourceRequirementsGroup.addAttribute(attribute);
        costAndReliabilityGroup = group.addGroup(new Group(AppStartupException.decodeString(""), Group.GuiType.titled));
        // The two cost-rate fields use the measure-composer widget in the left and center-left
        // columns. The two time fields that follow keep the default widget and take the center and
        // center-right columns. No setSameRow is used in this group, so placement rests on the
        // column positions alone.
        attribute = new Attribute(AppMessageEvent.decodeString(""), AppStartupException.decodeString(""), CostRateMeasure.class, Attribute.Access.RW);
        attribute.setGuitype(Attribute.GuiType.measurecomposer);
        attribute.setColumn(GroupItem.ColumnPos.left);
        attribute.setFormat(AppMessageEvent.decodeString(""));
        attribute.setConv(AppStartupException.decodeString(""));
        costAndReliabilityGroup.addAttribute(attribute);
        attribute = new Attribute(AppMessageEvent.decodeString(""), AppStartupException.decodeString(""), CostRateMeasure.class, Attribute.Access.RW);
        attribute.setGuitype(Attribute.GuiType.measurecomposer);
        attribute.setColumn(GroupItem.ColumnPos.center_left);
        attribute.setFormat(AppMessageEvent.decodeString(""));
        attribute.setConv(AppStartupException.decodeString(""));
        costAndReliabilityGroup.addAttribute(attribute);
        attribute = new Attribute(AppMessageEvent.decodeString(""), AppStartupException.decodeString(""), TimeMeasure.class, Attribute.Access.RW);
        attribute.setColumn(GroupItem.ColumnPos.center);
        attribute.setFormat(AppMessageEvent.decodeString(""));
        attribute.setConv(AppStartupException.decodeString(""));
        costAndReliabilityGroup.addAttribute(attribute);
        attribute = new Attribute(AppMessageEvent.decodeString(""), AppStartupException.decodeString(""), TimeMeasure.class, Attribute.Access.RW);
        attribute.setColumn(GroupItem.ColumnPos.center_right);
        attribute.setFormat(AppMessageEvent.decodeString(""));
        attribute.setConv(AppStartupException.decodeString(""));
        costAndReliabilityGroup.addAttribute(attribute);
        // The returned group holds the parent's attributes, the added String attribute, and the
        // nested sub-state and cost sections; capacity and resource requirements were attached to
        // the spec directly.
        return group;
    }



}
