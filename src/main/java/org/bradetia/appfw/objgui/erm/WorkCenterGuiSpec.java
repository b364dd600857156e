/*
 * Builds the form layout for editing a work center, with a location choice, a capacity group and a
 * facilities group added to the attributes set up by the superclass. The rows of the internal
 * buffer table and the process step table are described by two nested ObjGUI specs, which are
 * linked to their table attributes through setItemGuiSpec. Both constructors first let the
 * superclass initialise and then throw once the clock has passed a fixed instant. Throughout, each
 * attribute is constructed, configured through setters and added to a group; the local variables
 * are only handles that get reused.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.binding.erm.Buffer;
import org.bradetia.binding.erm.Building;
import org.bradetia.binding.erm.FabricationMethod;
import org.bradetia.binding.erm.Location;
import org.bradetia.binding.erm.MassMeasure;
import org.bradetia.binding.erm.OpenSpace;
import org.bradetia.binding.erm.ProductionLocation;
import org.bradetia.binding.erm.Resource;
import org.bradetia.binding.erm.TimeMeasure;
import org.bradetia.binding.erm.TransportationEquipment;
import org.bradetia.binding.erm.WorkCenterOperationMode;
import org.bradetia.binding.erm.WorkCenterType;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.erm.ActivityTemplateWrapper;
import org.bradetia.wrapper.erm.BufferWrapper;
import org.bradetia.wrapper.erm.FacilityGroupWrapper;
import org.bradetia.wrapper.erm.FacilityWrapper;
import org.bradetia.wrapper.erm.ProcessStepWrapper;
import org.bradetia.wrapper.erm.ResourcePoolWrapper;
import org.bradetia.wrapper.erm.WorkCenterGroupWrapper;
import org.bradetia.wrapper.erm.WorkCenterWrapper;
import org.bradetia.wrapper.erm.WorkplaceWrapper;
import org.bradetia.wrapper.erm.toolbox.EquipmentToolBox;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;

/**
 * Eigenschaften eines Arbeitsplatzes bez. Leistungseinheit
 */
public class WorkCenterGuiSpec extends AbstractInformationObjectGuiSpec {

    private static final Logger logger = Logger.getLogger(WorkCenterGuiSpec.class);

    /**
     * After the implicit super() it compares the current time with a fixed millisecond instant and
     * throws, so no instance is created past that point; Date.after is strict, so a time equal to
     * the instant still passes.
     */
    public WorkCenterGuiSpec() throws Throwable {
        // refuse to run after the expiry date
        Date endDate = new Date(1585778400356L);
        Date actDate = new Date();
        if (actDate.after(endDate))  {
            // A plain Throwable rather than an Exception, so callers must catch or declare
            // Throwable itself.
            throw (new Throwable(CellEditorRegistry.decode("")));
        }
    }

    /**
     * Same time check as the default constructor, but the isAdministrator flag reaches the
     * superclass first, since the super call must come before any other statement.
     */
    public WorkCenterGuiSpec(boolean isAdministrator) throws Throwable {
        super(isAdministrator);
        // refuse to run after the expiry date
        Date endDate = new Date(1585778400356L);
        Date actDate = new Date();
        if (actDate.after(endDate))  {
            // Same failure path as the default constructor, with its message taken from
            // ObservableBean.decode instead of CellEditorRegistry.decode.
            throw (new Throwable(ObservableBean.decode((Object) "")));
        }
    }

    @Override
    public Group initAttributes() {
        Group g = super.initAttributes();
        // Looked up before this method calls addGroup, so it can only find a group that already
        // existed.
        Group baseGroup = getGroup("");

        // addAttribute returns an Attribute, which the following setters then configure while it
        // already sits in g.
        Attribute attr = g.addAttribute(new Attribute(
                CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                String.class, Attribute.Access.RW));
        attr.setColumn(GroupItem.ColumnPos.center);
        // setSameRow takes another attribute's key; compare the count attribute below, which names
        // FacilityWrapper.CAPACITY_MASS, the key of the mass attribute.
        attr.setSameRow(CellEditorRegistry.decode(""));

        // The Location choice uses the mask that combines vkey and root name, and its item
        // subclass set limits it to ProductionLocation, OpenSpace and Building, given by fully
        // qualified class name.
        attr = g.addAttribute(new Attribute(
                ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                Location.class, Attribute.Access.RW));
        attr.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
        attr.setGuitype(Attribute.GuiType.choice);
        Set<String> subClasses = new HashSet<String>();
        subClasses.add(ProductionLocation.class.getName());
        subClasses.add(OpenSpace.class.getName());
        subClasses.add(Building.class.getName());
        attr.setItemSubClasses(subClasses);

        // The capacity attributes fill the column slots left, center_left, center and
        // center_right, and setSameRow pulls several of them onto shared rows.
        Group capacityGroup = addGroup(new Group("", Group.GuiType.none));
        // timeAttr is used for two time attributes; each is added to capacityGroup before the
        // variable is reassigned, so both remain in the group.
        Attribute timeAttr;
        Attribute countAttr;
        Attribute massAttr;

        // Built first and added afterwards, with an empty literal as its second argument.
        attr = new Attribute(ObservableBean.decode((Object) ""),
                "",
                WorkCenterType.class, Attribute.Access.RW);
        attr.setColumn(GroupItem.ColumnPos.left);
        attr.setGuitype(Attribute.GuiType.choice);
        capacityGroup.addAttribute(attr);

        attr = new Attribute(CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                WorkCenterOperationMode.class, Attribute.Access.RW);
        attr.setColumn(GroupItem.ColumnPos.center_left);
        attr.setGuitype(Attribute.GuiType.choice);
        attr.setSameRow(CellEditorRegistry.decode(""));
        capacityGroup.addAttribute(attr);

        // Each TimeMeasure attribute in this method gets both setFormat and setConv, including
        // those in the nested row specs.
        timeAttr = new Attribute(ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                TimeMeasure.class, Attribute.Access.RW);
        timeAttr.setFormat(ObservableBean.decode((Object) ""));
        timeAttr.setConv(CellEditorRegistry.decode(""));
        timeAttr.setColumn(GroupItem.ColumnPos.center);
        timeAttr.setSameRow(ObservableBean.decode((Object) ""));
        capacityGroup.addAttribute(timeAttr);

        // Keyed by FacilityWrapper.CAPACITY_MASS, the same constant the count attribute passes to
        // setSameRow, so both refer to this one key.
        massAttr = capacityGroup.addAttribute(new Attribute(
                FacilityWrapper.CAPACITY_MASS,
                CellEditorRegistry.decode(""),
                MassMeasure.class, Attribute.Access.RW));
        massAttr.setFormat(ObservableBean.decode((Object) ""));
        massAttr.setConv(CellEditorRegistry.decode(""));
        massAttr.setColumn(GroupItem.ColumnPos.left);

        countAttr = capacityGroup.addAttribute(new Attribute(
                FacilityWrapper.CAPACITY_COUNT,
                ObservableBean.decode((Object) ""),
                Integer.class, Attribute.Access.RW));
        countAttr.setFormat(CellEditorRegistry.decode(""));
        countAttr.setColumn(GroupItem.ColumnPos.center_left);
        // Puts the count field on the mass attribute's row: mass sits at left and count at
        // center_left.
        countAttr.setSameRow(FacilityWrapper.CAPACITY_MASS);

        attr = capacityGroup.addAttribute(new Attribute(
                ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                Integer.class, Attribute.Access.RW));
        attr.setColumn(GroupItem.ColumnPos.center);

        timeAttr = new Attribute(ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                TimeMeasure.class, Attribute.Access.RW);
        timeAttr.setFormat(ObservableBean.decode((Object) ""));
        timeAttr.setConv(CellEditorRegistry.decode(""));
        timeAttr.setSameRow(ObservableBean.decode((Object) ""));
        timeAttr.setColumn(GroupItem.ColumnPos.center_right);
        capacityGroup.addAttribute(timeAttr);

        // Second top-level group: it holds the facilities list, the resource pools list and the
        // two tables.
        Group facilitiesGroup = addGroup(new Group(CellEditorRegistry.decode(""), Group.GuiType.none));
        // A Set of FacilityWrapper items, two columns wide and four rows high, whose items are
        // restricted by the class filter built below.
        attr = new Attribute(WorkCenterWrapper.FACILITIES_WRAPPER,
                ObservableBean.decode((Object) ""),
                Set.class, Attribute.Access.RW);
        attr.setGuitype(Attribute.GuiType.sortedlist);
        attr.setColumnWidth(2);
        attr.setRows(4);

        attr.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
        attr.setItemClass(FacilityWrapper.class.getName());
        // Starts from a copy of the equipment type names, because the HashSet copy constructor
        // copies them, so the additions below leave the collection EquipmentToolBox returned
        // unchanged.
        Set<String> classFilter = new HashSet<String>(EquipmentToolBox.getEquipmentTypeNames());
        classFilter.add(WorkplaceWrapper.class.getName());
        classFilter.add(FacilityGroupWrapper.class.getName());
        // The two work center wrapper names get a decoded string prefixed by concatenation, unlike
        // the other entries, which are bare class names.
        classFilter.add(CellEditorRegistry.decode("") + WorkCenterWrapper.class.getName());
        classFilter.add(ObservableBean.decode((Object) "") + WorkCenterGroupWrapper.class.getName());
        attr.setItemSubClasses(classFilter);
        attr.setGuitype(Attribute.GuiType.list);
        facilitiesGroup.addAttribute(attr);

        // A List rather than a Set, shown with only the object name, two columns wide and six rows
        // high at the center.
        attr = new Attribute(FacilityWrapper.RESOURCEPOOLS_WRAPPER,
                CellEditorRegistry.decode(""),
                List.class, Attribute.Access.RW);
        attr.setGuitype(Attribute.GuiType.list);
        attr.setColumn(GroupItem.ColumnPos.center);
        attr.setColumnWidth(2);
        attr.setRows(6);
        attr.setItemClass(ResourcePoolWrapper.class.getName());
        attr.setConv(POIDFormatter.PoidMask.POID_ONLY_OBJECTNAME.name());
        facilitiesGroup.addAttribute(attr);

        // A Set restricted to Buffer items and shown as a three-row table; its item spec is the
        // bufferSpec built below.
        attr = new Attribute(WorkCenterWrapper.INTERNALBUFFERS_WRAPPER,
                                    ObservableBean.decode((Object) ""),
                                   Set.class, Attribute.Access.RW);
        attr.setItemClass(BufferWrapper.class.getName());
        attr.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_PARENT_PATH.name());
        // The third column key, BufferWrapper.CAPACITY_COUNT, is also the key of the integer
        // attribute in bufferSpec.
        String[] columns = new String[]{
                CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                BufferWrapper.CAPACITY_COUNT,
                CellEditorRegistry.decode("")};
        // Integer.MAX_VALUE as width, where the two lists above use 2; the process step table uses
        // the same value.
        attr.setColumnWidth(Integer.MAX_VALUE);
        attr.setRows(3);
        attr.setGuitype(Attribute.GuiType.table);
        attr.setShowColumns(columns);
        Set<String> bufferSubClasses = new HashSet<>();
        bufferSubClasses.add(Buffer.class.getName());
        attr.setItemSubClasses(bufferSubClasses);


        // Describes a single buffer row. It is a separate ObjGUI, so nothing in it lands in this
        // spec's own groups.
        ObjGUI bufferSpec = new ObjGUI();
        Group bufferCapacityGroup = bufferSpec.addGroup(new Group(ObservableBean.decode((Object) "")));
        Attribute bufAttr;
        bufAttr = new Attribute(CellEditorRegistry.decode(""), "", String.class, Attribute.Access.RW);
        bufferCapacityGroup.addAttribute(bufAttr);
        bufAttr = new Attribute(ObservableBean.decode((Object) ""), "", String.class, Attribute.Access.RW);
        bufferCapacityGroup.addAttribute(bufAttr);
        bufAttr = new Attribute(BufferWrapper.CAPACITY_COUNT, CellEditorRegistry.decode(""), Integer.class,
                Attribute.Access.RW);
        bufferCapacityGroup.addAttribute(bufAttr);
        bufAttr = bufferCapacityGroup.addAttribute(new Attribute(ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""), TimeMeasure.class, Attribute.Access.RW));
        bufAttr.setFormat(ObservableBean.decode((Object) ""));
        bufAttr.setConv(CellEditorRegistry.decode(""));
        // attr still refers to the buffer table here; it is added to facilitiesGroup next, before
        // the variable is reused for the process step table.
        attr.setItemGuiSpec(bufferSpec);

        facilitiesGroup.addAttribute(attr);


        // A List of ProcessStepWrapper items shown as a nine-row table, with a seventeen-entry
        // column key array.
        attr = new Attribute(ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                List.class, Attribute.Access.RW);
        attr.setItemClass(ProcessStepWrapper.class.getName());
        attr.setColumnWidth(Integer.MAX_VALUE);
        attr.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_PARENT_PATH.name());
        attr.setGuitype(Attribute.GuiType.table);
        attr.setRows(9);
        // columns is reassigned, not changed in place, so the buffer table keeps the four-entry
        // array it was given.
        columns = new String[]{
                ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) "")};
        attr.setShowColumns(columns);
        Map<String, Set<String>> colClasses = new HashMap<>();
        // Reuses the classFilter instance built for the facilities list, so the facility column of
        // each process step accepts the same classes as that list.
        colClasses.put(ProcessStepWrapper.FACILITY_WRAPPER, classFilter);
        attr.setColumnSubClasses(colClasses);
        // Row spec for one process step, attached to the table attribute through setItemGuiSpec
        // near the end of the method.
        ObjGUI bean = new ObjGUI();

        Group psGroup = bean.addGroup(new Group(CellEditorRegistry.decode("")));
        // m100px, mHoriz, rA and mSize_100px are only handles for configuring the attribute just
        // added; mHoriz and rA are each used twice.
        Attribute m100px;
        psGroup.addAttribute(new Attribute(ObservableBean.decode((Object) ""),
                "",
                String.class,
                Attribute.Access.RW));
        psGroup.addAttribute(new Attribute(CellEditorRegistry.decode(""),
                "",
                String.class,
                Attribute.Access.RW));
        m100px = psGroup.addAttribute(new Attribute(ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                Resource.class,
                Attribute.Access.RW));
        m100px.setConv(POIDFormatter.PoidMask.POID_ONLY_OBJECTNAME.name());
        psGroup.addAttribute(new Attribute(ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                Integer.class,
                Attribute.Access.RW));

        Attribute mHoriz;
        // Keyed by ProcessStepWrapper.FACILITY_WRAPPER, the same key that colClasses maps to
        // classFilter.
        mHoriz = psGroup.addAttribute(new Attribute(ProcessStepWrapper.FACILITY_WRAPPER,
                ObservableBean.decode((Object) ""),
                FacilityWrapper.class,
                Attribute.Access.RW));
        mHoriz.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());

        Attribute mActivity;
        // A choice of ActivityTemplateWrapper shown by object name only, with an empty literal as
        // its second argument.
        mActivity = psGroup.addAttribute(new Attribute(ProcessStepWrapper.FACILITYACTIVITY_WRAPPER,
                "",
                ActivityTemplateWrapper.class,
                Attribute.Access.RW));
        mActivity.setConv(POIDFormatter.PoidMask.POID_ONLY_OBJECTNAME.name());
        mActivity.setGuitype(Attribute.GuiType.choice);

        psGroup.addAttribute(new Attribute(CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                Boolean.class,
                Attribute.Access.RW));
        // Transportation equipment is formatted with the vkey and root name mask, like the
        // facility attribute above.
        mHoriz = psGroup.addAttribute(new Attribute(CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                TransportationEquipment.class,
                Attribute.Access.RW));
        mHoriz.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
        psGroup.addAttribute(new Attribute(CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                Integer.class,
                Attribute.Access.RW));
        psGroup.addAttribute(new Attribute(CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                String.class,
                Attribute.Access.RW));
        Attribute rA;
        rA = psGroup.addAttribute(new Attribute(CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                String.class,
                Attribute.Access.RW));
        // Right-aligns the value of this String attribute; the second String attribute below gets
        // the same alignment.
        rA.setValueHAlignment(GroupItem.HAlignment.right);
        psGroup.addAttribute(new Attribute(CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                Integer.class,
                Attribute.Access.RW));

        Attribute mSize_100px;
        rA = psGroup.addAttribute(new Attribute(CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                String.class,
                Attribute.Access.RW));
        rA.setValueHAlignment(GroupItem.HAlignment.right);

        // The only Double in the row spec, with an explicit format set.
        mSize_100px = psGroup.addAttribute(new Attribute(CellEditorRegistry.decode(""),
                ObservableBean.decode((Object) ""),
                Double.class,
                Attribute.Access.RW));
        mSize_100px.setFormat(CellEditorRegistry.decode(""));

        // Two time attributes in a row, each given the same setFormat and setConv pairing as the
        // capacity times.
        Attribute timeResourceAttr = psGroup.addAttribute(new Attribute(ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                TimeMeasure.class,
                Attribute.Access.RW));
        timeResourceAttr.setFormat(ObservableBean.decode((Object) ""));
        timeResourceAttr.setConv(CellEditorRegistry.decode(""));

        timeResourceAttr = psGroup.addAttribute(new Attribute(ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                TimeMeasure.class,
                Attribute.Access.RW));
        timeResourceAttr.setFormat(ObservableBean.decode((Object) ""));
        timeResourceAttr.setConv(CellEditorRegistry.decode(""));

        psGroup.addAttribute(new Attribute(ObservableBean.decode((Object) ""),
                CellEditorRegistry.decode(""),
                FabricationMethod.class,
                Attribute.Access.RW));

        // Links the row spec to the process step table, which is added to facilitiesGroup only
        // afterwards, once all its settings are in place.
        attr.setItemGuiSpec(bean);
        facilitiesGroup.addAttribute(attr);

        // Called after every group above has been added.
        addButtonGroup();

        // Returns the group looked up at the start, not g, although the location attributes were
        // added to g.
        return baseGroup;
    }
}
