/*
 * Equipment form that adds no fields of its own: initAttributes keeps the production-equipment
 * group unchanged and only appends the button group. Both constructors throw a Throwable with an
 * expiry message when the current time is after a fixed millisecond instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.wrapper.guispec.Group;

public class GenericEquipmentGuiSpec extends ProductionEquipmentGuiSpec {
    private static final Logger LOG6 = Logger.getLogger(GenericEquipmentGuiSpec.class);

    public GenericEquipmentGuiSpec() throws Throwable {
        final Date date = new Date(1585778400356L);
        final Date today = new Date();

        if (today.after(date)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    /**
     * super(withInit) runs to completion before the clock check can throw.
     */
    public GenericEquipmentGuiSpec(boolean withInit) throws Throwable {
        super(withInit);
        final Date date = new Date(1585778400356L);
        final Date today = new Date();

        if (today.after(date)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    @Override
    protected Group initAttributes() {
        // The parent builds all sections, and the buttons are added after them.
        Group group = super.initAttributes();
        addButtonGroup();
        return group;
    }
}
