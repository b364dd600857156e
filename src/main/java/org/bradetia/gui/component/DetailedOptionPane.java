/*
 * Wraps the three JOptionPane dialog kinds so each can carry a detail below its message. Every
 * public method passes its message and detail through withDetail and hands the result to
 * JOptionPane as the message, returning whatever JOptionPane returns. A null detail leaves the
 * message untouched, so the dialog then looks like a plain JOptionPane one.
 */
package org.bradetia.gui.component;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Option dialogs that show, below the message, the details of what happened: the stack trace of a
 * throwable, or the text of any other detail object.
 */
public class DetailedOptionPane {

    /**
     * Private so the class is used only through its static methods.
     */
    private DetailedOptionPane() {
    }

    public static void showMessageDialog(Component parent, Object message, Object detail, String title, int messageType) {
        JOptionPane.showMessageDialog(parent, withDetail(message, detail), title, messageType);
    }

    public static int showConfirmDialog(Component parent, Object message, Object detail, String title, int optionType,
            int messageType) {
        return JOptionPane.showConfirmDialog(parent, withDetail(message, detail), title, optionType, messageType);
    }

    public static int showOptionDialog(Component parent, Object message, Object detail, String title, int optionType,
            int messageType, Icon icon, Object[] options, Object initialValue) {
        return JOptionPane.showOptionDialog(parent, withDetail(message, detail), title, optionType, messageType, icon,
            options, initialValue);
    }

    /**
     * Returns the message unchanged for a null detail. Otherwise it returns a panel with the
     * message on top and a scrollable, read-only text of the detail below it. A throwable becomes
     * its full printed stack trace; any other object becomes its toString.
     */
    private static Object withDetail(Object message, Object detail) {
        if (detail == null) {
            return message;
        }
        String text;
        if (detail instanceof Throwable) {
            StringWriter trace = new StringWriter();
            ((Throwable) detail).printStackTrace(new PrintWriter(trace));
            text = trace.toString();
        } else {
            text = detail.toString();
        }
        JTextArea detailArea = new JTextArea(text);
        detailArea.setEditable(false);
        // Moves the caret to the start so the view opens at the first line of a long text.
        detailArea.setCaretPosition(0);
        JScrollPane scrollPane = new JScrollPane(detailArea);
        scrollPane.setPreferredSize(new Dimension(450, 150));

        JPanel panel = new JPanel(new BorderLayout(0, 8));
        // A message that is a component is placed as it is. Anything else is shown as a label of
        // its String.valueOf text, so a null message reads "null".
        panel.add(message instanceof Component ? (Component) message : new JLabel(String.valueOf(message)), BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        return panel;
    }
}
