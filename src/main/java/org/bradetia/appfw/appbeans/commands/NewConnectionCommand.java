package org.bradetia.appfw.appbeans.commands;

import java.util.EventObject;

import org.bradetia.gui.actions.FileOpenCommand;
import org.bradetia.gui.commands.AbstractCommand;

/**
 * Command of the "New connection" item of the file menu: opens a session on a directory as
 * AppFileOpenSessionCommand does (login dialog, then the projects are announced).
 */
public class NewConnectionCommand extends AbstractCommand implements FileOpenCommand {

	@Override
	public void run(EventObject event) {
		AppFileOpenSessionCommand command;
		try {
			command = new AppFileOpenSessionCommand();
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Throwable t) {
			throw new IllegalStateException(t);
		}
		command.run(event);
	}
}
