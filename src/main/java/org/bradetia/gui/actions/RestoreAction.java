/*
 * Builds a restore action bound to a LocaleCommand. The one-argument constructor supplies
 * defaultName and the two-argument one loads an icon through ImageLoader, using a name from
 * ProfileSet.xorChars. Both end in the icon constructor, while the tooltip constructor is the
 * other path to ActionBinding. Each constructor throws a Throwable when the clock is past a fixed
 * instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.bradetia.appfw.connection.ProfileSet;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.ImageLoader;

public class RestoreAction extends ActionBinding<LocaleCommand> {
	/**
	 * Looked up from a resource bundle at class initialization, so a missing key fails before any
	 * constructor runs.
	 */
	public static final String defaultName =
		ResourceBundle
			.getBundle(ProfileSet.xorChars(""))
			.getString(ObservableBean.unscramble((Object) ""));

	public RestoreAction(final LocaleCommand command) throws Throwable {
		this(command, defaultName);
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(ObservableBean.unscramble((Object) ""));
        }
    }

	public RestoreAction(final LocaleCommand command, final String name) throws Throwable {
		this(
				command,
				name,
				ImageLoader.loadIcon(ProfileSet.xorChars("")));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(ObservableBean.unscramble((Object) ""));
        }
    }

	/**
	 * The only constructor here that passes a tooltip string rather than an icon to the
	 * superclass.
	 */
	public RestoreAction(final LocaleCommand command, final String name, final String toolTip) throws Throwable {
		super(command, name, toolTip);
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(ProfileSet.xorChars(""));
        }
    }
	public RestoreAction(final LocaleCommand command, final String name, final Icon icon) throws Throwable {
		super(command, name, icon);
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(ObservableBean.unscramble((Object) ""));
        }
    }
}
