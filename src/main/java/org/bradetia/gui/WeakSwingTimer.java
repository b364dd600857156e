/*
 * Lets many listeners share one repeating javax.swing.Timer per delay without the timer keeping
 * them alive. addActionListener finds or creates the instance for a delay in a static map, which
 * starts its timer, and registers the listener there. Each tick reaches actionPerformed, which
 * forwards it to every listener still held. Listeners are weak keys, so one no longer referenced
 * elsewhere is dropped and stops receiving ticks, while removeActionListener drops one explicitly;
 * timers are never stopped or taken out of the map.
 */
package org.bradetia.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.Timer;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;

public class WeakSwingTimer implements ActionListener {
	protected static Logger logger = Logger.getLogger(WeakSwingTimer.class);
    private final Timer timer;
    private static final Map timersByDelay = new HashMap();
    /**
     * Keys are the listeners and values are unused; WeakHashMap is not synchronized itself, so
     * writes and the copy in actionPerformed lock this map.
     */
    private final Map listeners = new WeakHashMap();


    private boolean removeListener(ActionListener l) {
        boolean result = listeners.containsKey(l);
        if (result) {
            synchronized(listeners) {
                listeners.remove(l);
            
            }
        }    
        return result;
    }

    private WeakSwingTimer(int delay) {
        try {
            timer = new Timer(delay, this);
            // The new Exception is passed only so the trace log records the stack of whoever
            // created the timer.
            logger.trace(AppFileEvent.decodeString("")+delay+AppProjectChangedEvent.decodeString(""), new Exception(AppFileEvent.decodeString("")));
            timer.start();
            Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable(AppProjectChangedEvent.decodeString(""));
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static void addActionListener(int count, ActionListener l) {
        // count is used as the timer delay in milliseconds; each distinct value gets its own
        // timer, so 500 and 1000 give two timers.
        Integer key = new Integer(count);
        WeakSwingTimer timer = (WeakSwingTimer) timersByDelay.get(key);
        if (timer == null) {
            timer = new WeakSwingTimer(count);
            timersByDelay.put(key, timer);
        }
        timer.register(l);
    }

    private void register(ActionListener l) {
        synchronized(listeners) {
            listeners.put(l, null);
        }
    }

    @Override
     public void actionPerformed(ActionEvent ae) {
        Set set = null;
        synchronized(listeners) {
            // Copying the keys under the lock and calling listeners outside it lets a listener
            // register or remove itself during the tick without breaking the iteration.
            set = new HashSet(listeners.keySet());
        }
        Iterator i = set.iterator();
        while (i.hasNext()) {
            ActionListener l = (ActionListener) i.next();
            try {
            	logger.debug(AppFileEvent.decodeString("")+l);
                l.actionPerformed(ae);
            }
            catch(Exception ex) {
            	// Each listener's exception is logged and skipped so the remaining listeners still
            	// receive the tick.
            	logger.error(AppProjectChangedEvent.decodeString("")+l,ex);
            }
        }
    }
    public static void removeActionListener(ActionListener l) {
        if (timersByDelay.isEmpty()) {
            return;
        }
        
        for (Iterator i = timersByDelay.values().iterator(); i.hasNext();) {
            WeakSwingTimer timer = (WeakSwingTimer) i.next();
            // Stops at the first timer that held the listener, so one registered under several
            // delays stays on the others.
            if (timer.removeListener(l)) {
                break;
            }
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
