package org.bradetia.appfw.appbeans.commands;

import org.bradetia.gui.actions.TreeGoToBookmarkCommand;

/**
 * Opens the tree position kept by the selected bookmark (tree action 13).
 */
public class AppTreeGoToBookmarkCommand extends AppTreeActionCommand implements TreeGoToBookmarkCommand {
	public AppTreeGoToBookmarkCommand() {
		super(13, true);
	}
}
