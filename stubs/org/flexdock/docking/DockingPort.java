// Stand-in for FlexDock's DockingPort (not served by any registry): only the members this project calls.
package org.flexdock.docking;

import java.awt.Component;

/** A container that components are docked into, in one of its regions. */
public interface DockingPort {

	String CENTER_REGION = "CENTER";

	boolean dock(Component comp, String region);
}
