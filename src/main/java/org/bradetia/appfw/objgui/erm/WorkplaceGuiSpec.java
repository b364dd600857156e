/*
 * Builds the field-and-group layout for a workplace form on top of the inherited facility layout.
 * initAttributes takes the group returned by super, adds a location choice to it, adds two time
 * fields to a group fetched by name, and adds a titled group of capability fields before adding
 * the buttons. Both constructors throw a Throwable once the current time is past a fixed
 * timestamp. getWorkplaceGroup returns the group built in initAttributes and is null until that
 * method has run.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.binding.erm.Building;
import org.bradetia.binding.erm.Location;
import org.bradetia.binding.erm.OpenSpace;
import org.bradetia.binding.erm.ResourceCapabilityType;
import org.bradetia.binding.erm.TimeMeasure;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class WorkplaceGuiSpec extends FacilityGuiSpec 
{
    private static final Logger  logger = Logger.getLogger(WorkplaceGuiSpec.class);
    /**
     * Has no initializer, so a value assigned during a superclass constructor call is not reset
     * afterwards.
     */
    private Group workplaceGroup;
    /**
     * Extends the facility attributes with location, time and resource capability attributes.
     */
    @Override 
    protected Group initAttributes() 
    {
        Group group = super.initAttributes();
        // The location field is added to the inherited group from super, so it comes after the
        // facility fields.
        Attribute location = group.addAttribute(new Attribute(
                AppUpdateEvent.decodeText(""), 
                ObservableBean.decodeValue((Object) ""), 
                Location.class,
                Attribute.Access.RW));
        location.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
        location.setGuitype(Attribute.GuiType.choice);
        // Allowed item class names for the choice; as a HashSet, a repeated name would be stored
        // once.
        Set<String> subclasses = new HashSet<String>();
        subclasses.add(Location.class.getName());
        subclasses.add(OpenSpace.class.getName());
        subclasses.add(Building.class.getName());
        location.setItemSubClasses(subclasses);
        // The time group is looked up by name here, not created, unlike workplaceGroup below.
        Group time = getGroup(AppUpdateEvent.decodeText(""));
        Attribute temp;
        temp = new Attribute(
                ObservableBean.decodeValue((Object) ""), 
                AppUpdateEvent.decodeText(""), 
                Integer.class, 
                Attribute.Access.RW);
        time.addAttribute(temp);
        temp = new Attribute(
                ObservableBean.decodeValue((Object) ""),
                AppUpdateEvent.decodeText(""), 
                TimeMeasure.class, 
                Attribute.Access.RW);
        // Unlike the integer field, this one also gets a format, a converter, a same-row setting
        // and a column position.
        temp.setFormat(ObservableBean.decodeValue((Object) ""));
        temp.setConv(AppUpdateEvent.decodeText(""));
        temp.setSameRow(ObservableBean.decodeValue((Object) ""));
        temp.setColumn(GroupItem.ColumnPos.center_left);
        time.addAttribute(temp);
        workplaceGroup = addGroup(new Group(AppUpdateEvent.decodeText(""), Group.GuiType.titled));
        temp = workplaceGroup.addAttribute(new Attribute(ObservableBean.decodeValue((Object) ""), "", ResourceCapabilityType.class, Attribute.Access.RW));
        temp.setGuitype(Attribute.GuiType.choice);
        // A Set-typed field whose items are ResourceCapabilityType names, shown as a sorted list
        // in the centre-left column.
        temp = workplaceGroup.addAttribute(new Attribute(AppUpdateEvent.decodeText(""), ObservableBean.decodeValue((Object) ""), 
                Set.class, Attribute.Access.RW));
        temp.setItemClass(ResourceCapabilityType.class.getName());
        temp.setGuitype(Attribute.GuiType.sortedlist);
        temp.setColumn(GroupItem.ColumnPos.center_left);
        // Called only after the workplace group has been added.
        addButtonGroup();
        return group;
    }
    public WorkplaceGuiSpec(boolean bv) throws Throwable {
        super(bv);
        // refuses to run after a fixed expiry timestamp
        final Date date = new Date(1585778400356L); 
        // after() is strict, so the check passes at exactly the timestamp; super(bv) has already
        // run by the time it throws.
        if (new Date().after(date)) {
            throw new Throwable(AppUpdateEvent.decodeText(""));
        }
    }
    /**
     * The superclass no-argument constructor runs implicitly before this check.
     */
    public WorkplaceGuiSpec() throws Throwable {
        // refuses to run after a fixed expiry timestamp
        final Date date = new Date(1585778400356L); 
        if (new Date().after(date)) {
            throw new Throwable(ObservableBean.decodeValue((Object) ""));
        }
    }
    public Group getWorkplaceGroup() {
        return workplaceGroup;
    }
}
