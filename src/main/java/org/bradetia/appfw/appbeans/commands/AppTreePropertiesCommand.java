package org.bradetia.appfw.appbeans.commands;

import org.bradetia.gui.actions.TreePropertiesCommand;

/**
 * Shows the properties of the selected tree node (tree action 11).
 */
public class AppTreePropertiesCommand extends AppTreeActionCommand implements TreePropertiesCommand {
	public AppTreePropertiesCommand() {
		super(11);
	}
}
