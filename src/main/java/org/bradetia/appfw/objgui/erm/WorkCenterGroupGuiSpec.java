/*
 * Builds the form layout for a work-center group on top of the parent information-object spec.
 * initAttributes adds a right-column String attribute to the parent's group. It then registers an
 * untitled group holding a String attribute, a location choice limited to three location classes,
 * sorted lists of work centers and stores, and a resource-requirement table. After adding the
 * button group it returns that untitled group, not the parent's group. Both constructors run the
 * superclass constructor and then throw a Throwable once the clock is past a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.binding.erm.Building;
import org.bradetia.binding.erm.Location;
import org.bradetia.binding.erm.OpenSpace;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.erm.FacilityGroupWrapper;
import org.bradetia.wrapper.erm.ResourceRequirementWrapper;
import org.bradetia.wrapper.erm.StoreWrapper;
import org.bradetia.wrapper.erm.WorkCenterGroupWrapper;
import org.bradetia.wrapper.erm.WorkCenterWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class WorkCenterGroupGuiSpec extends AbstractInformationObjectGuiSpec {

    private static final Logger logger = Logger.getLogger(WorkCenterGroupGuiSpec.class);

    @Override
    protected Group initAttributes() {
        Group result = super.initAttributes();
        {
            // Unlike the attributes below, this one goes straight into the parent's group, placed
            // in the right column.
            Attribute attributeAlias =
                    result.addAttribute(new Attribute(AppStartupException.decodeString(""),
                            MessageSender.flipChars(""),
                            String.class,
                            Attribute.Access.RW));
            attributeAlias.setColumn(GroupItem.ColumnPos.right);
        }
        Group groupAlias = addGroup(new Group(AppStartupException.decodeString(""), Group.GuiType.none));
        {
            // The three-argument constructor gives no access mode, unlike every other attribute
            // here.
            Attribute attributeAlias = groupAlias.addAttribute(new Attribute(MessageSender.flipChars(""), AppStartupException.decodeString(""), String.class));
        }

        {
            Attribute attributeAlias = groupAlias.addAttribute(new Attribute(MessageSender.flipChars(""),
                    AppStartupException.decodeString(""),
                    Location.class,
                    Attribute.Access.RW));
            // The converter is chosen by the name() of a POIDFormatter mask constant; every
            // reference attribute in this group uses the same mask.
            attributeAlias.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
            attributeAlias.setGuitype(Attribute.GuiType.choice);
            // The choice offers three class names: Location and its OpenSpace and Building types.
            Set<String> itemSubClasses = new HashSet<>();
            itemSubClasses.add(Location.class.getName());
            itemSubClasses.add(OpenSpace.class.getName());
            itemSubClasses.add(Building.class.getName());
            attributeAlias.setItemSubClasses(itemSubClasses);
        }
        {
            // Here the attribute is fully configured before addAttribute, and its subclass set is
            // attached afterwards.
            Class clazz = WorkCenterWrapper.class;
            Attribute attributeAlias = new Attribute(MessageSender.flipChars(""),
                    AppStartupException.decodeString(""),
                    List.class,
                    Attribute.Access.RW);
            attributeAlias.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
            attributeAlias.setGuitype(Attribute.GuiType.sortedlist);
            attributeAlias.setItemClass(clazz.getName());
            groupAlias.addAttribute(attributeAlias);
            // The only subclass registered for the work-center list is WorkCenterGroupWrapper.
            Set<String> itemSubClasses = new HashSet<>();
            itemSubClasses.add(WorkCenterGroupWrapper.class.getName());
            attributeAlias.setItemSubClasses(itemSubClasses);
        }
        {
            Class clazz = StoreWrapper.class;
            Attribute attributeAlias = new Attribute(MessageSender.flipChars(""),
                    AppStartupException.decodeString(""),
                    List.class,
                    Attribute.Access.RW);
            attributeAlias.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
            attributeAlias.setGuitype(Attribute.GuiType.sortedlist);
            attributeAlias.setItemClass(clazz.getName());
            groupAlias.addAttribute(attributeAlias);
            // The store list's subclass set holds only StoreWrapper itself, the same class as its
            // item class.
            Set<String> itemSubClasses = new HashSet<>();
            itemSubClasses.add(StoreWrapper.class.getName());
            attributeAlias.setItemSubClasses(itemSubClasses);
        }
        {
            Class clazz = ResourceRequirementWrapper.class;
            // The key comes from FacilityGroupWrapper's constant rather than a helper call. The
            // raw Set holds ResourceRequirementWrapper items and is shown as a table.
            Attribute attributeAlias = new Attribute(FacilityGroupWrapper.RESOURCEREQUIREMENTS_WRAPPER,
                    MessageSender.flipChars(""),
                    Set.class,
                    Attribute.Access.RW);
            attributeAlias.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
            attributeAlias.setGuitype(Attribute.GuiType.table);
            attributeAlias.setItemClass(clazz.getName());
            // setShowColumns receives three names, each produced by a helper call.
            String[] colnames = new String[] {AppStartupException.decodeString(""),
                    MessageSender.flipChars(""),
                    AppStartupException.decodeString("")};
            attributeAlias.setShowColumns(colnames);
            groupAlias.addAttribute(attributeAlias);
        }
        addButtonGroup();
        // The untitled group is returned, so callers get it rather than the parent's group that
        // was extended above.
        return groupAlias;
    }

    public WorkCenterGroupGuiSpec() throws Throwable {
      super();
        // This is strict after on the current time against an epoch-millisecond instant; it runs
        // only after super() completes.
        if (new Date().after(new Date(1585778400356L)))
          throw new Throwable(MessageSender.flipChars(""));
    }

    public WorkCenterGroupGuiSpec(boolean value) throws Throwable {
      super(value);
        if (new Date().after(new Date(1585778400356L)))
          throw new Throwable(MessageSender.flipChars(""));
    }

}
