// Stand-in for FlexDock's DockingManager (not served by any registry): only the members this project calls.
package org.flexdock.docking;

import java.awt.Component;
import java.awt.Container;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Keeps the components that may be docked and takes them out of the port that holds them. */
public final class DockingManager {

	private static final Set<Component> DOCKABLES = Collections.newSetFromMap(new WeakHashMap<>());

	private DockingManager() {
	}

	public static void registerDockable(Component comp) {
		DOCKABLES.add(comp);
	}

	/** Removes a registered component from its parent; returns whether it was docked. */
	public static boolean undock(Component comp) {
		Container parent = comp == null ? null : comp.getParent();
		if (parent == null || !DOCKABLES.contains(comp)) {
			return false;
		}
		parent.remove(comp);
		parent.revalidate();
		parent.repaint();
		return true;
	}
}
