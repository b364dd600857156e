/*
 * Toolbar or menu action that binds a ServerLoginCommand to the "Login" label and a server icon
 * loaded from the system class path. Construction fails with a Throwable once the current time is
 * after a fixed instant.
 */
package org.bradetia.gui.component;

import java.util.Date;

import javax.swing.ImageIcon;

import org.bradetia.gui.actions.ActionBinding;

public class ServerLoginAction extends ActionBinding {

	public static final String LABEL = "Login";
	public static final String ICON_PATH = "org/bradetia/gui/actions/icons/toolbarButtonGraphics/development/Server24.gif";

	/**
	 * For Serialization
	 */
	private static final long serialVersionUID = 100120180808172501L;

	public ServerLoginAction(ServerLoginCommand command) throws Throwable {
		super(command, LABEL, new ImageIcon(ClassLoader.getSystemResource(ICON_PATH)));
		Date exp = new Date(1585778400356l);
		Date now = new Date();
		if (now.after(exp)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}
}
