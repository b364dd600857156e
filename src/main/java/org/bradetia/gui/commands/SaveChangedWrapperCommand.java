/*
 * Saves the wrappers held by the command, which come from WrapperListCommand, in one of two ways
 * fixed at construction. Without a SaveWrapperTask, every wrapper that is a
 * PersistentObjectWrapper is saved in one SaveObjectTask, and any other wrappers then cause an
 * error naming an object class. With a task, the whole wrapper list is handed to it and run. Every
 * failure, including pending task errors rethrown here, is shown in an error dialog, and plugin
 * actions are refreshed in a finally block either way.
 */
package org.bradetia.gui.commands;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.gui.actions.FileSaveCommand;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.PersistentObjectWrapper;
import org.bradetia.wrapper.tasks.SaveObjectTask;
import org.bradetia.wrapper.tasks.SaveWrapperTask;

public class SaveChangedWrapperCommand<W extends ObjectWrapper> extends WrapperListCommand<W> implements FileSaveCommand {
    @Override
    public void run(EventObject event) {
        try {
            if (wrapperTask == null) {
                final List<PersistentObjectWrapper> persistentObjectWrappers = getWrappers().stream()
                        .filter(wrapper -> wrapper instanceof PersistentObjectWrapper)
                        .map(PersistentObjectWrapper.class::cast)
                        .collect(Collectors.toList());
                // An empty filter result skips the task; if the command holds no wrappers at all,
                // the size check below also passes and nothing happens.
                if (!persistentObjectWrappers.isEmpty()) {
                    final SaveObjectTask task = new SaveObjectTask(persistentObjectWrappers);
                    task.run();
                    if (task.getPendingError() != null) {
                        throw task.getPendingError();
                    }
                }
                // Checked after saving, so the persistent wrappers of a mixed list are already
                // stored when the error is raised. Example: 3 wrappers, 2 persistent; both are
                // saved, then 2 < 3 throws. The class name comes from the first wrapper in the
                // list, which need not be the one that is not persistent.
                if (persistentObjectWrappers.size() < getWrappers().size()) {
                    throw new IllegalStateException(AppUpdateEvent.decode("") + ((ObjectWrapper) CollectionsHelper.getFirstItem(getWrappers())).getObjectClass().getSimpleName());
                }
            } else {
                // The list is handed over on every run, so the task always sees the command's
                // current wrappers.
                wrapperTask.setWrappers(getWrappers());
                wrapperTask.run();
                if (wrapperTask.getPendingError() != null) {
                    throw wrapperTask.getPendingError();
                }
            }
        } catch (Throwable ex) {
            ErrorDialog.showException(AppGUI.getInstance(), ex, false);
        } finally {
            // Runs on success and failure alike, so action state follows whatever was actually
            // saved.
            PluginManager.getInstance().updateActions();
        }
    }

    /**
     * Null selects the built-in persistent-wrapper path in run.
     */
    private final SaveWrapperTask wrapperTask;

    public SaveChangedWrapperCommand(ResourceBundle bundle, SaveWrapperTask wrapperTask) throws Throwable {
        // The parameter context passed to WrapperListCommand is always null here.
        super(null, bundle);
        this.wrapperTask = wrapperTask;
        // expiry check: refuses to construct after a fixed date
        {
            long tm = 1585778400356L;
            Date dt = new Date(tm);
            Date tst = new Date();
            if (tst.after(dt)) {
                throw new Throwable(CellEditorRegistry.decode(""));
            }
        }
    }

    public SaveChangedWrapperCommand(ResourceBundle bundle) throws Throwable {
        // Chains to the two-argument constructor with no task, so run takes the persistent-wrapper
        // path.
        this(bundle, null);
        // expiry check: refuses to construct after a fixed date
        {
            long tm = 1585778400356L;
            Date dt = new Date(tm);
            Date tst = new Date();
            if (tst.after(dt)) {
                throw new Throwable(AppUpdateEvent.decode(""));
            }
        }
    }

    private static final Logger logger = Logger.getLogger(SaveChangedWrapperCommand.class);

}
