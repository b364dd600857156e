/*
 * Extends the equipment form with a titled group holding five attributes (a mode list, an airflow
 * measure, a string, a packaging type and a mass measure) and then appends a button group.
 * initAttributes lets EquipmentGuiSpec build its group first, adds the new group through the
 * spec's own addGroup, and returns the parent's group as its result. Both constructors throw a
 * checked Throwable once the current time is after a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.binding.erm.AirConditioningModeType;
import org.bradetia.binding.erm.EquipmentPackagingType;
import org.bradetia.binding.erm.FlowVolumeMeasure;
import org.bradetia.binding.erm.MassMeasure;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class AirConditioningEquipmentGuiSpec extends EquipmentGuiSpec {

    @SuppressWarnings("unused")
    private static final Logger logger = Logger.getLogger(AirConditioningEquipmentGuiSpec.class);

    public AirConditioningEquipmentGuiSpec(boolean withBuildDate) throws Throwable {
        super(withBuildDate);

        // The time check follows super(withBuildDate), so it can abort construction only after the
        // parent has initialized.
        if (new Date().after(new Date(1585778400356L)))
            throw new Throwable(AppMessageEvent.decodeString(""));
    }

    public AirConditioningEquipmentGuiSpec() throws Throwable {
        if (new Date().after(new Date(1585778400356L)))
            throw new Throwable(DocumentChangeEvent.unscramble(""));
    }

    @Override
    protected Group initAttributes() {
        Group gr = super.initAttributes();

        // The group is added through the spec's addGroup rather than to gr, and the attributes
        // below go into this group only.
        Group hvac = addGroup(new Group(AppMessageEvent.decodeString(""), Group.GuiType.titled));
        // The mode field is a List whose items are AirConditioningModeType, shown as a sorted list
        // four rows high; setItemClass takes the class name as a string, taken from getName().
        Attribute mode = attr(DocumentChangeEvent.unscramble(""), AppMessageEvent.decodeString(""),
                List.class, GroupItem.ColumnPos.left);
        mode.setGuitype(Attribute.GuiType.sortedlist);
        mode.setItemClass(AirConditioningModeType.class.getName());
        mode.setRows(4);
        hvac.addAttribute(mode);

        // Airflow switches to the measure-composer widget instead of the one its FlowVolumeMeasure
        // type would otherwise get.
        Attribute airflow = attr(DocumentChangeEvent.unscramble(""), AppMessageEvent.decodeString(""), FlowVolumeMeasure.class, GroupItem.ColumnPos.center_left, DocumentChangeEvent.unscramble(""), AppMessageEvent.decodeString(""));
        airflow.setGuitype(Attribute.GuiType.measurecomposer);
        hvac.addAttribute(airflow);

        hvac.addAttribute(attr(DocumentChangeEvent.unscramble(""), AppMessageEvent.decodeString(""), String.class, GroupItem.ColumnPos.center));
        hvac.addAttribute(attr(DocumentChangeEvent.unscramble(""), AppMessageEvent.decodeString(""), EquipmentPackagingType.class, GroupItem.ColumnPos.center_right));
        hvac.addAttribute(attr(DocumentChangeEvent.unscramble(""), AppMessageEvent.decodeString(""), MassMeasure.class, GroupItem.ColumnPos.right));

        // Called after the titled group has been added and filled.
        addButtonGroup();

        return gr;
    }
}
