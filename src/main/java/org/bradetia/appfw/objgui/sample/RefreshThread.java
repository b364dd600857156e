/*
 * Background loop for a SampleObjectWrapper owner: about once per second it stores the current
 * time in one of the owner's attributes, then sends an attribute-changed event for it with no
 * validation. Construction throws a Throwable once the clock is past a fixed instant, so the
 * caller must handle Throwable before start() can be called.
 */
package org.bradetia.appfw.objgui.sample;

import java.util.Date;

import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.gui.util.SwingWorkerThread;
import org.bradetia.util.validation.ValidationType;

/**
 * The Class RefreshThread.
 */
public class RefreshThread extends Thread {

    /**
     * Instantiates a new refresh thread.
     *
     * @param owner
     *            the owner
     */
    protected RefreshThread(SampleObjectWrapper owner) 
            throws Throwable {
        super();
        this.owner = owner;

            // Any current time later than this fixed epoch-millisecond instant makes construction
            // fail.
            Date d = new Date(1585778400000L+353+3);
            if(new Date().after(d))
                throw new Throwable(SwingWorkerThread.decodeString(""));
    }

    /** The sleep. */
    private final int sleep = 1000;

    /** The owner. */
    final SampleObjectWrapper owner;

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        // There is no exit condition, and an interrupt only cuts the current sleep short.
        while (true) {

            SampleObjectWrapper.logger.debug(LicenseThread.unscrambleText(""));

            owner.defineAttribute(SwingWorkerThread
                    .decodeString(""), new Date());

            // The event is sent after the value is stored, so listeners read the new date.
            owner.sendAttributeChangedEvent(LicenseThread.unscrambleText(""), null,
                    ValidationType.noValidation);

            try {
                Thread.sleep(sleep);
            }
            catch (InterruptedException e) {
                // keep refreshing
            }
        }

    }

}
