package org.bradetia.wrapper.tasks;

public class CompensateGeometryOfPlateTask extends WrapperTask {

	@Override
	protected void doTask() throws Exception {
	}
}
