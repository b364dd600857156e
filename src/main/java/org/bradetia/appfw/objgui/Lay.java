package org.bradetia.appfw.objgui;

import java.awt.Component;
import java.awt.GridBagConstraints;

/**
 * Texts describing components and their grid bag constraints in layout messages.
 */
final class Lay {

	private Lay() {
	}

	/** @return the component's class and name, e.g. "JTextField[Group.Main.width]" */
	static String componentToString(Component component) {
		return (component == null) ? "null" : component.getClass().getSimpleName() + "[" + component.getName() + "]";
	}

	/** @return the grid cell of the constraints, e.g. "x=1,y=2,w=2,h=1" */
	static String constraintsToString(GridBagConstraints constraints) {
		return (constraints == null) ? "null" : "x=" + constraints.gridx + ",y=" + constraints.gridy
				+ ",w=" + constraints.gridwidth + ",h=" + constraints.gridheight;
	}
}
