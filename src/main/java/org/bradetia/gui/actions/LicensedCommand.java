package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.gui.commands.AbstractCommand;

/**
 * an AbstractCommand which can no longer be created after a fixed date
 */
public class LicensedCommand extends AbstractCommand {

    private static final Logger logger = Logger.getLogger(LicensedCommand.class);

    public LicensedCommand(ResourceBundle resources) throws Throwable {
        super(resources);
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"); }
    }
}
