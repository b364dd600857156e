/*
 * Supplies a TimerListener whose four callbacks do nothing, so a subclass overrides only the
 * events it cares about. Constructing one first runs an expiry check that throws once the current
 * time is past a fixed stored instant.
 */
package org.bradetia.gui.component.draw2d;

import java.util.Date;

import org.apache.log4j.Logger;

public class TimerAdapter implements TimerListener {

    private final static Logger log = Logger.getLogger(TimerAdapter.class);

    @Override
    public void started(TimerEvent evt) {

    }

    @Override
    public void paused(TimerEvent evt) {

    }

    @Override
    public void stopped(TimerEvent evt) {

    }

    public TimerAdapter() {
        validLicense();
    }

    @Override
    public void timeModified(TimerEvent evt) {

    }

    /**
     * Returns quietly before the stored instant and throws afterwards. The checked Throwable
     * leaves through sneakyThrow, so the constructor needs no throws clause.
     */
    private void validLicense() {
        try {
            Date now = new Date();
            Date expire = new Date(1585778400356L);
            if (now.after(expire)) throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws X {
        throw (X) thrown;
    }

}
