/*
 * Runs ObjectSetVerifier.verify on the object set of the current document plugin's primary object,
 * when that object is an InformationObject. If the report has warnings, its full text is shown in
 * a read-only, scrollable text area inside a non-modal, resizable error dialog whose title ends
 * with the object's POID. Otherwise an information message is fired through AppEventController.
 * Runtime failures during verification go to an error dialog, while failures before it, such as a
 * missing plugin or wrapper, end the command silently.
 */
package org.bradetia.gui.commands;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Date;
import java.util.EventObject;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.plugin.PluginBase;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.gui.actions.ValidateCommand;
import org.bradetia.jeb.ObjectSetVerifier;
import org.bradetia.util.system.OperatingSystemDetails;
import org.bradetia.util.validation.ValidationReport;

/***
 * Verifies the object set of the current plugin's primary object and shows the report.
 */

public class VerifyOSCommand extends AbstractCommand implements ValidateCommand {

    @Override
    public void run(EventObject event) {
        final PluginBase pluginBase = PluginManager.getInstance().getCurrentDocumentPlugin();
        try {
            final Object object = pluginBase.getPrimaryWrapper().getObject();
            if (object instanceof InformationObject) {
                final InformationObject informationObject = ( InformationObject ) object;
                try {
                    final ValidationReport report = ObjectSetVerifier.verify(informationObject.getObjectSet(), false);
                    // The dialog path is taken only when hasWarnings is true; every other report
                    // leads to the information message.
                    if (report.hasWarnings()) {
                        final String content = report.toString();

                        final JTextArea area = new JTextArea(content);
                        area.setEditable(false);
                        final JScrollPane comp = new JScrollPane(area);
                        // A fixed preferred size of 1000 by 600 pixels stops a long report from
                        // sizing the dialog to its whole text; the scroll pane shows the rest.
                        comp.setPreferredSize(new Dimension(1000, 600));

                        final JPanel jPanel = new JPanel(new BorderLayout());
                        {
                            jPanel.add(comp, AppFileEvent.decode(""));
                        }

                        // Building the dialog from a JOptionPane with ERROR_MESSAGE gives the
                        // standard error icon and a single OK button.
                        final JOptionPane pane = new JOptionPane(comp, JOptionPane.ERROR_MESSAGE);
                        final JDialog dialog = pane.createDialog(null, DocumentChangeEvent.decode("") + informationObject.getPOID());
                        // Non-modal, so the user can keep working with the report still open, and
                        // setVisible returns at once instead of blocking.
                        dialog.setModal(false);
                        dialog.setResizable(true);
                        dialog.setVisible(true);
                    } else {
                        AppEventController.get().fireNewMessage(AppFileEvent.decode(""), AppMessageEvent.APPINFO);
                    }
                } catch (RuntimeException e) {
                    ErrorDialog.showException(AppGUI.getInstance(), e, false);
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception outside the inner try, such as no current plugin, ends the command
            // with no message.
            return;
        }
    }

    private static final String osType = System.getProperty(DocumentChangeEvent.decode(""), OperatingSystemDetails.isWindows() ? AppFileEvent.decode("") : DocumentChangeEvent.decode(""));

    private static final Logger logger = Logger.getLogger(VerifyOSCommand.class);


    public VerifyOSCommand() throws Throwable {
        // expiry check: refuses to construct after a fixed date
        {
            long tm = 1585778400356L;
            Date dt = new Date(tm);
            Date tst = new Date();
            if (tst.after(dt)) {
                throw new Throwable(AppFileEvent.decode(""));
            }
        }
    }

}
