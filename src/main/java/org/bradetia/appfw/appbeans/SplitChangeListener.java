package org.bradetia.appfw.appbeans;

/*
 * Listens to split change events
 */
public interface SplitChangeListener {
  public void onSplitChanged(SplitChangedEvent e);
}
