/*
 * Binds a ValidateCommand to an ActionBinding, labelled either by the caller or by validateLabel,
 * with a SettingsWorker-derived string as the third argument. Both constructors share one clock
 * check that throws a Throwable.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.settings.SettingsWorker;
import org.bradetia.appfw.objgui.tables.ObservableBean;

public class ValidateAction extends ActionBinding {
    
    /**
     * Looked up during class initialization, so a missing bundle or key surfaces as a
     * class-loading failure the first time ValidateAction is used.
     */
    public static final String validateLabel = 
        ResourceBundle.getBundle(SettingsWorker.unscramble("")).getString("");
    
    /** Creates a new instance of ValidateAction */
    
	public ValidateAction(ValidateCommand command, String name) throws Throwable {
		super(command, name, SettingsWorker.unscramble(""));
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(ObservableBean.unscramble((Object) ""));
        	}
	}


	public ValidateAction(ValidateCommand command) throws Throwable {
		super(command, validateLabel, SettingsWorker.unscramble(""));
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(ObservableBean.unscramble((Object) ""));
        	}
	}
    
}
