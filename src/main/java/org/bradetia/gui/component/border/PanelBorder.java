/*
 * Paints a one-pixel outline and a two-step drop shadow on the right and bottom. All of it uses
 * the look and feel's shadow colour, or gray if unset, with the shadow steps at fading alpha.
 */
package org.bradetia.gui.component.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * Border of a titled panel: a line around the panel and a shadow at its right and bottom.
 */
public class PanelBorder extends AbstractBorder {

    private static final long serialVersionUID = 1L;

    /**
     * One pixel of outline on the top and left; outline plus two shadow pixels on the bottom and
     * right.
     */
    private static final Insets INSETS = new Insets(1, 1, 3, 3);

    @Override
    public Insets getBorderInsets(Component c) {
        // Hands out a fresh copy each call, since Insets is mutable and callers may change what
        // they get.
        return new Insets(INSETS.top, INSETS.left, INSETS.bottom, INSETS.right);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        Color shadow = UIManager.getColor("controlShadow");
        if (shadow == null) {
            shadow = Color.GRAY;
        }
        Color light = new Color(shadow.getRed(), shadow.getGreen(), shadow.getBlue(), 170);
        Color lighter = new Color(shadow.getRed(), shadow.getGreen(), shadow.getBlue(), 70);
        g.translate(x, y);
        g.setColor(shadow);
        // The outline leaves the last two columns and rows for the shadow. For w = 100 its right
        // edge is x = 97 and the shadow columns are 98 and 99.
        g.drawRect(0, 0, w - 3, h - 3);
        g.setColor(light);
        g.drawLine(w - 2, 1, w - 2, h - 2);
        g.drawLine(1, h - 2, w - 2, h - 2);
        g.setColor(lighter);
        g.drawLine(w - 1, 2, w - 1, h - 1);
        g.drawLine(2, h - 1, w - 1, h - 1);
        g.translate(-x, -y);
    }
}
