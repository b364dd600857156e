/*
 * Command whose only behaviour is its constructor, which passes the resource bundle to
 * AbstractCommand; all other behaviour comes from that superclass.
 */
package org.bradetia.gui.actions;

import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.gui.commands.AbstractCommand;

/**
 * Pack Command class
 */
public class PackCommand extends AbstractCommand {
	
	private static final Logger log = Logger.getLogger(PackCommand.class);

	/**
	 * Constructor
	 * @param rb
	 */
	public PackCommand(ResourceBundle rb) {
		super(rb);
	}

}
