package org.bradetia.gui.component;

/**
 * Receives the events of a tabbed pane, such as a closed tab.
 */
public interface Filter
{
	/**
	 * Handles the event.
	 * @param event The event itself.
	 */
	public void accept (TabEvent event);
}
