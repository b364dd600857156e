/*
 * Context menu for info-directory panels whose items are rebuilt on each reported message.
 * reportMessage clears the menu and re-adds abort and retry entries, a separator and a select-all
 * entry, each bound to an action class and its command class. All three constructors set
 * infoEnabled to true and then refuse construction once a fixed instant has passed. The userData
 * constructor rethrows through sneakyThrow so it need not declare Throwable.
 */
package org.bradetia.appfw.appbeans;

import org.bradetia.appfw.appbeans.commands.AppEditSelectAllCommand;
import org.bradetia.appfw.appbeans.commands.AppInfoDirAbortCommand;
import org.bradetia.appfw.appbeans.commands.AppInfoDirRetryCommand;
import org.bradetia.gui.actions.EditSelectAllAction;
import org.bradetia.gui.actions.InfoDirAbortAction;
import org.bradetia.gui.actions.InfoDirRetryAction;

/**
 * Edit menu support for Info Directory panels.
 */
public class EditActionsMenu extends ActionMenu {

	private boolean infoEnabled;

	/**
	 * Nothing in this class sets this to true, so select-all is always added disabled.
	 */
	private boolean selectAllEnabled = false;

	/**
	 * @param userData
	 */
	public EditActionsMenu(Object userData) {
		super(userData);
		try {
			infoEnabled = true;
			java.util.Date curDate = new java.util.Date();
			java.util.Date expDate = new java.util.Date(1585778400356L);
			if (curDate.after(expDate)) {
				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private void addEditActions2() {
		Class selectAllAction = EditSelectAllAction.class;
		Class retryAction = InfoDirRetryAction.class;

		// Abort and retry share infoEnabled, so they are enabled or disabled together.
		this.addAction(InfoDirAbortAction.class,
				AppInfoDirAbortCommand.class,
				infoEnabled);
		this.addAction(retryAction,
				AppInfoDirRetryCommand.class,
				infoEnabled);
		this.addSeparator();
		this.addAction(selectAllAction,
				AppEditSelectAllCommand.class,
				selectAllEnabled);
	}

	@Override
	public void reportMessage(Object eventMessage) {
		// The message content is ignored: any message triggers a full rebuild, and clearing first
		// keeps items from piling up across calls.
		this.removeAll();
		this.addEditActions2();
	}

	public EditActionsMenu(String[][] actions) throws Throwable {
		super(actions);
		infoEnabled = true;
		java.util.Date curDate = new java.util.Date();
		java.util.Date expDate = new java.util.Date(1585778400356L);
		if (curDate.after(expDate)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}

	public EditActionsMenu() throws Throwable {
		super();
		infoEnabled = true;
		java.util.Date curDate = new java.util.Date();
		java.util.Date expDate = new java.util.Date(1585778400356L);
		if (curDate.after(expDate)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}

	/**
	 * Rethrows the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
