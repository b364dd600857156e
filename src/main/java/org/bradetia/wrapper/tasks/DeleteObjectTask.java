package org.bradetia.wrapper.tasks;

public class DeleteObjectTask extends WrapperTask {

	@Override
	protected void doTask() throws Exception {
	}
}
