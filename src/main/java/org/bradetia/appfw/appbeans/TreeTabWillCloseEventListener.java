package org.bradetia.appfw.appbeans;

/**
 * Instances of this interface are notified before a tree tab closes.
 */
public interface TreeTabWillCloseEventListener {
    public boolean tabWillClose(TreeTabWillCloseEvent ttwce);
}
