/*
 * Base for objects that apply an update to an ObjectGUI; its constructor throws once the system
 * clock is past a fixed instant, rethrowing the failure unchecked so no subclass can finish
 * construction after that point.
 */
package org.bradetia.appfw.objgui;

import java.util.Date;

import org.apache.log4j.Logger;

public abstract class AbstractObjectGuiUpdater {

    private static final Logger LOG = Logger.getLogger(AbstractObjectGuiUpdater.class);

    public AbstractObjectGuiUpdater() {
        try {
            Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Package-private, so concrete subclasses must live in this package to implement it.
     */
    abstract void update(ObjectGUI<?> objectGUI);

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
