package org.bradetia.appfw.appbeans;

/**
 * A dock area of the MainWindow (the main and the side dock): a docking port of its own.
 */
public class DockArea extends AppDockingPort {
}
