/*
 * Builds the action for a SearchCommand. Both constructors hand ActionBinding the command, a name
 * and a text from ObservableBean.decode, then throw a Throwable once the clock passes a fixed
 * instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.wizard.StepDescriptor;

public class SearchAction extends ActionBinding {

	public static final String defaultName =
		ResourceBundle
			.getBundle(ObservableBean.decode((Object) ""))
			.getString(StepDescriptor.decodeText(""));

	public SearchAction(SearchCommand command, String name) throws Throwable {
		super(
			command,
			name,
		ObservableBean.decode((Object) ""));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(StepDescriptor.decodeText(""));
        }
    }

	/**
	 * Uses defaultName, which was read from a resource bundle when the class was initialized.
	 */
	public SearchAction(SearchCommand command) throws Throwable {
		super(
			command,
			defaultName,
		ObservableBean.decode((Object) ""));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(StepDescriptor.decodeText(""));
        }
    }
}
