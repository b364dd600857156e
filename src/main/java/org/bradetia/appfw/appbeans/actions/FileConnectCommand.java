/*
 * Marker interface over Command typing what FileConnectAction accepts.
 */
package org.bradetia.appfw.appbeans.actions;

import org.bradetia.gui.actions.Command;

public interface FileConnectCommand extends Command {

    
}
