/*
 * Implements the new-file command for DocumentPlugin. Each run appends a line to the plugin's log
 * document, brings the plugin's document tab to the front and shows a modal message dialog. The
 * constructor keeps the owner so it can reach that document and the manager, and it throws once
 * the fixed expiry timestamp has passed.
 */
package org.bradetia.appfw.plugin.r;

import java.util.Date;
import java.util.EventObject;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;

import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.actions.FileNewCommand;

public class NewDocumentCommand implements FileNewCommand {
    final DocumentPlugin owner;

	public NewDocumentCommand(DocumentPlugin owner) {
		this.owner=owner;
		try {
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry))
				throw new Throwable(MessageSender.decodeString(""));
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void run(EventObject e) {
		try {
			// A failed insert is ignored, so the tab and the dialog are still shown.
			owner.document.insertString(owner.document.getLength(), MessageSender.decodeString(""), null);
		}
		catch (BadLocationException | RuntimeException ex) {
			//ignored
		}
		
	    owner.getManager().getAppGUI().showDocument(owner.toString());
	    // Uses the two-argument form, parented on the application window, so the dialog gets the
	    // default title and an information icon.
	    JOptionPane.showMessageDialog(owner.getManager().getAppGUI(),
	    		ObservableBean.decodeString((Object) ""));
	    
	}

	// rethrows a checked throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
