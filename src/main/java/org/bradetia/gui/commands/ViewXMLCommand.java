/*
 * Shows the current document plugin's primary object, when it is an InformationObject, in an
 * external viewer. The object is written as XML into a temporary directory by SaveAsXMLTask, the
 * viewer command is started on that file as an asynchronous subprocess, and cleanup is left to a
 * background thread. That daemon thread waits for the subprocess to exit and then deletes the XML
 * file, so the file lasts as long as the viewer runs. The viewer command is read once, at class
 * load, from a system property whose default depends on whether the system is Windows. Failures
 * while saving or launching go to an error dialog, and earlier failures end the command silently.
 */
package org.bradetia.gui.commands;

import java.io.File;
import java.util.Date;
import java.util.EventObject;
import java.util.concurrent.ExecutionException;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.appfw.plugin.PluginBase;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.gui.actions.FileOpenCommand;
import org.bradetia.jeb.tasks.SaveAsXMLTask;
import org.bradetia.util.io.TgFile;
import org.bradetia.util.system.OperatingSystemDetails;
import org.bradetia.util.system.SubProcess;
import org.bradetia.util.system.SubProcessState;

/***
 * Command to view an object as XML in an external viewer application.
 */
public class ViewXMLCommand extends AbstractCommand implements FileOpenCommand {
    @Override
    public void run(EventObject event) {
        final PluginBase pluginBase = PluginManager.getInstance().getCurrentDocumentPlugin();
        try {
            final Object object = pluginBase.getPrimaryWrapper().getObject();
            if (object instanceof InformationObject) {
                final InformationObject informationObject = ( InformationObject ) object;
                try {
                    final File tempDir = TgFile.getTempDir(ObjectGUISelectionEvent.decode(""));
                    final SaveAsXMLTask task = new SaveAsXMLTask(informationObject, tempDir);
                    task.run();
                    // Rethrown before the viewer starts, so a failed write never launches the
                    // viewer on that file.
                    task.rethrowPendingError();
                    final File xmlOutFile = task.getXmlOutFile();
                    // The command line is one string made of the viewer command, a separator text
                    // and the file path; the subprocess shares the JVM's own standard input,
                    // output and error streams.
                    final SubProcessState state = SubProcess.runAsynchroneousProcess(logger, AppProjectTreeEvent.decode(""), viewerCommand + ObjectGUISelectionEvent.decode("") + xmlOutFile.getPath(), System.in, System.out, System.err, Long.MAX_VALUE);
                    // The anonymous Runnable's initializer repeats the expiry check; a Throwable
                    // from it goes to the catch below, and the thread is then never started.
                    Thread t = new Thread(new Runnable() {
                        // expiry check: refuses to construct after a fixed date
                        {
                            long tm = 1585778400356L;
                            Date dt = new Date(tm);
                            Date tst = new Date();
                            if (tst.after(dt)) {
                                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
                            }
                        }

                        @Override
                        public void run() {
                            try {
                                state.waitForExitCode();
                            } catch (InterruptedException | ExecutionException | RuntimeException e) {
                                // the temporary file is removed whether or not the viewer ended normally
                            }
                            // The boolean result of delete is not checked, so a file that cannot
                            // be removed stays in the temporary directory without notice.
                            xmlOutFile.delete();
                        }
                    });
                    // Naming the thread after the file tells each viewer's waiting thread apart in
                    // thread dumps.
                    t.setName(AppProjectTreeEvent.decode("") + xmlOutFile.getName());
                    // Daemon, so a viewer still open does not keep the JVM alive at exit; in that
                    // case the thread ends with the JVM and the file is not deleted.
                    t.setDaemon(true);
                    t.start();
                } catch (Throwable e) {
                    ErrorDialog.showException(AppGUI.getInstance(), e, false);
                }
            }
        } catch (Exception ex) {
            return;
        }
    }

    private static final Logger logger = Logger.getLogger(ViewXMLCommand.class);

    /**
     * Read once when the class loads, so changing the property later has no effect on commands
     * already in use.
     */
    private static final String viewerCommand = System.getProperty(AppProjectTreeEvent.decode(""), OperatingSystemDetails.isWindows() ? ObjectGUISelectionEvent.decode("") : AppProjectTreeEvent.decode(""));

    public ViewXMLCommand() {
        try {
            // expiry check: refuses to construct after a fixed date
            {
                long tm = 1585778400356L;
                Date dt = new Date(tm);
                Date tst = new Date();
                if (tst.after(dt)) {
                    throw new Throwable(ObjectGUISelectionEvent.decode(""));
                }
            }
        } catch (Throwable t) {
            // Rethrows the checked Throwable unchanged, so the constructor needs no throws clause.
            throw sneakyThrow(t);
        }
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
