/*
 * Rolls back pending transactions, either of the one object manager fixed at construction or, when
 * none was given, of every manager returned by ObjectManager.getAllDirtyTransactionManagers. Each
 * manager gets its own RollbackTask, run synchronously. Failures that a task keeps as a pending
 * error are collected into one ValidationReport, so one failed rollback does not skip the managers
 * after it. Once the loop ends, plugin actions are refreshed, and only then, if any rollback
 * failed, a single IllegalStateException carrying the whole report is thrown.
 */
package org.bradetia.gui.commands;

import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.gui.actions.TxAbortCommand;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;
import org.bradetia.objects.ObjectManager;
import org.bradetia.objects.tasks.RollbackTask;
import org.bradetia.util.StringHelper;
import org.bradetia.util.validation.ValidationRecord;
import org.bradetia.util.validation.ValidationReport;

public class RollbackTransactionCommand extends AbstractCommand implements TxAbortCommand {
    @Override
    public void run(EventObject event) {
        // A null field means the bundle-only constructor was used, which selects all dirty
        // managers; otherwise the set holds just the manager given.
        final Set<ObjectManager> objectManagers = objectManager == null ? ObjectManager.getAllDirtyTransactionManagers() : Collections.singleton(objectManager);
        final ValidationReport report = new ValidationReport();
        for (ObjectManager objectManager : objectManagers) {
            final RollbackTask rollbackTask = new RollbackTask(objectManager);
            rollbackTask.run();
            // The task is checked after run rather than caught, because it keeps its failure as a
            // pending error; each failure becomes an ERROR record naming the context's common
            // name, with the pending error as its cause.
            if (rollbackTask.isErrorPending()) {
                report.add(new ValidationRecord(Level.ERROR, AppFileEvent.decode("") + objectManager.getContext().getCommonName(),
                        new IllegalStateException(ZoomGraphics.decode(""), rollbackTask.getPendingError())));
            }
        }
        // Runs before the error check, so action enablement reflects the rolled-back state even
        // when the method then ends by throwing.
        PluginManager.getInstance().updateActions();
        if (report.hasErrors()) {
            // The report text follows a line break, so the one exception lists every manager that
            // failed.
            throw new IllegalStateException(AppFileEvent.decode("") + StringHelper.LINEFEED + report.toString());
        }
    }

    public ObjectManager getObjectManager() {
        return objectManager;
    }

    /**
     * Set once by a constructor; null makes run act on all dirty transaction managers.
     */
    private final ObjectManager objectManager;

    public RollbackTransactionCommand(ResourceBundle bundle) throws Throwable {
        super(bundle);
        this.objectManager = null;
        // expiry check: refuses to construct after a fixed date
        {
            long tm = 1585778400356L;
            Date dt = new Date(tm);
            Date tst = new Date();
            if (tst.after(dt)) {
                throw new Throwable(ZoomGraphics.decode(""));
            }
        }
    }

    public RollbackTransactionCommand(ResourceBundle bundle, ObjectManager objectManager) throws Throwable {
        super(bundle);
        this.objectManager = objectManager;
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

    private static final Logger logger = Logger.getLogger(RollbackTransactionCommand.class);

}
