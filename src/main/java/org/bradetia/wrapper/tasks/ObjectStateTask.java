package org.bradetia.wrapper.tasks;

public class ObjectStateTask extends WrapperTask {

	@Override
	protected void doTask() throws Exception {
	}
}
