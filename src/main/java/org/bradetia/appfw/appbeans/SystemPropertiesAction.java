/*
 * On each action, a fresh jfree SystemPropertiesPanel is shown in a modal plain dialog over the
 * owning AppGUI frame, titled from AppGUI's resource bundle. Construction through either
 * constructor includes the expiry-time check.
 */
package org.bradetia.appfw.appbeans;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JOptionPane;

import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeText;
import org.bradetia.appfw.security.util.SecurityText;
import org.jfree.ui.about.SystemPropertiesPanel;

class SystemPropertiesAction implements ActionListener {

    @Override
    public void actionPerformed(final ActionEvent event) {
        // The panel is built anew on each click, so it reflects the properties at that moment.
        final SystemPropertiesPanel panel = new SystemPropertiesPanel();
        JOptionPane.showMessageDialog(gui, panel, AppGUI.resourceBundle.getString(SecurityText.decode((Object) "")), JOptionPane.PLAIN_MESSAGE);
    }


    private SystemPropertiesAction(AppGUI gui) {
        this.gui = gui;
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw sneakyThrow(new Throwable(ProjectTreeText.decodeString("")));
        }
    }

    /**
     * Delegates to the private constructor, so the expiry check runs twice.
     */
    SystemPropertiesAction(AppGUI gui, WindowCloseListener marker) {
        this(gui);
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw sneakyThrow(new Throwable(ProjectTreeText.decodeString("")));
        }
    }

    /**
     * Rethrows the given throwable without having to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Parent frame for the dialog.
     */
    final AppGUI gui;
}
