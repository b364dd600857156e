/*
 * Binds a BundleActionCommand to an action given a name and either an icon name or an Icon; the
 * string and Icon constructors also store Boolean.FALSE under a decoded key, and every constructor
 * throws after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;

import javax.swing.Icon;

import org.bradetia.appfw.appbeans.settings.LicenseException2;
import org.bradetia.gui.ImageLoader;

public class SwitchAction extends ActionBinding<BundleActionCommand> {
	public SwitchAction(BundleActionCommand command, String name) throws Throwable {
		// Delegates to the Icon overload, which runs its own date check first, so this path checks
		// the date twice.
		this(command, name, ImageLoader.loadIcon(ToolbarIconLoader.descramble((Object) "")));
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(LicenseException2.unscramble(""));
	}

	public SwitchAction(BundleActionCommand command, String name, String iconName) throws Throwable {
		super(command, name, iconName);
		// Set after super returns, so it replaces any value super may have put under that key.
		putValue(ToolbarIconLoader.descramble((Object) ""), Boolean.FALSE);
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(LicenseException2.unscramble(""));
	}

	public SwitchAction(BundleActionCommand command, String name, Icon icon) throws Throwable {
		super(command, name, icon);
		putValue(ToolbarIconLoader.descramble((Object) ""), Boolean.FALSE);
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(LicenseException2.unscramble(""));
	}

}
