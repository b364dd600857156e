/*
 * Binds a BackupCommand to an action, with a label looked up from a resource bundle at class load
 * and, by default, an icon loaded by name. The one-argument constructor chains to the two-argument
 * one, which loads the icon and chains to the (name, icon) constructor. The expiry check therefore
 * runs once in each constructor along that chain.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.gui.ImageLoader;

public class BackupAction extends ActionBinding<BackupCommand> {
    public static final String actionName =
            ResourceBundle.getBundle(AppInfoSessionEvent.decodeString("")).getString(AppProjectChangedEvent.decodeString(""));

    public BackupAction(BackupCommand command) throws Throwable {
        this(command, actionName);
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw new Throwable(AppInfoSessionEvent.decodeString(""));
        }
    }

    public BackupAction(BackupCommand command, String name, Icon icon) throws Throwable {
        super(command, name, icon);
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw new Throwable(AppProjectChangedEvent.decodeString(""));
        }
    }

    public BackupAction(BackupCommand command, String name, String iconName) throws Throwable {
        super(command, name, iconName);
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw new Throwable(AppInfoSessionEvent.decodeString(""));
        }
    }

    public BackupAction(BackupCommand command, String name) throws Throwable {
        // The icon is loaded before the superclass constructor runs, because it is an argument of
        // this chained call.
        this(command, name, ImageLoader.loadIcon(AppProjectChangedEvent.decodeString("")));
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw new Throwable(AppInfoSessionEvent.decodeString(""));
        }
    }
}
