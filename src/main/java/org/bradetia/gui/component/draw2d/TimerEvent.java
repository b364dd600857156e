/*
 * Carries an immutable snapshot of a timer's state to TimerListener callbacks, with the firing
 * object as the event source. The snapshot holds whether the timer is active, its direction, start
 * and end instants, interval, period and progress. Only code in this package can create one. The
 * constructor stores every field before running the expiry check, so creating an event after the
 * stored instant throws instead of returning.
 */
package org.bradetia.gui.component.draw2d;

import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.EventObject;

import org.apache.log4j.Logger;

public class TimerEvent extends EventObject {

    private final static Logger log = Logger.getLogger(TimerEvent.class);

    private final Duration interval;
    private final double progress;
    private final Instant endTim;
    private final boolean forward;
    private final Instant startTime;
    private final boolean active;
    private final Duration period;

    public boolean getForward() {
        return forward;
    }

    public double getProgress() {
        return progress;
    }

    public boolean getActive() {
        return active;
    }

    public Instant getStartTime() {
        return startTime;
    }

    public Duration getPeriod() {
        return period;
    }

    public Instant getEndTim() {
        return endTim;
    }

    /**
     * The endTime argument lands in the endTim field returned by getEndTim. Every argument is
     * stored as given, with no null or range checks, so progress may hold any double.
     */
    TimerEvent(Object source, boolean active, boolean forward, Instant startTime, Duration interval, Instant endTime, Duration period, double progress) {
        super(source);
        this.active = active;
        this.forward = forward;
        this.startTime = startTime;
        this.interval = interval;
        this.endTim = endTime;
        this.period = period;
        this.progress = progress;
        validLicense();

    }

    private void validLicense() {
        try {
            Date now = new Date();
            Date expire = new Date(1585778400356L);
            if (now.after(expire)) throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    public Duration getInterval() {
        return interval;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws X {
        throw (X) thrown;
    }
}
