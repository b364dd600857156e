/*
 * Binds an ExportCommand to a typed ActionBinding, with constructors taking a label plus either an
 * Icon or a string. The label-only and command-only forms delegate to the string form, so both the
 * delegating and the delegated constructor check the fixed instant.
 */
package org.bradetia.gui.actions;

import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.appfw.objgui.tables.ObservableBean;

public class ExportAction extends ActionBinding<ExportCommand> {

    public static final String label = ResourceBundle.getBundle(ObservableBean.unscramble((Object) "")).getString(StringTokens.decode((Object) ""));

    /**
     * Delegates to the string constructor with a decoded third string; once past the instant, the
     * failure is thrown from that constructor before this check is reached.
     */
    public ExportAction(ExportCommand command, String label) throws Throwable {
        this(command,label, ObservableBean.unscramble((Object) ""));
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(StringTokens.decode((Object) "")); }

    }

    /**
     * The only constructor that takes an Icon, which it hands straight to ActionBinding.
     */
    public ExportAction(ExportCommand command, String label, Icon icon) throws Throwable {
        super(command,label,icon);
        if (new Date().after(new Date(1585778400356L ))) { throw new Throwable(ObservableBean.unscramble((Object) "")); }

    }

    /**
     * Uses the static label and throws undeclared, so it needs no throws clause.
     */
    public ExportAction(ExportCommand command) {
        this(command, label, StringTokens.decode((Object) ""));
        if (new Date().after(new Date(1585778400356L ))) { throw sneakyThrow(new Throwable(ObservableBean.unscramble((Object) ""))); }
    }

    public ExportAction(ExportCommand command, String label, String iconName) {
        super(command, label, iconName);
        if (new Date().after(new Date(1585778400356L ))) { throw sneakyThrow(new Throwable(StringTokens.decode((Object) ""))); }
    }

    /** Throws the given throwable without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
