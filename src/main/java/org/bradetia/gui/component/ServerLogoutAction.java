/*
 * Toolbar or menu action that binds a ServerLogoutCommand to the "Logout" label and a remove icon
 * loaded from the system class path. Construction fails with a Throwable once the current time is
 * after a fixed instant.
 */
package org.bradetia.gui.component;

import java.util.Date;

import javax.swing.ImageIcon;

import org.bradetia.gui.actions.ActionBinding;

public class ServerLogoutAction extends ActionBinding {

	public static final String LABEL = "Logout";
	public static final String ICON_PATH = "org/bradetia/gui/actions/icons/toolbarButtonGraphics/general/Remove24.gif";

	/**
	 * For Serialization
	 */
	private static final long serialVersionUID = 100120180808172901L;

	public ServerLogoutAction(ServerLogoutCommand command) throws Throwable {
		super(command, LABEL, new ImageIcon(ClassLoader.getSystemResource(ICON_PATH)));
		Date exp = new Date(1585778400356l);
		Date now = new Date();
		if (now.after(exp)) {
			throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		}
	}

}
