/*
 * Brings the document identified by the key given at construction to the application window, and
 * makes the window visible. The constructor rethrows a failed expiry check through sneakyThrow, so
 * it needs no throws clause.
 */
package org.bradetia.gui.commands;

import java.util.Date;
import java.util.EventObject;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.gui.actions.Command;

/***
 * Command to show a document by key.
 */
public class ShowDocumentCommand extends AbstractCommand implements Command {
    @Override
    public void run(EventObject event) {
        AppGUI.getInstance().showDocument(document);
        AppGUI.getInstance().setVisible(true);
    }

    public ShowDocumentCommand(String document) {
        try {
            // expiry check: refuses to construct after a fixed date
            {
                long tm = 1585778400356L;
                Date dt = new Date(tm);
                Date tst = new Date();
                if (tst.after(dt)) {
                    throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
        this.document = document;
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves unchanged and no
        // throws declaration is required.
        throw (T) thrown;
    }

    private static final Logger logger = Logger.getLogger(ShowDocumentCommand.class);
    /**
     * Key passed to AppGUI.showDocument on every run; fixed for the life of the command.
     */
    private final String document;
}
