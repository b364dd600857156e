/*
 * Extends the production-equipment form with a titled frame section of four length fields,
 * followed by a button group. initAttributes keeps the parent's group, adds the frame group to the
 * spec and appends the buttons last. Both constructors throw a Throwable once the system clock is
 * past a fixed instant given in milliseconds since the epoch.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.settings.ExternalOpener;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class FrameBendingMachineGuiSpec extends ProductionEquipmentGuiSpec {
    private static final Logger LOG5 = Logger.getLogger(FrameBendingMachineGuiSpec.class);

    /**
     * The implicit super() has already run when the clock check decides whether to throw.
     */
    public FrameBendingMachineGuiSpec() throws Throwable {
        final Date date = new Date(1585778400356L);
        final Date today = new Date();

        if (today.after(date)) {
            throw new Throwable(AppMessageEvent.decodeString(""));
        }
    }

    @Override
    protected Group initAttributes() {
        Attribute attribute;
        Group  group = super.initAttributes();
        // The four LengthMeasure fields take the left, center-left, center and center-right
        // columns, each with its own format and converter. The second and fourth call setSameRow
        // to join the row of the key they name.
        Group frameGroup = addGroup(new Group(ExternalOpener.unscramble(""),Group.GuiType.titled));
        attribute = frameGroup.addAttribute(new Attribute(AppMessageEvent.decodeString(""),ExternalOpener.unscramble(""),LengthMeasure.class,Attribute.Access.RW) );
        attribute.setFormat(AppMessageEvent.decodeString(""));
        attribute.setConv(ExternalOpener.unscramble(""));
        attribute.setColumn(GroupItem.ColumnPos.left);
        attribute = frameGroup.addAttribute( new Attribute(AppMessageEvent.decodeString(""),ExternalOpener.unscramble(""),LengthMeasure.class,Attribute.Access.RW) );
        attribute.setFormat(AppMessageEvent.decodeString(""));
        attribute.setConv(ExternalOpener.unscramble(""));
        attribute.setColumn(GroupItem.ColumnPos.center_left);
        attribute.setSameRow((AppMessageEvent.decodeString("") ) );
        attribute = frameGroup.addAttribute( new Attribute( ExternalOpener.unscramble(""), AppMessageEvent.decodeString(""),LengthMeasure.class,Attribute.Access.RW) );
        attribute.setFormat(ExternalOpener.unscramble(""));
        attribute.setConv(AppMessageEvent.decodeString(""));
        attribute.setColumn(GroupItem.ColumnPos.center);
        attribute = frameGroup.addAttribute( new Attribute( ExternalOpener.unscramble(""), AppMessageEvent.decodeString(""),LengthMeasure.class,Attribute.Access.RW) );
        attribute.setFormat(ExternalOpener.unscramble(""));
        attribute.setConv(AppMessageEvent.decodeString(""));
        attribute.setColumn(GroupItem.ColumnPos.center_right);
        attribute.setSameRow(ExternalOpener.unscramble("") );
        // The button group is added only after the frame section, once every data section exists.
        addButtonGroup();
        return group;
    }

    /**
     * super(withInit) finishes before the expiry check, so the parent's construction work is done
     * even when the check then throws.
     */
    public FrameBendingMachineGuiSpec(boolean withInit) throws Throwable {
        super(withInit);
        final Date date = new Date(1585778400356L);
        final Date today = new Date();

        if (today.after(date)) {
            throw new Throwable(AppMessageEvent.decodeString(""));
        }

    }
}
