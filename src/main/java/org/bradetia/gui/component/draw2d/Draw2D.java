package org.bradetia.gui.component.draw2d;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.bradetia.component.generator.shape2d.Shape2D;
import org.bradetia.component.generator.shape2d.Text2D;
import org.bradetia.util.NumberHelper;

/**
 * Standard panel for drawing 2D geometries using <code>Draw2D</code>.
 * 
 * <br>
 * Internally there are now two coordinate systems. One is called "model coordinates", which
 * is a double precision system which represents the position and sizes of the model elements.
 * The other one is called "view coordinates", which represents the coordinates for the actual rendering inside 
 * the drawing panel.
 * The display panel is only Integer-based, and transforming model coordinates to view coordinates
 * involves truncation errors. 
 * Internal operations are based on the model coordinates (mc). In most methods names, the coordinates are marked with MC 
 * if they refer to model coordinates, VC if they refer to view coordinates, e.g., 
 * <ul>
 * <li><tt>getBounds(layer)</tt> returns the bounds of all geometries in the layer in model coordinates</li>
 * <li><tt>scaleMCtoVC(dMC)</tt> returns the scaled value of dMC according to the current scale</li>
 * </ul>
 * <br> 
 */
public class Draw2D extends JPanel {

    private static final Logger log = Logger.getLogger(Draw2D.class);

    private static final long serialVersionUID = 10012018030117181L;

    // the current scale between VC and MC; a scale of 1 means that
    // 1 pixel on the display corresponds to 1 model unit
    private double scale = 1.0;

    private static final String SCALES_LAYER = "$Scales";
    private static final String GRID_LAYER = "$Grid";


    /**
     * the layers with a (optional) flag if they are visible
     */
    private final Map<String, Boolean> layers;

    // lists of item for rendering
    private final Map<String, Set<Shape2D>> shapeMap;
    /**
     * addLayer puts a set into both maps for every layer.
     */
    private final Map<String, Set<Text2D>> textMap;


    // model-coordinate geometry bounds for the currently visible layers
    // null-value indicates invalid
    private AtomicReference<Rectangle2D> modelBounds = new AtomicReference<>();


    /**
     * The cache is valid for one preferred height; setting viewportHeight to -1 forces a rebuild.
     */
    private AffineTransform screenViewTransform;
    private double viewportHeight = -1.0;
    /**
     * A translation in view pixels, applied after scaling and flipping.
     */
    private AffineTransform viewportOffset = new AffineTransform(); // (0,0): MC origin is equal to VC origin
    // the current view transformation
    private AffineTransform viewTransformation = null;
    
    /**
     * Simulation: set to true while batch processing is running; if true,
     * paintScreen only copies the buffered image to the screen instead of
     * rendering the content again.
     */
    protected final AtomicBoolean animating;

    /**
     * Indicates pause.
     */
    protected final AtomicBoolean paused;

    
    /**
     * Creates new form Draw2D
     */
    public Draw2D() {
        setName("Draw2D");
        setPreferredSize(new Dimension(800, 600));

    	layers  = new LinkedHashMap<String, Boolean>();
        shapeMap = new HashMap<String, Set<Shape2D>>();
        textMap  = new HashMap<String, Set<Text2D>>();
        // The size is still zero here. The first getScreenViewTransform call replaces this,
        // because viewportHeight starts at -1.
        screenViewTransform = new AffineTransform(1, 0, 0, -1, 0, -this.getSize().getHeight());
        
        initComponents();

        addLayer(SCALES_LAYER);
        addLayer(GRID_LAYER);
        // viewTransformation is still null, so setScale builds it even though the scale is already
        // 1.
        setScale(1.0);

        animating = new AtomicBoolean();
        paused = new AtomicBoolean();

        addMouseListener(mouseListener);
        addMouseMotionListener(mouseListener);
        addMouseWheelListener(mouseListener);
        

    }

   /**
    * Maps model y, which points up, onto screen y, which points down, within the preferred height
    * h. Before the later scaling a point becomes y' = h/scale - y, so after updateViewTransform
    * model y=0 sits at the bottom edge. Example: h=600, scale 2, model y=100 gives view y
    * 600-200=400. The cache is keyed only on height, although the translation depends on scale.
    * Any scale change must therefore set viewportHeight to -1 first.
    */
   private AffineTransform getScreenViewTransform() {
        double currentHeight = this.getPreferredSize().getHeight();
        if (viewportHeight < 0 || currentHeight != viewportHeight) {
            // create new transformation
            screenViewTransform = new AffineTransform();
            screenViewTransform.scale(1.0, -1.0);
            screenViewTransform.translate(0.0, -currentHeight / scale);
            viewportHeight = currentHeight;
        }
        return screenViewTransform;
    }

    /**
     * Order matters here. viewportOffset is outermost, so its translation is in pixels; then comes
     * the scale, then the flip. The result is view x = scale*x + tx and view y = h - scale*y + ty.
     * Scales and grid are rebuilt because they depend on the viewport. paintScalesAndGrid reads
     * viewTransformation, so it must run after the assignment.
     */
    private void updateViewTransform(boolean doRepaint) {
        viewTransformation = new AffineTransform();
        // first, apply any viewport offset to get the position right
        viewTransformation.concatenate(viewportOffset);
        viewTransformation.scale(scale, scale);
        viewTransformation.concatenate(getScreenViewTransform());

        paintScalesAndGrid(true, true);
        if (doRepaint) {
            repaint();
        }
    }

    public double getScale() {
    	return scale;
    }

    /**
     * set the graphic scale factor and update view accordingly
     * @param scaleFactor the new scale
     */
    public final void setScale(double scaleFactor) {
        log.debug("set scale from " + scale + " to " + scaleFactor);
        // The null check forces the first build even when the scale is unchanged.
        if (Math.abs(scaleFactor - scale) > 1.0e-6 || viewTransformation == null) {
            scale = scaleFactor;
            viewportHeight = -1; // force an update of the viewTransform
            updateViewTransform(true);
        }

        checkViewTransformation();
    }

    public boolean isAnimating() { 
        return animating.get();
    }

    public boolean isPaused() {
        return paused.get();
    }

    /**
     * scale a model coordinate value (MC) into view coordinates (VC) for the
     * current scale
     * 
     * @param mc
     *            the MC value (float or int)
     * @return the scaled value
     */
    public double scaleMCtoVC(double mc) {
        return mc * getScale();
    }

    public Point2D scaleMCtoVC(Point2D pMC) {
        return new Point2D.Double(pMC.getX() * getScale(), pMC.getY() * getScale());
    }

    /**
     * set the viewport to a given location and zoom level
     * Hint: this method triggers updateViewTransform which can be slow; 
     * it is therefor good to minimize the count of calls to this method.
     * @param xOffset offset in x direction; > 0 will move right, < 0 left
     * @param yOffset offset in y direction; > 0 will move up, < 0 down
     * @param scale the new scale
     */
    public void setViewport(double xOffset, double yOffset, double scale) {
        // The offsets are in model units and are converted to pixels here. The model point
        // (xOffset, yOffset) lands on the bottom-left corner (0, h), where h is the preferred
        // height. Example: xOffset 10 at scale 2 gives a -20 pixel shift, so model x=10 maps to
        // view x=0.
        viewportOffset = new AffineTransform(1.0, 0.0, 0.0, 1.0, -xOffset * scale, yOffset * scale);
        log.debug("new viewport offset: " + viewportOffset.getTranslateX() + ", " + viewportOffset.getTranslateY());
        
        // autoScale writes this.scale before calling this method. On that path the comparison sees
        // no change, and the else-branch does the rebuild.
        if (Math.abs(scale - this.scale) > 1.0e-6 || viewTransformation == null) {
            setScale(scale);
        } else {
            // avoid double update by choosing the correct one here. If we
            // have applied a new scaling, setScale already did the update
            viewportHeight = -1; // force an update of the viewTransform
            updateViewTransform(true);

            // check viewport transformation:
            checkViewTransformation();
        }
    }

    /**
     * scales the view to the model bounds
     */
    public void autoScale() {
        Rectangle2D currentModelBounds = getModelBounds();
        if (currentModelBounds != null) {
            log.debug("total model size " + currentModelBounds + ", center at (" + currentModelBounds.getCenterX()
                    + ", " + currentModelBounds.getCenterY() + ")");

            double viewCenterX = getSize().getWidth() / 2.0;
            double viewCenterY = getSize().getHeight() / 2.0;
            log.debug("display size " + getSize().getWidth() + " x " + getSize().getHeight() + ", center at ("
                    + viewCenterX + ", " + viewCenterY + ")");

            double currentWidth = getSize().getWidth();
            double currentHeight = getSize().getHeight();
            if (currentWidth < 1.e-6 || currentHeight < 1.e-6 || !this.isVisible()) {
                log.error("cannot auto-scale: view has no dimensions and/or is not visisble");
                return;
            }

            // A zero model width or height gives an infinite ratio in that direction, so Math.min
            // lets the other direction decide.
            double scaleX = getSize().getWidth() / currentModelBounds.getWidth();
            double scaleY = getSize().getHeight() / currentModelBounds.getHeight();
            // use a margin of 10% at each side; choose smallest of both values
            scale = Math.min(scaleX, scaleY) * 4.0 / 5.0;
            // now, set the correct translation (viewportOffset:
            double xOffset = -viewCenterX / scale + currentModelBounds.getCenterX();
            // Example: a panel of 800x600 and bounds of 100x50 give scaleX 8 and scaleY 12, so
            // scale = 8*0.8 = 6.4. Then xOffset = cx - 62.5, so cx maps to view x 6.4*62.5 = 400.
            // The y centre lands at h - 300, which is the middle when the preferred height equals
            // the panel height.
            double yOffset = -viewCenterY / scale + currentModelBounds.getCenterY();
            log.debug("autoscale: scale " + scale + ", x offset " + xOffset + ", y offset " + yOffset);
            // The scale was already assigned above, so setViewport takes its forced-rebuild branch
            // instead of calling setScale.
            setViewport(xOffset, yOffset, scale);
        }
    }

    /**
     * Debug only: repeats the steps of updateViewTransform one at a time and logs the model bounds
     * after each step.
     */
    private void checkViewTransformation() {
        if (log.isDebugEnabled()) {
            Rectangle2D currentModelBounds = getModelBounds();
            if (currentModelBounds != null) {
                AffineTransform t = new AffineTransform();
                t.concatenate(viewportOffset);
                log.debug("transformed model bounds for viewport offset " + t.createTransformedShape(currentModelBounds).getBounds2D());
                t.scale(scale, scale);
                log.debug("transformed model bounds for scaling " + t.createTransformedShape(currentModelBounds).getBounds2D());
                t.scale(1.0, -1.0);
                log.debug("transformed model bounds for screen mirroring " + t.createTransformedShape(currentModelBounds).getBounds2D());
                t.translate(0, -viewportHeight / scale);
                log.debug("transformed model bounds for screen viewport offset (" + (-viewportHeight) + ") "
                        +  t.createTransformedShape(currentModelBounds).getBounds2D());
                log.debug("");
            }
        }
    }

    @Override
    public Dimension getPreferredSize() {

        Dimension defaultPreferredSize = super.getPreferredSize();
        // The preferred size is never below the current size or the default preferred size. It
        // grows to 120% of the model bounds in view coordinates when those are larger. Example:
        // bounds 1000 pixels wide give width 1200. The preferred height also fixes where model y=0
        // sits.
        defaultPreferredSize.width = Math.max(getSize().width, defaultPreferredSize.width);
        defaultPreferredSize.height = Math.max(getSize().height, defaultPreferredSize.height);

        Rectangle2D currentBoundsVC = getModelBoundsVC();
        int w = currentBoundsVC.getWidth() < defaultPreferredSize.width ? defaultPreferredSize.width :
            (int)(currentBoundsVC.getWidth() * 1.2);

        int h = currentBoundsVC.getHeight() < defaultPreferredSize.height ? defaultPreferredSize.height :
            (int)(currentBoundsVC.getHeight() * 1.2);
        Dimension dimension = new Dimension(Math.max(w,getMinimumSize().width),Math.max(h,getMinimumSize().height));
        
        return dimension;
    }

    /**
     * return the bounds of the Draw2D data in model coordinates
     * 
     * @return the bounds
     */
    public Rectangle2D getModelBounds() {
        Rectangle2D d;
        synchronized (modelBounds) {
            // When the cache is invalid (null), it is rebuilt lazily under the lock. The scale and
            // grid layers are excluded, so helper lines never enlarge the bounds used by autoScale
            // and getPreferredSize. If every visible layer is empty, the value stays null and is
            // recomputed on each call.
            if (modelBounds.get() == null) {
                // recalculate model bounds
                for (String layer : layers.keySet()) {
                    // only include visible layers
                    if (isVisibleLayer(layer) && !SCALES_LAYER.equals(layer) && !GRID_LAYER.equals(layer)) {
                        Rectangle2D bounds = getBounds(layer);
                        if (bounds != null) {
                            modelBounds.accumulateAndGet(bounds, Draw2D::createUnion);
                        }
                    }
                }
            }
            log.debug("model bounds in model space: " + modelBounds);
            d = modelBounds.get();
        }
        return d;
    }

    /**
     * return the bounds of the Draw2D data in view coordinates
     * 
     * @return the bounds
     */
    public Rectangle2D getModelBoundsVC() {
        Rectangle2D modelBoundsMC = getModelBounds();
        if (modelBoundsMC == null) {
            // With no model bounds, an empty rectangle at the origin is returned, which keeps
            // getPreferredSize at its default.
            return new Rectangle2D.Double();
        }
        Rectangle2D modelBoundsVC = viewTransformation.createTransformedShape(modelBoundsMC).getBounds2D();
        return modelBoundsVC;
    }

    /**
     * return the current viewport in model coordinates. The viewport is
     * determined from the panels view coordinates size and the current view
     * transformation.
     * 
     * @return the current viewport in model coordinates
     */
    public Rectangle2D getViewportMCBounds() {
        // Uses the preferred size, which can exceed the visible area, so grid and scales cover the
        // whole scrollable region. Returns null when the view transform cannot be inverted, for
        // example at scale 0.
        Rectangle2D vpBounds = new Rectangle2D.Double(0, 0, this.getPreferredSize().getWidth(),
                this.getPreferredSize().getHeight());
        Rectangle2D vpMcBounds = null;
        try {
            vpMcBounds = viewTransformation.createInverse().createTransformedShape(vpBounds).getBounds2D();
        } catch (NoninvertibleTransformException ex) {
            log.error("invalid view transformation", ex);
        }
        return vpMcBounds;
    }

    protected void updateModelBounds() {
    	modelBounds.set(null);
    }

    /**
     * Null means "no bounds". A null side returns the other one unchanged, and two nulls give
     * null. This lets accumulateAndGet start from an invalid cache and skip items that have no
     * bounds.
     */
    private static final Rectangle2D createUnion(Rectangle2D r1, Rectangle2D r2) {
        if (r1 == null) { return r2; }
        if (r2 == null) { return r1; }
        return r1.createUnion(r2);
    }

    /**
     * Both maps must hold a set for the layer, as addLayer creates them. Returns null when the
     * layer holds nothing.
     */
    public Rectangle2D getBounds(String layer) {
        Rectangle2D layerBounds = null;
        synchronized(shapeMap) {
            Set<Shape2D> shapesInLayer = shapeMap.get(layer);
            for(Shape2D shape : shapesInLayer) {
                Rectangle2D bounds = shape.getShape().getBounds2D();
                layerBounds = createUnion(layerBounds, bounds);
            }
        }
        synchronized(textMap) {
            Set<Text2D> textsInLayer = textMap.get(layer);
            for(Text2D text : textsInLayer) {
                Rectangle2D bounds = text.getBounds();
                layerBounds = createUnion(layerBounds, bounds);
            }
        }
        return layerBounds;
    }

    /**
     * add a shape (in model coordinates) to the graphics
     * @param layerName layer to draw on
     * @param shape shape geometry in model coordinates
     */
    public void addShape(String layerName, Shape shape) {
        synchronized(shapeMap) {
            Set<Shape2D> shapesInLayer = shapeMap.get(layerName);
            if (shapesInLayer == null) {
                throw new IllegalArgumentException("no such layer " + layerName);
            }
            shapesInLayer.add(new Shape2D(shape));
            // The cached bounds are widened only while valid and only for visible layers. While
            // the cache is null, the next getModelBounds recomputes everything anyway.
            if (modelBounds.get() != null && isVisibleLayer(layerName)) {
                Rectangle2D bounds = shape.getBounds2D();
                modelBounds.accumulateAndGet(bounds, Draw2D::createUnion);
            }
        }
    }

    /**
     * add a shape (in model coordinates) to the graphics
     * @param layerName layer to draw on
     * @param shape shape geometry in model coordinates
     */
    public void addShape(String layerName, Shape2D shape) {
        synchronized(shapeMap) {
            Set<Shape2D> shapesInLayer = shapeMap.get(layerName);
            if (shapesInLayer == null) {
                throw new IllegalArgumentException("no such layer " + layerName);
            }
            shapesInLayer.add(shape);
            if (modelBounds.get() != null && isVisibleLayer(layerName)
                    && !SCALES_LAYER.equals(layerName) && !GRID_LAYER.equals(layerName)) {
                // A Shape2D without geometry contributes null, which createUnion ignores.
                Rectangle2D bounds = Optional.ofNullable(shape.getShape())
                        .map(s -> s.getBounds2D())
                        .orElse(null);
                modelBounds.accumulateAndGet(bounds, Draw2D::createUnion);
            }
        }
    }

    /**
     * add a set of shapes (in model coordinates) to the graphics
     * @param layerName layer to draw on
     * @param shapes set of shapes (in model coordinates) to draw
     */
    public void addShapes(String layerName, Set<Shape2D> shapes) {
        synchronized(shapeMap) {
            Set<Shape2D> shapesInLayer = shapeMap.get(layerName);
            if (shapesInLayer == null) {
                throw new IllegalArgumentException("no such layer " + layerName);
            }
            shapesInLayer.addAll(shapes);
            if (modelBounds.get() != null && isVisibleLayer(layerName)) {
                // Unioning the whole layer gives the same result as unioning only the new shapes,
                // because a valid cache already covers the layer's older items.
                Rectangle2D bounds = getBounds(layerName);
                modelBounds.accumulateAndGet(bounds, Draw2D::createUnion);
            }
        }
    }

    /**
     * add a text to the graphics (in model coordinates, except if the text has
     * the "textInModel"-property set to false)
     * @param layerName layer to draw on
     * @param text text to add
     */
    public void addText(String layerName, Text2D text) {
        Objects.requireNonNull(text, "text must be non-null");
        synchronized(textMap) {
            Set<Text2D> textsInLayer = textMap.get(layerName);
            if (textsInLayer == null) {
                throw new IllegalArgumentException("no such layer " + layerName);
            }
            textsInLayer.add(text);
            if (modelBounds.get() != null && isVisibleLayer(layerName)
                    && !SCALES_LAYER.equals(layerName) && !GRID_LAYER.equals(layerName)) {
                Rectangle2D bounds = text.getBounds();
                modelBounds.accumulateAndGet(bounds, Draw2D::createUnion);
            }
        }
    }

    /**
     * add a set of texts (in model coordinates) to the graphics
     * @param layerName layer to draw on
     * @param texts set of texts (in model coordinates) to draw
     */
    public void addTexts(String layerName, Set<Text2D> texts) {
        synchronized(textMap) {
            Set<Text2D> textsInLayer = textMap.get(layerName);
            if (textsInLayer == null) {
                throw new IllegalArgumentException("no such layer " + layerName);
            }
            textsInLayer.addAll(texts);
            if (modelBounds.get() != null && isVisibleLayer(layerName)) {
                for (Text2D text : texts) {
                    modelBounds.accumulateAndGet(text.getBounds(), Draw2D::createUnion);
                }
            }
        }
    }

    
    // render the scale and the grid as model coordinates (MC) items:
    public static class GridDefinition {
    	
    	/**
    	 * xMin and yMin equal xPos[0] and yPos[0].
    	 */
    	public double xMin, yMin, interval;
        public double[]  xPos,yPos;
		public GridDefinition(double xMin, double yMin, double interval, double[] xPos, double[] yPos) {
			super();
			this.xMin = xMin;
			this.yMin = yMin;
			this.interval = interval;
			this.xPos = xPos;
			this.yPos = yPos;
		}
    }

    /**
     * determine the the grid lines / scale positions depending on the defined
     * scale.
     * 
     * @return the grid definition; xPos has the positions of the
     *         vertical lines/x-values, yPos the positions of the horizontal
     *         lines/y-values.
     */
    private GridDefinition getGridDefinition() {

        // determine the interval size: find first dimension (1, 2, 2.5, 5
        // times a power of ten) that matches an interval of about 50 pixel
        // on VC:

        Rectangle2D vpMcBounds = getViewportMCBounds();

        double currentScale = getScale();

        // Example: scale 2 gives a model interval of 25, log10 1.398, exponent 1 and fraction 2.5.
        // That gives factor 2.5 and interval 25. Scale 0.7 gives 71.4 with fraction 7.14, so
        // factor 5 and interval 50.
        double modelInterval = 50.0 / currentScale;
        double logMI = Math.log10(modelInterval);
        double exponent = Math.floor(logMI);
        double fraction = Math.pow(10.0, logMI - exponent);
        double factor = 5.0;
        if (fraction < 1.25) {
            factor = 1.0;
        } else if (fraction < 2.25) {
            factor = 2.0;
        } else if (fraction < 3.75) {
            factor = 2.5;
        }
        double interval = Math.pow(10.0, exponent) * factor;

        // x-values:
        double lowestXValue = Math.floor(vpMcBounds.getMinX() / interval) * interval;
        // lowestXValue is the smallest multiple of interval not below minX. Example: minX -30 with
        // interval 25 gives floor(-1.2)*25 = -50, which is too low, so it becomes -25. With maxX
        // 60, nXPos = (int)(85/25)+1 = 4, giving -25, 0, 25, 50.
        if (lowestXValue < vpMcBounds.getMinX()) { // add interval if necessary
            lowestXValue += interval;
        }
        // One entry per multiple of interval from lowestXValue up to maxX, the same bound the loop
        // below uses.
        int nXPos = (int) ((vpMcBounds.getMaxX() - lowestXValue) / interval) + 1;

        double[] xPos = new double[nXPos];
        int i = 0;
        double x;
        for (x = lowestXValue; x <= vpMcBounds.getMaxX() && i < nXPos; x += interval) {
            xPos[i] = x;
            i++;
        }

        // y-values:
        double lowestYValue = Math.floor(vpMcBounds.getMinY() / interval) * interval;
        if (lowestYValue < vpMcBounds.getMinY()) { // add interval if necessary
            lowestYValue += interval;
        }
        int nYPos = (int) ((vpMcBounds.getMaxY() - lowestYValue) / interval) + 1;

        double[] yPos = new double[nYPos];
        int j = 0;
        double y;
        for (y = lowestYValue; y <= vpMcBounds.getMaxY() && j < nYPos; y += interval) {
            yPos[j] = y;
            j++;
        }

        return new GridDefinition(lowestXValue, lowestYValue, interval, xPos, yPos);
    }

    private static final DecimalFormat df;
    private static final Stroke dashedGridStroke;
    static {
        // The default-locale format prints whole values without a decimal point (25 gives "25")
        // and keeps fractions such as 2.5. The locale's grouping separators apply.
        df = (DecimalFormat) DecimalFormat.getInstance();
        df.setDecimalSeparatorAlwaysShown(false);
        df.setMinimumFractionDigits(0);

        // Dashes of 1 pixel width, 2 pixels on and 2 pixels off.
        dashedGridStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0,
                new float[] { 2, 2 }, 0);
    }

    // store the current screen size for generating the scales
    private Dimension lastSize ;

    /**
     * calculate scale and grid and put them into a separate layer, so they are
     * rendered with the others
     */
    public void paintScalesAndGrid(boolean updateScales, boolean updateGrid) {

        GridDefinition gridDef = null;

        if (updateScales) {
            clearLayer(SCALES_LAYER);
            if (isShowScales()) {
                // gather some information for adding the scale:

                gridDef = getGridDefinition();

                // calculate scale-lines' origin: find non-negative x with x = 
                // k * interval + xMin for integer k:
                double xPos = gridDef.xPos.length > 0 ? gridDef.xPos.length > 1
                        && Math.abs(gridDef.xPos[0] - gridDef.xMin) < gridDef.interval / 2.0 ? gridDef.xPos[1]
                        : gridDef.xPos[0]
                        : Double.MAX_VALUE;
                // xMin is always xPos[0], so the y-axis goes to the second grid line when there is
                // one, leaving the first column free for the y labels. If 0 is among the grid
                // lines, the axis moves to 0. Double.MAX_VALUE marks "no position", and the axis
                // line is then skipped.
                for (double pos : gridDef.xPos) {
                    if (Math.abs(pos) < 1.0e-6) xPos = 0;
                }
                // The x-axis goes to the lowest horizontal grid line, or to 0 when 0 is in view.
                double yPos = gridDef.yPos.length > 0 ? gridDef.yPos[0] : Double.MAX_VALUE;
                for (double pos : gridDef.yPos) {
                    if (Math.abs(pos) < 1.0e-6) yPos = 0;
                }

                // xPos and yPos are the intersections where the axes are drawn 
                // labels on the scales:
                for (double pos : gridDef.yPos) {
                	// The offset (-len*6-2)/scale right-aligns the label about 6 pixels per
                	// character plus 2 pixels left of the y-axis, converted to model units.
                	// Example: "100" at scale 2 gives -20/2 = -10 model units, that is 20 pixels.
                	String label = df.format(pos);
                	// bottom-left corner VC:
                    addText(SCALES_LAYER, new Text2D((-label.length() * 6 - 2) / getScale() + xPos, pos, 10, 0, label, false, Color.GRAY));
                }
                // Axes extend one interval past the first and last grid lines.
                if (yPos < Double.MAX_VALUE) {
                	// x-axis:
                	Shape2D xAxis = new Shape2D(new Line2D.Double(gridDef.xPos[0]-gridDef.interval,yPos, gridDef.xPos[gridDef.xPos.length-1]+gridDef.interval,yPos),Color.GRAY );
                    addShape(SCALES_LAYER, xAxis);
                }
                for (double pos : gridDef.xPos) {
                    // 10/scale model units put the labels 10 pixels below the x-axis, since model
                    // y points up.
                    addText(SCALES_LAYER, new Text2D(pos, yPos-10/getScale(), 10, 0, df.format(pos), false, Color.GRAY));
                }
                if (xPos <  Double.MAX_VALUE) {
                  	// y-axis:
                	Shape2D yAxis = new Shape2D(new Line2D.Double(xPos,gridDef.yPos[0]-gridDef.interval, xPos,gridDef.yPos[gridDef.yPos.length-1]+gridDef.interval),  Color.GRAY);
                    addShape(SCALES_LAYER, yAxis);
                }
            }
        }
        if (updateGrid) {
            clearLayer(GRID_LAYER);

            // now do some work:
            if (isShowGrid()) {
                // Reuses the definition already computed for the scales in the same call.
                if (gridDef == null) gridDef = getGridDefinition();

                // Grid lines also extend one interval beyond the outermost positions.
                for (double pos : gridDef.xPos) {
                	Shape2D xLine = new Shape2D(new Line2D.Double(pos, gridDef.yPos[0]-gridDef.interval, pos, gridDef.yPos[gridDef.yPos.length-1]+gridDef.interval), Color.LIGHT_GRAY, dashedGridStroke);
                    addShape(GRID_LAYER, xLine);
                }
                for (double pos : gridDef.yPos) {
                	Shape2D yLine = new Shape2D(new Line2D.Double(gridDef.xPos[0]-gridDef.interval, pos, gridDef.xPos[gridDef.xPos.length-1]+gridDef.interval, pos), Color.LIGHT_GRAY, dashedGridStroke);
                    addShape(GRID_LAYER, yLine);
                }
            }

        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        paintScreen(g);
    }
    
    // the current size
    private Dimension size;

    // the buffered image used in doublebuffering
    private Image dbImage = null;
    // the buffered graphic context that image above is associated with
    private Graphics2D bufferedG;
    
    /**
     * In animation mode the screen only receives the buffer filled by render(null); nothing is
     * rendered again.
     */
    protected void paintScreen(Graphics g) {
        log.debug("paintScreen()");
        if (animating.get()) {
            // do not draw at all, just make sure the buffered image we have 
            // so far (and which may only have been partially filled
            // so far) is on the screen:
            if (g != null && dbImage != null) {
                g.drawImage(dbImage, 0, 0, null);
            }
        } else {
            // the normal case (non-animation mode): repaint the image, rendering it 
            // on the current panel dimensions (with smooth rendering, etc.):
            render(g);
        }
    }

    protected void render(Graphics g) {
        
        log.debug("render()");

        Graphics2D g2d;

        // A null Graphics means drawing into the off-screen buffer. The buffer is created on first
        // use, where size is still null but the dbImage check comes first. It is recreated
        // whenever the panel size changes.
        if (g == null) {
            // this creates the image we use for the double buffer
            // and a Graphics2D object referring to it:
            Dimension currentSize = this.getSize();
            if (dbImage == null || !size.equals(currentSize)) {
                size = currentSize;
                dbImage = createImage(size.width, size.height);
                if (bufferedG != null) {
                    bufferedG.dispose();
                }
                bufferedG = (Graphics2D) dbImage.getGraphics();
            }
            // we draw on the offscreen buffer:
            g2d = bufferedG;
        } else {
            // standard case: if a graphics is directly passed with render, 
            // just draw on it;
            // release memory used for double buffering:
            dbImage = null;
            // A direct render frees the buffer, so the next render(null) allocates a new one.
            g2d = (Graphics2D) g;
            size = this.getSize();
        }

        // Turn on some hints to make the image look a little nicer
        // for zooming.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        // white background
        g2d.setColor(Color.white);
        g2d.fillRect(0, 0, size.width, size.height);

        Font font = new Font("SansSerif", Font.BOLD, 24);
        FontMetrics metrics = this.getFontMetrics(font);

        g2d.setColor(Color.black);
        
        renderContent(g2d);
        
        // paint text "Simulation finished" if invoked with null graphics:
        if (g == null && !animating.get()) {
            // draw text:
            String msg = "Simulation finished";
            // Centres the message in the panel using the metrics of the 24 pt bold font.
            int x = (this.getSize().width - metrics.stringWidth(msg)) / 2;
            int y = (this.getSize().height - metrics.getHeight()) / 2;
    
            g2d.setColor(Color.red);
            g2d.setFont(font);
            g2d.drawString(msg, x, y);
        }
    }

    
    /**
     * do the actual paint work: paint the graphics into the graphics context g2d
     * @param g2d graphics context for painting; must be valid (=non-null)
     */
    protected void renderContent(Graphics2D g2d) {
    	
    	// check if size has changed:
    	if (!size.equals(lastSize)) {
    		// The view transform depends on the preferred height, which follows the panel size.
    		// False avoids requesting another repaint from inside painting.
    		updateViewTransform(false);
	    	lastSize = size;
    	}
    	
    	// render the grid and the axis scales first, as they are not rendered as JPanel-Items but as model items:
    	paintLayer(g2d, GRID_LAYER, PaintMode.BOTH);
    	paintLayer(g2d, SCALES_LAYER, PaintMode.BOTH);

        // Layers are painted in insertion order. All shapes of all layers come before any text, so
        // no text is hidden by shapes of a later layer.
        for (String layer : layers.keySet()) {
            // SCALES_LAYER and GRID_LAYER are already rendered at this point:
            if (!SCALES_LAYER.equals(layer) && !GRID_LAYER.equals(layer)) {
                paintLayer(g2d, layer, PaintMode.GRAPHIC);
            }
        }
        // now for the texts:
        for (String layer: layers.keySet()) {
            if (!SCALES_LAYER.equals(layer) && !GRID_LAYER.equals(layer)) {
                paintLayer(g2d, layer, PaintMode.TEXT);
            }
        }
    }
    
    protected enum PaintMode { GRAPHIC, TEXT, BOTH }

    /**
     * BasicStroke is immutable, so a copy is built. A null argument keeps the original width or
     * end cap.
     */
    protected BasicStroke setStroke(BasicStroke stroke, Integer lineWidth, Integer endCap) {
        return new BasicStroke(lineWidth == null ? stroke.getLineWidth() : lineWidth,
                endCap == null ? stroke.getEndCap() : endCap,
                stroke.getLineJoin(),
                stroke.getMiterLimit(),
                stroke.getDashArray(),
                stroke.getDashPhase());
    }

    protected void paintLayer(Graphics2D g, String layer, PaintMode pMode) {

        if (isVisibleLayer(layer)) {
            
            if (log.isDebugEnabled()) {
                log.debug("painting layer " + layer);
            }
            
            Paint defaultPaint = g.getPaint();
            Stroke defaultStoke = g.getStroke();

            if (pMode == PaintMode.GRAPHIC || pMode == PaintMode.BOTH) {
                synchronized(shapeMap) {
                    Set<Shape2D> shapesInLayer = shapeMap.get(layer);

                    if (log.isDebugEnabled()) {
                        log.debug(shapesInLayer.size() + " shapes in layer " + layer);
                    }

                    for (Shape2D shape : shapesInLayer) {
                        Paint linePaint = shape.getPaint() == null ? defaultPaint : shape.getPaint();
                        g.setPaint(linePaint);

                        Stroke stroke = (BasicStroke) shape.getStroke();
                        if (stroke == null) stroke = defaultStoke;
                        // The width is in model units and is converted to whole pixels. Example:
                        // 0.5 at scale 3 gives 1.5, rounded to 2 pixels.
                        Double lineWidthMC = shape.getLineWidthMC();
                        if (lineWidthMC != null) {
                            int endCapCode = stroke instanceof BasicStroke ? ((BasicStroke)stroke).getEndCap() : BasicStroke.CAP_BUTT;
                            stroke = setStroke((BasicStroke)stroke, (int)Math.round(scaleMCtoVC(lineWidthMC)), endCapCode);
                        }
                        g.setStroke(stroke);

                        // Each shape's own global transform is applied first, in model
                        // coordinates, then the view transform.
                        AffineTransform globalTransform = shape.getGlobalTransform();
                        AffineTransform shapeTf = new AffineTransform(viewTransformation);
                        shapeTf.concatenate(globalTransform);
                        Shape shapeTFd = shapeTf.createTransformedShape(shape.getShape());
                        g.draw(shapeTFd);
                        // The outline is drawn before the fill. Fill paint and fill stroke fall
                        // back to the line paint and stroke.
                        if (shape.isFilled()) {
                            g.setPaint(shape.getFillPaint() == null ? linePaint : shape.getFillPaint());
                            g.setStroke(shape.getFillStroke() == null ? stroke : shape.getFillStroke());
                            g.fill(shapeTFd);
                        }
                    }
                }
            }
            if (pMode == PaintMode.TEXT || pMode == PaintMode.BOTH) {
                synchronized(textMap) {
                    Set<Text2D> textsInLayer = textMap.get(layer);
                    for(Text2D text : textsInLayer) {
                        g.setPaint(text.getPaint() == null ? defaultPaint : text.getPaint());
                        g.setStroke(text.getStroke() == null ? defaultStoke : text.getStroke());

                        // the font height depends on the transformation state of the text:
                        // text in model coordinates is scaled with the current scale,
                        // text in screen coordinates keeps its height:
                        double height = text.getHeight();
                        Font f = text.getFont() == null ? g.getFont() : text.getFont();
                        // Example: height 10 at scale 2 gives a 20 point font for model text;
                        // screen text stays at 10.
                        double textHeight = height * (text.isTextInModel() ? getScale() : 1.0);
                        if (layer.equals("plates")) {
                        	log.debug("text height="+height+", drawn text height="+textHeight+", position "+text.getPosition());
                        	log.debug("stop");
                        }
                        g.setFont(f.deriveFont((float)textHeight));
                        
                        // the position of the text is in model coordinates and must be transformed
                        // by the viewTransform:
                        AffineTransform textTf = new AffineTransform(viewTransformation);
                        AffineTransform globalTransform = text.getGlobalTransform();
                        textTf.concatenate(globalTransform);
                        // Only the anchor point is transformed. Glyphs are drawn in pixels, so
                        // their size comes from the font height alone.
                        Point2D position = textTf.transform(text.getPosition(), null);
                        
                        // if the text has a rotation angle, we need to setup the correct transformation:
                        boolean rotatedText = !NumberHelper.isZero(text.getAngle());
                        AffineTransform savedTF = null;
                        if (rotatedText) {
                            savedTF = g.getTransform();
                            AffineTransform textRotTF = new AffineTransform(savedTF);
                            // The rotation is about the anchor in view coordinates. The angle is
                            // negated because view y points down, so a positive model angle still
                            // turns counter-clockwise on screen.
                            textRotTF.concatenate(AffineTransform.getRotateInstance(-text.getAngle(), position.getX(), position.getY()));
                            g.setTransform(textRotTF);
                        }
                        g.drawString(text.getText(), (float)position.getX(), (float)position.getY());
                        if (rotatedText) {
                            // restore the old transformation
                            g.setTransform(savedTF);
                        }
                    }
                }
            }
            // Paint and stroke are restored, so each layer starts from the caller's defaults.
            g.setPaint(defaultPaint);
            g.setStroke(defaultStoke);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        setName("Draw2D");
        setLayout(new BorderLayout());

    }


    // ---------------------- Layers ----------------------

    protected void setDefinedLayers(List<String> layerNames) {
        layerNames.forEach((layerName) -> addLayer(layerName) );
    }

    public boolean isLayerDefined(String layerName) {
        return layers.containsKey(layerName);
    }

    /**
     * return the current layers and their current visibility setting.
     * 
     * @return the current layers
     */
    public Map<String, Boolean> getLayers() {
        // Returns a copy, so changing it does not change visibility.
        return new HashMap<>(layers);
    }

    public boolean isVisibleLayer(String layerName) {
        Boolean isVisible = layers.get(layerName);
        if (isVisible == null) {
            throw new IllegalArgumentException("no such layer " + layerName);
        }
        return isVisible;
    }

    public void setVisibleLayer(String layerName, boolean isVisible) {

        if (layers.get(layerName) == null) {
            throw new IllegalArgumentException("no such layer " + layerName);
        }
        layers.put(layerName, isVisible);
        // Visibility decides which layers count for the model bounds, so the cache is invalidated.
        updateModelBounds();
        repaint();
    }

    public final void addLayer(String layer) {
        if (log.isDebugEnabled()) {
            log.info("add layer " + layer);
        }

        // Re-adding an existing layer keeps its shapes and texts but makes it visible again.
        layers.put(layer, true);

        synchronized(shapeMap) {
            if (shapeMap.get(layer) == null) { // if nonexisting, then initialize:
                shapeMap.put(layer, new HashSet<>());
            }
        }
        synchronized(textMap) {
            if (textMap.get(layer) == null) { // if nonexisting, then initialize:
                textMap.put(layer, new HashSet<>());
            }
        }
    }

    /**
     * clear a layer, i.e., remove all Shapes and Text in it.
     * 
     * @param layer the layer to clear
     */
    public void clearLayer(String layer) {
        if (log.isDebugEnabled()) {
            log.debug("clear layer " + layer);
        }
        // An unknown layer is ignored here, unlike the other layer methods, which throw. Fresh
        // sets replace the old ones.
        if (layers.get(layer) != null) {
            synchronized(shapeMap) {
                shapeMap.put(layer, new HashSet<>());
            }
            synchronized(textMap) {
                textMap.put(layer, new HashSet<>());
            }
            if (isVisibleLayer(layer)) {
                // not necessary, if the layer was invisible:
                this.updateModelBounds();
            }
            repaint();
        }
    }

    private boolean showScales;


    public boolean isShowScales() {
    	return showScales;
    }

    public void setShowScales(boolean showScales) {
    	// Only a real change rebuilds the scale layer.
    	if (showScales != this.showScales) {
    		this.showScales = showScales;
    		paintScalesAndGrid(true, false);
    		repaint();
    	}
    }

    private boolean showGrid;


    public boolean isShowGrid() {
    	return showGrid;
    }

    public void setShowGrid(boolean showGrid) {
    	if (showGrid != this.showGrid) {
    		this.showGrid = showGrid;
    		paintScalesAndGrid(false, true);
    		repaint();
    	}
    }

    private final MouseAdapter mouseListener = new MouseAdapter() {

        // The last pointer position in pixels. It is null until the first drag event, which only
        // records the position.
        Point dragPos = null;

        @Override
        public void mouseDragged(MouseEvent e) {
        	Point pos = e.getPoint();
            if (Draw2D.this.contains(pos)) {
            	if (dragPos != null) {
                	int x1 = dragPos.x;
                	int y1 = dragPos.y;
                	int deltaX = pos.x - x1;
                	int deltaY = pos.y - y1;
                	if (deltaX != 0 || deltaY != 0) {
	                    // viewportOffset is the outermost transform, so a pixel delta moves the
	                    // content by exactly that many pixels in the drag direction, y included.
	                    viewportOffset.translate(deltaX, deltaY);
	                    updateViewTransform(true);
                	}
            	}
            	dragPos = pos;
            } else {
            	dragPos = null;
            	super.mouseDragged(e);
            }
        }        

        @Override
        public void mouseReleased(MouseEvent e) {
        	dragPos = null;
        	super.mouseReleased(e);
        }

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			// Only Ctrl without other modifiers zooms. Every other wheel event goes to the parent,
			// for example so an enclosing scroll pane can scroll.
			if (e.isControlDown()  && !e.isAltDown() && !e.isAltGraphDown() && !e.isMetaDown() && !e.isShiftDown()) {
				// factor = 1 - units/100. Example: 3 units toward the user gives 0.97, zooming out
				// by 3%; 3 units away gives 1.03.
				int unitsToScroll = e.getUnitsToScroll();
				// invert the signs (normally, moving wheel up means to stretch the drawing)
				double factor = 1.0 - unitsToScroll / 100.0;
				// scale:
				double scale = Draw2D.this.getScale();
				Draw2D.this.setScale( scale * factor);
			} else {
				// propagate event to parent:
				Draw2D.this.getParent().dispatchEvent(e);
			}
		}

    };
}
