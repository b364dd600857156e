/*
 * Grinder form that reuses the cutting-equipment layout unchanged and only appends the button
 * group after the inherited sections. Its constructors perform the same clock check as the other
 * specs and throw a Throwable once the fixed instant has passed.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.wrapper.guispec.Group;

public class GrinderGuiSpec extends CuttingEquipmentGuiSpec {
    private static final Logger LOG7 = Logger.getLogger(GrinderGuiSpec.class);

    @Override
    protected Group initAttributes() {
        // The parent builds every data section first, so the button group is added after them.
        Group group = super.initAttributes();
        addButtonGroup();
        return group;
    }

    public GrinderGuiSpec() throws Throwable {
        final Date date = new Date(1585778400356L);
        final Date today = new Date();

        if (today.after(date)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    /**
     * super(withInit) completes before the expiry check runs.
     */
    public GrinderGuiSpec(boolean withInit) throws Throwable {
        super(withInit);
        final Date date = new Date(1585778400356L);
        final Date today = new Date();

        if (today.after(date)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }
}
