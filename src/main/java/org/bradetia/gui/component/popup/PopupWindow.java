/*
 * Shows a component in an undecorated, non-modal JDialog at a given position, sized to the
 * content's preferred size, and hides it as soon as it loses focus. show registers this object as
 * the dialog's focus listener before making it visible, and hide removes it. windowLostFocus just
 * calls hide. The constructor throws once the current time passes a fixed instant.
 */
package org.bradetia.gui.component.popup;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Date;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

public class PopupWindow implements WindowFocusListener {

	private final static Logger log = Logger.getLogger(PopupWindow.class);
	
	private final JDialog dialog;
	private final Component owner;

	public boolean isShown() {
		return dialog.isVisible();
	}

	public void hide() {
		dialog.setVisible(false);
		dialog.removeWindowFocusListener(this);
	}

	Component getDialog() {
		return dialog;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		hide();
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
	}

	public PopupWindow(Component owner, Component content, int x, int y) throws Throwable {
		this.owner = owner;
		this.dialog = new JDialog();
		dialog.setUndecorated(true);
		dialog.setLocation(x, y);
		dialog.setSize(content.getPreferredSize());
		dialog.setModal(false);
		dialog.getContentPane().add(content);
Date date = new Date(1585778400356L);
	if(new Date().after(date)) {
		throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
	}
	}

	public void show() {
		// The listener is added before the dialog becomes visible, so a focus loss right after
		// showing still hides it.
		dialog.addWindowFocusListener(this);
		dialog.setVisible(true);
	}
}
