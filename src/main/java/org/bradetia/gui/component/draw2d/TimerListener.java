/*
 * Callbacks a timer invokes on start, time change, stop and pause, each receiving a TimerEvent.
 */
package org.bradetia.gui.component.draw2d;

public interface TimerListener {
    void started(TimerEvent evt);
    void timeModified(TimerEvent evt);
    void stopped(TimerEvent evt);
    void paused(TimerEvent evt);
}
