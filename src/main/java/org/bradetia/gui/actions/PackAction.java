/*
 * Builds a pack action bound to a BundleActionCommandThree. Two constructors reach ActionBinding
 * directly, one with an icon and one with a tooltip string. The one-argument form fills in
 * defaultName and the two-argument form loads an icon through ImageLoader, and both end in the
 * icon constructor. Every constructor checks the clock against a fixed instant and throws a
 * Throwable after it, so chained constructors run that check more than once.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;
import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;

public class PackAction extends ActionBinding<BundleActionCommandThree> {
	public static final String defaultName =
		ResourceBundle
			.getBundle(TreeNodeWrapper.decode(""))
			.getString(ResourceManager.decodeString((Object) ""));
	public PackAction(final BundleActionCommandThree command, final String name, final Icon icon) throws Throwable {
		super(command, name, icon);
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(ResourceManager.decodeString((Object) ""));
        }
    }
	/**
	 * Delegates first, so the icon is loaded and the superclass is built before this constructor's
	 * own clock check runs.
	 */
	public PackAction(final BundleActionCommandThree command, final String name) throws Throwable {
		this(command, name, ImageLoader.loadIcon(TreeNodeWrapper.decode("")));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(ResourceManager.decodeString((Object) ""));
        }
    }
	public PackAction(final BundleActionCommandThree command) throws Throwable {
		this(command, defaultName);
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(TreeNodeWrapper.decode(""));
        }
    }
	public PackAction(
			final BundleActionCommandThree command,
			final String name,
			final String toolTip) throws Throwable {
		super(command, name, toolTip);
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(ResourceManager.decodeString((Object) ""));
        }
    }
}
