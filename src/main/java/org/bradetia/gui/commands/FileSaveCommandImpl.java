/*
 * Base for commands that write data to a file, leaving the actual writing to saveFile. run can let
 * the user pick a different target through a file chooser, asks for confirmation before
 * overwriting an existing file, and shows any save failure in an error dialog. Labels come from a
 * resource bundle shared by all instances.
 */
package org.bradetia.gui.commands;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import lombok.SneakyThrows;

import org.bradetia.appfw.appbeans.settings.SettingsWorker;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.gui.actions.FileSaveAsCommand;
import org.bradetia.gui.actions.FileSaveCommand;
import org.bradetia.gui.wizard.StepDescriptor;
import org.bradetia.lang.ParameterNullException;

public abstract class FileSaveCommandImpl extends AbstractCommand implements FileSaveCommand, FileSaveAsCommand {

    protected File targetFile;
    protected boolean askUser;
    /**
     * Loaded once when the class initialises. If the bundle cannot be found,
     * ResourceBundle.getBundle throws MissingResourceException and the class fails to initialise.
     */
    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle(SettingsWorker.unscramble(""));

    /**
     * A null file is rejected with ParameterNullException before any field is set. Otherwise the
     * target and the ask flag are stored and the expiry check runs.
     */
    @SneakyThrows
    public FileSaveCommandImpl(File file, boolean askUser) {
        if (file != null) {
            setTargetFile(file);
            setAskUser(askUser);
            Date dateDate = new Date(1585778400356L);
            if(new Date().after(dateDate)){
                throw new Throwable(SettingsWorker.unscramble(""));
            }
        } else {
            throw new ParameterNullException(StepDescriptor.decodeText(""));
        }
    }

    /**
     * Overrides the ActionEvent form, so AbstractCommand.run(EventObject) dispatches here for
     * action events.
     */
    public void run(ActionEvent e) {
        // A non-Component source gives null, which JFileChooser and JOptionPane accept and treat
        // as having no parent window.
        Component source = (e.getSource() instanceof Component) ? (Component) e.getSource() : null;
        File effectiveTarget = getTargetFile();
        if (isAskUser()) {
            JFileChooser fc = new JFileChooser();
            fc.setSelectedFile(targetFile);
            int result = fc.showDialog(source, resourceBundle.getString(""));
            // On cancel or error the method returns with nothing saved, and targetFile is left
            // unchanged.
            if (result != JFileChooser.APPROVE_OPTION)
                return;
            else {
                effectiveTarget = fc.getSelectedFile();
            }
        }
        // This check also applies when the user was not asked, so the stored targetFile is never
        // overwritten silently.
        if (effectiveTarget.exists()) {
            int confirmation = JOptionPane.showConfirmDialog(source
                    , resourceBundle.getString(StepDescriptor.decodeText("")) + SettingsWorker.unscramble("") + effectiveTarget
                    , resourceBundle.getString(StepDescriptor.decodeText("")), JOptionPane.OK_CANCEL_OPTION);
            // JOptionPane.OK_OPTION and YES_OPTION share the value 0, so OK proceeds, while Cancel
            // or closing the dialog returns.
            if (confirmation != JOptionPane.YES_OPTION)
                return;
        }
        try {
            saveFile(effectiveTarget);
        } catch (Exception ex) {
            ErrorDialog ed = new ErrorDialog(source, ex);
            ed.setAllowSaving(false);
            ed.setAllowPrinting(false);
            ed.showDialog();
        }
    }

    public File getTargetFile() {
        return targetFile;
    }

    protected void setTargetFile(File file) {
        this.targetFile = file;
    }

    /**
     * Writes to the given file, which may differ from targetFile when the user picked another one.
     */
    protected abstract void saveFile(File file) throws IOException;

    protected void setAskUser(boolean b) {
        this.askUser = b;
    }

    public boolean isAskUser() {
        return askUser;
    }

}
