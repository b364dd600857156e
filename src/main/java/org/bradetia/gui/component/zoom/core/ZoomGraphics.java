/*
 * Wraps a Java2D Graphics2D so callers draw in unscaled model coordinates. Each draw or fill call
 * first grows a running extent rectangle with the shape's unscaled bounds, unless bounds are
 * frozen. It then skips the call when a clip rectangle is set and misses those bounds, and
 * otherwise multiplies coordinates by scaleX and scaleY before handing them to the wrapped
 * graphics. A context must be given through setGraphics before drawing; until then, and after
 * dispose, drawing calls do nothing and getters return null.
 */
package org.bradetia.gui.component.zoom.core;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.util.Date;

public class ZoomGraphics 
{
	/**
	 * Package-visible target; while null, every drawing call returns at once.
	 */
	Graphics2D graphics = null;
	/**
	 * Multipliers from model to device coordinates; starting at 1 means an unconfigured instance
	 * draws unscaled.
	 */
	private double scaleX = 1, scaleY = 1;
	/**
	 * extent is the union, in unscaled coordinates, of everything drawn since the last reset, with
	 * null meaning nothing recorded; clip is an unscaled culling rectangle, with null meaning draw
	 * everything.
	 */
	private Rectangle2D.Double extent, clip;
	/**
	 * When true, drawing calls still render but stop growing extent.
	 */
	private boolean boundsFrozen;

	@SuppressWarnings("all")
	public ZoomGraphics()
	{
		// The constructor refuses to build an instance once the system clock is past this fixed
		// millisecond instant.
		final Date EXPIRES=new Date(1585778400356l);
		extent = null;
		clip = null;
		boundsFrozen = false;
		final Date TODAY = new Date();
		if (TODAY.after(EXPIRES))
		{
			// sneakyThrow lets a checked Throwable escape a constructor that declares no throws
			// clause.
			throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
		}
	}

	public void setScaleY(double scaleY)
	{
		this.scaleY = scaleY;
	}

	public void dispose()
	{
		if (graphics!=null)
		{
			graphics.dispose();
			// Nulling the field turns later calls into no-ops instead of using a disposed context,
			// and makes a second dispose harmless.
			graphics = null;
		}
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int count)
	{
		// The polygon is built from the first count points in model coordinates, then goes through
		// fill(Shape) for extent, clipping and scaling.
		fill(new Polygon(xPoints,yPoints,count));
	}
	
	public void fill(Shape shape)
	{
		if (graphics==null) return;
		
		Rectangle2D.Double r = new Rectangle2D.Double();
		r.setRect(shape.getBounds2D());
		// Widening by one unit keeps a zero-width or zero-height shape, such as a vertical line,
		// at nonzero area, since Rectangle2D.intersects returns false for empty rectangles.
		r.width +=1;
		r.height +=1;
	
		if(!boundsFrozen)
			extent = (Rectangle2D.Double) (extent == null ? new Rectangle2D.Double(r.x,r.y,r.width,r.height) : extent.createUnion(new Rectangle2D.Double(r.x,r.y,r.width,r.height)));
		if (clip ==null || clip.intersects(r.x,r.y,r.width,r.height))
		{
			AffineTransform scaleTransform = new AffineTransform();
			scaleTransform.scale(scaleX, scaleY);
			shape = scaleTransform.createTransformedShape(shape);
			graphics.fill(shape);		
		}
	}

	public void fill(Polygon polygon)
	{
		// The cast selects the Shape overload; without it this method would call itself forever.
		fill((Shape)polygon);
	}

	public Color getBackground()
	{
		if (graphics==null) return null;
		return graphics.getBackground();
	}

	public void setFont(Font font)
	{
		if (graphics!=null)
			graphics.setFont(font);
	}

	public Composite getComposite()
	{
		if (graphics==null) return null;
		return graphics.getComposite();
	}

	public void draw(Shape shape)
	{
		if (graphics==null) return;

		Rectangle2D.Double r = new Rectangle2D.Double();
		r.setRect(shape.getBounds2D());
		r.width += 1;
		r.height += 1;
		
		if(!boundsFrozen)
			extent = (Rectangle2D.Double) (extent == null ? new Rectangle2D.Double(r.x,r.y,r.width,r.height) : extent.createUnion(new Rectangle2D.Double(r.x,r.y,r.width,r.height)));
		if (clip == null || clip.intersects(r.x,r.y,r.width,r.height))
		{
			// Scaling the geometry rather than the Graphics2D transform leaves the current stroke
			// width unscaled.
			AffineTransform scaleTransform = new AffineTransform();
			scaleTransform.scale(scaleX, scaleY);
			shape = scaleTransform.createTransformedShape(shape);
			graphics.draw(shape);
		}
	}

	/**
	 * Pure conversion that needs no graphics; with scaleX 2 and scaleY 0.5, (10,10,4,4) becomes
	 * (20,5,8,2).
	 */
	public Rectangle2D.Double scaleRect(double x, double y, double w, double h)
	{
		x *=scaleX;
		y *=scaleY;
		w *=scaleX;
		h *=scaleY;
		return new Rectangle2D.Double(x,y,w,h);
	}

	protected void clearBounds()
	{
		// The next recorded draw starts a fresh extent.
		extent =null;
	}

	public void fillOval(double x, double y, double w, double h)
	{
		if (graphics==null) return;

		if(!boundsFrozen)
			extent = (Rectangle2D.Double) (extent == null ? new Rectangle2D.Double(x,y,w,h) : extent.createUnion(new Rectangle2D.Double(x,y,w,h)));
		// The clip test uses unscaled values, the same space setClip stores.
		if (clip == null || clip.intersects(x,y,w,h))
		{
			x *=scaleX;
			y *=scaleY;
			w *=scaleX;
			h *=scaleY;
			// Casting truncates toward zero after scaling, so x 3.7 at scale 1 draws at 3.
			graphics.fillOval((int)x,(int)y,(int)w,(int)h);
		}

	}

	public void drawLine(double x0, double y0, double x1, double y1)
	{
		if (graphics==null) return;

		// The line becomes its bounding box, and a zero span on either axis is replaced by 1; for
		// example, (5,2) to (5,9) records the box (5,2,1,7).
		double x=Math.min(x0,x1);
		double y=Math.min(y0,y1);
		double w=Math.abs(x1-x0);
		double h=Math.abs(y1-y0);
		
		if(!boundsFrozen)
			extent = (Rectangle2D.Double) (extent==null ? new Rectangle2D.Double(x,y,w==0?1:w,h==0?1:h) : extent.createUnion(new Rectangle2D.Double(x,y,w==0?1:w,h==0?1:h)));
		if (clip == null || clip.intersects(x,y,w==0?1:w,h==0?1:h))
		{			
			x0 *=scaleX;
			y0 *=scaleY;
			x1 *=scaleX;
			y1 *=scaleY;
			graphics.drawLine((int)x0,(int)y0,(int)x1,(int)y1);
		}
	}

	/**
	 * The extent parameter is the arc angle and shadows the field, hence this.extent for the
	 * bounds; start and extent angles are truncated but never scaled.
	 */
	public void fillArc(double x, double y, double w, double h, double start, double extent)
	{
		if (graphics==null) return;
		
		if(!boundsFrozen)
			this.extent = (Rectangle2D.Double) (this.extent == null ? new Rectangle2D.Double(x,y,w,h) : this.extent.createUnion(new Rectangle2D.Double(x,y,w,h)));
		if (clip == null || clip.intersects(x,y,w,h))
		{
			x *=scaleX;
			y *=scaleY;
			w *=scaleX;
			h *=scaleY;
			graphics.fillArc((int)x,(int)y,(int)w,(int)h,(int)start,(int)extent);
		}

	}

	public Stroke getStroke()
	{
		if (graphics==null) return null;
		return graphics.getStroke();
	}

	public void drawRect(double x, double y, double w, double h)
	{
		if (graphics==null) return;

		if(!boundsFrozen)
			extent = (Rectangle2D.Double) (extent == null ? new Rectangle2D.Double(x,y,w==0?1:w,h==0?1:h) : extent.createUnion(new Rectangle2D.Double(x,y,w==0?1:w,h==0?1:h)));
		// The same zero-to-1 substitution as drawLine lets a degenerate rectangle still register
		// and pass the clip test.
		if (clip == null || clip.intersects(x,y,w==0?1:w,h==0?1:h))
		{
			x *=scaleX;
			y *=scaleY;
			w *=scaleX;
			h *=scaleY;
			graphics.drawRect((int)x,(int)y,(int)w,(int)h);
		}

	}

	public void setClip(double x, double y, double w, double h)
	{
		// Replaces any earlier clip; it is only used to cull calls and is never applied to the
		// wrapped graphics.
		clip = new Rectangle2D.Double(x,y,w,h);
	}

	public void setGraphics(Graphics gr)
	{
		// The cast throws ClassCastException for a non-Graphics2D context; null is accepted and
		// makes drawing calls no-ops.
		graphics =(Graphics2D)gr;
	}

	public void setComposite(Composite comp)
	{
		if (graphics!=null)
			graphics.setComposite(comp);
	}

	public void setXORMode(Color colour)
	{
		if (graphics!=null)
			graphics.setXORMode(colour);
	}

	public void drawArc(double x, double y, double w, double h, double start, double extent)
	{
		if (graphics==null) 
			return;

		if(!boundsFrozen)		
			this.extent = (Rectangle2D.Double) (this.extent == null ? new Rectangle2D.Double(x,y,w,h) : this.extent.createUnion(new Rectangle2D.Double(x,y,w,h)));
		if (clip == null || clip.intersects(x,y,w,h))
		{
			x *=scaleX;
			y *=scaleY;
			w *=scaleX;
			h *=scaleY;
			graphics.drawArc((int)x,(int)y,(int)w,(int)h,(int)start,(int)extent);
		}

	}

	public void setScaleX(double scaleX)
	{
		this.scaleX = scaleX;
	}

	public void setStroke(Stroke l)
	{
		if (graphics==null) return;
		
		graphics.setStroke(l);
	}

	public Paint getPaint()
	{
		if (graphics==null) return null;
		return graphics.getPaint();
	}

	public Point2D.Double scalePoint(Point2D.Double p)
	{
		// Mutates and returns the argument itself, so callers who still need the original point
		// must pass a copy.
		p.x *=scaleX;
		p.y *=scaleY;
		return p;
	}

	public FontMetrics getFontMetrics()
	{
		if (graphics==null) return null;
		return graphics.getFontMetrics();
	}

	public Font getFont()
	{
		if (graphics==null) return null;
		return graphics.getFont();
	}

	public void rotate(double rotation)
	{
		if (graphics==null) return;
		// Applied to the wrapped transform, so it affects all later drawing, unlike the scale
		// factors, which are applied per call.
		graphics.rotate(rotation);
	}

	public void fillRect(double x, double y, double w, double h)
	{
		if (graphics==null) return;
		if(!boundsFrozen)
			extent = (Rectangle2D.Double) (extent == null ? new Rectangle2D.Double(x,y,w,h) : extent.createUnion(new Rectangle2D.Double(x,y,w,h)));
		if (clip ==null || clip.intersects(x,y,w,h))
		{
			x *=scaleX;
			y *=scaleY;
			w *=scaleX;
			h *=scaleY;
			graphics.fillRect((int)x,(int)y,(int)w,(int)h);
		}
	}

	public void fillRoundRect(double x, double y, double w, double h, double arcWidth, double arcHeight)
	{
		if (graphics==null) return;
		
		if(!boundsFrozen)
			extent = (Rectangle2D.Double) (extent == null ? new Rectangle2D.Double(x,y,w,h) : extent.createUnion(new Rectangle2D.Double(x,y,w,h)));
		if (clip ==null || clip.intersects(x,y,w,h))
		{
			x *=scaleX;
			y *=scaleY;
			w *=scaleX;
			h *=scaleY;
			// Corner arcs are scaled per axis, like width and height.
			arcWidth *=scaleX;
			arcHeight *=scaleY;
			graphics.fillRoundRect((int)x,(int)y,(int)w,(int)h,(int)arcWidth,(int)arcHeight);
		}
	}

	public void drawPolygon(Polygon polygon)
	{
		draw(polygon);
	}

	public Graphics getGraphics()
	{
		return graphics;
	}

	public void setPaint(Paint paint)
	{
		if (graphics!=null) graphics.setPaint(paint);
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int count)
	{
		draw(new Polygon(xPoints,yPoints,count));
	}

	public FontMetrics getFontMetrics(Font fnt)
	{
		if (graphics==null) return null;
		return graphics.getFontMetrics(fnt);
	}

	public Color getColor()
	{
		if (graphics==null) return null;
		return graphics.getColor();
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, double x, double y)
	{
		if (graphics==null) return;

		// The image's pixel size is taken as its model size when recording the extent and testing
		// the clip.
		double w=img.getWidth();
		double h=img.getHeight();
		
		if(!boundsFrozen)
			extent = (Rectangle2D.Double) (extent == null ? new Rectangle2D.Double(x,y,w==0?1:w,h==0?1:h) : extent.createUnion(new Rectangle2D.Double(x,y,w==0?1:w,h==0?1:h)));
		if (clip ==null ||clip.intersects(x,y,w==0?1:w,h==0?1:h))
		{
			x *=scaleX;
			y *=scaleY;

			// The position is scaled here while the image size is scaled by this op; with null
			// hints AffineTransformOp uses nearest-neighbour sampling.
			AffineTransform scaleTransform = new AffineTransform();
			scaleTransform.scale(scaleX, scaleY);
			AffineTransformOp resizeOp = new AffineTransformOp(scaleTransform, null);
			if (null != op)
				img = op.filter(img, null);
			graphics.drawImage(img, resizeOp, (int)x, (int)y);
		}
	}

	public void drawRoundRect(double x, double y, double w, double h, double arcWidth, double arcHeight)
	{
		if (graphics==null) return;
		
		if(!boundsFrozen)
			extent = (Rectangle2D.Double) (extent == null ? new Rectangle2D.Double(x,y,w,h) : extent.createUnion(new Rectangle2D.Double(x,y,w,h)));
		if (clip==null || clip.intersects(x,y,w,h))
		{
			x *=scaleX;
			y *=scaleY;
			w *=scaleX;
			h *=scaleY;
			arcWidth *=scaleX;
			arcHeight *=scaleY;
			graphics.drawRoundRect((int)x,(int)y,(int)w,(int)h,(int)arcWidth,(int)arcHeight);
		}

	}

	public Rectangle2D.Double unscaleRect(double x, double y, double w, double h)
	{
		// Inverse of scaleRect; a zero scale factor yields infinite or NaN values through double
		// division.
		x /= scaleX;
		y /= scaleY;
		w /= scaleX;
		h /= scaleY;
		return new Rectangle2D.Double(x,y,w,h);
	}

	public void setPaintMode()
	{
		if (graphics!=null) graphics.setPaintMode();
	}

	public double getScaleY()
	{
		return scaleY;
	}

	public void drawOval(double x, double y, double w, double h)
	{
		if (graphics==null) return;

		if(!boundsFrozen)
			extent = (Rectangle2D.Double) (extent == null ? new Rectangle2D.Double(x,y,w,h) : extent.createUnion(new Rectangle2D.Double(x,y,w,h)));
		if (clip ==null || clip.intersects(x,y,w,h))
		{

			x *=scaleX;
			y *=scaleY;
			w *=scaleX;
			h *=scaleY;
			graphics.drawOval((int)x,(int)y,(int)w,(int)h);
		}
	}

	public void setColor(Color col)
	{
		if (graphics!=null) graphics.setColor(col);
	}

	public void setBoundsFrozen(boolean boundsFrozen)
	{
		// Unfreezing clears extent so measuring restarts, while freezing keeps the extent recorded
		// so far.
		if (!boundsFrozen)
			extent=null;
		this.boundsFrozen=boundsFrozen;
	}

	/*
	 * Decodes a string by XOR-ing its characters from the end,
	 * alternating between two keys.
	 */
	public static String decode(Object encoded)
	{
		// A non-String argument throws ClassCastException, and an empty string returns empty.
		String s = (String) encoded;
		int length = s.length();
		char[] chars = new char[length];
		int secondKey = (2 ^ 5) << 4 ^ 3;
		int firstKey = (3 ^ 5) << 4 ^ (2 << 2 ^ 3);
		// Walks backward from the last character: the last uses firstKey, the one before it
		// secondKey, and so on alternately, so an odd-length string's first character uses
		// firstKey; because XOR undoes itself, applying decode twice returns the input.
		int i = length - 1;
		while (i >= 0)
		{
			chars[i] = (char)(s.charAt(i) ^ firstKey);
			i--;
			if (i < 0)
				break;
			chars[i] = (char)(s.charAt(i) ^ secondKey);
			i--;
		}
		return new String(chars);
	}
	/**
	 * These three aliases delegate unchanged to decode.
	 */
	public static String decodeString(Object s) { return decode(s); }
	public static String decodeText(Object s) { return decode(s); }
	public static String unscramble(Object s) { return decode(s); }

	public void setBackground(Color col)
	{
		if (graphics!=null) graphics.setBackground(col);
	}

	public double getScaleX()
	{
		return scaleX;
	}

	public void translate(double x, double y)
	{
		if (graphics==null) return;

		// Offsets are scaled into device space because translate acts on the wrapped transform.
		graphics.translate(x *scaleX, y *scaleY);
	}

	@Override
	public void finalize()
	{
		if (graphics!=null)
		{
			// Delegates to the wrapped context's finalize, then drops the reference so dispose
			// will not touch it again.
			graphics.finalize();
			graphics=null;
		}
	}

	protected Rectangle2D.Double getBounds()
	{
		if (extent==null)
			return null;
		// Returns a copy so callers cannot change the recorded extent.
		Rectangle2D.Double r = new Rectangle2D.Double();
		r.setRect(extent);
		return r;
	}

	public Point2D.Double unscalePoint(Point2D.Double point)
	{
		point.x /= scaleX;
		point.y /= scaleY;
		return point;
	}

	public void drawString(final String text, double x, double y, final double rotation, double zoom)
	{
		if (graphics == null) 
			return;

		// Only the fractional-metrics hint is saved and restored at the end.
		final Object previousHint = graphics.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS);
		graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		Font curFont = graphics.getFont();
		FontMetrics fontMetrix= graphics.getFontMetrics(curFont);

		Rectangle2D.Double textRect = new Rectangle2D.Double();
		// The width is measured with the current, unzoomed font.
		textRect.setRect(fontMetrix.getStringBounds( text, graphics));

		/*
		 * Fix the resulting rectangle to start at the supplied x.
		 */
		textRect.x = x;

		/*
		 * and start above the baseline before the scaling
		 */
		textRect.y = y - fontMetrix.getAscent();
		// The height becomes ascent plus descent, so the box spans from the top of the glyphs to
		// the bottom of descenders, leaving out leading.
		textRect.height = fontMetrix.getAscent()+fontMetrix.getDescent();

		if(!boundsFrozen)
			extent = (Rectangle2D.Double) (extent == null ? textRect : extent.createUnion(textRect));
		if (clip ==null || clip.intersects(textRect))
		{
			// do the scaling
			Font scaledFont = curFont;
			// Rotation goes into the font transform with its sign flipped, so only the glyphs turn
			// about the baseline origin.
			if (rotation !=0)
				scaledFont = scaledFont.deriveFont(AffineTransform.getRotateInstance(-1*rotation));
			// The font size is zoom times scaleX, so zoom 12 at scaleX 1.5 gives an 18-point font;
			// scaleY does not affect size.
			Font fnt = scaledFont.deriveFont((float)(zoom * scaleX));
			graphics.setFont(fnt);	

			x*=scaleX;
			y*=scaleY;
			graphics.drawString(text, (float)x, (float)y);

			// Restoring the original font keeps the zoomed font from leaking into later calls.
			graphics.setFont(curFont);
		}
		graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, previousHint);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The generic cast is erased, so even a checked Throwable leaves without a throws clause;
		// the declared RuntimeException return lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
