package org.bradetia.process;

public class WorkflowTask<T> {
}
