/*
 * Extends the information object spec for activity descriptions by adjusting the base main group.
 * It makes one existing attribute read-only and moves another, then appends two TimeMeasure fields
 * with format and unit and an Equipment choice field.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.binding.erm.Equipment;
import org.bradetia.binding.erm.TimeMeasure;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.erm.toolbox.EquipmentToolBox;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class ActivityDescriptionGuiSpec extends AbstractInformationObjectGuiSpec {

    private static final Logger logger = Logger.getLogger(ActivityDescriptionGuiSpec.class);

    /**
     * Runs from the base constructor, before this class's constructor body, and relies on super
     * having already added the attributes it looks up by name.
     */
    @Override
    protected Group initAttributes() {

        Group group = super.initAttributes();

        Attribute attribute = group.getAttribute(ZoomGraphics.decode(""));
        attribute.setAccess(Attribute.Access.RO);

        attribute = group.getAttribute(AppStartupException.decode(""));
        attribute.setColumn(GroupItem.ColumnPos.center_left);

        // Both time fields use the six-argument attr, so each carries a number format and a
        // display conversion as well as its column.
        group.addAttribute(attr(
                ZoomGraphics.decode(""),
                AppStartupException.decode(""),
                TimeMeasure.class,
                GroupItem.ColumnPos.left,
                ZoomGraphics.decode(""),
                AppStartupException.decode("")));

        group.addAttribute(attr(
                ZoomGraphics.decode(""),
                AppStartupException.decode(""),
                TimeMeasure.class,
                GroupItem.ColumnPos.center_left,
                ZoomGraphics.decode(""),
                AppStartupException.decode("")));

        Attribute t = attr(
                ZoomGraphics.decode(""),
                AppStartupException.decode(""),
                Equipment.class,
                GroupItem.ColumnPos.center);
        // The choice lists Equipment objects shown by object name only, with allowed subclasses
        // taken from EquipmentToolBox's type names.
        Class cl = Equipment.class;
        t.setGuitype(Attribute.GuiType.choice);
        t.setConv(POIDFormatter.PoidMask.POID_ONLY_OBJECTNAME.name());
        t.setItemClass(cl.getName());
        t.setItemSubClasses(EquipmentToolBox.getEquipmentTypeNames());
        group.addAttribute(t);

        return group;
    }

    /**
     * super(withValidation) triggers the override above, then the expiry check runs once more.
     */
    public ActivityDescriptionGuiSpec(boolean withValidation) throws Throwable {
        super(withValidation);
    
		Date limit = new Date(1585778400356L);
		if(new Date().after(limit)) {
			throw new Throwable(ZoomGraphics.decode(""));
		}
    }

    /**
     * Implicitly calls the base no-argument constructor, which builds without a validation group
     * and runs its own expiry check before this one.
     */
    public ActivityDescriptionGuiSpec() throws Throwable {
		Date limit = new Date(1585778400356L);
		if(new Date().after(limit)) {
			throw new Throwable(AppStartupException.decode(""));
		}
    
    }
}
