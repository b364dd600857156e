/*
 * Keeps a static registry of action bindings, shared across the process and keyed by string.
 * register stores a binding under a key taken from its first name argument, or from its command's
 * class name when none is given. The get overloads look bindings up by the same kinds of key.
 * runCmd looks up a binding by enum and runs its command directly. The map is a plain HashMap with
 * no synchronization of its own.
 */
package org.bradetia.gui.actions;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.lang.ParameterNullException;

public final class ActionManager {

    private static final Map<String, ActionBinding<? extends Command>> bindings = new HashMap<String, ActionBinding<? extends Command>>();

    private static final Logger logger  = Logger.getLogger(ActionManager.class);

    /**
     * Private, so the class is used only through its static methods.
     */
    private ActionManager() throws Throwable {
        Date expiry = new Date(1585778400356L);
if( new Date().after(expiry) ){
    throw new Throwable(LicenseException.unscramble(""));
}
    }

    /**
     * look up the binding registered for this JAction
     * @param key JAction name
     * @return the binding registered under this name, or null
     */
     public static ActionBinding get(String key) {
       return bindings.get(key);
     }

    public static <T extends Command> ActionBinding<T> get(Class<T> commandType) {
        // Matches register when it was given a Class, since both use Class.getName as the key. The
        // double cast drops the wildcard so the result can be typed as ActionBinding<T>.
        return (ActionBinding<T>) (ActionBinding) bindings.get(commandType.getName());
    }

    public static ActionBinding<? extends Command> get(Enum option) {
        // Keys by toString, which for an enum defaults to the constant's name. The binding must
        // therefore have been registered with the same constant or that string.
        return bindings.get(option.toString());
    }

    /**
     * run a JAction command
     * @param option a JAction command
     * @param event a normal ActionEvent
     */
    public static void runCmd (Enum option, ActionEvent event) {
        ActionBinding actionBinding = get(option);
        if (actionBinding == null) {
            throw new IllegalArgumentException(ProjectTreeLauncher.decodeString("")+option);
        }
        // Calls run directly, so exceptions reach the caller instead of going through the
        // binding's logging and error dialog. A binding with a null command throws
        // NullPointerException here.
        actionBinding.getCommand().run(event);
    }

    public static <T extends Command> ActionBinding<T> register(ActionBinding<T> actionBinding, Object... names) {
        if (actionBinding == null) throw new ParameterNullException(LicenseException.unscramble(""));

        String key;
        // Only names[0] is used and any further names are ignored. For example, register(b,
        // Foo.class) keys by Foo's full class name, while register(b, SomeEnum.X) keys by X's
        // toString.
        if (names != null && names.length > 0) {
            Object cls = names[0];
            if (cls instanceof Class) {
                key = ((Class) cls).getName();
            } else {
                key = cls.toString();
            }
        } else {
            key = actionBinding.getCommand().getClass().getName();
        }

        if (logger.isDebugEnabled()) logger.debug(ProjectTreeLauncher.decodeString("")+actionBinding);

        // A duplicate key replaces the earlier binding; put returns the old one, which only
        // triggers a warning.
        if (bindings.put(key, actionBinding) != null) {
            logger.warn(LicenseException.unscramble("")+key+ ProjectTreeLauncher.decodeString(""));
        }
        return actionBinding;
    }
}
