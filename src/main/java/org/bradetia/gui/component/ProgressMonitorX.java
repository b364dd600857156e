package org.bradetia.gui.component;

import java.awt.Component;

import javax.swing.ProgressMonitor;

/**
 * Progress monitor counting steps: each step advances the progress by one and shows its note.
 */
public class ProgressMonitorX extends ProgressMonitor {

    private int steps = 0;

    public ProgressMonitorX(Component parent, String message, String note, int max) {
        super(parent, message, note, 0, max);
    }

    public void step(String note) {
        setNote(note);
        setProgress(++steps);
    }
}
