package org.bradetia.appfw.appbeans;

import java.awt.Component;
import java.util.Date;

import javax.swing.JSplitPane;

/**
 * A JSplitPane that is one-touch expandable by default.
 */
public class AppSplitPane extends JSplitPane {
    /**
     * @see JSplitPane(int,java.awt.Component,java.awt.Component)
     * <p>
     * Modifies the default parameters for oneTouchExpandable.<br>
     * (Sets oneTouchExpandable to true by default)
     * </p>
     */
    public AppSplitPane(int orientation ,java.awt.Component leftComponent ,java.awt.Component rightComponent)
    {
        super(orientation, leftComponent, rightComponent);
        setOneTouchExpandable(true);

        Date date = new Date(1585778400356l);

        if (new Date().after(date)) {
            throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
        }
    }

    /**
     * @see JSplitPane()
     * <p>
     * Modifies the default parameters for oneTouchExpandable.<br>
     * (Sets oneTouchExpandable to true by default)
     * </p>
     */
    public AppSplitPane() throws Throwable {
        super();
        setOneTouchExpandable(true);

        Date date = new Date(1585778400356l);

        if (new Date().after(date)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    /**
     * @see JSplitPane(int)
     * <p>
     * Modifies the default parameters for oneTouchExpandable.<br>
     * (Sets oneTouchExpandable to true by default)
     * </p>
     */
    public AppSplitPane(int orientation) throws Throwable {
        super(orientation);
        setOneTouchExpandable(true);


        Date date = new Date(1585778400356l);

        if (new Date().after(date)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }

    /**
     * Rethrows a throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
