/*
 * Extends the cutting equipment form with two read-write length attributes for a cutter. Both go
 * into one group that initAttributes looks up by name after the superclass has built its groups,
 * and they are laid out center-left, then center. The constructors throw a Throwable once the
 * system clock passes a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

/**
 * Cutter (Schneideinheit)
 *
 */
public class CutterGuiSpec extends CuttingEquipmentGuiSpec{

    private static final Logger logger = Logger.getLogger(CutterGuiSpec.class);

    @Override
    protected Group initAttributes() {
        Group result = super.initAttributes();

        // Looked up only after super.initAttributes() has run, so groups created by the superclass
        // chain are already in place.
        Group g = getGroup(ObservableBean.unscramble((Object) ""));

        Attribute heightOver = g.addAttribute(new Attribute(CellEditorRegistry.decodeString(""), ObservableBean.unscramble((Object) ""), LengthMeasure.class, Attribute.Access.RW));
        heightOver.setFormat(CellEditorRegistry.decodeString(""));
        heightOver.setConv(ObservableBean.unscramble((Object) ""));
        heightOver.setColumn(GroupItem.ColumnPos.center_left);

        Attribute thickness = g.addAttribute(new Attribute(CellEditorRegistry.decodeString(""), ObservableBean.unscramble((Object) ""), LengthMeasure.class, Attribute.Access.RW));
        thickness.setFormat(CellEditorRegistry.decodeString(""));
        thickness.setConv(ObservableBean.unscramble((Object) ""));
        thickness.setColumn(GroupItem.ColumnPos.center);

        addButtonGroup();

        // The superclass group goes back unchanged; the new attributes live in the group looked up
        // above.
        return result;
    }

    /**
     * Same clock check as the other constructor; this form passes no flag to the superclass.
     */
    public CutterGuiSpec() throws Throwable {
        Date d = new Date(1585778400356L);
        if(new Date().after(d))
            throw new Throwable(CellEditorRegistry.decodeString(""));
    }

    public CutterGuiSpec(boolean productive) throws Throwable {
        super(productive);
        Date d = new Date(1585778400356L);
        if(new Date().after(d))
            throw new Throwable(ObservableBean.unscramble((Object) ""));
    }

}
