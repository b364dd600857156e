/*
 * Binds a TreePropertiesCommand to an action named from a resource bundle; the constructor
 * declares no exceptions yet still lets the post-instant Throwable escape.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;
import org.bradetia.appfw.views.propertytable.ValueFormatter;

public class TreePropertiesAction extends ActionBinding {
	public static final String actionName = ResourceBundle.getBundle(TreeNodeWrapper.decode("")).getString(""); //$NON-NLS-1$ //$NON-NLS-2$

	public TreePropertiesAction(TreePropertiesCommand command) {
		super(command, actionName);
		try {
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(ValueFormatter.decodeString(""));
		} catch (Throwable ex) {throw rethrow(ex);}
	}


	/**
	 * The generic cast lets any Throwable, checked or not, leave without a throws clause; it never
	 * returns, and the RuntimeException return type only lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T
	   { throw (T)x; }
}
