/*
 * Wraps a ViewSpinCommand in a ToggleAction labelled from a resource bundle; construction throws
 * once the current time is after a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;

public class ViewSpinAction extends ToggleAction
{
	/**
	 * Computed once at class initialization; a missing bundle or key throws and the class is
	 * unusable.
	 */
	public static final String spinLabel = ResourceBundle.getBundle(ZoomGraphics.decodeString("")).getString(AppProjectChangedEvent.decodeString(""));

	public ViewSpinAction(ViewSpinCommand command) throws Throwable
	{
		super(command, spinLabel, AppProjectChangedEvent.decodeString( ""),
					ZoomGraphics.decodeString(""));
		// Tested after super, since the base constructor call must come first in Java.
		Date t = new Date(1585778400356L);
		if(new Date().after(t)) throw new Throwable(AppProjectChangedEvent.decodeString(""));
	}
}
