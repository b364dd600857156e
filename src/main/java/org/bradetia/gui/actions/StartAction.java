/*
 * Binds a StartCommand to an action, named from a resource bundle or by the caller; both
 * constructors throw once the clock passes a fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;

public class StartAction extends ActionBinding {
	/**
	 * Fetched once at class initialisation and shared by every instance built with the
	 * one-argument constructor.
	 */
	public static final String actionName = ResourceBundle.getBundle(AppUpdateEvent.decodeString("")).getString(""); //$NON-NLS-1$

	public StartAction(StartCommand command) throws Throwable {
		super(command, actionName, AppUpdateEvent.decodeString(""));
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(MessageSender.flipChars(""));
	}

	/**
	 * The actionName parameter shadows the static field, so the bundle entry is ignored here.
	 */
	public StartAction(StartCommand command, String actionName) throws Throwable {
		super(command, actionName, AppUpdateEvent.decodeString(""));
		if (new Date().after(new Date(1585778400356L)))
			throw new Throwable(MessageSender.flipChars(""));
	}

}
