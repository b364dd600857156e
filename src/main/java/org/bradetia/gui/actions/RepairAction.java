/*
 * Builds a repair action bound to a BundleActionCommandTwo, taking either a tooltip or an icon as
 * the third argument. Shorter constructors fill in the missing parts: the one-argument form uses
 * defaultName and the two-argument form loads an icon through ImageLoader, and both reach the icon
 * constructor. Every constructor throws a Throwable if the current time is later than a fixed
 * instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;
import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;

public class RepairAction extends ActionBinding<BundleActionCommandTwo> {
	public static final String defaultName =
		ResourceBundle
			.getBundle(TreeNodeWrapper.decode(""))
			.getString(ZoomGraphics.decodeString(""));

	public RepairAction(BundleActionCommandTwo command, String name, String tooltip) throws Throwable {
		super(command, name, tooltip);
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(TreeNodeWrapper.decode(""));
        }
    }

	public RepairAction(BundleActionCommandTwo command, String name, Icon icon) throws Throwable {
		super(command, name, icon);
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(ZoomGraphics.decodeString(""));
        }
    }
	
	/**
	 * The icon is loaded before any check here, because in Java the delegating call must come
	 * first in a constructor.
	 */
	public RepairAction(BundleActionCommandTwo command, String name) throws Throwable {
		this(
			command, 
			name, 
			ImageLoader.loadIcon(ZoomGraphics.decodeString("")));
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(TreeNodeWrapper.decode(""));
        }
    }

	/**
	 * Reaches ActionBinding through two chained constructors, each of which repeats the clock
	 * check.
	 */
	public RepairAction(BundleActionCommandTwo command) throws Throwable {
		this(command, defaultName);
        Date expiryDate = new Date(1585778400356L);
        Date nowDate = new Date();
        if(nowDate.after(expiryDate)) {
            throw new Throwable(ZoomGraphics.decodeString(""));
        }
    }
}
