package org.bradetia.objects.tasks;

import org.bradetia.framework.logic.FrameworkTask;
import org.bradetia.objects.ObjectManager;

/**
 * Rolls back the current transaction of an object manager.
 */
public class RollbackTask extends FrameworkTask {
	private final ObjectManager objectManager;

	public RollbackTask(ObjectManager objectManager) {
		this.objectManager = objectManager;
	}

	@Override
	protected void execute() {
		objectManager.currentTransaction().rollback();
	}
}
