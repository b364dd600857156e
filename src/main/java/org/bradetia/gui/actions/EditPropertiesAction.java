/*
 * Binds a command to an ActionBinding with a label from a resource bundle. Each of the three
 * constructors fails after a fixed instant: one throws undeclared through sneakyThrow, and two
 * declare Throwable.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeText;

public class EditPropertiesAction extends ActionBinding {

    public static final String label = ResourceBundle.getBundle(ProjectTreeText.decodeString((Object) "")).getString(PluginPopupEvent.decryptString(""));

    /**
     * Takes an explicit label and declares no checked exception, so the expiry failure goes out
     * through sneakyThrow.
     */
    public EditPropertiesAction(EditPropertiesCommand command, String label) {
        super(command, label, ProjectTreeText.decodeString((Object) ""));
        if (new Date().after(new Date(1585778400356L ))) { throw sneakyThrow(new Throwable(PluginPopupEvent.decryptString(""))); }
    }

    /**
     * Accepts any Command, not only an EditPropertiesCommand, and passes the third string straight
     * to ActionBinding.
     */
    public EditPropertiesAction(Command command, String label, String toolTip) throws Throwable {
        super(command, label, toolTip);
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(ProjectTreeText.decodeString((Object) "")); }
    }

    /**
     * Uses the static label together with a third string from a decode helper.
     */
    public EditPropertiesAction(EditPropertiesCommand command) throws Throwable {
        super(command,label, PluginPopupEvent.decryptString(""));
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(ProjectTreeText.decodeString((Object) "")); }
    }

    /** Throws the given throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
