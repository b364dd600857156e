package org.bradetia.appfw.appbeans;

/**
 * Instances of this interface are notified when a tree tab has been closed.
 */
public interface TreeTabClosedEventListener {
    public void tabClosed(TreeTabClosedEvent ttae);
}
