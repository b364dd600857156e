package org.bradetia.appfw.appbeans.commands;

import java.io.IOException;
import java.util.EventObject;

import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.dialog.connect.ConnectionManagerDialog;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.gui.actions.FileOpenCommand;
import org.bradetia.gui.commands.AbstractCommand;

/**
 * Command of the "New connection" item of the file menu: lets the user choose a connection in
 * the plug-in manager's connection mode (as GUIApplicationStarter does at start) and opens it
 * in the plug-in manager.
 */
public class NewConnectionCommand extends AbstractCommand implements FileOpenCommand {

	@Override
	public void run(EventObject event) {
		PluginManager manager = PluginManager.getInstance();
		try {
			ConnectionManagerDialog dialog = new ConnectionManagerDialog(AppGUI.getInstance(), manager.getConnectionMode());
			if (0 == dialog.showDialog() && dialog.getSelectedDescriptor() != null) {
				manager.openConnection(dialog.getSelectedDescriptor());
			}
		} catch (IOException ioe) {
			ErrorDialog.showException(AppGUI.getInstance(), ioe, false);
		}
	}
}
