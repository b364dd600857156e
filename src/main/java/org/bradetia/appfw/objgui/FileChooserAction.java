/*
 * Button listener that lets the user pick a file or directory for one attribute of the object
 * wrapped by a ClassicGUI frame. The button's action command names the attribute, and a client
 * property on the button selects save, open, directories-only or files-and-directories mode. The
 * dialog starts from the attribute's current URL, or else from the shared
 * ClassicGUI.lastDirectory. An approved choice is turned into a URL string, validated and stored
 * on the wrapper. Its folder is then remembered in lastDirectory and written to the preferences.
 */
package org.bradetia.appfw.objgui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Date;
import java.util.prefs.BackingStoreException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.gui.util.SwingWorkerThread;

public class FileChooserAction implements ActionListener {
    final ClassicGUI owner;

    public FileChooserAction(ClassicGUI guiFrame) {
        owner = guiFrame;
        // refuse to work after the expiry date
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw sneakyThrow(new Throwable(AppEvent.decodeString("")));
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The action command carries the attribute name; a button without one only logs a warning
        // and opens no dialog.
        String attrName = ((JButton) e.getSource()).getActionCommand();
        if (attrName == null) {
            ClassicGUI.logger.warn(SwingWorkerThread.decodeString(""));
            return;
        }
        String defaultDirStr = null;

        /* Read the attribute's current location */
        try {
            // A value that does not parse as a URL, or a failing attribute read, leaves
            // defaultDirStr null, so the last directory is used below.
            URL url = new URL((String) owner.wrapper.getAttributeValue(attrName));
            defaultDirStr = (url != null) ? url.toExternalForm() : null;
        } catch (IllegalArgumentException | IllegalStateException | MalformedURLException illegArgExc) {
            ClassicGUI.logger.debug(illegArgExc.getMessage());
        }

        /* Use the last directory if the attribute is empty */
        if (defaultDirStr == null || defaultDirStr.trim().length() <= 0) {
            defaultDirStr = ClassicGUI.lastDirectory.getAbsolutePath();
        }
        File defaultDir = new File(defaultDirStr);
        String accType = (String) ((JButton) e.getSource()).getClientProperty("");
        // The chooser opens in the parent of the default path; for a last directory of /home/x it
        // therefore starts in /home.
        JFileChooser chooser = new JFileChooser(defaultDir.getParent());
        chooser.setDialogTitle(MessageFormat.format(ClassicGUI.messages.getString(AppEvent.decodeString("")), attrName));
        chooser.setMultiSelectionEnabled(false);
        int dialogResult;
        if (accType.equals(SwingWorkerThread.decodeString(""))) {
            dialogResult = chooser.showSaveDialog(owner);
        } else if (accType.equals(AppEvent.decodeString(""))) {
            dialogResult = chooser.showOpenDialog(owner);
        } else {
            // Any other type gets directories-only mode for two specific type values and
            // files-and-directories otherwise, each with its own localized approve-button label.
            boolean allowed_directories_only = accType.equals(SwingWorkerThread.decodeString("")) || accType.equals(AppEvent.decodeString(""));
            if (allowed_directories_only) {
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                dialogResult = chooser.showDialog(owner, ClassicGUI.messages.getString(SwingWorkerThread.decodeString("")));
            } else {
                chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                dialogResult = chooser.showDialog(owner, ClassicGUI.messages.getString(""));
            }
        }
        // Cancel, close or a dialog error leaves the attribute and lastDirectory unchanged.
        if (dialogResult != JFileChooser.APPROVE_OPTION) {
            return;
        }
        String selected = "";
        try {
            try {
                // If the URL conversion fails, selected stays empty, and that empty string is
                // still passed to validation.
                selected = chooser.getSelectedFile().toURI().toURL().toExternalForm();
            } catch (MalformedURLException mal_url_ex) {
                ClassicGUI.logger.error(mal_url_ex.getMessage());
            }
            // A validation failure shows a warning with the rejected value and the reason, then
            // returns before anything is stored or remembered.
            owner.wrapper.validateAttribute(attrName, selected);
        } catch (Exception excep) {
            JOptionPane.showMessageDialog(owner, ClassicGUI.messages.getString(AppEvent.decodeString("")) + selected + SwingWorkerThread.decodeString("") + excep.getMessage(), ClassicGUI.messages.getString(AppEvent.decodeString("")), JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            owner.wrapper.setAttributeValue(attrName, selected);
        } catch (IllegalArgumentException | IllegalStateException illegArgExc) {
            ClassicGUI.logger.debug(illegArgExc.getMessage());
        }

        // A chosen directory itself becomes the next start location; for a chosen file its parent
        // folder is used.
        if (chooser.getSelectedFile().isDirectory()) {
            ClassicGUI.lastDirectory = chooser.getSelectedFile();
        } else {
            ClassicGUI.lastDirectory = chooser.getSelectedFile().getParentFile();
        }
        ClassicGUI.preferences.put("", ClassicGUI.lastDirectory.getAbsolutePath());
        try {
            // A failed flush is only logged; the in-memory preference value is kept.
            ClassicGUI.preferences.flush();
        } catch (BackingStoreException bsOne) {
            ClassicGUI.logger.warn(ClassicGUI.messages.getString(SwingWorkerThread.decodeString("")), bsOne);
        }
    }

    /**
     * Lets the constructor throw a checked Throwable without declaring it, because T is inferred
     * as an unchecked type.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
