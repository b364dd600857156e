package org.bradetia.process;

import java.util.Map;

import org.bradetia.util.system.RuntimeContext;

/**
 * The task that carries out one activity of a workflow. The workflow hands it its environment (the
 * values of the process by name) before it runs; what it produces is its output.
 *
 * @param <T> the states of the task
 */
public abstract class WorkflowTask<T extends Enum> extends BackgroundTask {
	private final RuntimeContext container;
	private final boolean[] canProceedCondition;

	/**
	 * @param canProceedCondition conditions that must all hold for the task to do its work
	 */
	protected WorkflowTask(boolean... canProceedCondition) {
		this(null, canProceedCondition);
	}

	/**
	 * @param container the runtime context the task works in, null for that of the running thread
	 * @param canProceedCondition conditions that must all hold for the task to do its work
	 */
	protected WorkflowTask(RuntimeContext container, boolean... canProceedCondition) {
		this.container = container;
		this.canProceedCondition = canProceedCondition == null ? new boolean[0] : canProceedCondition.clone();
	}

	/** Takes the values of the workflow's environment as input. */
	public void setEnvironment(Map<String, ?> env) {
		getInput().putAll(env);
	}

	/** @return the values the last run produced, by name */
	public Map<String, Object> getOutput() {
		return outputs;
	}

	/**
	 * Does the work in the task's runtime context, if every condition given holds; else the task
	 * ends at once with nothing done.
	 */
	@Override
	public void run() {
		for (boolean condition : canProceedCondition) {
			if (!condition) {
				return;
			}
		}
		RuntimeContext previous = RuntimeContext.getRuntimeContext();
		if (container != null) {
			RuntimeContext.setRuntimeContext(container);
		}
		try {
			super.run();
		} finally {
			if (container != null) {
				RuntimeContext.setRuntimeContext(previous);
			}
		}
	}
}
