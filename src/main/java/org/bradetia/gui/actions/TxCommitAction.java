/*
 * Builds a save-style action for a TxCommitCommand. It passes FileSaveAction the command, a label
 * (either the caller's menu path or one read from a resource bundle) and a decoded string. Each
 * constructor then throws a Throwable once the system clock passes a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.gui.component.InputDialogPanel;

public class TxCommitAction extends FileSaveAction {

	/** Creates a new instance of TxCommitAction */
	public TxCommitAction(TxCommitCommand command, String menuPath) throws Throwable {
		super(command, menuPath, InputDialogPanel.decode(""));
		// The check runs after super has returned, so FileSaveAction's setup has already happened
		// when the Throwable is thrown. Date.after is strict, so the exact instant still passes.
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(ProjectTreeLauncher.decodeString(""));
        	}		
	}

	public TxCommitAction(TxCommitCommand command) throws Throwable {
		// The bundle lookup repeats on every construction and throws MissingResourceException if
		// the bundle or key is absent.
		super(command, ResourceBundle.getBundle(InputDialogPanel.decode("")).getString(ProjectTreeLauncher.decodeString("")), InputDialogPanel.decode(""));
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(ProjectTreeLauncher.decodeString(""));
        	}
	}

}
