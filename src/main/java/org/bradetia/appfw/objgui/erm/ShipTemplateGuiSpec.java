/*
 * Describes the editing form for a ship template. Unlike the other specs here, initAttributes does
 * not start from the base class group: it creates its own heading group with no GUI decoration and
 * returns that one. Below the heading it builds three titled groups, each holding a Set-typed
 * attribute shown as a table of StochasticalParameter items. The parts and materials tables also
 * get a column-to-subclass map and their own ObjGUI describing how a single table row is edited.
 * The constructors apply the same fixed-instant clock check as the sibling specs and throw a
 * Throwable once it has passed.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.binding.erm.AssemblyTemplateRuleSet;
import org.bradetia.binding.erm.MaterialStockTemplateRuleSet;
import org.bradetia.binding.erm.ShipType;
import org.bradetia.component.formula.StochasticalParameter;
import org.bradetia.gui.component.DateDialog;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;

public class ShipTemplateGuiSpec extends AbstractInformationObjectGuiSpec
{
    private final static Logger logger = Logger.getLogger(ShipTemplateGuiSpec.class);

    // --------------------------------------------------------------------
    // constructors ...
    // --------------------------------------------------------------------
    public ShipTemplateGuiSpec(boolean editableInstance) throws Throwable {
        // Base construction runs first, and the clock check that follows throws a Throwable for
        // any time strictly after the fixed instant.
        super(editableInstance);

        // check expiration date ...
        final Date expDate = new Date(1585778400356L); // April 1, 2020 22:00:00.356 UTC
        if ((new Date()).after(expDate)) {
            throw new Throwable(DateDialog.decodeText(""));
        }
    }

    /**
     * The implicit super() call runs first here, followed by the same clock check.
     */
    public ShipTemplateGuiSpec() throws Throwable {
        // check expiration date ...
        final Date expDate = new Date(1585778400356L); // April 1, 2020 22:00:00.356 UTC
        if ((new Date()).after(expDate)) {
            throw new Throwable(DateDialog.decodeText(""));
        }
    }

    // --------------------------------------------------------------------
    // protected : overriding ...
    // --------------------------------------------------------------------

    @Override
    protected Group initAttributes() {

        Attribute a = null;
        // This heading group is both filled and returned, so callers receive it instead of a group
        // from super.initAttributes.
        Group g0 = addGroup(new Group("", Group.GuiType.none));
        Group demo = g0;

        // heading part ...
        a = g0.addAttribute(new Attribute(ValueFormatter.decodeString(""),
                "", String.class, Attribute.Access.RW));
        a.setColumn(GroupItem.ColumnPos.left);
        // The relative weights 1.5 here and 0.3 on the ShipType choice give a ratio of 5 to 1
        // between the two heading fields.
        a.setColumnWeight(1.5);
        a = g0.addAttribute(new Attribute(DateDialog.decodeText(""),
                ValueFormatter.decodeString(""),
                ShipType.class, Attribute.Access.RW));
        a.setColumn(GroupItem.ColumnPos.center_left);
        a.setColumnWeight(0.3);
        a.setSameRow(DateDialog.decodeText(""));
        a.setGuitype(Attribute.GuiType.choice);

        Group gp = addGroup(new Group(ValueFormatter.decodeString(""), Group.GuiType.titled));
        // A null label is passed here and for the other two Set-valued table attributes, so the
        // group title is the only heading text given for each table.
        a = gp.addAttribute(new Attribute(DateDialog.decodeText(""),
                null, Set.class, Attribute.Access.RW));
        a.setItemClass(StochasticalParameter.class.getName());
        a.setGuitype(Attribute.GuiType.table);
        a.setColumn(GroupItem.ColumnPos.left);
        // Integer.MAX_VALUE, the largest int, is used as the column width for all three tables in
        // this method.
        a.setColumnWidth(Integer.MAX_VALUE);
        a.setShowColumns(new String[]{"", ""});

        // ship parts ...
        Group g1 = addGroup(new Group(ValueFormatter.decodeString(""), Group.GuiType.titled));
        Attribute parts = g1.addAttribute(new Attribute(DateDialog.decodeText(""),
                null, Set.class, Attribute.Access.RW));
        // xx only carries StochasticalParameter.class into setItemClass, and it is set again to
        // the same class before the materials table.
        Class xx = StochasticalParameter.class;

        // Parts items are formatted through the POID_ONLY_NAME mask of POIDFormatter, passed by
        // its enum name as a string.
        parts.setConv(POIDFormatter.PoidMask.POID_ONLY_NAME.name());
        parts.setItemClass(xx.getName());
        parts.setGuitype(Attribute.GuiType.table);
        parts.setColumn(GroupItem.ColumnPos.left);
        parts.setColumnWidth(Integer.MAX_VALUE);
        parts.setShowColumns(new String[]{ValueFormatter.decodeString(""), "", DateDialog.decodeText("")});

        // This raw-typed set holds one class name, and the map built next keys it by a column
        // name, tying that column of the parts table to AssemblyTemplateRuleSet.
        Set ruleClasses = new HashSet();
        ruleClasses.add(AssemblyTemplateRuleSet.class.getName());

        HashMap subClasses = new HashMap();
        subClasses.put(ValueFormatter.decodeString(""), ruleClasses);
        parts.setColumnSubClasses(subClasses);

        // A separate ObjGUI describes a single row of the parts table. It has one group with three
        // read-write attributes: the first is typed AssemblyTemplateRuleSet and shown with the
        // same POID name mask, and the other two are plain strings.
        ObjGUI itemgui = new ObjGUI();
        Group ig0 = itemgui.addGroup(new Group(DateDialog.decodeText("")));
        // ig1 is only a second name for ig0, and attributes are added through it.
        Group ig1 = ig0;

        a = ig1.addAttribute(new Attribute(ValueFormatter.decodeString(""),
                DateDialog.decodeText(""),
                AssemblyTemplateRuleSet.class, Attribute.Access.RW));
        a.setConv(POIDFormatter.PoidMask.POID_ONLY_NAME.name());
        a = ig1.addAttribute(new Attribute("",
                ValueFormatter.decodeString(""),
                String.class, Attribute.Access.RW));
        a = ig1.addAttribute(new Attribute(DateDialog.decodeText(""),
                ValueFormatter.decodeString(""),
                String.class, Attribute.Access.RW));

        // GUI used for the rows of the table
        parts.setItemGuiSpec(itemgui);

        // The materials table repeats the parts pattern, with two shown columns and
        // MaterialStockTemplateRuleSet as the subclass for one column.
        Group g2 = addGroup(new Group(DateDialog.decodeText(""), Group.GuiType.titled));
        Attribute materials = g2.addAttribute(new Attribute(ValueFormatter.decodeString(""),
                null, Set.class, Attribute.Access.RW));

        xx = StochasticalParameter.class;
        materials.setConv(POIDFormatter.PoidMask.POID_ONLY_NAME.name());
        materials.setItemClass(xx.getName());
        materials.setGuitype(Attribute.GuiType.table);
        materials.setColumn(GroupItem.ColumnPos.left);
        materials.setColumnWidth(Integer.MAX_VALUE);
        materials.setShowColumns(new String[]{ DateDialog.decodeText(""), ValueFormatter.decodeString("")});

        // Fresh set and map objects are created here instead of adding to the ones already passed
        // to the parts attribute.
        ruleClasses = new HashSet();
        ruleClasses.add(MaterialStockTemplateRuleSet.class.getName());

        subClasses = new HashMap();
        subClasses.put(DateDialog.decodeText(""), ruleClasses);
        materials.setColumnSubClasses(subClasses);

        // A new ObjGUI is built for material rows. Its one group holds a
        // MaterialStockTemplateRuleSet attribute with the POID name mask and a String attribute.
        itemgui = new ObjGUI();
        ig0 = itemgui.addGroup(new Group(ValueFormatter.decodeString("")));
        ig1 = ig0;

        a = ig1.addAttribute(new Attribute(DateDialog.decodeText(""),
                ValueFormatter.decodeString(""),
                MaterialStockTemplateRuleSet.class, Attribute.Access.RW));
        a.setConv(POIDFormatter.PoidMask.POID_ONLY_NAME.name());

        a = ig1.addAttribute(new Attribute(DateDialog.decodeText(""),
                ValueFormatter.decodeString(""),
                String.class, Attribute.Access.RW));

        // The row spec is assigned only after its attributes are added, in the same order as for
        // the parts table.
        materials.setItemGuiSpec(itemgui);

        // initialize the buttons at the bottom of the GUI
        addButtonGroup();

        // The heading group g0 is returned after addButtonGroup has appended the buttons.
        return demo;
    }

}
