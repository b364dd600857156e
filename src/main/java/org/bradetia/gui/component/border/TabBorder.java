/*
 * Draws a one-pixel highlight along the top and left and a one-pixel shadow along the bottom. It
 * uses the look and feel's colours, with white and gray as fallbacks, and nothing on the right
 * edge, matching its zero right inset.
 */
package org.bradetia.gui.component.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * Raised border of a titled panel's header: light at the top and left, dark at the bottom.
 */
public class TabBorder extends AbstractBorder {

    private static final long serialVersionUID = 1L;

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(1, 1, 1, 0);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        Color highlight = UIManager.getColor("controlLtHighlight");
        Color shadow = UIManager.getColor("controlShadow");
        g.translate(x, y);
        g.setColor(highlight != null ? highlight : Color.WHITE);
        g.fillRect(0, 0, w, 1);
        g.fillRect(0, 1, 1, h - 1);
        g.setColor(shadow != null ? shadow : Color.GRAY);
        // Painted last, so the bottom-left corner pixel ends in the shadow colour.
        g.fillRect(0, h - 1, w, 1);
        g.translate(-x, -y);
    }
}
