/*
 * Wraps a Command in a Swing AbstractAction so that menus and buttons can fire it. Each
 * constructor sets the action's name, and optionally its icon, then stores the command.
 * actionPerformed passes the ActionEvent to the command's run method and logs the call. If the
 * command throws, it logs the error and can show an error dialog on the application window. The
 * command is stored once through setCommand and read back through getCommand, both by this class
 * and by ActionManager.
 */
package org.bradetia.gui.actions;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.AppWorkerThread;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.gui.ImageLoader;

public class ActionBinding<T extends Command> extends AbstractAction {

    @SuppressWarnings({"UnusedDeclaration"})
    private static final Logger logger  = Logger.getLogger(ActionBinding.class);

    

    private boolean showErrorDialog = true;

    private T command;

    public ActionBinding(T command) throws Throwable {
        // The default action name is the command's simple class name. A null command fails here
        // with a NullPointerException before anything is stored.
        super(command.getClass().getSimpleName());

        setCommand(command);
        Date expiry = new Date(1585778400356L);
// Once the current time is after a fixed expiry instant, construction fails with a checked
// Throwable and no binding is created. The same check repeats in the other constructors.
if( new Date().after(expiry) ){
    throw new Throwable(AppWorkerThread.decodeString(""));
}
    }

    public ActionBinding(T command, String name, Icon icon) throws Throwable {
        super(name,icon);
        setCommand(command);
        Date expiry = new Date(1585778400356L);
if( new Date().after(expiry) ){
    throw new Throwable(AppProjectTreeEvent.decodeString(""));
}
    }

    public ActionBinding(T command, String name, String iconName) {
        // The icon is looked up by name through ImageLoader before the command is stored.
        super(name,ImageLoader.loadIcon(iconName));
        try {
            setCommand(command);
            Date expiry = new Date(1585778400356L);
if( new Date().after(expiry) ){
    throw new Throwable(AppWorkerThread.decodeString(""));
}
        } catch (Throwable t) {
            // Checked throwables are rethrown unchanged without being declared, which is why this
            // constructor and the next need no throws clause.
            throw rethrowUnchecked(t);
        }
    }

    public ActionBinding(T command, String name) {
        super(name);
        try {
            setCommand(command);
            Date expiry = new Date(1585778400356L);
if( new Date().after(expiry) ){
    throw new Throwable(AppWorkerThread.decodeString(""));
}
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    public final T getCommand() {
        return command;
    }

    protected final void setCommand(T command) {
        this.command = command;
    }

    public boolean isShowErrorDialog() {
        return showErrorDialog;
    }

    public void setShowErrorDialog(boolean showErrorDialog) {
        this.showErrorDialog = showErrorDialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // A binding whose command is null does nothing when fired.
        if (getCommand() != null) {
            ActionBinding.logger.debug(AppProjectTreeEvent.decodeString("")+getClass().getName()+AppWorkerThread.decodeString("")+getCommand().getClass().getName()+AppProjectTreeEvent.decodeString("")+ event);
                // Any Throwable from run, errors included, is caught here, so it does not escape
                // the event handler; the failure is logged with the binding's and the command's
                // class names.
                try {
                    getCommand().run(event);
                } catch (Throwable e) {
                    ActionBinding.logger.error(AppWorkerThread.decodeString("")+getClass().getName()+AppProjectTreeEvent.decodeString("")+getCommand().getClass().getName(), e);
                    // The dialog appears only while showErrorDialog is true, which is its default.
                    if (isShowErrorDialog()) {
                        ErrorDialog.showException(AppGUI.getInstance(), e,false);
                    }
                }
        }
    }

    @Override
    public String toString() {
        // Needs a non-null command, because it reads the command's class name; the middle part of
        // the text depends on isEnabled.
        return getClass().getSimpleName() + AppProjectTreeEvent.decodeString("")
                + (isEnabled() ? "" : AppWorkerThread.decodeString(""))
                + AppProjectTreeEvent.decodeString("")+
                getCommand().getClass().getName();
    }

    /**
     * The cast to T is erased at runtime, so the throwable escapes as it is while the compiler
     * treats it as unchecked. The declared RuntimeException is never returned; it only lets
     * callers write throw rethrowUnchecked(t).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }


}
