/*
 * Binds a TopCommand to an action named from a resource bundle or by the caller, passing the same
 * decoded third argument either way and rejecting construction after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;

public class TopAction extends ActionBinding {
    public static final String actionName = ResourceBundle.getBundle(AppMessageEvent.decodeString("")).getString(TreeNodeWrapper.decode(""));//$NON-NLS-1$
    /**
     * The caller's name wins over the bundle entry; the static actionName is still loaded with the
     * class.
     */
    public TopAction(TopCommand command, String name) throws Throwable {
        super(command, name, AppMessageEvent.decodeString(""));
        if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(TreeNodeWrapper.decode(""));
    }
    public TopAction(TopCommand command) throws Throwable {
        super(command, actionName, AppMessageEvent.decodeString(""));
        if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(TreeNodeWrapper.decode(""));
    }

}
