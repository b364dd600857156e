/*
 * Describes a form for an object as nested groups of attributes. initAttributes builds three
 * top-level tabs: two hold a single List table each, and the third gets the measure fields plus a
 * titled group with three inner tabs of Boolean, angle and length fields. Both constructors refuse
 * to create an instance once the current time passes a fixed instant. Labels, keys, formats and
 * conversions come from ResourceManager.unscramble or ChartDescriptor.unscramble, so the rendered
 * text depends entirely on what those calls return.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.binding.erm.AngleMeasure;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class BurnerTmpGuiSpec extends AbstractInformationObjectGuiSpec {

    /**
     * Compares the current time with a fixed instant given in milliseconds since the epoch. Past
     * that instant, construction fails with a Throwable, not an Exception, so callers must declare
     * or catch Throwable. The implicit super() call runs before this check.
     */
    public BurnerTmpGuiSpec() throws Throwable {
        if (new Date().after(new Date(1585778400356L))) {
            throw new Throwable(ResourceManager.unscramble((Object) ""));
        }
    }

    /**
     * Every column-name constant here is an empty string. NOISE and FRESH_WATER go straight into
     * setShowColumns, while the others used below pass through an unscramble call first, so those
     * column names are whatever unscramble yields for an empty input.
     */
    public static final String NOISE = "";
    public static final String AIR = "";
    public static final String OXYGEN = "";
    public static final String GASES = "";
    public static final String FRESH_WATER = "";
    public static final String HEAT_ENERGY = "";
    public static final String DUST = "";
    public static final String RADIATION = "";
    public static final String Fresh_Water = "";
    public static final String CO2 = "";
    public static final String H2O = "";
    public static final String POWER = "";
    public static final String WATER = "";
    public static final String Sea_WATER = "";

    @Override
    protected Group initAttributes() {
        // The group returned by the superclass is discarded. The caller receives mainGroup
        // instead, while the superclass call still runs for its side effects on this spec.
        super.initAttributes();

        // The three tabs are registered on the spec itself in this order. Only mainGroup receives
        // the scalar fields and is returned.
        Group mainGroup = addGroup(new Group (ChartDescriptor.unscramble((Object) ""),  Group.GuiType.tab));

        Group main2Group = addGroup(new Group (ResourceManager.unscramble((Object) ""),  Group.GuiType.tab));

        Group main3Group = addGroup(new Group (ChartDescriptor.unscramble((Object) ""),  Group.GuiType.tab));
        // Each table sits inside an inner group of GuiType.none, one per tab, rather than directly
        // in the tab.
        Group table2group = main3Group.addGroup(new Group (ResourceManager.unscramble((Object) ""),  Group.GuiType.none));

        Attribute refAttr = table2group.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""),
                    ResourceManager.unscramble((Object) ""), List.class, Attribute.Access.RW));

        // Switching the List attribute to the table GUI type makes its elements show as rows. The
        // three columns listed next mix the raw NOISE constant with two unscrambled names.
        refAttr.setGuitype(Attribute.GuiType.table);
        refAttr.setShowColumns(new String[] {NOISE, ChartDescriptor.unscramble((Object) AIR), ResourceManager.unscramble((Object) OXYGEN)});

        Group table1group = main2Group.addGroup(new Group (ChartDescriptor.unscramble((Object) ""),  Group.GuiType.none));

        Attribute refTables = table1group.addAttribute(new Attribute(ResourceManager.unscramble((Object) ""),
                ChartDescriptor.unscramble((Object) ""), List.class, Attribute.Access.RW));

        refTables.setGuitype(Attribute.GuiType.table);
        // This table shows five columns, with FRESH_WATER passed unchanged as the first.
        refTables.setShowColumns(new String[] {FRESH_WATER, ResourceManager.unscramble((Object) CO2), ChartDescriptor.unscramble((Object) H2O),
                ResourceManager.unscramble((Object) GASES), ChartDescriptor.unscramble((Object) HEAT_ENERGY)});

        // A read-write length field with its own display format and conversion. The next field
        // uses the six-argument constructor with two extra strings.
        Attribute burnerCooling1car = mainGroup.addAttribute(new Attribute(
                ResourceManager.unscramble((Object) ""), ChartDescriptor.unscramble((Object) ""),
                LengthMeasure.class, Attribute.Access.RW));
        burnerCooling1car.setFormat(ResourceManager.unscramble((Object) ""));
        burnerCooling1car.setConv(ChartDescriptor.unscramble((Object) ""));

        Attribute burnerCooling2car = mainGroup.addAttribute(new Attribute(ResourceManager.unscramble((Object) ""),
                ChartDescriptor.unscramble((Object) ""), LengthMeasure.class, Attribute.Access.RW, ResourceManager.unscramble((Object) ""),
                ChartDescriptor.unscramble((Object) "")));
        burnerCooling2car.setFormat(ResourceManager.unscramble((Object) ""));
        burnerCooling2car.setConv(ChartDescriptor.unscramble((Object) ""));
        // A right-column placement plus setSameRow puts this second length field on one row beside
        // the first instead of below it.
        burnerCooling2car.setColumn(GroupItem.ColumnPos.right);
        burnerCooling2car.setSameRow(ResourceManager.unscramble((Object) ""));

        mainGroup.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""),
                ResourceManager.unscramble((Object) ""), Boolean.class, Attribute.Access.RW));

        // The titled group holds three inner tabs. Each tab uses the same layout: a left-column
        // item, then a right-column item tied to it with setSameRow, so the fields form two-column
        // rows.
        Group burnerCooling1cargroup = mainGroup.addGroup(new Group (ChartDescriptor.unscramble((Object) ""),  Group.GuiType.titled));
        Group burnerCooling2cargroup = burnerCooling1cargroup.addGroup(new Group (ResourceManager.unscramble((Object) ""),  Group.GuiType.tab));

        Attribute burnerCooling1cargroup_1 = burnerCooling2cargroup.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""),
                ResourceManager.unscramble((Object) ""), Boolean.class, Attribute.Access.RW));
        // This Boolean is forced to the left column. The angle pair and the length pair that
        // follow fill the rows below it.
        burnerCooling1cargroup_1.setColumn(GroupItem.ColumnPos.left);

        Attribute burnerCooling1cargroup_2 = burnerCooling2cargroup.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""),
                ResourceManager.unscramble((Object) ""), AngleMeasure.class, Attribute.Access.RW));
        burnerCooling1cargroup_2.setFormat(ChartDescriptor.unscramble((Object) ""));
        burnerCooling1cargroup_2.setConv(ResourceManager.unscramble((Object) ""));
        burnerCooling1cargroup_2.setColumn(GroupItem.ColumnPos.left);

        Attribute burnerCooling1cargroup_3 = burnerCooling2cargroup.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""),
                ResourceManager.unscramble((Object) ""), AngleMeasure.class, Attribute.Access.RW));
        burnerCooling1cargroup_3.setFormat(ChartDescriptor.unscramble((Object) ""));
        burnerCooling1cargroup_3.setConv(ResourceManager.unscramble((Object) ""));
        burnerCooling1cargroup_3.setColumn(GroupItem.ColumnPos.right);
        // This pairs the second angle field with the left-column angle just above. The two length
        // fields below repeat the pattern.
        burnerCooling1cargroup_3.setSameRow(ChartDescriptor.unscramble((Object) ""));

        Attribute burnerCooling1cargroup_4 = burnerCooling2cargroup.addAttribute(new Attribute(ResourceManager.unscramble((Object) ""),
                ChartDescriptor.unscramble((Object) ""), LengthMeasure.class, Attribute.Access.RW));
        burnerCooling1cargroup_4.setFormat(ResourceManager.unscramble((Object) ""));
        burnerCooling1cargroup_4.setConv(ChartDescriptor.unscramble((Object) ""));
        burnerCooling1cargroup_4.setColumn(GroupItem.ColumnPos.left);

        Attribute burnerCooling1cargroup_5 = burnerCooling2cargroup.addAttribute(new Attribute(ResourceManager.unscramble((Object) ""),
                ChartDescriptor.unscramble((Object) ""), LengthMeasure.class, Attribute.Access.RW));
        burnerCooling1cargroup_5.setFormat(ResourceManager.unscramble((Object) ""));
        burnerCooling1cargroup_5.setConv(ChartDescriptor.unscramble((Object) ""));
        burnerCooling1cargroup_5.setColumn(GroupItem.ColumnPos.right);
        burnerCooling1cargroup_5.setSameRow(ResourceManager.unscramble((Object) ""));

        // The second inner tab repeats the first tab's layout: a Boolean, an angle pair, then a
        // length pair.
        Group burnerCooling3cargroup = burnerCooling1cargroup.addGroup(new Group (ChartDescriptor.unscramble((Object) ""),  Group.GuiType.tab));
        burnerCooling3cargroup.addAttribute(new Attribute(ResourceManager.unscramble((Object) ""),
                ChartDescriptor.unscramble((Object) ""), Boolean.class, Attribute.Access.RW));

        Attribute burnerCooling2cargroup_1 = burnerCooling3cargroup.addAttribute(new Attribute(ResourceManager.unscramble((Object) ""),
                ChartDescriptor.unscramble((Object) ""), AngleMeasure.class, Attribute.Access.RW));
        burnerCooling2cargroup_1.setFormat(ResourceManager.unscramble((Object) ""));
        burnerCooling2cargroup_1.setConv(ChartDescriptor.unscramble((Object) ""));
        burnerCooling2cargroup_1.setColumn(GroupItem.ColumnPos.left);

        Attribute burnerCooling2cargroup_2 = burnerCooling3cargroup.addAttribute(new Attribute(ResourceManager.unscramble((Object) ""),
                ChartDescriptor.unscramble((Object) ""), AngleMeasure.class, Attribute.Access.RW));
        burnerCooling2cargroup_2.setFormat(ResourceManager.unscramble((Object) ""));
        burnerCooling2cargroup_2.setConv(ChartDescriptor.unscramble((Object) ""));
        burnerCooling2cargroup_2.setColumn(GroupItem.ColumnPos.right);
        burnerCooling2cargroup_2.setSameRow(ResourceManager.unscramble((Object) ""));

        Attribute burnerCooling2cargroup_3 = burnerCooling3cargroup.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""),
                ResourceManager.unscramble((Object) ""), LengthMeasure.class, Attribute.Access.RW));
        burnerCooling2cargroup_3.setFormat(ChartDescriptor.unscramble((Object) ""));
        burnerCooling2cargroup_3.setConv(ResourceManager.unscramble((Object) ""));
        burnerCooling2cargroup_3.setColumn(GroupItem.ColumnPos.left);

        Attribute burnerCooling2cargroup_4 = burnerCooling3cargroup.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""),
                ResourceManager.unscramble((Object) ""), LengthMeasure.class, Attribute.Access.RW));
        burnerCooling2cargroup_4.setFormat(ChartDescriptor.unscramble((Object) ""));
        burnerCooling2cargroup_4.setConv(ResourceManager.unscramble((Object) ""));
        burnerCooling2cargroup_4.setColumn(GroupItem.ColumnPos.right);
        burnerCooling2cargroup_4.setSameRow(ChartDescriptor.unscramble((Object) ""));

        // The third inner tab is shorter, holding only a Boolean and one angle pair.
        Group burnerCooling4cargroup = burnerCooling1cargroup.addGroup(new Group (ResourceManager.unscramble((Object) ""),  Group.GuiType.tab));
        burnerCooling4cargroup.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""),
                ResourceManager.unscramble((Object) ""), Boolean.class, Attribute.Access.RW));

        Attribute burnerCooling3cargroup_1 = burnerCooling4cargroup.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""),
                ResourceManager.unscramble((Object) ""), AngleMeasure.class, Attribute.Access.RW));
        burnerCooling3cargroup_1.setFormat(ChartDescriptor.unscramble((Object) ""));
        burnerCooling3cargroup_1.setConv(ResourceManager.unscramble((Object) ""));
        burnerCooling3cargroup_1.setColumn(GroupItem.ColumnPos.left);

        Attribute burnerCooling3cargroup_2 = burnerCooling4cargroup.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""),
                ResourceManager.unscramble((Object) ""), AngleMeasure.class, Attribute.Access.RW));
        burnerCooling3cargroup_2.setFormat(ChartDescriptor.unscramble((Object) ""));
        burnerCooling3cargroup_2.setConv(ResourceManager.unscramble((Object) ""));
        burnerCooling3cargroup_2.setColumn(GroupItem.ColumnPos.right);
        burnerCooling3cargroup_2.setSameRow(ChartDescriptor.unscramble((Object) ""));

        // Called only after all content groups exist, so the button group is added after them.
        addButtonGroup();

        return mainGroup;
    }


    private static final Logger LOG = Logger.getLogger(BurnerTmpGuiSpec.class);
    public static final String VIBRATION = "";

	/**
	 * Forwards the transitional flag to the superclass, then applies the same expiry check as the
	 * no-argument constructor.
	 */
	public BurnerTmpGuiSpec(boolean transitional) throws Throwable {
        super(transitional);
        if (new Date().after(new Date(1585778400356L))) {
            throw new Throwable(ResourceManager.unscramble((Object) ""));
        }
    }
}
