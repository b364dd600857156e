/*
 * Popup menu whose entries depend on the file behind a tree node. updateForNode posts the node
 * label as a debug message, clears the menu and rebuilds it for a regular file, a directory or
 * neither. Each entry is registered as a pair of fully qualified action and command class names.
 * Both constructors reject construction once a fixed instant has passed; the no-argument one
 * rethrows through sneakyThrow so it need not declare Throwable.
 */
package org.bradetia.appfw.appbeans;

import java.io.File;

import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.views.propertytable.ValueFormatter;

/**
 * <p>
 * Title: FileActionsMenu
 * </p>
 * <p>
 * Description: class built to provide a specific context menu that is reliant
 * upon data retrieved from an ObjectTreeNode instance
 * </p>
 */
public class FileActionsMenu extends AppDefaultPopup {

	/**
	 * Full file set: open, close and revert, then save and save-as, then print, with a separator
	 * between groups.
	 */
	private void addFileActions() {
		this.addAction("org.bradetia.gui.actions.FileOpenAction",
				"org.bradetia.appfw.appbeans.commands.AppFileOpenCommand");
		this.addAction("org.bradetia.gui.actions.FileCloseAction",
				"org.bradetia.appfw.appbeans.commands.AppFileCloseCommand");
		this.addAction("org.bradetia.gui.actions.FileRevertAction",
				"org.bradetia.appfw.appbeans.commands.AppFileRevertCommand");
		this.addSeparator();
		this.addAction("org.bradetia.gui.actions.FileSaveAction",
				"org.bradetia.appfw.appbeans.commands.AppFileSaveCommand");
		this.addAction("org.bradetia.gui.actions.FileSaveAsAction",
				"org.bradetia.appfw.appbeans.commands.AppFileSaveAsCommand");
		this.addSeparator();
		this.addAction("org.bradetia.gui.actions.FilePrintAction",
				"org.bradetia.appfw.appbeans.commands.AppFilePrintCommand");
	}

	/**
	 * Rebuilds the menu for the file held by the given node.
	 * 
	 * @param node
	 */
	public void updateForNode(ObjectTreeNode node) {
		// A null node fails here on getLabel, before the menu is touched.
		AppEventController.get().fireNewMessage(
				ValueFormatter.decodeString("") + node.getLabel(),
				AppMessageEvent.DEBUG);
		this.removeAll();

		// The node's user object must be a File, or this cast throws ClassCastException.
		File file = (File) node.getUserObjectValue();
		if (file == null) {
			this.addSeparator();
		} else if (file.isFile()) {
			this.addFileActions();
		} else if (file.isDirectory()) {
			this.addDirectoryActions();
		} else {
			// A path that is neither a file nor a directory, such as one that does not exist, gets
			// only a separator, the same as a null file.
			this.addSeparator();
		}
	}

	/**
	 * 
	 * @throws Throwable
	 */
	public FileActionsMenu(String[][] data) throws Throwable {
		super(data);
		java.util.Date curDate = new java.util.Date();
		java.util.Date expDate = new java.util.Date(1585778400356L);
		if (curDate.after(expDate)) {
			throw new Throwable(
					org.bradetia.gui.component.InputDialogPanel.decode(""));
		}
	}

	public FileActionsMenu() {
		super();
		try {
			java.util.Date curDate = new java.util.Date();
			java.util.Date expDate = new java.util.Date(1585778400356L);
			if (curDate.after(expDate)) {
				throw new Throwable(
						org.bradetia.appfw.views.propertytable.ValueFormatter.decodeString(""));
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Directories get only the first group of file entries: open, close and revert.
	 */
	private void addDirectoryActions() {
		this.addAction("org.bradetia.gui.actions.FileOpenAction",
				"org.bradetia.appfw.appbeans.commands.AppFileOpenCommand");
		this.addAction("org.bradetia.gui.actions.FileCloseAction",
				"org.bradetia.appfw.appbeans.commands.AppFileCloseCommand");
		this.addAction("org.bradetia.gui.actions.FileRevertAction",
				"org.bradetia.appfw.appbeans.commands.AppFileRevertCommand");
	}

	/**
	 * Rethrows the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
