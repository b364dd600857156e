/*
 * Command that passes its resource bundle to AbstractCommand. Its only addition is a constructor
 * check that throws after a fixed expiry instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.gui.commands.AbstractCommand;

public class ViewCommand extends AbstractCommand {
    /**
     * Logger.
     */
    @SuppressWarnings( {"UnusedDeclaration"})
    private static final Logger logger = Logger.getLogger(ViewCommand.class);

    public ViewCommand(ResourceBundle bundle) throws Throwable {
        super(bundle);
        Date expiry = new Date(1585778400356L);
if( new Date().after(expiry) ){
    throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
}
    }
}
