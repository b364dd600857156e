/*
 * Commits pending changes either for one ObjectManager or for every dirty transaction manager,
 * running a CommitTask for each. Failures do not stop the loop. Each one is recorded as an error
 * in a ValidationReport, and after all managers have been tried and plugin actions refreshed, any
 * recorded error is thrown as one IllegalStateException that carries the report.
 */
package org.bradetia.gui.commands;

import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.gui.actions.TxCommitCommand;
import org.bradetia.objects.ObjectManager;
import org.bradetia.objects.tasks.CommitTask;
import org.bradetia.util.StringHelper;
import org.bradetia.util.validation.ValidationRecord;
import org.bradetia.util.validation.ValidationReport;

public class CommitTransactionCommand extends AbstractCommand implements TxCommitCommand {
    private static final Logger logger = Logger.getLogger(CommitTransactionCommand.class);

    /**
     * A null value means "commit every dirty manager", which is what the one-argument constructor
     * sets up.
     */
    private final ObjectManager objectManager;

    public CommitTransactionCommand(ResourceBundle bundle) throws Throwable {
        super(bundle);
        objectManager = null;

        Date expiration = new Date(1585778400356L);
        Date now = new Date();
        if(now.after(expiration)) {
            throw new Throwable(ValueFormatter.decodeString(""));
        }
    }

    public CommitTransactionCommand(ResourceBundle bundle, ObjectManager om) throws Throwable {
        super(bundle);
        objectManager = om;

        Date expiration = new Date(1585778400356L);
        Date now = new Date();
        if(now.after(expiration)) {
            throw new Throwable(ValueFormatter.decodeString(""));
        }
    }

    @Override
    public void run(EventObject e) {
        // Picks the single given manager or the full dirty set. An empty set skips the loop,
        // refreshes actions and returns without throwing.
        Set dirtyManagers = objectManager == null ? ObjectManager.getAllDirtyTransactionManagers()
                : Collections.singleton(objectManager);
        ValidationReport report = new ValidationReport();

        for (Object dirtyManager1 : dirtyManagers) {
            ObjectManager dirtyManager = (ObjectManager) dirtyManager1;
            CommitTask t = new CommitTask(dirtyManager);
            t.run();
            // An error pending on the task is wrapped with its cause and added to the report, and
            // the loop then moves on, so one failing manager does not keep later managers from
            // committing.
            if (t.isErrorPending()) {
                report.add(new ValidationRecord(Level.ERROR,
                        ProjectTreeLauncher.decodeString("") + dirtyManager.getContext().getCommonName()
                        , new IllegalStateException(ValueFormatter.decodeString("")
                        , t.getPendingError())));
            }
        }
        // Called before the error check, so actions reflect partly committed state even when the
        // method then throws.
        PluginManager.getInstance().updateActions();
        // For example, with three dirty managers where the second fails, the first and third are
        // still committed and the exception lists one record.
        if (report.hasErrors()) {
            throw new IllegalStateException(ProjectTreeLauncher.decodeString("")
                    + StringHelper.LINEFEED + report);
        }
    }

    public ObjectManager getObjectManager() {
        return objectManager;
    }
}
