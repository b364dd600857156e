/*
 * Reuses the transportation equipment form unchanged and only adds the button group after the
 * inherited attributes. Both constructors throw a Throwable with a fixed expiry message once the
 * current time passes a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.wrapper.guispec.Group;

public class ConveyorGuiSpec extends TransportationEquipmentGuiSpec {

    public ConveyorGuiSpec(boolean transitonal) throws Throwable {
        super(transitonal);
        // Compares the current time with the same fixed millisecond instant used by the other form
        // specs.
        if (new Date().after(new Date(1585778400356L))) {
            throw new Throwable("LICENSE HAS EXPIRED ON " + "2020/04/02" + '!');
        }
    }

    public ConveyorGuiSpec() throws Throwable {
        if (new Date().after(new Date(1585778400356L))) {
            throw new Throwable("LICENSE HAS EXPIRED ON " + "2020/04/02" + '!');
        }
    }

    @Override
    protected Group initAttributes() {
        Group group = super.initAttributes();

        // Nothing else is added here, so the button group follows the superclass's attributes
        // directly.
        addButtonGroup();

        return group;
    }

    private static final Logger LOG4 = Logger.getLogger(ConveyorGuiSpec.class);
}
