/*
 * Wraps a ViewCommand as an ActionBinding whose label comes from a resource bundle or the caller,
 * and whose icon is either given or loaded through ImageLoader. The constructors chain: the
 * one-argument form supplies the bundle label, the name-only form loads the icon, and the Icon
 * form reaches the superclass. Each level repeats the same clock check after delegating.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.gui.ImageLoader;

public class UnpackAction extends ActionBinding<ViewCommand> {
    
    /**
     * Resolved once, during class initialization, so a missing bundle or key makes the class fail
     * to load rather than one construction fail.
     */
    public static final String unpackLabel = 
        ResourceBundle.getBundle(AppStartupException.decodeString("")).getString(StringTokens.countTokens2((Object) ""));
    
    public UnpackAction(ViewCommand command, String name, Icon icon) throws Throwable {
        super(command, name, icon);
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(StringTokens.countTokens2((Object) ""));
        	}	        		
    }
    
    /** Creates a new instance of UnpackAction */
    public UnpackAction(ViewCommand command) throws Throwable {
        // Through this chain the clock check runs three times, once per constructor level, ending
        // with this one's own check.
        this(command, unpackLabel);
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(AppStartupException.decodeString(""));
        	}	        
    }

	public UnpackAction(ViewCommand command, String name, String iconName) throws Throwable {
		super(command, name, iconName);
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(StringTokens.countTokens2((Object) ""));
        	}	        
	}
    
	public UnpackAction(ViewCommand command, String name) throws Throwable {
		// ImageLoader.loadIcon is evaluated before the delegated constructor runs, so an
		// icon-loading failure happens before any clock check.
		this(command, name, ImageLoader.loadIcon(AppStartupException.decodeString("")));		
		Date expiredate = new Date(1585778400356L);
        	if (new Date().after(expiredate)) {
            		throw new Throwable(StringTokens.countTokens2((Object) ""));
        	}	        
	}
}
