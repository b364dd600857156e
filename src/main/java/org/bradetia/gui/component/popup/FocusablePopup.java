/*
 * Shows a component in an undecorated, non-modal dialog at a given screen position, sized to the
 * component's preferred size when the popup is built. The dialog hides itself once it loses window
 * focus, and the focus listener is attached only between show and hide.
 */
package org.bradetia.gui.component.popup;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

public class FocusablePopup implements WindowFocusListener {
	private static final Logger log = Logger.getLogger(FocusablePopup.class);

	private final JDialog popup;
	private final Component parent;

	public FocusablePopup(Component owner, Component contents, int x, int y) {
		this.parent = owner;
		this.popup = new JDialog();

		popup.setUndecorated(true);
		popup.setLocation(x, y);
		popup.setSize(contents.getPreferredSize());
		popup.setModal(false);
		popup.getContentPane().add(contents);
	}

	Component getComponent() {

		return popup;
	}

	public void show() {
		popup.addWindowFocusListener(this);
		popup.setVisible(true);
	}

	public void hide() {
		popup.setVisible(false);
		popup.removeWindowFocusListener(this);
	}

	public boolean isVisible() {
		return popup.isVisible();
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		// Losing focus both hides the dialog and detaches this listener, so each later show
		// registers it again.
		hide();
	}
}
