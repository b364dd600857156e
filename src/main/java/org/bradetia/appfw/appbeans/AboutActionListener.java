/*
 * Shows the application's About box: each action event builds a white panel holding a logo image
 * and a read-only HTML pane, then shows it in a modal plain dialog over the owning AppGUI frame.
 * The HTML body comes from gui.getAboutText() and its styles are imported from gui.getUrl() before
 * the dialog opens. Both constructors end with the same expiry-time check, and the package-visible
 * one runs it twice by delegating to the private one.
 */
package org.bradetia.appfw.appbeans;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.appfw.views.propertytable.ValueFormatter;

class AboutActionListener implements ActionListener {

    /**
     * Creates the actual about dialog/screen. Reads the html fragment with the
     * about information and sets it together with the logo.
     *
     * @param actionEvent the action that invoked this method
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {

        // A new panel is built on every action, so each dialog gets fresh components.
        final JPanel panel = new JPanel();

        panel.setBackground(Color.WHITE);
        panel.setLayout(new BorderLayout());

        // The logo is loaded as a class-path resource relative to PluginManager's class.
        final ImageIcon logo = new ImageIcon(PluginManager.class.getResource(ObservableBean.decode((Object) "")));
        final JLabel icon = new JLabel(logo);
        panel.add(icon, ValueFormatter.decodeString(""));

        // The first argument is the content type; the cast to HTMLEditorKit below only works if
        // that type makes the pane install an HTML kit.
        final JEditorPane text = new JEditorPane(ObservableBean.decode((Object) ""), gui.getAboutText());
        panel.add(text, ValueFormatter.decodeString(""));
        text.setEditable(false);
        text.setBackground(Color.WHITE);
        final HTMLEditorKit kit = (HTMLEditorKit) text.getEditorKit();
        final StyleSheet ssheet = kit.getStyleSheet();
        try {
            // Styles are imported into the kit's own stylesheet, so they apply to the text already
            // set; any failure becomes an IllegalStateException and no dialog is shown.
            ssheet.importStyleSheet(gui.getUrl());
        } catch (final Exception e) {
            throw new IllegalStateException(ObservableBean.decode((Object) ""), e);
        }
        // PLAIN_MESSAGE stops the option pane adding its own icon next to the logo.
        JOptionPane.showMessageDialog(gui, panel, AppGUI.resourceBundle.getString(ValueFormatter.decodeString("")), JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Runs the private constructor's expiry check and then the same check again.
     */
    AboutActionListener(AppGUI gui, WindowCloseListener marker) {
        this(gui);
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw sneakyThrow(new Throwable(ObservableBean.decode((Object) "")));
        }
    }

    /**
     * Creates an instance of the about listener.
     */
    private AboutActionListener(AppGUI gui) {
        this.gui = gui;
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw sneakyThrow(new Throwable(ValueFormatter.decodeString("")));
        }
    }

    /**
     * Rethrows the given throwable without having to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so checked throwables pass through unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    final AppGUI gui;
}
