package org.bradetia.appfw.appbeans;

/**
 * The popup menu of the file system trees (see FileActionsMenu).
 */
public class AppFilePopup extends FileActionsMenu {
}
