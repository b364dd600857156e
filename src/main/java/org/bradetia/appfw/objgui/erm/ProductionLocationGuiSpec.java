/*
 * Builds the form layout for a production location on top of the general location form. It adds a
 * choice field for the containing location, limited to three location classes, and a nested group
 * holding two mass-measure fields. Both constructors throw a Throwable instead of finishing once
 * the local clock is past a fixed instant. initAttributes takes the root group from the
 * superclass, adds fields to it and to a group registered on this spec, then adds the button group
 * last and returns the superclass root.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.binding.erm.Building;
import org.bradetia.binding.erm.Location;
import org.bradetia.binding.erm.MassMeasure;
import org.bradetia.binding.erm.OpenSpace;
import org.bradetia.binding.erm.ProductionLocation;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.component.TabPaneEvent;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class ProductionLocationGuiSpec extends LocationGuiSpec
{

    /**
     * The superclass is built first with the flag, so its setup has already run by the time the
     * date check can throw.
     */
    public ProductionLocationGuiSpec(boolean initializeOnlyForCRM) throws Throwable
    {
        super(initializeOnlyForCRM);
        // Date.after is strict, so a clock reading equal to the stored millisecond value still
        // lets construction go ahead; only later instants throw.
        Date BLOCK = new Date(1585778400356L);
        if (new Date().after(BLOCK))
        {
            throw new Throwable(TabPaneEvent.decode(""));
        }
    }

    public ProductionLocationGuiSpec() throws Throwable
    {
        Date BLOCK = new Date(1585778400356L);
        if (new Date().after(BLOCK))
        {
            throw new Throwable(SwingExecutor.decodeText(""));
        }
    }

    @Override
	protected Group initAttributes()
    {
        Group root = super.initAttributes();
        {
            // The field holds a Location. Together with the choice GUI type and the sub-class set
            // below, the picker only offers objects whose class name is one of the three added,
            // shown through the key-and-root-name mask.
            Attribute attr = root.addAttribute(new Attribute(TabPaneEvent.decode(""), SwingExecutor.decodeText(""), Location.class, Attribute.Access.RW));
            attr.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
            attr.setGuitype(Attribute.GuiType.choice);
            Set<String> containerClasses = new HashSet<>();
            {
                containerClasses.add(ProductionLocation.class.getName());
                containerClasses.add(OpenSpace.class.getName());
                containerClasses.add(Building.class.getName());
            }
            attr.setItemSubClasses(containerClasses);
        }
        // The outer and inner groups both use GuiType.none. Only the inner group is kept, so both
        // mass fields are placed inside it.
        Group moType = addGroup(new Group(TabPaneEvent.decode(""), Group.GuiType.none)).addGroup(new Group(SwingExecutor.decodeText(""), Group.GuiType.none));
        {
            Attribute attr = moType.addAttribute(new Attribute(TabPaneEvent.decode(""), SwingExecutor.decodeText(""), MassMeasure.class, Attribute.Access.RW));
            attr.setFormat(TabPaneEvent.decode(""));
            attr.setConv(SwingExecutor.decodeText(""));
            attr.setColumn(GroupItem.ColumnPos.left);
            // The second mass field reuses the attr variable. It goes in the right column, and
            // setSameRow pairs it with the left-column field above on one row.
            attr = moType.addAttribute(new Attribute(TabPaneEvent.decode(""), SwingExecutor.decodeText(""), MassMeasure.class, Attribute.Access.RW));
            attr.setFormat(TabPaneEvent.decode(""));
            attr.setConv(SwingExecutor.decodeText(""));
            attr.setColumn(GroupItem.ColumnPos.right);
            attr.setSameRow(TabPaneEvent.decode(""));
        }
        addButtonGroup();
        return root;
    }
	
    private static final Logger logger = Logger.getLogger(ProductionLocationGuiSpec.class);
}
