package org.bradetia.gui.component;

public interface Listener {

	/* Notifies this listener of an event */
	void onEvent(TabPaneEvent event);
}
