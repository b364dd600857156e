package org.bradetia.appfw.appbeans.commands;

import org.bradetia.gui.actions.TreeGoToReferenceCommand;

/**
 * Selects the node the selected tree node refers to (tree action 20).
 */
public class AppTreeGoToReferenceCommand extends AppTreeActionCommand implements TreeGoToReferenceCommand {
	public AppTreeGoToReferenceCommand() {
		super(20);
	}
}
