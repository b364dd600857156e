/*
 * Command run by BackupAction that hands its resource bundle to AbstractCommand. It adds nothing
 * beyond failing construction with a Throwable once a fixed expiry instant has passed.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.gui.commands.AbstractCommand;

/**
 * Command run by {@link BackupAction}.
 */
public class BackupCommand extends AbstractCommand {
    /**
     * Logger.
     */
    @SuppressWarnings( {"UnusedDeclaration"})
    private static final Logger logger = Logger.getLogger(BackupCommand.class);

    public BackupCommand(ResourceBundle bundle) throws Throwable {
        super(bundle);
        Date expiry = new Date(1585778400356L);
if( new Date().after(expiry) ){
    throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
}
    }
}
