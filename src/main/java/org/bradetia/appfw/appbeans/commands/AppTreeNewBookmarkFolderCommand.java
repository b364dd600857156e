/*
 * Picks a parent bookmark folder from the controller's current settings node and asks the user for
 * a name in an input dialog that shows the folder's path. The NodeStore then adds a directory of
 * the sanitized name under that folder.
 */
package org.bradetia.appfw.appbeans.commands;

import java.util.EventObject;

import javax.swing.JOptionPane;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.settings.FileNode;
import org.bradetia.appfw.appbeans.settings.NodeStore;
import org.bradetia.gui.actions.FileNewFolderCommand;
import org.bradetia.gui.commands.AbstractCommand;

/**
 * Adds a bookmark folder under the selected bookmark folder (the folder of a selected bookmark,
 * else the root of the bookmark tree).
 */
public class AppTreeNewBookmarkFolderCommand extends AbstractCommand implements FileNewFolderCommand {

	@Override
	public void run(EventObject e) {
		AppEventController controller = AppEventController.get();
		NodeStore store = controller.getHandler();
		if (store == null)
			return;
		FileNode folder = controller.getSettings();
		// A selected bookmark is a file, so its parent folder receives the new folder; a selected
		// folder is used itself.
		if (folder != null && folder.isFile())
			folder = (FileNode) folder.getParent();
		if (folder == null && store.getTreeView() != null)
			folder = (FileNode) store.getTreeView().getRoot();
		if (folder == null)
			return;
		String name = JOptionPane.showInputDialog(AppTreeActionCommand.findTree(e), folder.getFullPath());
		// Cancel returns null; a name that sanitizes to an empty string adds nothing.
		if (name == null || (name = store.sanitizeName(name)).length() < 1)
			return;
		store.addDirectory(name, folder.getFullPath());
	}
}
