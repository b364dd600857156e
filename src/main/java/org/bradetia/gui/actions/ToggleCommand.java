/*
 * Command whose extra run method also receives a boolean status with the event.
 */
package org.bradetia.gui.actions;

import java.awt.event.ActionEvent;

public interface ToggleCommand extends Command {

	void run(ActionEvent event, boolean status);

}
