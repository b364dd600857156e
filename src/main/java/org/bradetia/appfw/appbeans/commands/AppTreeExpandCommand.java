package org.bradetia.appfw.appbeans.commands;

import org.bradetia.gui.actions.TreeExpandCommand;

/**
 * Expands the selected tree nodes (tree action 10).
 */
public class AppTreeExpandCommand extends AppTreeActionCommand implements TreeExpandCommand {
	public AppTreeExpandCommand() {
		super(10);
	}
}
