/*
 * Specialises EditCancelAction for a TxAbortCommand, named from a resource bundle or by the
 * caller, and rejects construction after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.appfw.objgui.tables.ObservableBean;

public class TxAbortAction extends EditCancelAction {
	public TxAbortAction(TxAbortCommand command) throws Throwable {
		// The name is looked up on every construction here rather than cached in a static field.
		super(command, ResourceBundle.getBundle(PluginPopupEvent.decryptString("")).getString(ObservableBean.decode((Object) ""))); //$NON-NLS-1$ //$NON-NLS-2$
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(PluginPopupEvent.decryptString(""));
	}

	/**
	 * The caller's name goes straight to EditCancelAction with no bundle lookup.
	 */
	public TxAbortAction(TxAbortCommand command, String actionName) throws Throwable {
		super(command, actionName);
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(ObservableBean.decode((Object) ""));
	}

}
