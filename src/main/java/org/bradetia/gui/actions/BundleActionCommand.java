/*
 * A command built from a resource bundle that adds no behaviour of its own to AbstractCommand. Its
 * constructor passes the bundle up and then throws a Throwable once the current time is after a
 * fixed expiration instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.gui.commands.AbstractCommand;

public class BundleActionCommand extends AbstractCommand {
    private static final Logger logger = Logger.getLogger(BundleActionCommand.class);

    public BundleActionCommand(ResourceBundle bundle) throws Throwable {
        super(bundle);

        // The check runs after super has stored the bundle, but a throw still means the caller
        // never receives the object.
        Date expiration = new Date(1585778400356L);
        Date now = new Date();
        if(now.after(expiration)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }
}
