package org.bradetia.wrapper.tasks;

import java.util.Date;

import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.TimeStamp;

/**
 * Works on the state an object takes at a date: the version of the object dated then.
 */
public class ObjectStateTask extends WrapperTask {

	/** What the task does with the state. */
	public enum SubCommand {
		/** drops the state: the version of the date leaves the object set */
		delete
	}

	private final POID poid;
	private final ObjectManager objectManager;
	private final Date date;
	private SubCommand subCommand;

	public ObjectStateTask(POID poid, ObjectManager objectManager, Date date) {
		this.poid = poid;
		this.objectManager = objectManager;
		this.date = date;
	}

	public void setSubCommand(SubCommand subCommand) {
		this.subCommand = subCommand;
	}

	@Override
	protected void doTask() throws Exception {
		if (subCommand != SubCommand.delete) {
			throw new IllegalStateException("no sub-command set");
		}
		POID version = new POID(poid.getRCID(), poid.getTypeName(), poid.getName(), new TimeStamp(date.getTime()));
		BoundObjectInstance state = objectManager.getObjectById(version);
		if (state instanceof EarlyBoundObject) {
			((EarlyBoundObject) state).remove();
		}
	}
}
