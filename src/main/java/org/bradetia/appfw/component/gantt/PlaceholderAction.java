/*
 * Toolbar action with a decoded label and icon whose actionPerformed does nothing, so clicking it
 * has no effect. Its constructor refuses to build it once the current time passes a fixed expiry
 * instant, and it rethrows the failure unchecked.
 */
package org.bradetia.appfw.component.gantt;

import com.dlsc.djt.gantt.action.DjtAbstractAction;

import java.awt.event.ActionEvent;
import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.component.ChoiceKeys;

public class PlaceholderAction extends DjtAbstractAction {

	public PlaceholderAction() {
		
		super(ChoiceKeys.decode(""),ImageLoader.loadIcon(LicenseThread.unscrambleText("")));
		try {
			// license expiry check
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry)) {
				throw new Throwable(ChoiceKeys.decode(""));
			}
		} catch (Throwable t) {
			// The original throwable leaves the constructor unwrapped, so callers get no checked
			// exception to declare.
			throw rethrow(t);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {}

	// Throws the given throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static int counter = 0;
	private static final Logger logger = Logger.getLogger(PlaceholderAction.class);
	

}
