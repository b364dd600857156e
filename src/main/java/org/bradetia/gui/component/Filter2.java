package org.bradetia.gui.component;

public interface Filter2
{
	/**
	 * Determine if the event should be accepted.
	 * @param event The event itself.
	 * @return True if the event should be accepted.
	 */
	public boolean accept (TabEvent event);
}
