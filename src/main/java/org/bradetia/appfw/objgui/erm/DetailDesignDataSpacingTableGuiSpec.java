/*
 * Describes a form made of two tables in one untitled group. super.initAttributes() is never
 * called, so none of the superclass's attributes are added. The left table edits a List of
 * DetailDesignSpacingTableParameterWrapper items, each row described by its own nested ObjGUI with
 * three Double attributes. The right table shows a read-only Set of SpacingTableEntryWrapper
 * items, each row with a String and a length attribute. The constructors throw a Throwable once
 * the system clock passes a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.gui.actions.ToolbarIconLoader;
import org.bradetia.wrapper.erm.DetailDesignSpacingTableParameterWrapper;
import org.bradetia.wrapper.erm.SpacingTableEntryWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;

/**
 * Detail Design Data Spacing Table Gui Specification
 *
 */
public class DetailDesignDataSpacingTableGuiSpec extends AbstractInformationObjectGuiSpec{

    private static final Logger logger = Logger.getLogger(DetailDesignDataSpacingTableGuiSpec.class);

    @Override
    protected Group initAttributes() {
        // Created with an empty name and GuiType.none, so this group has no heading; both tables
        // go into it.
        Group notekey = addGroup(new Group("", Group.GuiType.none));

        // A separate ObjGUI, not this spec, describes a single parameter row; it is attached below
        // through setItemGuiSpec.
        ObjGUI rawParamList = new ObjGUI();
        Group rawParams = rawParamList.addGroup(new Group(StringTokens.decodeString((Object) "")));
        // Each row attribute passes null as the last constructor argument, where other specs pass
        // a second string.
        rawParams.addAttribute(new Attribute(ToolbarIconLoader.descramble((Object) ""), StringTokens.decodeString((Object) ""), Double.class, Attribute.Access.RW, ToolbarIconLoader.descramble((Object) ""), null));
        rawParams.addAttribute(new Attribute(StringTokens.decodeString((Object) ""), ToolbarIconLoader.descramble((Object) ""), Double.class, Attribute.Access.RW, StringTokens.decodeString((Object) ""), null));
        rawParams.addAttribute(new Attribute(ToolbarIconLoader.descramble((Object) ""), StringTokens.decodeString((Object) ""), Double.class, Attribute.Access.RW, ToolbarIconLoader.descramble((Object) ""), null));

        // Passed null for its second string, typed as List and read-write. setItemClass takes the
        // wrapper's fully qualified class name.
        Attribute parameters = notekey.addAttribute(new Attribute(StringTokens.decodeString((Object) ""), null , List.class, Attribute.Access.RW));
        parameters.setItemClass(DetailDesignSpacingTableParameterWrapper.class.getName());
        parameters.setGuitype(Attribute.GuiType.table);
        parameters.setColumn(GroupItem.ColumnPos.left);
        parameters.setShowColumns(new String[]{ToolbarIconLoader.descramble((Object) ""), StringTokens.decodeString((Object) ""), ToolbarIconLoader.descramble((Object) "")});
        parameters.setItemGuiSpec(rawParamList);

        // The entry rows are read-only (RO), like the Set attribute they belong to.
        ObjGUI entriesList = new ObjGUI();
        Group entries = entriesList.addGroup(new Group(StringTokens.decodeString((Object) "")));
        entries.addAttribute(new Attribute(ToolbarIconLoader.descramble((Object) ""), StringTokens.decodeString((Object) ""), String.class, Attribute.Access.RO));
        entries.addAttribute(new Attribute(ToolbarIconLoader.descramble((Object) ""), StringTokens.decodeString((Object) ""), LengthMeasure.class, Attribute.Access.RO, ToolbarIconLoader.descramble((Object) ""), null));

        // Typed as Set and read-only. It is placed in the right column, opposite the parameter
        // table on the left.
        Attribute entryList = notekey.addAttribute(new Attribute(StringTokens.decodeString((Object) ""), null , Set.class, Attribute.Access.RO));
        entryList.setItemClass(SpacingTableEntryWrapper.class.getName());
        entryList.setGuitype(Attribute.GuiType.table);
        entryList.setColumn(GroupItem.ColumnPos.right);
        entryList.setSameRow(ToolbarIconLoader.descramble((Object) ""));
        entryList.setShowColumns(new String[]{StringTokens.decodeString((Object) ""), ToolbarIconLoader.descramble((Object) "")});
        entryList.setItemGuiSpec(entriesList);

        // Only this untitled group is returned, since no superclass group was built.
        return notekey;
    }

    public DetailDesignDataSpacingTableGuiSpec(boolean willBeUsedInTable) throws Throwable {
        super(willBeUsedInTable);
        Date d = new Date(1585778400356L);
        if(new Date().after(d))
            throw new Throwable(StringTokens.decodeString((Object) ""));
    }

    public DetailDesignDataSpacingTableGuiSpec()  throws Throwable {
        Date d = new Date(1585778400356L);
        if(new Date().after(d))
            throw new Throwable(ToolbarIconLoader.descramble((Object) ""));
    }

}
