package org.bradetia.wrapper.tasks;

public class ComputeShrinkageTransformTask extends WrapperTask {

	@Override
	protected void doTask() throws Exception {
	}
}
