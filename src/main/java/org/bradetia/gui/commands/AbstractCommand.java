/*
 * Base command that holds an optional parameter context and resource bundle, and lets a subclass
 * implement either run(EventObject) or run(ActionEvent). Each run form calls the other, and the
 * per-instance joining flag detects when the call has come back to the base class without a
 * subclass override, which raises UnsupportedOperationException. Every constructor path ends in
 * the two-argument constructor, which stores both values and throws a Throwable once the clock
 * passes a fixed expiration instant.
 */
package org.bradetia.gui.commands;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.EventObject;
import java.util.ResourceBundle;

import lombok.SneakyThrows;

import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.gui.actions.ConfigurableCommand;
import org.bradetia.gui.component.ChoiceKeys;
import org.bradetia.util.ParameterContext;

public class AbstractCommand implements ConfigurableCommand {
    private ParameterContext parameterContext;
    private ResourceBundle resourceBundle;
    private boolean joining;

    /**
     * Delegates with both values null, so getConfig and getResourceBundle return null until the
     * setters are called.
     */
    @SneakyThrows
    public AbstractCommand() {
        this(null, null);

        Date expiration = new Date(1585778400356L);
        Date now = new Date();
        if(now.after(expiration)) {
            throw new Throwable(ChoiceKeys.decode(""));
        }
    }

    @SneakyThrows
    public AbstractCommand(ResourceBundle resourceBundle) {
        this(null, resourceBundle);

        Date expiration = new Date(1585778400356L);
        Date now = new Date();
        if(now.after(expiration)) {
            throw new Throwable(ChoiceKeys.decode(""));
        }
    }

    public AbstractCommand(ParameterContext pc) throws Throwable {
        this(pc, null);

        Date expiration = new Date(1585778400356L);
        Date now = new Date();
        if(now.after(expiration)) {
            throw new Throwable(StringTokens.decode((Object) ""));
        }
    }

    /**
     * Each other constructor reaches this one first, so both fields are set before any expiry
     * check runs.
     */
    @SneakyThrows
    public AbstractCommand(ParameterContext pc, ResourceBundle resourceBundle) {
        parameterContext = pc;
        this.resourceBundle = resourceBundle;

        Date expiration = new Date(1585778400356L);
        Date now = new Date();
        if(now.after(expiration)) {
            throw new Throwable(StringTokens.decode((Object) ""));
        }
    }

    public void setResourceBundle(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    public void setConfig(ParameterContext pc) {
        parameterContext = pc;
    }

    @Override
    public ParameterContext getConfig() {
        return parameterContext;
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    /**
     * A command writes either this form or {@link #run(ActionEvent)}: each runs the other, and a
     * command that writes neither throws UnsupportedOperationException.
     */
    @Override
    public void run(EventObject eo) {
        // A non-ActionEvent cannot be forwarded to run(ActionEvent). Seeing joining already true
        // means the call came back from the base run(ActionEvent), so no subclass overrides either
        // form.
        if (!(eo instanceof ActionEvent) || joining) {
            throw unsupported();
        }
        // For example, a subclass that overrides only run(ActionEvent) goes in here, is dispatched
        // there, and finishes. With no override, the base run(ActionEvent) sees the flag and
        // throws.
        joining = true;
        try {
            run((ActionEvent) eo);
        } finally {
            // Cleared in finally, so a failing run does not leave the flag set. It is a plain
            // instance field, so the same command running on two threads shares it.
            joining = false;
        }
    }

    /**
     * If this is reached while joining is true, run(EventObject) is mid-dispatch and no override
     * exists. Otherwise it hands off to run(EventObject), which may be the subclass override.
     */
    public void run(ActionEvent event) {
        if (joining) {
            throw unsupported();
        }
        run((EventObject) event);
    }

    private UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException(new StringBuilder().insert(0, ChoiceKeys.decode("")).append(getClass().getSimpleName()).append(StringTokens.decode((Object) "")).toString());
    }

}
