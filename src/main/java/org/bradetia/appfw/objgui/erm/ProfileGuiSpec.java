/*
 * Builds a read-only form for a profile, a kind of steel part. The override takes the object
 * wrapper, lets the superclass build its groups, then creates and returns a new root group of type
 * none. It places read-only fields into the main, properties and geometry groups that the
 * superclass getters expose. Some fields are inserted at fixed indexes, so their order depends on
 * what the superclass has already put in the properties group. Both constructors throw a Throwable
 * once the current time passes a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.binding.erm.AngleMeasure;
import org.bradetia.binding.erm.CoordinateSystem;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.gui.component.TabPaneEvent;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class ProfileGuiSpec extends SteelPartGuiSpec
{

    private static final Logger logger = Logger.getLogger(ProfileGuiSpec.class);
    @Override
	protected Group initAttributes(AbstractInformationObjectWrapper wrapper)
    {
        // The group returned by the superclass is not kept. Its side effects on the groups
        // registered on this spec are what the getters below read.
        super.initAttributes(wrapper);

        // This new group is what the method returns, not the superclass result.
        final Group root = addGroup(new Group(AppEvent.decodeString(""), Group.GuiType.none));

        final Group mainGroup = getMainGroup();
        {
            getPartGroup();
            {
                final Group gProperties = getPropertiesGroup();
                {
                    final Group gDimensions = getGeometryGroup();
                    {
                        // This read-only text field goes into the main group, in the right column,
                        // on the same row as the named field.
                        Attribute attr = mainGroup.addAttribute(new Attribute(TabPaneEvent.decode(""), "", String.class, Attribute.Access.RO));
                        attr.setSameRow(AppEvent.decodeString(""));
                        attr.setColumn(GroupItem.ColumnPos.right);
                        attr = new Attribute(TabPaneEvent.decode(""), AppEvent.decodeString(""), String.class, Attribute.Access.RO);
                        attr.setColumn(GroupItem.ColumnPos.left);
                        gProperties.addAttribute(attr);
                        attr = new Attribute(TabPaneEvent.decode(""), AppEvent.decodeString(""), LengthMeasure.class, Attribute.Access.RO, TabPaneEvent.decode(""), AppEvent.decodeString(""));
                        attr.setColumn(GroupItem.ColumnPos.left);
                        // Insertion at index 0 and then index 1 puts the length field first and
                        // the angle field second. For example, if the properties group held [A, B,
                        // S], it becomes [length, angle, A, B, S].
                        gProperties.addAttribute(0, attr);
                        attr = new Attribute(TabPaneEvent.decode(""), AppEvent.decodeString(""), AngleMeasure.class, Attribute.Access.RO, TabPaneEvent.decode(""), AppEvent.decodeString(""));
                        attr.setColumn(GroupItem.ColumnPos.center);
                        gProperties.addAttribute(1, attr);
                        // Without an index these fields are appended after everything already in
                        // the properties group, including the string field added before the two
                        // inserts.
                        attr = new Attribute(TabPaneEvent.decode(""), AppEvent.decodeString(""), String.class, Attribute.Access.RO);
                        attr.setColumn(GroupItem.ColumnPos.left);
                        gProperties.addAttribute(attr);
                        attr = new Attribute(TabPaneEvent.decode(""), AppEvent.decodeString(""), LengthMeasure.class, Attribute.Access.RO, TabPaneEvent.decode(""), AppEvent.decodeString(""));
                        attr.setColumn(GroupItem.ColumnPos.center_left);
                        gProperties.addAttribute(attr);
                        // This length field shares a row with the named field. It sits in the
                        // centre, next to the centre-left length field added just before it.
                        attr = new Attribute(TabPaneEvent.decode(""), AppEvent.decodeString(""), LengthMeasure.class, Attribute.Access.RO, TabPaneEvent.decode(""), AppEvent.decodeString(""));
                        attr.setColumn(GroupItem.ColumnPos.center);
                        attr.setSameRow(TabPaneEvent.decode(""));
                        gProperties.addAttribute(attr);
                        // The coordinate system field starts in the left column of the geometry
                        // group and spans two columns.
                        attr = new Attribute(AppEvent.decodeString(""), TabPaneEvent.decode(""), CoordinateSystem.class, Attribute.Access.RO);
                        attr.setColumn(GroupItem.ColumnPos.left);
                        attr.setColumnWidth(2);
                        gDimensions.addAttribute(attr);
                    }
                }
            }
        }
        addButtonGroup();
        return root;
    }
	
    public ProfileGuiSpec() throws Throwable
    {
        Date BLOCK = new Date(1585778400356L);
        if (new Date().after(BLOCK))
        {
            throw new Throwable(AppEvent.decodeString(""));
        }
    }

    public ProfileGuiSpec(boolean initializeOnlyForCRM) throws Throwable
    {
        super(initializeOnlyForCRM);
        Date BLOCK = new Date(1585778400356L);
        if (new Date().after(BLOCK))
        {
            throw new Throwable(TabPaneEvent.decode(""));
        }
    }

}
