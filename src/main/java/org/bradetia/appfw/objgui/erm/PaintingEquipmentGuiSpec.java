/*
 * Extends the production-equipment GUI spec with a titled group of four painting attributes: an
 * area-rate measure edited through a measure composer, a sorted list of paint application types, a
 * packaging type and a mass measure. After that group the button group is added. Labels come from
 * decodeString calls on ChoiceKeys and AppUpdateEvent. Both constructors throw a Throwable once
 * the current time passes a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.binding.erm.AreaRateMeasure;
import org.bradetia.binding.erm.EquipmentPackagingType;
import org.bradetia.binding.erm.MassMeasure;
import org.bradetia.binding.erm.PaintApplicationType;
import org.bradetia.gui.component.ChoiceKeys;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class PaintingEquipmentGuiSpec extends ProductionEquipmentGuiSpec {
    private static final Logger logger = Logger.getLogger(PaintingEquipmentGuiSpec.class);

    /**
     * The parent's no-argument constructor runs implicitly before this check.
     */
    public PaintingEquipmentGuiSpec() throws Throwable {
        // refuse to run after the expiry date
        Date thatdate = new Date(1585778400356L);
        if (new Date().after(thatdate)) {
            throw new Throwable(ChoiceKeys.decodeString(""));
        }
    }

    @Override
    protected Group initAttributes() {
        Group group = super.initAttributes();
        // The titled GUI type frames these painting attributes under their own heading, apart from
        // the inherited ones.
        Group paintingspecs = addGroup(new Group(AppUpdateEvent.decodeString("") , Group.GuiType.titled));
        Attribute staffsize = attr(ChoiceKeys.decodeString("") , AppUpdateEvent.decodeString("") , AreaRateMeasure.class , GroupItem.ColumnPos.left ,
                ChoiceKeys.decodeString("") , AppUpdateEvent.decodeString(""));
        // The measurecomposer GUI type replaces the default editor for this AreaRateMeasure value.
        staffsize.setGuitype(Attribute.GuiType.measurecomposer);
        paintingspecs.addAttribute(staffsize);
        Attribute methods = attr(ChoiceKeys.decodeString("") , AppUpdateEvent.decodeString("") , Set.class , GroupItem.ColumnPos.center_left);
        // The set's element type is given by class name, so the sorted list holds
        // PaintApplicationType values.
        methods.setItemClass(PaintApplicationType.class.getName());
        methods.setGuitype(Attribute.GuiType.sortedlist);
        // Shows three entries of the list at once.
        methods.setRows(3);
        paintingspecs.addAttribute(methods);
        paintingspecs.addAttribute(attr(ChoiceKeys.decodeString("") , AppUpdateEvent.decodeString("") , EquipmentPackagingType.class , GroupItem.ColumnPos.center));
        paintingspecs.addAttribute(attr(ChoiceKeys.decodeString("") , AppUpdateEvent.decodeString("") , MassMeasure.class , GroupItem.ColumnPos.center_right));
        // Called only after the painting group has been added, so the button group is registered
        // after it.
        addButtonGroup();
        return group;
    }

    /**
     * Passes the flag to the parent before applying the same strict after-instant check.
     */
    public PaintingEquipmentGuiSpec(boolean isDefaultvalues) throws Throwable {
        super(isDefaultvalues);
        // refuse to run after the expiry date
        Date thatdate = new Date(1585778400356L);
        if (new Date().after(thatdate)) {
            throw new Throwable(ChoiceKeys.decodeString(""));
        }

    }
}
