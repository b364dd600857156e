/*
 * Command that adds nothing beyond its own type: the constructor only hands the resource bundle up
 * to AbstractCommand.
 */
package org.bradetia.gui.actions;

import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.gui.commands.AbstractCommand;

/**
 * Restore Command class
 */
public class RestoreCommand extends AbstractCommand {
	
	private static final Logger log = Logger.getLogger(RestoreCommand.class);

	/**
	 * Constructor
	 * @param rb
	 */
	public RestoreCommand(ResourceBundle rb) {
		super(rb);
	}

}
