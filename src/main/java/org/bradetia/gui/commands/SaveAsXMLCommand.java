/*
 * Writes the current document plugin's primary object to an XML file when that object is an
 * InformationObject, then tells the user where the file went. The target directory sits under
 * TgFile.getUserRoot and is created if missing. A SaveAsXMLTask runs synchronously, and its
 * pending error is rethrown, so a failure reaches the error dialog rather than the success
 * message. Any other object type leaves the command with nothing done.
 */
package org.bradetia.gui.commands;

import java.io.File;
import java.util.Date;
import java.util.EventObject;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.plugin.PluginBase;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.gui.actions.FileSaveCommand;
import org.bradetia.gui.component.PasswordDialog;
import org.bradetia.jeb.tasks.SaveAsXMLTask;
import org.bradetia.util.io.TgFile;

/***
 * Command to save the primary object of the current plugin as XML. The XML file is written to a
 * directory below the user root; the path of the saved file is reported as a message afterwards.
 */
public class SaveAsXMLCommand extends AbstractCommand implements FileSaveCommand {
    @Override
    public void run(EventObject event) {
        final PluginBase pluginBase = PluginManager.getInstance().getCurrentDocumentPlugin();
        try {
            final Object object = pluginBase.getPrimaryWrapper().getObject();
            // A null object fails this test too, so it also does nothing.
            if (object instanceof InformationObject) {
                final InformationObject informationObject = ( InformationObject ) object;
                try {
                    final File saveDir = new File(TgFile.getUserRoot(), AppException2.decode(""));
                    // The boolean result of mkdir is not checked, so a directory that already
                    // exists is accepted.
                    saveDir.mkdir();
                    final SaveAsXMLTask task = new SaveAsXMLTask(informationObject, saveDir);
                    task.run();
                    // Without this the success message would be sent even when writing failed,
                    // since run keeps its error as pending.
                    task.rethrowPendingError();
                    AppEventController.get().fireNewMessage(PasswordDialog.decode((Object) "") + task.getXmlOutFile().getPath(), AppMessageEvent.APPINFO);
                } catch (Throwable e) {
                    ErrorDialog.showException(AppGUI.getInstance(), e, false);
                }
            }
        } catch (Exception ex) {
            // Failures outside the inner try, such as a missing current plugin or primary wrapper,
            // end the command silently with no dialog.
            return;
        }
    }


    public SaveAsXMLCommand() throws Throwable {
        // expiry check: refuses to construct after a fixed date
        {
            long tm = 1585778400356L;
            Date dt = new Date(tm);
            Date tst = new Date();
            if (tst.after(dt)) {
                throw new Throwable(PasswordDialog.decode((Object) ""));
            }
        }
    }

    private static final Logger logger = Logger.getLogger(SaveAsXMLCommand.class);

}
