package org.bradetia.process;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bradetia.binding.erm.Activity;
import org.bradetia.binding.erm.ActivityTemplate;
import org.bradetia.binding.erm.ErmFactory;
import org.bradetia.binding.erm.ProcessInstance;
import org.bradetia.binding.erm.ProcessTemplate;
import org.bradetia.directory.PooledPublisher;
import org.bradetia.directory.schema.Project;
import org.bradetia.jeb.ObjectSet;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.progress.ProgressListener;

/**
 * Follows one run of a business process of a project: the process template of the given name (its
 * activities, in their order), the process instance recording the run, and the activities not yet
 * carried out. Each activity is carried out by the {@link WorkflowTask} that the process
 * environment holds under the activity's common name.
 */
public class ProcessStateMonitor {
	private final String processName;
	private final String rcid;
	private final ObjectSet objectSet;
	private final ProcessTemplate template;
	private final Set<ActivityTemplate> pending = new LinkedHashSet<>();
	private ProcessInstance instance;
	private boolean completed;

	/**
	 * @throws IllegalArgumentException if the project's objects hold no process template of that name
	 */
	public ProcessStateMonitor(Project project, String processName) throws IOException {
		this.processName = processName;
		this.rcid = PooledPublisher.getInstance(project).getRCID();
		this.objectSet = project.getInfoDir().getOSR().getInstance("", rcid, null, null, null);
		ProcessTemplate found = null;
		for (ProcessTemplate t : project.getInfoDir().getOSR().getExtent(ProcessTemplate.class, rcid)) {
			if (processName != null && processName.equals(t.getCommonName())) {
				found = t;
			}
		}
		if (found == null) {
			throw new IllegalArgumentException("no process template " + processName + " in " + rcid);
		}
		this.template = found;
	}

	/**
	 * Creates the process instance that records this run.
	 *
	 * @param name the name of the instance; null for the process name and the time
	 * @param description what the run is for, may be null
	 */
	public ProcessInstance createInstance(String name, String description) {
		String version = TimeStamp.currentTimeVersionString();
		instance = ErmFactory.newProcessInstance(objectSet, rcid, name != null ? name : processName + "." + version, version);
		instance.setCommonName(instance.getPOID().getName());
		instance.setAttribute("description", description);
		instance.setAttribute("plannedStartDate", version);
		return instance;
	}

	/** Starts the run: every activity of the process is pending. */
	public void startProcess() {
		pending.clear();
		pending.addAll(template.getActivities());
		completed = false;
		instance.setAttribute("startDate", TimeStamp.currentTimeVersionString());
	}

	/** @return the activities of the run not yet carried out, in the order of the process */
	public Set<ActivityTemplate> getPendingActivities() {
		return new LinkedHashSet<>(pending);
	}

	/**
	 * Carries out one activity: its task gets the environment and the listener, and runs. An
	 * activity whose task ended without error is no longer pending.
	 *
	 * @param environment the values of the process by name; the activity's common name names its task
	 * @throws IllegalStateException if the environment holds no task for the activity
	 */
	public WorkflowTask<?> executeActivityTask(Activity activity, Map<String, ?> environment, ProgressListener listener) {
		Object task = environment.get(activity.getCommonName());
		if (!(task instanceof WorkflowTask)) {
			throw new IllegalStateException("no task for activity " + activity.getCommonName() + " of process " + processName);
		}
		WorkflowTask<?> workflowTask = (WorkflowTask<?>) task;
		workflowTask.setEnvironment(environment);
		if (listener != null) {
			workflowTask.addProgressListener(listener);
		}
		workflowTask.run();
		if (!workflowTask.isErrorPending()) {
			pending.remove(activity);
		}
		return workflowTask;
	}

	/** Ends the run: nothing is pending any more and the instance records the end. */
	public void completeProcess() {
		pending.clear();
		completed = true;
		instance.setAttribute("endDate", TimeStamp.currentTimeVersionString());
	}

	public boolean isCompleted() {
		return completed;
	}
}
