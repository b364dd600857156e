/*
 * Binds a TreeExpandCommand to an action named from a resource bundle, and rejects construction
 * after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;

public class TreeExpandAction extends ActionBinding {
	/**
	 * Bundle base name and key both come from decoding helpers and are resolved once at class
	 * initialisation.
	 */
	public static final String actionName = ResourceBundle.getBundle(ChartDescriptor.unscramble((Object) "")).getString(ProjectTreeLauncher.decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$

	public TreeExpandAction(TreeExpandCommand command) throws Throwable {
		super(command, actionName);
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(ProjectTreeLauncher.decodeString(""));
	}

}
