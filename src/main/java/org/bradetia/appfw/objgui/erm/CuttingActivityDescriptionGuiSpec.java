/*
 * Adds cutting-specific fields to an activity description form: two length attributes and one
 * material attribute. All three go into the group returned by the superclass and are built through
 * the inherited attr helper. Construction fails with a Throwable once the system clock passes a
 * fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.Material;
import org.bradetia.gui.component.ChoiceDialog;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

/**
 * Description of the cutting activity
 *
 */
public class CuttingActivityDescriptionGuiSpec extends ActivityDescriptionGuiSpec{

    private static final Logger logger = Logger.getLogger(CuttingActivityDescriptionGuiSpec.class);

    public CuttingActivityDescriptionGuiSpec(boolean all) throws Throwable {
        super(all);
        Date d = new Date(1585778400356L);
        if(new Date().after(d))
            throw new Throwable(ChoiceDialog.decodeString(""));
    }

    public CuttingActivityDescriptionGuiSpec() throws Throwable {
        Date d = new Date(1585778400356L);
        if(new Date().after(d))
            throw new Throwable(AppInfoSessionEvent.decodeString(""));
    }

    @Override
    protected Group initAttributes() {
        Group result = super.initAttributes();

        // The six-argument attr overload passes two extra strings beyond the four-argument form
        // used for the material attribute below.
        result.addAttribute(attr(AppInfoSessionEvent.decodeString(""), ChoiceDialog.decodeString(""), LengthMeasure.class, GroupItem.ColumnPos.left, AppInfoSessionEvent.decodeString(""), ChoiceDialog.decodeString("")));
        result.addAttribute(attr(AppInfoSessionEvent.decodeString(""), ChoiceDialog.decodeString(""), LengthMeasure.class, GroupItem.ColumnPos.center_left, AppInfoSessionEvent.decodeString(""), ChoiceDialog.decodeString("")));
        // Built first and added last so that its GUI type and conversion are set before it joins
        // the group.
        Attribute cuttingMaterial = attr(AppInfoSessionEvent.decodeString(""), ChoiceDialog.decodeString(""), Material.class, GroupItem.ColumnPos.center);
        cuttingMaterial.setGuitype(Attribute.GuiType.editableChoice);
        // The conversion here is the enum constant's name, POID_ONLY_OBJECTNAME, rather than a
        // decoded string as for the other attributes.
        cuttingMaterial.setConv(POIDFormatter.PoidMask.POID_ONLY_OBJECTNAME.name());
        result.addAttribute(cuttingMaterial);

        return result;

    }
}
