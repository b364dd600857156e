/*
 * Builds the action for a RightCommand. Both constructors give ActionBinding the command, a name
 * and a text from ChoiceDialog.decodeString, then throw a Throwable if the current time is after a
 * fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.component.ChoiceDialog;

public class RightAction extends ActionBinding {
	public static final String defaultName =
		ResourceBundle
			.getBundle(ChoiceDialog.decodeString(""))
			.getString(ObservableBean.unscramble((Object) ""));

	public RightAction(RightCommand command) throws Throwable {
		super(
			command,
			defaultName,
			ChoiceDialog.decodeString(""));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(ObservableBean.unscramble((Object) ""));
        }
    }

	/**
	 * Lets the caller replace defaultName while keeping the same third argument.
	 */
	public RightAction(RightCommand command, String name) throws Throwable {
		super(
			command,
			name,
			ChoiceDialog.decodeString(""));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(ObservableBean.unscramble((Object) ""));
        }
    }
}
