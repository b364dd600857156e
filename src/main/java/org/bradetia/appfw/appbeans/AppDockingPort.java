package org.bradetia.appfw.appbeans;

import java.awt.Component;

import javax.swing.JTabbedPane;

import org.flexdock.docking.DockingPort;

/**
 * A docking port showing each docked component in a tab of its own; DockingManager.undock
 * removes the tab again. AppDockables are titled by their title, other components by their name.
 */
public class AppDockingPort extends JTabbedPane implements DockingPort {

	@Override
	public boolean dock(Component comp, String region) {
		if (comp == null)
			return false;
		String title = (comp instanceof AppDockable) ? ((AppDockable<?>) comp).getTitle() : comp.getName();
		addTab(title, comp);
		setSelectedComponent(comp);
		return true;
	}
}
