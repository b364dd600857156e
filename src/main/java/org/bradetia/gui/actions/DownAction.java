/*
 * Wraps a DownCommand in an ActionBinding with a label from a resource bundle, and stops
 * constructing once the clock passes a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.component.ChoiceKeys;

public class DownAction extends ActionBinding {

    public DownAction(DownCommand command) throws Throwable {

        // The static label declared below is already set here, because static fields initialize
        // before any constructor runs.
        super(command, label, SwingExecutor.decodeText(""));
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(ChoiceKeys.decodeString("")); }
    }

    public static final String label = ResourceBundle.getBundle(SwingExecutor.decodeText("")).getString(ChoiceKeys.decodeString(""));

    /**
     * Lets callers override the bundle label; the expiry check still applies.
     */
    public DownAction(DownCommand command, String label) throws Throwable {
        super(command,label,SwingExecutor.decodeText(""));
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(ChoiceKeys.decodeString("")); }
    }
}
