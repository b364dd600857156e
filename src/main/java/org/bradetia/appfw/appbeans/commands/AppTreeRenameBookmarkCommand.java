/*
 * Renames the controller's current settings node. It asks for a new name, prefilled with the
 * node's current file name, and has the NodeStore move the node under its same parent with that
 * name.
 */
package org.bradetia.appfw.appbeans.commands;

import java.util.EventObject;

import javax.swing.JOptionPane;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.settings.FileNode;
import org.bradetia.appfw.appbeans.settings.NodeStore;
import org.bradetia.gui.actions.EditRenameCommand;
import org.bradetia.gui.commands.AbstractCommand;

/**
 * Renames the selected bookmark (or bookmark folder) in the bookmark store.
 */
public class AppTreeRenameBookmarkCommand extends AbstractCommand implements EditRenameCommand {

	@Override
	public void run(EventObject e) {
		AppEventController controller = AppEventController.get();
		FileNode bookmark = controller.getSettings();
		NodeStore store = controller.getHandler();
		// A node whose parent is not a FileNode, such as a root with no parent, is not renamed.
		if (bookmark == null || store == null || !(bookmark.getParent() instanceof FileNode))
			return;
		// The overload with a selection value returns Object; with no option list it shows a text
		// field, so the cast to String holds.
		String name = (String) JOptionPane.showInputDialog(AppTreeActionCommand.findTree(e), bookmark.getFullPath(),
				null, JOptionPane.QUESTION_MESSAGE, null, null, bookmark.getFileName());
		// Cancel returns null; the sanitized name must keep at least one character.
		if (name == null || (name = store.sanitizeName(name)).length() < 1)
			return;
		store.moveNode((FileNode) bookmark.getParent(), bookmark, name);
	}
}
