/*
 * Draws one steel part (a plate or part manufacturing template) as a filled, outlined 2D shape in
 * a scrollable canvas, with interior cutouts subtracted and line and text markings drawn on top.
 * setPart gathers the outline, cutouts and markings into shared fields. paintComponent rebuilds
 * the fit, zoom and offset transforms on every paint and records each drawn marking shape in
 * shape2feat, which the mouse listener searches to choose the feature shown in a tooltip box.
 * Toolbar actions change the zoom factor or flip the production side, and a flip is animated by a
 * worker that steps tpsFactor between 1 and -1. setPart must run before the canvas paints, because
 * painting reads original and partArea.
 */
package org.bradetia.gui.partdisplay;

import com.jgoodies.swing.AbstractDialog;
import com.jgoodies.swing.application.ActionManager;
import com.jgoodies.swing.application.ResourceManager;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.security.Login;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Contour;
import org.bradetia.binding.erm.CurveDefinition;
import org.bradetia.binding.erm.CurveGeometry;
import org.bradetia.binding.erm.ExplicitGeometry;
import org.bradetia.binding.erm.KeyValue;
import org.bradetia.binding.erm.ParameterSet;
import org.bradetia.binding.erm.Part;
import org.bradetia.binding.erm.PartManufacturingTemplate;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.SteelFeature;
import org.bradetia.binding.erm.SteelFeatureType;
import org.bradetia.directory.DirectoryUtilities;
import org.bradetia.directory.schema.IOTypeExtent;
import org.bradetia.directory.schema.Product;
import org.bradetia.directory.schema.Project;
import org.bradetia.directory.schema.Tiss;
import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.SwingWorker;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.jeb.ObjectNotFoundException;
import org.bradetia.jeb.ObjectSet;
import org.bradetia.jeb.ObjectSetRegistry;
import org.bradetia.objects.ProjectWorkingSet;
import org.bradetia.util.NumberHelper;
import org.bradetia.util.StringHelper;
import org.bradetia.util.geom.PathGeometry;
import org.bradetia.util.logging.LoggingSystem;

public class PartDisplayPanel extends JPanel {
	private static final Logger log = Logger.getLogger(PartDisplayPanel.class);
	private static final long serialVersionUID = 100120190305120701L;
	/**
	 * Step size of the flip animation: starting from 1, about 21 repainted steps bring tpsFactor
	 * to -1, and the loop stops once the value passes beyond -1.
	 */
	private static final double tpsDelta = 2.0/21;
	private static final int pickOffset = 3;
	private static final long tpsInterval = 5;
	
	/**
	 * The opacity of the shadow image. Valid values range from 0 (completely transparent) to 1 (completely opaque).
	 *
	 * The effective opacity depends on how the shadow gets composed with the background.
	 */
	protected float shadowOpacity = 0.5f;
	private final AbstractAction resetAction;
    private final AbstractAction tpsAction;
    private final AbstractAction zoomInAction;
    private final AbstractAction zoomOutAction;
	/**
	 * Outer contour minus every cutout, in model coordinates, rebuilt by setPart and transformed
	 * to device space on each paint.
	 */
	private Area partArea;
	/**
	 * True when the production side is turned; hideMarking reads it to decide which marking side
	 * to hide.
	 */
	private boolean tps = false;
	private final Color borderColor = new Color(5,102,147);
    private final Color partColor = new Color(230, 230, 250);
    private final Color shadowColor = Color.BLACK;
    private Contour contour; 
    /**
     * scale is the fit-to-viewport factor recomputed on each paint, and zoom is the user factor on
     * top of it. tpsFactor is the vertical mirror factor: 1 normal, -1 turned, in between only
     * while the flip animates.
     */
    private double offX, offY, scale = 1.0, tpsFactor = 1.0, zoom=1.0;
    private final int orgShadowSize = 5;      
    private final JScrollPane scrollPane;
    /**
     * These three lists are filled by initFeatures and cleared on every setPart.
     */
    private final List cutoutContours = new ArrayList();
    private final List lineMarkings = new ArrayList();
    private final List textMarkings = new ArrayList();
    /**
     * Maps the device-space shape of each marking drawn in the latest paint to its feature;
     * cleared at the start of every paint and read by the mouse listener for hit testing.
     */
    private final Map shape2feat = new HashMap();
    /**
     * Mouse event at which ttFeature was first picked; the tooltip box is drawn at its position
     * while both fields are set.
     */
    private MouseEvent ttMev;
    private Part part;
    private PDPCanvas canvas = null;
    /**
     * Bounds of the outer contour in model units, used to compute the fit scale.
     */
    private Rectangle2D original;
    private SteelFeature ttFeature;
    private final boolean drawShadow = false;
    /**
     * Held for the whole of each flip animation, so two workers never step tpsFactor at the same
     * time.
     */
    private final Object tpsLock = new Object();
	
    protected static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.gui.i18n");

    /**
     * Builds the canvas inside a scroll pane and creates the four toolbar actions; no part is set
     * yet, so setPart must follow before the canvas is painted.
     */
    public PartDisplayPanel() {
    	super(new BorderLayout());
    	canvas = new PDPCanvas();
    	canvas.addMouseMotionListener(new PDPMouseListener());    
    	canvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    	scrollPane = new JScrollPane(canvas);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add(scrollPane);
		
		resetAction = new PDPZoomResetAction();
		zoomInAction = new PDPZoomInAction();
		zoomOutAction = new PDPZoomOutAction();
		tpsAction = new PDPTurnProdSideAction();
    }
    
	/**
	 * Standalone entry point. It loads the first plate from two local object set files, or, when
	 * either file is missing, logs in, loads the latest version of a plate from the first project
	 * and caches the plate and geometry in those files for later runs.
	 */
	public static void main(String[] args) throws ObjectNotFoundException {
		LoggingSystem.setUp();
	    File logProp = new File("log4j.properties");
	    // A log4j.properties file in the working directory replaces the default configuration and
	    // is watched for changes.
	    if (logProp.exists()) {
	        BasicConfigurator.resetConfiguration();
	        PropertyConfigurator.configureAndWatch(logProp.getAbsolutePath());
	    }
	    Plate myPlate;
		File pf = new File("plate.os");
		File gf = new File("plateGeom.os");
		try {
			if (pf.exists() && gf.exists()) {
				ObjectSet gos = null;

	            FileInputStream fis = new FileInputStream(pf);
	            ObjectSetRegistry osr = ObjectSetRegistry.getCurrentRegistry();
	            // The plate set and the geometry set are read through the same current registry,
	            // plate set first.
	            ObjectSet pos = osr.getInstance("TGEB", fis, ObjectSet.OpMode.DEFAULT, ObjectSet.VersioningModel.DEFAULT, null);
	            fis.close();
	            fis = new FileInputStream(gf);
	            gos = osr.getInstance("TGEB", fis, ObjectSet.OpMode.DEFAULT, ObjectSet.VersioningModel.DEFAULT, null);
	            fis.close();
	            
	            List ps = pos.getExtent(Plate.class);
	            // Takes the first plate of the extent; an empty extent throws
	            // IndexOutOfBoundsException.
	            myPlate = (Plate)ps.get(0);
	        } else {
	        	Login.login(args);
	            Project p = Login.getSession().listProjects().get(0);
				IOTypeExtent iot = p.getIOTypeExtent(Plate.class.getName());
				// Finds the POIDs of the last versions of plate objects, and the first one is
				// loaded below.
				List poids = DirectoryUtilities.findLastVersions(iot, Tiss.tEX("tgisPOID"), true);
				POID platePOID = (POID)poids.get(0);
	        	ProjectWorkingSet pws = ProjectWorkingSet.getInstance(p, (Product)null);
	            Plate plate = (Plate)pws.loadObject(platePOID, null);

	        	// cache the plate and its geometry in local files for later runs
	        	try (FileOutputStream fos = new FileOutputStream(pf)) {
	        		((EarlyBoundObject)plate).getObjectSet().save(fos);
	        	} catch (IOException | RuntimeException e) {
	        		// A file that failed to save is removed before rethrowing, so a truncated
	        		// object set is not read back by the file branch on the next run.
	        		pf.delete();
	        		throw e;
	        	}
	        	// Geometry is loaded separately into the project's registry, and the object set of
	        	// the first curve geometry in that extent is what gets cached.
	        	pws.loadRelatedGeometry(platePOID, CurveGeometry.class);
	            List cgs = p.getInfoDir().getOSR().getExtent(CurveGeometry.class, null);
	            try (FileOutputStream fos = new FileOutputStream(gf)) {
	        		((EarlyBoundObject)cgs.get(0)).getObjectSet().save(fos);
	        	} catch (IOException | RuntimeException e) {
	        		gf.delete();
	        		throw e;
	        	}
	        	myPlate = plate;
	        } 
		}  catch (IOException ioexp) {
			log.error("Error handling objectsets "+ioexp.getMessage());
			// Returns at once when the object set files cannot be read or written, otherwise
			// after the dialog closes.
			return;
		} 
        // Effectively final copy so the lambda below can capture it.
        final Plate plate = myPlate;        
		final PartDisplayPanel pdp = new PartDisplayPanel();		    
	    // Configures JGoodies resource lookup and the action bundle before the dialog is created.
	    ResourceManager.setDefaultClassLoader(AppGUI.class.getClassLoader());
	    ActionManager.setBundle(i18n);
	    AbstractDialog dialog = new PDPDemoDialog(null, pdp, plate.getPOID().getName());
	    // setPart is queued on the event dispatch thread rather than called from the main thread.
	    SwingUtilities.invokeLater(() -> pdp.setPart(plate, false));

	    dialog.open();
	}

	/**
	 * Opens the panel in a dialog titled with the part's POID name; setPart runs before open, so
	 * the first paint already has a part.
	 */
	public static void showPart(Frame parentComponent, Part part, boolean turnProdSide) {
	    PartDisplayPanel pdp = new PartDisplayPanel();
	    AbstractDialog dialog = new PartDisplayPanel.PDPDemoDialog(parentComponent, pdp, part.getPOID().getName());
	    pdp.setPart(part, turnProdSide);
	    dialog.open();				
	}
	
	/**
	 * Sets tpsFactor straight to 1 or -1 with no animation, takes the first boundary contour as
	 * the outline, collects features, subtracts each cutout contour and resets zoom to 1.
	 * Unsupported part types or a missing boundary throw IllegalArgumentException from
	 * getPartContours, and an empty boundary list throws at get(0).
	 */
	public void setPart(Part part, boolean turnProductionSide) {		    	
		this.part = part;
		tps = turnProductionSide;
		tpsFactor = tps? -1 : 1;
		List conts = getPartContours(part);
		// Only the first contour is drawn; any further boundary contours are ignored.
		contour = (Contour)conts.get(0);
    	initFeatures();
    	Path2D p = PathGeometry.createPath(contour);
    	original = p.getBounds2D();
    	partArea = new Area(p);				    	
    	for (Iterator cIt=cutoutContours.iterator(); cIt.hasNext();) {
    		Contour cc = (Contour)cIt.next();    		
    		Shape cpath = PathGeometry.createPath(cc);
    		Area cutoutArea = new Area(cpath);
    		partArea.subtract(cutoutArea);    		
    	}
    	zoom = 1.0;
    	canvas.repaint();    	
    }
    
    public AbstractAction getResetAction() {
		return resetAction;
	}

	public AbstractAction getTurnProdSideAction() {
		return tpsAction;
	}

	public boolean isTurnProductionSide() {
		return tps;
	}

	/**
	 * Does nothing when the side is unchanged. Otherwise tps flips at once, so hideMarking
	 * switches immediately, while tpsFactor is stepped by the worker thread.
	 */
	public void setTurnProductionSide(boolean tps) {
		if (this.tps == tps) return; 
		this.tps = tps;
		SwingWorker worker = new PDPTpsWorker();
		worker.start();		
	}

	public AbstractAction getZoomInAction() {
		return zoomInAction;
	}

	public AbstractAction getZoomOutAction() {
		return zoomOutAction;
	}

	/**
	 * Builds a key to value map from a parameter set; entries with a null key are skipped, a later
	 * duplicate key overwrites an earlier one, and a null parameter list gives an empty map.
	 */
	private static Map<String, String> paramSet2Map(ParameterSet pSet) {
		Map<String, String> map = new HashMap<>();
		List<KeyValue> params = pSet.getParameters();
		if (params!=null) {
			for (KeyValue param : params) {
				String key = param.getKey();
				if (key==null) continue;
			    String value = param.getValue();
			    map.put(key, value);
			}
		}
		return map;
	}
	
	/**
	 * Returns the manufacturing boundary contours of a {@link Part}.
	 */
	private static List getPartContours(Part part) {
		// Plate and PartManufacturingTemplate each expose a manufacturing boundary; any other
		// type, null included, throws with the type name or "<null>". Each boundary's definition
		// is cast to CurveDefinition, and setPart casts it further to Contour.
		List<CurveGeometry> boundaries = new ArrayList<>();
		if (part instanceof Plate) {
			boundaries = ((Plate) part).getManufacturingBoundary();
		} else if (part instanceof PartManufacturingTemplate) {
			boundaries = ((PartManufacturingTemplate) part).getManufacturingBoundary();
		} else {
			throw new IllegalArgumentException(
					"illegal part type: " + Optional.ofNullable(part).map(ObjectInstance::getPOID).map(POID::getTypeName).orElse("<null>"));
		}
		if (boundaries==null) throw new IllegalArgumentException("no manufacturing geometry defined for plate "+part.getCommonName());
		return boundaries.stream().map(ExplicitGeometry::getDefinition).map(CurveDefinition.class::cast).collect(Collectors.toList());
	}	
	
	/**
	 * Sorts the part's steel features: MARKING with a manufacturing shape becomes a line marking,
	 * MARKING without one becomes a text marking only if it has STRING_POSITION_U, and
	 * INTERIOR_CUTOUT contributes its contour. Other types are ignored, and features with no type
	 * are logged and skipped.
	 */
	private void initFeatures() {		
		lineMarkings.clear();
		textMarkings.clear();
		cutoutContours.clear();
		// Features are gathered into a Set, so equal features collapse and iteration order does
		// not follow the feature list.
		@SuppressWarnings("unchecked")
		Set<SteelFeature> steelFeatures = Optional.ofNullable(
				part.getFeatures()).map(fl -> fl.stream().filter(f -> f instanceof SteelFeature).map(SteelFeature.class::cast).collect(
						Collectors.toSet())).orElse(Collections.emptySet());
		for (SteelFeature steelFeature : steelFeatures) {				
			SteelFeatureType sfType = steelFeature.getTypeX(); 
			if (sfType==null) {
				log.warn("got empty SteelFeatureType in "+steelFeature.getPOID());
				continue;
			}
			switch (sfType.name()) {
			case "MARKING":
                if (steelFeature.getManufacturingShape()!=null) {
                    lineMarkings.add(steelFeature);
                } else {
                    ParameterSet pSet = steelFeature.getParameters();
                    // A marking with neither a shape nor a U position is dropped.
                    if (paramSet2Map(pSet).containsKey("STRING_POSITION_U")) textMarkings.add(steelFeature);
                }
				break;
			case "INTERIOR_CUTOUT":
				CurveGeometry icGeom  = (CurveGeometry)steelFeature.getManufacturingShape();
				Contour icContour = (Contour)icGeom.getDefinition();
				cutoutContours.add(icContour);
				break;
			default:
				break;
			}
		} 
	}
	
	/**
	 * Dialog with the panel's zoom and turn actions in a toolbar at the top, the panel in the
	 * centre and a close button bar at the bottom.
	 */
	private static class PDPDemoDialog extends AbstractDialog {
	    private static final long serialVersionUID = 100120190305121501L;
	    private final PartDisplayPanel pdp;
	    PDPDemoDialog(Frame parentComponent,
	    			  final PartDisplayPanel pdp,
	    			  String title) {
	        // Every em dash (char 8212) in the title is replaced by three hyphens.
	        super(parentComponent, title.replaceAll(Character.toString((char)8212), "---"));
	        this.pdp = pdp;
	    }

	    /**
	     * Opens the dialog and maps its outcome to CANCEL_OPTION when canceled, otherwise
	     * OK_OPTION.
	     */
	    public int showDialog() {
	        open();
	        if (hasBeenCanceled()) {
	            return JOptionPane.CANCEL_OPTION;
	        } 
	        return JOptionPane.OK_OPTION;        
	    }
		
		protected JComponent buildContent() {				
			JPanel p = new JPanel(new BorderLayout()); 
			JToolBar tb = new JToolBar();
			tb.setBorderPainted(false);
	        tb.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
	        tb.add(pdp.getZoomInAction());
	        tb.add(pdp.getZoomOutAction());
	        tb.add(pdp.getResetAction()); 
			tb.addSeparator();
			tb.add(pdp.getTurnProdSideAction());
			p.add(tb, BorderLayout.NORTH);
			p.add(pdp, BorderLayout.CENTER);
	        p.add(buildButtonBarWithClose(),    BorderLayout.SOUTH);
			return p;
		}
		
		protected void setResizable() {
	        setResizable(true);
	    }
	}
		
	private class PDPCanvas extends JPanel {
		private static final long serialVersionUID = 100120190305121502L;
		private AffineTransform correctOffsetAT;
		private AffineTransform translateAT;
		private AffineTransform zoomAT;
		
		/**
		 * Starts at a fixed 300x300; paintComponent later resizes it to fit the zoomed part.
		 */
		PDPCanvas() {			
			setBackground(Color.WHITE);
			setOpaque(true);
			Dimension min = new Dimension(300,300);
			setPreferredSize(min);
			setMinimumSize(min);
			setMaximumSize(min);		
		}
		
		@Override
		public void paintComponent(Graphics g) {
			// Cleared first so that hit tests only see shapes drawn in this paint.
			shape2feat.clear();
			Graphics2D g2d = (Graphics2D)g;
			// Shapes are transformed directly rather than through g2d, and this saved transform is
			// restored for the tooltip so it uses the same device coordinates as the mouse event.
			AffineTransform baseAT = g2d.getTransform();
			g2d.setBackground(Color.WHITE);
			super.paintComponent(g2d);
			Rectangle2D spDim = scrollPane.getBounds();
			// The viewport minus a 30 px margin; before the scroll pane has a size, 280 is used
			// for that side.
			double spW = NumberHelper.isZero(spDim.getWidth())? 280 : (spDim.getWidth()-30);
			double spH = NumberHelper.isZero(spDim.getHeight())? 280 : (spDim.getHeight()-30);
			double zx = spW/original.getWidth();
			double zy = spH/original.getHeight();
			// The smaller ratio fits the whole part. Example: viewport 530x330 gives 500x300; a
			// part of 2000x1000 gives zx 0.25 and zy 0.3, so scale is 0.25.
			scale = Double.min(zx, zy);
			// The negative y scale makes model y point up on screen when tpsFactor is 1. At -1 the
			// y axis is not flipped, which shows the part mirrored, and values in between squash
			// it vertically for the animation.
			zoomAT = AffineTransform.getScaleInstance(scale*zoom,-1*tpsFactor*scale*zoom);
			Shape path = zoomAT.createTransformedShape(partArea);			
			Rectangle2D scaled = path.getBounds2D();
			// Centres the scaled part in the viewport, plus a 10 px margin.
			offX = spW/2-scaled.getCenterX()+10;
			offY = spH/2-scaled.getCenterY()+10;
			translateAT = AffineTransform.getTranslateInstance(offX,offY);
			path = translateAT.createTransformedShape(path);	
			Rectangle2D bounds = path.getBounds2D();
			// Whatever the centring offset, this shift puts the top-left corner of the part's
			// bounds at (20,20), so every part of it lies within positive coordinates that the
			// scroll pane can reach.
			correctOffsetAT = AffineTransform.getTranslateInstance(-bounds.getX()+20, -bounds.getY()+20);			
			path = correctOffsetAT.createTransformedShape(path);
	    	g2d.setPaint(partColor);
	    	g2d.fill(path);
	    	g2d.setPaint(borderColor);
			g2d.setStroke(new BasicStroke(1.0f));
			g2d.draw(path);
			// Markings go through the same three transforms as the outline so that they line up
			// with it; text is drawn first and lines on top.
			for (Iterator it=textMarkings.iterator(); it.hasNext();) {
				SteelFeature textFeat = (SteelFeature)it.next();	
				drawTextMarking(g2d, textFeat, zoomAT, translateAT, correctOffsetAT);
			}
			for (Iterator lineIt=lineMarkings.iterator(); lineIt.hasNext();) {
				SteelFeature lineFeat = (SteelFeature)lineIt.next();	
				drawMarking(g2d, lineFeat, zoomAT, translateAT, correctOffsetAT);
			} 
			// The tooltip shows the feature designation on the first line and its STRING
			// parameter, or an empty line, on the second.
			if (ttFeature!=null && ttMev!=null) {
				Shape ttShape = null;
				for (Iterator shapeIt=shape2feat.keySet().iterator(); shapeIt.hasNext();) {
					Shape tmp = (Shape)shapeIt.next();
					if (ttFeature.equals(shape2feat.get(tmp))) {
						ttShape = tmp;
						break;
					}
				}				
				g2d.setTransform(baseAT);
				String des = ttFeature.getDesignation();
				SteelFeatureType type = ttFeature.getTypeX();
				Map params = paramSet2Map(ttFeature.getParameters());
				String str = "";
				if (params.containsKey("STRING")) {
					str = (String)params.get("STRING");
				}
				int fontHeight = 12;
				int offset = 5;
				Font font = new Font("Sans", Font.PLAIN, fontHeight);
				g2d.setFont(font);				
				double length1 = font.getStringBounds(des, g2d.getFontRenderContext()).getWidth();
				double length2 = font.getStringBounds(str, g2d.getFontRenderContext()).getWidth();
				int x0 = ttMev.getX();
				int y0 = ttMev.getY();
				// Width is the wider text plus 5 px padding on each side; height is 3*5 + 2*12 =
				// 39 px.
				Shape rect = new RoundRectangle2D.Double(x0,y0,Double.max(length1,length2)+2*offset,3*offset+2*fontHeight,offset,offset);
				g2d.setPaint(Color.WHITE);
				g2d.fill(rect);
				g2d.setPaint(Color.LIGHT_GRAY);
				g2d.draw(rect);
				g2d.setPaint(Color.BLACK);
				g2d.drawString(des, x0+offset, y0+offset+fontHeight);
				g2d.drawString(str, x0+offset, y0+2*offset+2*fontHeight);
			}
			
			// Preferred size is the part bounds plus 80 px. It is set after drawing, and the
			// scroll pane picks it up on the revalidate that the zoom actions call.
			Dimension dim = new Dimension((int)bounds.getWidth()+80, (int)bounds.getHeight()+80);
			setPreferredSize(dim);
			setMinimumSize(dim);
			setMaximumSize(dim); 
		}

		// blurs the alpha channel of the image into a shadow of shadowColor
		private void applyShadow(BufferedImage image) {
		    // Two-pass box blur using a running sum of alpha over shadowSize pixels, first along
		    // rows and then along columns of the row-blurred result. Each window average is scaled
		    // by shadowOpacity and written with shadowColor's RGB. The image must be backed by an
		    // int data buffer.
		    int dstWidth  = image.getWidth();
		    int dstHeight = image.getHeight();

		    // The cast binds before the multiply: scaleX 2.7 gives 2*5 = 10, and scaleX 0.25 gives
		    // 0, which is clamped to 1 below.
		    int shadowSize = (int)zoomAT.getScaleX()*orgShadowSize;
		    shadowSize = shadowSize<1? 1 : shadowSize;
		    // Splits the window around the written pixel, for example shadowSize 10 gives left 4
		    // and right 6.
		    int left  = (shadowSize-1) >> 1;
		    int right = shadowSize - left;
		    int xStart = left;
		    int xStop  = dstWidth  - right;
		    int yStart = left;
		    int yStop  = dstHeight - right;

		    int shadowRgb = shadowColor.getRGB() & 0x00FFFFFF;

		    int[] aHistory = new int[shadowSize];
		    int historyIdx = 0;

		    int aSum; 

		    int[] dataBuffer = ((DataBufferInt)image.getRaster().getDataBuffer()).getData();
		    int lastPixelOffset = right * dstWidth;
		    // Turns a window sum into average times opacity: size 10 and opacity 0.5 give 0.05, so
		    // a fully opaque window summing to 2550 yields alpha 127.
		    float sumDivider = shadowOpacity / shadowSize; 

		    // horizontal pass
		    for (int y = 0, bufferOffset = 0; y < dstHeight; y++, bufferOffset = y * dstWidth)
		    {
		        aSum = 0;
		        historyIdx = 0;
		        for (int x = 0; x < shadowSize; x++, bufferOffset++)
		        {
		            int a = dataBuffer[bufferOffset] >>> 24;
		            aHistory[x] = a;
		            aSum += a;
		        }

		        // After filling the window, the offset is at row start plus shadowSize; stepping
		        // back by right leaves it at row start plus left, which is xStart.
		        bufferOffset -= right;

		        for (int x = xStart; x < xStop; x++, bufferOffset++)
		        {
		            int a =  (int) (aSum * sumDivider);
		            // This write is safe for the sum because the pixel read next, at offset plus
		            // right, lies ahead and is not yet overwritten in this row.
		            dataBuffer[bufferOffset] = a << 24  | shadowRgb;

		            // subtract the oldest pixel from the sum
		            aSum -= aHistory[historyIdx];

		            // get the latest pixel
		            a = dataBuffer[bufferOffset+right] >>> 24;
		            aHistory[historyIdx] = a;
		            aSum += a;

		            // Wraps the ring-buffer index of the oldest alpha value.
		            if (++historyIdx >= shadowSize) historyIdx -= shadowSize;
		        }
		    }

		    // vertical pass
		    for (int x = 0, bufferOffset = 0; x < dstWidth; x++, bufferOffset = x)
		    {
		        aSum = 0;
		        historyIdx = 0;
		        for (int y = 0; y < shadowSize; y++, bufferOffset += dstWidth)
		        {
		            int a = dataBuffer[bufferOffset] >>> 24;
		            aHistory[y] = a;
		            aSum += a;
		        }

		        // Steps back by right rows, from row shadowSize to row left, which is yStart for
		        // this column.
		        bufferOffset -= lastPixelOffset;

		        for (int y = yStart; y < yStop; y++, bufferOffset += dstWidth)
		        {
		        	int a = (int) (aSum * sumDivider);
		            dataBuffer[bufferOffset] = a << 24  | shadowRgb;

		            // subtract the oldest pixel from the sum
		            aSum -= aHistory[historyIdx];

		            // get the latest pixel
		            a = dataBuffer[bufferOffset+lastPixelOffset] >>> 24;
		            aHistory[historyIdx] = a;
		            aSum += a;

		            if (++historyIdx >= shadowSize) historyIdx -= shadowSize;
		        }
		    }
		}
		/**
		 * Skipped while the flip animates (|tpsFactor| < 1) and when the marking belongs to the
		 * hidden side. It draws the contour in yellow and stores the final device-space shape for
		 * hit testing.
		 */
		private void drawMarking(Graphics2D g2d, SteelFeature sfeat, AffineTransform zoomAT, AffineTransform translateAT, AffineTransform correctOffsetAT) {
			if (Math.abs(tpsFactor)<1 || hideMarking(sfeat)) return;  
			CurveGeometry geom = (CurveGeometry)sfeat.getManufacturingShape(); 
			Contour contour = (Contour)geom.getDefinition();
			Shape mpath = PathGeometry.createPath(contour);
			mpath = zoomAT.createTransformedShape(mpath);
			mpath = translateAT.createTransformedShape(mpath);			
			mpath = correctOffsetAT.createTransformedShape(mpath);
			g2d.setPaint(Color.YELLOW);
			g2d.draw(mpath);
			shape2feat.put(mpath, sfeat);
		}
		
		/**
		 * Reads STRING, the U and V position, the height and the angle from the feature's
		 * parameters. Position and height are multiplied by 1000 before use, and the angle goes
		 * straight to Math.cos and Math.sin, so it is taken as radians. An empty STRING draws
		 * nothing.
		 */
		private void drawTextMarking(Graphics2D g2d, SteelFeature textFeat, AffineTransform zoomAT, AffineTransform translateAT, AffineTransform correctOffsetAT) {
			if (Math.abs(tpsFactor)<1 || hideMarking(textFeat)) return;  
			Map params = paramSet2Map(textFeat.getParameters());
			String str = (String)params.get("STRING");	
			if (StringHelper.isNullOrEmpty(str)) return;
			String posUStr = (String)params.get("STRING_POSITION_U");
			double posU = 1000*parseDouble(posUStr);
			String posVStr = (String)params.get("STRING_POSITION_V");
			double posV = 1000*parseDouble(posVStr);
			String heightStr = (String)params.get("STRING_HEIGHT");
			double height = 1000*parseDouble(heightStr);
			String angleStr = (String)params.get("STRING_ANGLE");
			double angle = parseDouble(angleStr);
			// Text under 5 px tall on screen is drawn as a thick black line instead of glyphs. The
			// stroke is ceil(height) with a minimum of 2 px, and the length is 0.7*height per
			// character with a minimum of 5 px, divided by scaleX back into model units. Example:
			// 10 characters at 3 px give 21 px, which is 84 model units at scale 0.25.
			if (Math.abs(height*zoomAT.getScaleY())<5) {
				height = Math.abs(height*zoomAT.getScaleY());
				height = Double.max(height, 2);
				double length = str.length()*height*0.7;
				length = Double.max(length, 5);
				length = length/zoomAT.getScaleX();
				Line2D line = new Line2D.Double(posU,posV,posU+Math.cos(angle)*length,posV+Math.sin(angle)*length);
				Shape path = zoomAT.createTransformedShape(line);
				path = translateAT.createTransformedShape(path);			
				path = correctOffsetAT.createTransformedShape(path);
				g2d.setPaint(Color.BLACK);
				g2d.setStroke(new BasicStroke((int)Math.ceil(height)));
				g2d.draw(path);
				shape2feat.put(path, textFeat);
			} else {
				g2d.setPaint(Color.BLACK);								
				// Font size is the screen height truncated to int, and the font is rotated by
				// -angle because screen y points downward.
				height = height*zoomAT.getScaleX();				
				Font font = new Font("Sans", Font.PLAIN, (int)Math.abs(height));
				AffineTransform rotTextAT = AffineTransform.getRotateInstance(-1*angle);			
				font = font.deriveFont(rotTextAT);
				Point2D sp = new Point2D.Double(posU,posV);
				sp = zoomAT.transform(sp, null);		
				sp = translateAT.transform(sp, null);
				sp = correctOffsetAT.transform(sp, null);		
				log.info("sp "+sp);
				g2d.setFont(font);
				g2d.drawString(str, (float)sp.getX(), (float)sp.getY());
				// The pick area is a rectangle from the baseline start, 0.7*height per character
				// along the angle and height perpendicular to it, stored in place of the glyph
				// outline.
				double width = 0.7*height;
				double x1 = sp.getX()+Math.cos(angle)*width*str.length();
				double y1 = sp.getY()-Math.sin(angle)*width*str.length();
				double x2 = x1-Math.sin(angle)*height;
				double y2 = y1-Math.cos(angle)*height;			
				double x3 = sp.getX()-Math.sin(angle)*height; 
				double y3 = sp.getY()-Math.cos(angle)*height;
				Path2D rec = new Path2D.Double();
				rec.moveTo((float)sp.getX(), (float)sp.getY());
				rec.lineTo((float)x1, (float)y1);
				rec.lineTo((float)x2, (float)y2);
				rec.lineTo((float)x3, (float)y3);
				rec.closePath();
				shape2feat.put(rec, textFeat);
			}						
		}
		
		/**
		 * MARKING_SIDE short codes T, O and B map to TS, OS and BOTH, and a missing value counts
		 * as TS. TS is hidden when turned and OS when not turned; BOTH and unrecognised codes are
		 * never hidden. A feature with no parameters at all is shown, with a warning.
		 */
		private boolean hideMarking(SteelFeature sf) {
			ParameterSet pSet = sf.getParameters();
			Map params = paramSet2Map(pSet);
			if (params.size()<1) {
				log.warn("no parameters found for feature "+sf.getPOID());
				return false;
			}
			String markingSide = (String)params.get("MARKING_SIDE");
			if (markingSide==null) {
				markingSide = "TS";
			} else {
				switch (markingSide) {
				case "T":
					markingSide = "TS";
					break;
				case "O":
					markingSide = "OS";
					break;			
				case "B":
					markingSide = "BOTH";
					break;
				}
			}
			boolean hide = false; 
			if (tps && "TS".equals(markingSide)) {
				hide = true;
			} else if (!tps && "OS".equals(markingSide)) {
				hide = true;
			}
			return hide;
		}

		/**
		 * Null or unparseable input yields 0 with a warning, so a missing position parameter
		 * places text at 0.
		 */
		private double parseDouble(String s) {
			double retval = 0;
			try {
				retval = Double.valueOf(s);
			} catch (NumberFormatException | NullPointerException exp) {
				log.warn("failed to parse "+s+" to double");
			}
			return retval;
		}
	}
	
	private class PDPMouseListener implements MouseMotionListener {		
		@Override
		public void mouseDragged(MouseEvent mev) {
		}

		@Override
		public void mouseMoved(MouseEvent mev) {
			// Checks every recorded shape and keeps the last match, so among overlapping shapes
			// the winner depends on HashMap iteration order.
			SteelFeature feat = null;
			for (Iterator it=shape2feat.keySet().iterator(); it.hasNext();) {
				Shape bb = (Shape)it.next();
				if (bb.contains(mev.getX(), mev.getY())) {
					feat = (SteelFeature)shape2feat.get(bb);
				}
			}
			boolean repaint;
			// Repaints only when the tooltip changes. Moving within the same feature keeps the old
			// ttMev, so the box stays where the mouse first entered the shape.
			if (feat==null) {
			    repaint = ttFeature!=null;
			    ttFeature = null;
			    ttMev = null;
			} else {                    
                repaint = !(feat.equals(ttFeature)); 
                ttFeature = feat;
                ttMev = mev;                        
			}
			if (repaint) canvas.repaint();			
		}		
	}
	
	private class PDPTpsWorker extends SwingWorker {
	    @Override
	    public Object construct() {
	      synchronized (tpsLock) {
	        try {
	            while (true) {
	                // Moves toward -1 when turning and toward +1 when turning back.
	                tpsFactor = tpsFactor+ (tps? -1 : 1)*tpsDelta;
	                if (Math.abs(tpsFactor) > 1) break;
	                SwingUtilities.invokeAndWait(canvas::repaint);
	            }
	        } catch (InterruptedException | InvocationTargetException irexp) {
	            log.warn("interrupted animation ", irexp);
	        }
	        // Snaps to exactly 1 or -1 after the loop or an interruption, so drawMarking's
	        // animation check passes and markings reappear.
	        tpsFactor = tps? -1 : 1; 
	        SwingUtilities.invokeLater(canvas::repaint);
	        return null;
	      }
	    }
	}
	
	private class PDPTurnProdSideAction extends AbstractAction {
		private static final long serialVersionUID = 100120190305122101L;
		public PDPTurnProdSideAction() {
			// The label comes from the i18n bundle key Turn_Production_Side.
			super(i18n.getString("Turn_Production_Side"), 
			      ImageLoader.loadIcon("gnome/24x24/stock/media/stock_media-shuffle.png"));
		}
	    @Override
		public void actionPerformed(ActionEvent actionEvent) {
			setTurnProductionSide(!isTurnProductionSide());
		}	 
	}
	
	private class PDPZoomInAction extends AbstractAction {
		private static final long serialVersionUID = 100120190305122201L;
		PDPZoomInAction() {
			super(i18n.getString("Zoom_In"), 
				  ImageLoader.loadIcon("gnome/24x24/stock/navigation/stock_zoom-in.png"));
		}
	    @Override
	    public void actionPerformed(ActionEvent actionEvent) { 
	        // Each click multiplies zoom by 1.3. Revalidating lets the scroll pane take the new
	        // preferred size that the repaint sets.
	        zoom = zoom*1.3;
	        canvas.repaint();
	        scrollPane.revalidate();
	    }	 
	}
	
	private class PDPZoomOutAction extends AbstractAction {
		private static final long serialVersionUID = 100120190305122301L;
		PDPZoomOutAction() { 
			super(i18n.getString( "Zoom_Out"), 
			      ImageLoader.loadIcon("gnome/24x24/stock/navigation/stock_zoom-out.png"));
		}
	    @Override
	    public void actionPerformed(ActionEvent actionEvent) {
	        // Exact inverse of a zoom-in step, so alternating in and out returns to the same zoom
	        // apart from rounding.
	        zoom = zoom*(1/1.3);
	        canvas.repaint();
	        scrollPane.revalidate();
	    }	 
	}
	
	private class PDPZoomResetAction extends AbstractAction {
		private static final long serialVersionUID = 100120190305122401L;
		PDPZoomResetAction() { 
			super(i18n.getString("Reset"), 
			      ImageLoader.loadIcon("gnome/24x24/stock/navigation/stock_zoom-1.png"));
		}		
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
		    // Reloads the whole part: features are collected again, zoom returns to 1 and
		    // tpsFactor snaps to the current side without animation.
		    setPart(part, isTurnProductionSide());
		    canvas.repaint();
		    scrollPane.revalidate();
		}	 
	}
}
