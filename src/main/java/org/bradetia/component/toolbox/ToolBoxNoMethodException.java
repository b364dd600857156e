package org.bradetia.component.toolbox;

/**
 * Thrown by a getter that a tool box was to answer but that has no method for it; callers that
 * read all getters of an object skip such a value.
 */
public class ToolBoxNoMethodException extends Exception {
	private static final long serialVersionUID = 1L;
}
