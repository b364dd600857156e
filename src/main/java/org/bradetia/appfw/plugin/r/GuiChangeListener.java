/*
 * Reacts to change events from the application GUI on behalf of a DocumentPlugin. It appends each
 * event to the plugin's log document, and when the plugin's own document is the current one it
 * shows the plugin's toolbar and refreshes its actions. The constructor stores the owner and
 * throws once the fixed expiry timestamp has passed.
 */
package org.bradetia.appfw.plugin.r;

import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;
import org.bradetia.gui.component.TabPaneEvent;

public class GuiChangeListener implements ChangeListener {
	final DocumentPlugin owner;

	public GuiChangeListener(DocumentPlugin owner) {
		this.owner=owner;
		try {
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry))
				throw new Throwable(TabPaneEvent.decodeString(""));
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		try {
			// A failed insert is ignored, so the toolbar handling below still runs.
			owner.document.insertString(owner.document.getLength(), TreeNodeWrapper.decodeString("")+e, null);
		}
		catch (BadLocationException | RuntimeException ex) {
			// ignored
		}
		// Documents are matched by name, comparing the GUI's current document name with the
		// owner's toString.
		if (owner.getManager().getAppGUI().getCurrentDocumentName().equals(owner.toString())) {
			 owner.getManager().getAppGUI().showToolbar(owner.toString());
			 owner.updateActions();
		}
	}

	// rethrows a checked throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// This is the same unchecked rethrow as in DocumentPlugin and lets a checked Throwable
		// leave the constructor.
		throw (T) thrown;
	}

}
