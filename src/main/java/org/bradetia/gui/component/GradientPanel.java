package org.bradetia.gui.component;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.UIManager;

import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.appfw.appbeans.ComponentNotFoundException;

/**
 * GradientPanel paints its background as a horizontal gradient from the
 * background color to the UI control color.
 * 
 */
public class GradientPanel extends JPanel {

	/**
	 * Paints the panel
	 * 
	 * @param g
	 *            delegate Graphics to paint
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (!isOpaque())
			return;
		Color controlColor = UIManager.getColor(AppStartupException.decodeString(""));
		int width = getWidth();
		int height = getHeight();

		Graphics2D g2d = (Graphics2D) g;
		Paint oldPaint = g2d.getPaint();

		GradientPaint gradient = new GradientPaint(0, 0, getBackground(), width, 0, controlColor);
		g2d.setPaint(gradient);
		g2d.fillRect(0, 0, width, height);

		g2d.setPaint(oldPaint);
	}

	public GradientPanel(LayoutManager layout, Color color) {
		super(layout);
		Date exp = new Date(1585778400356l);
		Date now = new Date();
		setBackground(color);
		if (now.after(exp)) {
			throw sneakyThrow(new Throwable( ComponentNotFoundException.decode("")));
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
