/*
 * Runs as a framework task that, when executed, commits the new and retired objects held by the
 * given manager's current transaction.
 */
package org.bradetia.objects.tasks;

import org.bradetia.framework.logic.FrameworkTask;
import org.bradetia.objects.ObjectManager;

/**
 * Commits the current transaction of an object manager.
 */
public class CommitTask extends FrameworkTask {
	private final ObjectManager objectManager;

	public CommitTask(ObjectManager objectManager) {
		this.objectManager = objectManager;
	}

	@Override
	protected void execute() {
		objectManager.currentTransaction().commit();
	}
}
