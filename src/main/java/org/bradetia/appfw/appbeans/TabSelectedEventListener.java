package org.bradetia.appfw.appbeans;

/**
 * Instances implementing this interface are informed when a tab is selected.
 */
public interface TabSelectedEventListener {
    public void tabSelected(TabSelectedEvent tcge);
}
