package org.bradetia.appfw.appbeans.commands;

import org.bradetia.gui.actions.TreeCollapseCommand;

/**
 * Collapses the selected tree nodes (tree action 9).
 */
public class AppTreeCollapseCommand extends AppTreeActionCommand implements TreeCollapseCommand {
	public AppTreeCollapseCommand() {
		super(9);
	}
}
