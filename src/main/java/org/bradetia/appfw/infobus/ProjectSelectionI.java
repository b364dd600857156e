/*
 * Exposes a project selection: the selected items, listeners notified of updates, and an action
 * code matching the four constants below.
 */
package org.bradetia.appfw.infobus;

import java.awt.event.ActionListener;
import java.util.List;

public interface ProjectSelectionI 
{
	public static final int SINGLE_SELECTION = 3;
	public static final int ALL = 2;
	public static final int OPEN = 1;
	public static final int CLOSE = 0;
	
	public List getSelection ();

	public void addUpdateActionListener(ActionListener listener);
	public void removeUpdateActionListener(ActionListener listener);
	
	public int getAction();
}
