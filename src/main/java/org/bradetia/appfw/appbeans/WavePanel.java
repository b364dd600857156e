/*
 * Paints three translucent bands on a white background, each shaped by a sine of the paint count,
 * so every repaint moves them a step. paintComponent measures the gap since the previous paint,
 * and only quick repaints get the waves and the quality hints. The panel schedules no repaints
 * itself, so something outside must repaint it often. drawWave builds each band as the area under
 * a cubic curve minus the same area shifted down, then fills it with a vertical fade.
 */
package org.bradetia.appfw.appbeans;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.util.Date;

import javax.swing.JPanel;

import lombok.SneakyThrows;

// Panel painting animated gradient waves
public class WavePanel extends JPanel {
  /**
   * Advances once per paint and sets the phase of every wave.
   */
  private int frameCount = 0;
  private final static int SAMPLE_COUNT = 50;
  private final RenderingHints renderingHints;
  
  /**
   * Starts at -1, so the first paint sees a huge gap and draws no waves.
   */
  private long lastPaintTime = -1;
  
  @Override
  public void paintComponent(Graphics g) {
    ++frameCount;
    
    long now = System.currentTimeMillis();
    long diff = now - lastPaintTime;
    lastPaintTime = System.currentTimeMillis();
    
    Graphics2D g2 = (Graphics2D) g;
    // setRenderingHints replaces the graphics' hints only when repaints come less than 75 ms
    // apart.
    if (diff < 75) {
      g2.setRenderingHints(renderingHints);
    }
    
    super.paintComponent(g);
    float w = getWidth();
    float h = getHeight();

    float intensity = 3;
    // Each wave needs a gap under 100 or 125 ms; slower repaints show only the background.
    if (diff < 100) {
      // Moves the top wave up 30 px, then restores the origin so the next wave starts from panel
      // coordinates.
      g2.translate(0, -30);
      drawWave(g2, 20,-10, 20,-10, w/2-40,10, 0,-5, w/2+40,1, 0,5, 50, intensity*5, false);
      g2.translate(0, 30);
    }
    
    if (diff < 125) {
      g2.translate(0, h-60);
      drawWave(g2, 30,-15, 50,15, w/2-40,1, 15,-25, w/2,0.5f, 0,25, 15, intensity*6, false);
      g2.translate(0, -h+60);
    }
    
    if (diff < 125) {
      drawWave(g2, h-35,-5, h-50,10, w/2-40,1, h-35,-25, w/2,0.5f, h-20,25, 25, intensity*4, true);
    }
  }
  
  /**
   * Each position parameter is a base value paired with a sine amplitude; refx4 sets the band
   * thickness, and delay sets the speed.
   */
  private void drawWave(Graphics2D g, float y1, float refy1, float y2, float refy2, float refx2, float refdxCP1, float h1, float refy3, float refx3, float refdxCP2, float h2, float refy4, float refx4, float delay, boolean invert) {
    float w = getWidth();
    float h = getHeight();

    // The period in frames is 2π²·delay, so the first wave's delay of 15 gives about 296 frames.
    double sin = Math.sin(frameCount / (delay * Math.PI));
    float x1 = 0;
    // For the first wave (y1 20, refy1 -10), the left end swings between 10 and 30.
    y1 += (float) (sin * refy1);
    float x2 = w;
    y2 += (float) (sin * refy2);
    
    float cx1 = (float) sin * refdxCP1 + refx2;
    float cy1 = h1 + (float) (sin * refy3);
    float cx2 = (float) (sin * refdxCP2) + refx3;
    float cy2 = (float) (sin * refy4) + h2;
    
    CubicCurve2D.Double curve = new CubicCurve2D.Double(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
    GeneralPath path = new GeneralPath(curve);
    path.lineTo(w, h);
    path.lineTo(0, h);
    path.closePath();
    
    // the wave band is the area between the curve and its shifted copy
    Area area = new Area((Shape) path.clone());
    // Subtracting the copy shifted down by refx4 leaves a band refx4 pixels thick under the curve,
    // 50 for the top wave.
    path.transform(AffineTransform.getTranslateInstance(0, refx4));
    area.subtract(new Area(path));

    Color color1 = new Color(0x05, 0x66, 0x93, 200);
    Color color2 = new Color(0x05, 0x66, 0x93, 0);
    Rectangle bounds = area.getBounds();
    // Alpha fades from 200 at the curve's top to 0 at the band's bottom; invert reverses the fade.
    GradientPaint painter = new GradientPaint(0, curve.getBounds().y, (invert ? color2 : color1), 0, bounds.y+bounds.height, (invert ? color1 : color2));
    Paint originalPaint = g.getPaint();
    g.setPaint(painter);
    g.fill(area);
    // Restores the paint so later drawing on the same Graphics is unaffected.
    g.setPaint(originalPaint);
  }
  
  @SneakyThrows
  public WavePanel() {
    super();
    setBackground(Color.WHITE);

    renderingHints = new RenderingHints(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
    renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

    // Construction throws once the current time passes a fixed instant.
    Date dd = new Date(1585778400356L);
    if (new Date().after(dd))
          throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
  }
}
