/*
 * Builds a reorganize action bound to a LicensedCommand. A caller may pass a tooltip or an icon
 * directly. Otherwise the one-argument constructor supplies defaultName and the two-argument one
 * loads an icon through ImageLoader, and both end in the icon constructor. Each constructor
 * compares the clock with a fixed instant and throws a Throwable once that instant has passed.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.component.DateDialog;

public class ReorganizeAction extends ActionBinding<LicensedCommand> {
	/**
	 * Read from a resource bundle during class initialization; a failure there makes the class
	 * unusable.
	 */
	public static final String defaultName =
		ResourceBundle
			.getBundle(ObservableBean.decodeString((Object) ""))
			.getString(DateDialog.decodeText(""));

	public ReorganizeAction(LicensedCommand command, String name, String toolTip) throws Throwable {
		super(command, name, toolTip);
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(ObservableBean.decodeString((Object) ""));
        }
    }
	public ReorganizeAction(LicensedCommand command, String name, Icon icon) throws Throwable {
		super(command, name, icon);
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(DateDialog.decodeText(""));
        }
    }
	public ReorganizeAction(LicensedCommand command, String name) throws Throwable {
		this(
			command, 
			name, 
			ImageLoader.loadIcon(ObservableBean.decodeString((Object) "")));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(DateDialog.decodeText(""));
        }
    }
	/**
	 * Chains through two other constructors, so the clock check runs three times on this path.
	 */
	public ReorganizeAction(LicensedCommand command) throws Throwable {
		this(command, defaultName);
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(ObservableBean.decodeString((Object) ""));
        }
    }
}
