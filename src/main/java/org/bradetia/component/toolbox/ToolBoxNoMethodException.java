package org.bradetia.component.toolbox;

public class ToolBoxNoMethodException extends Exception {
}
