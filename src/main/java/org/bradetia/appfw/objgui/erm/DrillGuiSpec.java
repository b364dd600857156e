/*
 * Adds three length attributes for a drill to a group found by name through getGroup. That group
 * comes from CuttingEquipmentGuiSpec or a class above it. The first attribute is given the measure
 * composer GUI type; the other two have no GUI type set here. They are laid out center-left,
 * center and center-right. Construction fails with a Throwable once the system clock passes a
 * fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.plugin.MessageBundle;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

/**
 * Drill
 *
 */
public class DrillGuiSpec  extends CuttingEquipmentGuiSpec{
    private static final Logger logger = Logger.getLogger(DrillGuiSpec.class);

    public DrillGuiSpec() throws Throwable {
        Date d = new Date(1585778400356L);
        if(new Date().after(d))
            throw new Throwable(MessageSender.flipChars(""));
    }

    public DrillGuiSpec(boolean productive) throws Throwable {
        super(productive);
        Date d = new Date(1585778400356L);
        if(new Date().after(d))
            throw new Throwable(MessageBundle.unscramble((Object) ""));
    }


    @Override
    protected Group initAttributes() {
        // result is the titled group that CuttingEquipmentGuiSpec returns. It is passed back
        // unchanged, while the new attributes go into the group fetched next.
        Group result = super.initAttributes();

        // Must run after super.initAttributes(), which builds the groups this lookup searches.
        Group group = getGroup(MessageSender.flipChars(""));

        Attribute topDiameterOver = group.addAttribute(new Attribute(MessageBundle.unscramble((Object) ""), MessageSender.flipChars(""), LengthMeasure.class, Attribute.Access.RW));
        topDiameterOver.setGuitype(Attribute.GuiType.measurecomposer);
        topDiameterOver.setFormat(MessageBundle.unscramble((Object) ""));
        topDiameterOver.setConv(MessageSender.flipChars(""));
        topDiameterOver.setColumn(GroupItem.ColumnPos.center_left);
        // Only the first attribute sets a GUI type. This one and the next keep whatever Attribute
        // uses when none is set.
        Attribute topThicknessOver = group.addAttribute(new Attribute(MessageBundle.unscramble((Object) ""), MessageSender.flipChars(""), LengthMeasure.class, Attribute.Access.RW));
        topThicknessOver.setFormat(MessageBundle.unscramble((Object) ""));
        topThicknessOver.setConv(MessageSender.flipChars(""));
        topThicknessOver.setColumn(GroupItem.ColumnPos.center);

        Attribute bottomDiameterOver = group.addAttribute(new Attribute(MessageBundle.unscramble((Object) ""), MessageSender.flipChars(""), LengthMeasure.class, Attribute.Access.RW));
        bottomDiameterOver.setFormat(MessageBundle.unscramble((Object) ""));
        bottomDiameterOver.setConv(MessageSender.flipChars(""));
        bottomDiameterOver.setColumn(GroupItem.ColumnPos.center_right);


        // Runs after all three attributes are in place.
        addButtonGroup();

        return result;
    }
}
