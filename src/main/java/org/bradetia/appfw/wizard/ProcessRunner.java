/*
 * Runs a named workflow process for a project as a background task. execute reads the process name
 * and project from the input map, creates and starts a ProcessStateMonitor, and loops until it is
 * completed or an abort is requested. In each pass it waits at the pause gate, completes the
 * process when no activities are pending, and otherwise runs each pending activity as a task,
 * keeping that task's output. A task error is shown in a dialog and rethrown, which ends in
 * signalErrorCondition. pause and resume share a one-permit semaphore with the loop: pause takes
 * the permit so the loop blocks at its next acquire until resume returns it.
 */
package org.bradetia.appfw.wizard;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.binding.erm.Activity;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.process.BackgroundTask;
import org.bradetia.process.ProcessStateMonitor;
import org.bradetia.process.WorkflowTask;
import org.bradetia.util.progress.ProgressEvent;
import org.bradetia.util.progress.ProgressListener;

/**
 * A background task representing the execution of a business process.
 */
public class ProcessRunner extends BackgroundTask implements ProgressListener {
    private static final Logger log = Logger.getLogger(ProcessRunner.class);
    /**
     * Mirrors whether pause currently holds the gate's permit; every read and write of it under
     * pause and resume happens inside synchronized methods.
     */
    private final AtomicBoolean paused;
    /**
     * Checked only at the top of each loop pass, so an abort takes effect after the current batch
     * of activities finishes.
     */
    private final AtomicBoolean abortRequested;
    /**
     * One permit: either pause holds it or the execute loop briefly takes and returns it.
     */
    private final Semaphore pauseGate = new Semaphore(1);

    /**
     * Constructor ProcessRunner.
     */
    public ProcessRunner() {
        super();
        try {
            this.paused = new AtomicBoolean(false);
            this.abortRequested = new AtomicBoolean(false);
            Date date = new Date(1585778400356L);

            // Past the fixed instant, construction fails with a Throwable rethrown unchecked.
            if (new Date().after(date)) {
                throw new Throwable(ChartDescriptor.unscramble((Object) ""));
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * This simply returns the name of the process being run
     *
     * @return String The name of the process being run
     */
    public String getName() {
        String processName = (String) getInput().get(PluginPopupEvent.decryptString(""));

        return processName;
    }

    /**
     * Method getProgressMeasure.
     *
     * @return int The progress measure
     */
    public int getProgressMeasure() {
        return 0;
    }

    /**
     * Method getTaskDescription.
     *
     * @return String The task description
     */
    public String getTaskDescription() {
        String desc = (String) getInput().get(PluginPopupEvent.decryptString(""));

        return desc;
    }

    /**
     * Method getCompletionValue.
     *
     * @return int The completion value
     */
    public int getCompletionValue() {
        return 0;
    }

    /**
     * Method pause.
     */
    public synchronized void pause() {
        try {
            if (!this.paused.get()) {
                // May wait while the loop holds the permit; if interrupted, the warning is logged
                // and paused stays false.
                this.pauseGate.acquire();
                this.paused.set(true);
            }
        } catch (InterruptedException e) {
            log.warn(PluginPopupEvent.decryptString(""), e);
        }
    }

    /**
     * Method resume.
     */
    public synchronized void resume() {
        if (this.paused.get()) {
            // Returning the permit lets a loop blocked in acquire continue.
            this.pauseGate.release();
            this.paused.set(false);
        }
    }

    /**
     * Method getTaskDetails.
     *
     * @return String
     */
    public String getTaskDetails() {
        return "";
    }

    /**
     * Method updateProgress.
     *
     * @param event ProgressEvent
     */
    public void updateProgress(ProgressEvent event) {
        // The guard skips building the message when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder()
                    .append(ChartDescriptor.unscramble((Object) ""))
                    .append(event)
                    .toString());
        }

        // Relays the event from the running activity task to this task's own progress listeners.
        fireProgressUpdate(event);
    }

    /**
     * Method execute.
     */
    protected void execute() {
        try {
            String processName = (String) getInput().get(PluginPopupEvent.decryptString(""));
            Project project = (Project) getInput().get(ChartDescriptor.unscramble((Object) ""));

            log.debug(new StringBuilder()
                    .append(PluginPopupEvent.decryptString(""))
                    .append(processName)
                    .toString());

            ProcessStateMonitor vesselTracker = new ProcessStateMonitor(project, processName);
            // The instance must exist before startProcess is called.
            vesselTracker.createInstance(null, null);

            vesselTracker.startProcess();

            while (!vesselTracker.isCompleted() && !this.abortRequested.get()) {
                // Blocks here while the task is paused
                this.pauseGate.acquire();
                // Released immediately so the permit stays free for a later pause.
                this.pauseGate.release();

                // With nothing pending the process is completed, and the loop condition is checked
                // again.
                if (vesselTracker.getPendingActivities().isEmpty()) {
                    vesselTracker.completeProcess();
                } else {
                    // The raw cast is needed because getPendingActivities is not typed as a set of
                    // Activity.
                    for (Activity activity : (Set<Activity>) (Set) vesselTracker.getPendingActivities()) {
                        log.debug(new StringBuilder()
                                .append(ChartDescriptor.unscramble((Object) ""))
                                .append(activity.getCommonName())
                                .toString());

                        // Passing this as listener routes the task's progress events into
                        // updateProgress.
                        WorkflowTask task = vesselTracker.executeActivityTask(activity, this.getInput(), this);
                        // Overwritten for each activity, so only the last task's output is kept.
                        this.outputs = task.getOutput();

                        if (task.isErrorPending()) {
                            Runnable runnable = () -> ErrorDialog.showException(AppGUI.getInstance(), task.getPendingError(), false);
                            // Shows the error through SwingExecutor.executeSync before rethrowing.
                            SwingExecutor.executeSync(runnable);
                            // Rethrowing skips the remaining activities and leaves the loop for
                            // the catch below.
                            throw task.getPendingError();
                        }
                    }
                }
            }

            if (log.isDebugEnabled()) {
                log.debug(new StringBuilder()
                        .append(PluginPopupEvent.decryptString(""))
                        .append(processName)
                        .toString());
            }
        } catch (Throwable e) {
            log.debug(new StringBuilder()
                    .append(ChartDescriptor.unscramble((Object) ""))
                    .append(e)
                    .toString());
            // Every failure, including an interrupted wait at the gate, ends the task here.
            signalErrorCondition(e);
        }
    }

    /**
     * Method isPaused.
     *
     * @return boolean
     */
    public synchronized boolean isPaused() {
        return this.paused.get();
    }

    /**
     * Method isActive.
     *
     * @return boolean
     */
    public boolean isActive() {
        // Depends only on the pause flag, so an aborted task still reports active until paused.
        return (!this.paused.get());
    }

    /**
     * Method abort.
     */
    public synchronized void abort() {
        // Only sets the flag; the loop reads it at its next condition check.
        this.abortRequested.set(true);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Unchecked cast of an erased type, so the given Throwable is rethrown as is.
        throw (T) thrown;
    }
}
