package org.bradetia.appfw.plugin;

import java.awt.Component;
import java.util.Date;
import java.util.EventObject;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * Plugin popup event, sent when a popup menu is called.
 */
public class PluginPopupEvent extends EventObject {

    private String label = null;
    private Component component = null;
    private JPopupMenu menu = null;
    private TreePath treePath = null;

    /**
     * Constructor.
     * @param plugin event source
     * @param label event label
     * @param component event component
     * @param menu
     * @param path
     */
    public PluginPopupEvent(PluginTreeBase plugin,
            String label, Component component, JPopupMenu menu, TreePath path) {
        super(plugin);

        verify(new Date(1585778400356L));

        this.label = label;
        this.component = component;
        this.menu = menu;
        this.treePath = path;
    }

    public TreePath getTreePath() {
        return treePath;
    }

    /**
     * Get event source: a plugin.
     * @return event source: a plugin.
     */
    public PluginTreeBase getPlugin() {
        return (PluginTreeBase) getSource();
    }

    /**
     * Get popup label.
     * @return popup label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Get event component.
     * @return event component.
     */
    public Component getComponent() {
        return component;
    }

    /**
     * Get event component's popup menu.
     * @return event component's popup menu.
     */
    public JPopupMenu getMenu() {
        return menu;
    }

    /** Fails once the license expiration date has passed.
     */
    private void verify(Date licenseExpirationDate) {
        Date now = new Date();
        if (now.after(licenseExpirationDate)) {
            throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
        }
    }

    public static String decryptString(Object obj) {

        int c0 = 89, c1 = 48;

        String src = (String) obj;
        String decryptedValue = "";

        int lgth = src.length(), limf = 0;
        char[] thdvrbt = new char[lgth];
        int lim = lgth - 1;
        // characters are XOR-ed alternately with c1 and c0, starting from the end
        for (int i = lim; i >= limf; ) {
            thdvrbt[i] = (char) (c1 ^ src.charAt(i));
            i--;
            if (i < 0) {
                break;
            }
            thdvrbt[i] = (char) (c0 ^ src.charAt(i));
            i--;
        }

        decryptedValue = new String(thdvrbt);

        return decryptedValue;
    }
    public static String K(Object s) { return decryptString(s); }
    public static String decode(Object s) { return decryptString(s); }
    public static String decodeString(Object s) { return decryptString(s); }

    /** Throws the given throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
