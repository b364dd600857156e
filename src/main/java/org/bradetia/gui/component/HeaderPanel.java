/*
 * Builds a header strip at a height the caller fixes. A bold title sits at the top, a word-wrapped
 * description in the middle and an optional icon at the right. The strip uses the text-field
 * background with a shadow line along its bottom edge.
 */
package org.bradetia.gui.component;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Header of a dialog or wizard step: a bold title over a description that may span several
 * lines, with an optional icon on the right, at a fixed height.
 */
public class HeaderPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public HeaderPanel(String title, String description, Icon icon, int height) {
        super(new BorderLayout(10, 4));
        setBackground(UIManager.getColor("TextField.background"));
        // Draws a one-pixel line at the bottom only, in the look and feel's shadow colour, with 8
        // by 10 pixels of padding inside it.
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("controlShadow")),
            BorderFactory.createEmptyBorder(8, 10, 8, 10)));

        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        add(titleLabel, BorderLayout.NORTH);

        JTextArea descriptionArea = new JTextArea(description);
        descriptionArea.setEditable(false);
        // Not focusable and not opaque, so the area acts like a label: it takes no tab stop and
        // lets the panel's background show through.
        descriptionArea.setFocusable(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setOpaque(false);
        descriptionArea.setFont(titleLabel.getFont().deriveFont(Font.PLAIN));
        descriptionArea.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        add(descriptionArea, BorderLayout.CENTER);

        if (icon != null) {
            add(new JLabel(icon), BorderLayout.EAST);
        }
        // Keeps the preferred width computed from the contents but forces the preferred height, so
        // the parent's layout sees the given height whatever the length of the description.
        setPreferredSize(new Dimension(getPreferredSize().width, height));
    }
}
