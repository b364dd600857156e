/*
 * Popup menu for an open request that rebuilds its items on every setup call: enabled abort and
 * retry entries, a separator and a disabled select-all entry. No constructor adds items, so the
 * popup is empty until setup runs.
 */
package org.bradetia.appfw.appbeans;

import org.bradetia.appfw.appbeans.commands.AppEditSelectAllCommand;
import org.bradetia.appfw.appbeans.commands.AppInfoDirAbortCommand;
import org.bradetia.appfw.appbeans.commands.AppInfoDirRetryCommand;
import org.bradetia.gui.actions.EditSelectAllAction;
import org.bradetia.gui.actions.InfoDirAbortAction;
import org.bradetia.gui.actions.InfoDirRetryAction;

public class AppOpenRequestPopup extends AppDefaultPopup {

	/**
	 * Read only by initialize and never changed here.
	 */
	private boolean selectStatus= false, retrieveStatus= true;

	public AppOpenRequestPopup() {
	}

	public AppOpenRequestPopup( final Object application ) {
		super( application );
	}

	public AppOpenRequestPopup( String[][]args ) {
		super( args );
	}

	private void initialize() {

	    addActionAndCommand(	InfoDirAbortAction.class, 		AppInfoDirAbortCommand.class, retrieveStatus);
	    addActionAndCommand(	InfoDirRetryAction.class, 		AppInfoDirRetryCommand.class, retrieveStatus);

	    addSeparator();

	    addActionAndCommand(	EditSelectAllAction.class, 		AppEditSelectAllCommand.class, selectStatus);

	  }

	@Override
	public void setup( final Object object ) {
		// Clearing first stops repeated setup calls from piling up duplicate items; the argument
		// is not used.
		removeAll();
		initialize();
	}
}
