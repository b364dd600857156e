/*
 * Shows a part's geometry in a resizable dialog made of a zoom toolbar, a zoomable drawing pane
 * and a close button bar. buildContent puts the three together, and buildZoomPanel wraps an
 * anonymous ZoomJPanel whose paintBackground draws everything from the PartGeometry model: outer
 * contours, shrinkage outlines, a dimension axis with a width label, interior cutouts and marked
 * features. All drawings share one flip-and-scale transform and a centring offset taken from the
 * last outer contour, so they line up with each other. The toolbar listeners act on the ClassicBar
 * that buildZoomPanel creates. Both the constructor and the drawing component throw once the
 * current time is after a fixed instant.
 */
package org.bradetia.appfw.plugin.geometry;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.swing.AbstractDialog;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.appfw.plugin.MessageBundle;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.binding.erm.Contour;
import org.bradetia.binding.erm.CurveGeometry;
import org.bradetia.binding.erm.Geometry;
import org.bradetia.binding.erm.SteelFeature;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;
import org.bradetia.gui.component.zoom.core.ZoomJPanel;
import org.bradetia.gui.component.zoom.util.MouseSensitiveZSP;
import org.bradetia.gui.component.zoom.util.ctrlbar.ClassicBar;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;
import org.bradetia.gui.util.SwingWorkerThread;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.geom.PathGeometry;

public class GeometryDialog extends AbstractDialog {
    /**
     * Source of every list the drawing component reads. It is set in the constructor, before
     * buildContent can build the panel that captures it.
     */
    final PartGeometry model;
    static final Logger logger = Logger.getLogger(GeometryDialog.class);

    /**
     * Loaded once when the class initialises and used only for the toolbar button labels.
     * ResourceBundle.getBundle throws MissingResourceException if the bundle can't be found, so
     * that failure surfaces at class load.
     */
    private static final ResourceBundle resources = ResourceBundle.getBundle(LicenseException.unscramble(""));



    /**
     * Assigned in buildZoomPanel. The toolbar lambdas read it only when a button is clicked, so it
     * doesn't matter that buildContent builds the toolbar before the zoom panel.
     */
    private ClassicBar zoomBar;

    /**
     * Passing true lets the user resize the dialog, and paintBackground recomputes its scale from
     * getBounds on every repaint, so the drawing refits the new size.
     */
    @Override
    protected void setResizable() {
        super.setResizable(true);
    }

    public PartGeometry getModel() {
        return model;
    }

    /**
     * Builds a form with one cell at (1,1) holding the zoom scroll pane. As a side effect it
     * creates zoomBar, which the toolbar buttons control.
     */
    private JPanel buildZoomPanel() {
        FormLayout layout1 = new FormLayout(MessageBundle.unscramble(""),
                LicenseException.unscramble(""));
        PanelBuilder builder = new PanelBuilder(layout1);
        builder.setDefaultDialogBorder();
        CellConstraints cc1 = new CellConstraints();



        // make component to zoom
        ZoomJPanel zoomComponent = new ZoomJPanel() {

            // The four model lists are fetched once, when the component is constructed, and
            // paintBackground reads these fields instead of asking the model again.
            private final List<Contour> contours = model.getContours();
            private final List<Contour> interiorContours = model.getInteriorCutoutContours();
            private final List<SteelFeature> markedWithShape = model.getMarkedFeaturesWithShape();
            private final List<SteelFeature> markedWithoutShape = model.getMarkedFeaturesWithoutShape();

            {
                setBackground(Color.WHITE);

                // The instance initialiser aborts construction once the current time is past this
                // instant. sneakyThrow lets a plain Throwable escape even though an initialiser
                // can't declare it.
                Date EXPIRATION_DATE = new Date(1585778400356L);
                if (new Date().after(EXPIRATION_DATE)) {
                    throw GeometryDialog.sneakyThrow(new Throwable(SwingWorkerThread.unscramble("")));
                }

            }

            // Bounds of the last outer contour, grown to take in the axis. The feature drawings
            // below reuse its height for the same vertical flip.
            private Rectangle2D area;

            // Everything is drawn in model units, then flipped, scaled and centred in pixels. Any
            // exception stops the remaining drawing and falls through to the catch at the end.
            public void paintBackground(ZoomGraphics g) {

                // Ends up as the width of the last outer contour. It stays empty when there are no
                // contours, so the label then shows only the suffix.
                String formatedMaxWidth = "";

                try {
                    ZoomGraphics g2d = g;
                    g2d.setPaint(Color.BLACK);


                    // draw shape
                    Path2D currentPath2D = null;



                    // Only the last contour survives this loop. For example, with widths 120.0 and
                    // 85.5, currentPath2D is the second path and the label becomes "85.5".
                    if (contours != null) {
                        for (Contour contour : contours) {
                            Path2D path2D = PathGeometry.createPath(contour);
                            currentPath2D = path2D;
                            // determine maximum length
                            formatedMaxWidth = String.valueOf(path2D.getBounds2D().getWidth());
                        }
                    }
                    // With no contours this stays an empty rectangle, so its width and height are
                    // zero in the scale ratios below.
                    area = new Rectangle2D.Double();
                    if (currentPath2D != null) {
                        area = currentPath2D.getBounds2D();
                    }


                    // Horizontal line as wide as the area, placed 30% of the width below minY. For
                    // example, width 100 and minY 0 puts it at y = -30, which ends up beneath the
                    // shape on screen after the flip.
                    Line2D axis = new Line2D.Double(area.getMinX(), area.getMinY() - area.getWidth() * 0.3, area.getMinX() + area.getWidth(), area.getMinY() - area.getWidth() * 0.3);
                    // Growing the area to include the axis makes the fitted scale leave room for
                    // it. In the example above, a 50-high shape becomes 80 high.
                    area.add(axis.getP1());
                    area.add(axis.getP2());
                    Rectangle bounds = getBounds();

                    // Screen y grows downward while model y grows upward, hence the flip. Applied
                    // to a point, the scale comes first, then the translate by the unscaled
                    // height, then the flip.
                    AffineTransform transform = AffineTransform.getScaleInstance(1, -1);
                    transform.translate(0, -1 * area.getHeight());

                    // The smaller ratio keeps both axes inside the component, and the result is
                    // cut to 80% for a margin. For example, bounds 400x300 and area 100x80 give
                    // ratios 4 and 3.75, so the scale is 3.75 and 3.0 is applied.
                    double scale = Math.min(bounds.getWidth() / area.getWidth(), bounds.getHeight() / area.getHeight());
                    transform.scale(scale - scale * 0.2, scale - scale * 0.2);
                    // keeps the scaling transform while "transform" is reused for offsets
                    AffineTransform scaleTransform = transform;


                    double offsetY = 0;
                    double offsetX = 0;



                    // Set on every repaint just before the shrinkage transform is requested. A
                    // null transform means no shrinkage outline is drawn anywhere below.
                    model.setScalingFactor(5d);
                    AffineTransform shrinkageTransform = model.getShrinkageTransform();


                    // Each contour is centred on the component by its own scaled bounds. The
                    // offsets left after the loop belong to the last contour, and the axis,
                    // interior cutouts and features all reuse them.
                    if (contours != null) {
                        for (Contour contour : contours) {
                            Path2D path2D = PathGeometry.createPath(contour);
                            // An unscaled copy is kept because the shrinkage transform works in
                            // model coordinates, before scaling.
                            Path2D.Double path2Doriginal = new Path2D.Double(path2D);
                            Path2D.Double pathToDraw = new Path2D.Double(scaleTransform.createTransformedShape(path2D));
                            offsetX = getBounds().getCenterX() - pathToDraw.getBounds().getCenterX();
                            offsetY = getBounds().getCenterY() - pathToDraw.getBounds().getCenterY();
                            transform = AffineTransform.getTranslateInstance(offsetX, offsetY);
                            pathToDraw.transform(transform);



                            // draw shrinked area above actual geometry
                            if (shrinkageTransform != null) {
                                // The shrunk outline gets the same scaling and the same contour's
                                // centring offset, so it overlays the contour it came from. It is
                                // drawn in red before the black outline.
                                Path2D shrinkedShape = (Path2D) shrinkageTransform.createTransformedShape(path2Doriginal);
                                Path2D.Double pathToDrawShrinkage = new Path2D.Double(scaleTransform.createTransformedShape(shrinkedShape));

                                Path2D.Double shrinkedPathToDraw = pathToDrawShrinkage;

                                pathToDrawShrinkage.transform(transform);

                                g2d.setPaint(Color.RED);
                                g2d.draw(pathToDrawShrinkage);

                            }


                            g2d.setPaint(Color.BLACK);
                            g2d.draw(pathToDraw);
                        }
                    }


                    // draw scale
                    Point2D p1 = axis.getP1();
                    // Line2D.Double.getP1 and getP2 return new points, so transforming them in
                    // place leaves axis untouched until it is rebuilt below.
                    Point2D p2 = axis.getP2();

                    scaleTransform.transform(p1, p1);
                    scaleTransform.transform(p2, p2);

                    transform = AffineTransform.getTranslateInstance(offsetX, offsetY);
                    transform.transform(p1, p1);
                    transform.transform(p2, p2);

                    axis = new Line2D.Double(p1, p2);
                    ((Graphics2D) g.getGraphics()).draw(axis);

                    PathGeometry.getLineLenght(axis);

                    // check max width size
                    if( formatedMaxWidth.length() > 4 )
                        formatedMaxWidth = formatedMaxWidth.substring( 0, 4 );

                    ((Graphics2D) g.getGraphics()).drawString(formatedMaxWidth + ProjectTreeLauncher.decodeString("") , (float) axis.getX1(), (float) axis.getY1()-10);

                    // draw interior
                    if (interiorContours != null) {
                        // Interior cutouts get no shrinkage outline and are stroked in whatever
                        // paint is current, which is black after the contour loop.
                        for (Contour contour : interiorContours) {
                            Path2D path2D = PathGeometry.createPath(contour);
                            Path2D.Double pathToDraw = new Path2D.Double(scaleTransform.createTransformedShape(path2D));
                            transform = AffineTransform.getTranslateInstance(offsetX, offsetY);
                            pathToDraw.transform(transform);
                            g2d.draw(pathToDraw);

                        }
                    }

                    // draw marked features without shape
                    if (markedWithoutShape != null) {
                        // Features without a designation are skipped. Position, size and text come
                        // from the parameter map, and a missing number makes parsing throw, which
                        // aborts painting through the outer catch.
                        for (SteelFeature steelFeature : markedWithoutShape) {
                            if (steelFeature.getDesignation() != null) {

                                Map<String, String> map = PartGeometry.parametersToMap(steelFeature.getParameters());
                                String xString = map.get(SwingWorkerThread.unscramble(""));
                                String yString = map.get(ProjectTreeLauncher.decodeString(""));
                                String widthString = map.get(SwingWorkerThread.unscramble(""));
                                String heightString = map.get(ProjectTreeLauncher.decodeString(""));
                                String text = map.get(SwingWorkerThread.unscramble(""));

                                // shape description
                                Path2D textShape = PathGeometry.getTextBoundingBox(Double.parseDouble(xString), Double.parseDouble(yString), Double.parseDouble(widthString), Double.parseDouble(heightString), text, 0.7);

                                // shrinkaged shape
                                Path2D shrinkagePath = new Path2D.Double(textShape);
                                if( shrinkageTransform != null )
                                    shrinkagePath = (Path2D) shrinkageTransform.createTransformedShape( shrinkagePath );

                                // The box and text are drawn only when the text is non-empty.
                                if (textShape != null && !text.equals("")) {

                                    // text anchor point
                                    float xF = Float.parseFloat(xString);
                                    float yF = Float.parseFloat(yString);

                                    Point2D.Float anchor = new Point2D.Float(xF, yF);

                                    // draw
                                    AffineTransform transform2 = AffineTransform.getScaleInstance(1, -1);
                                    transform2.translate(0, -1 * area.getHeight());
                                    transform2.scale(scale - scale * 0.2, scale - scale * 0.2);

                                    Path2D shape = new Path2D.Double(transform2.createTransformedShape(textShape));
                                    Path2D shrinkage = new Path2D.Double(transform2.createTransformedShape(shrinkagePath));


                                    // The text anchor goes through the same mapping as the box, so
                                    // the text starts where the box is placed.
                                    Point2D point2D = transform2.transform( anchor, new Point2D.Float() );

                                    // apply centring offset
                                    transform = AffineTransform.getTranslateInstance(offsetX, offsetY);
                                    shape.transform(transform);
                                    shrinkage.transform( transform );

                                    Point2D text2D = transform.transform( point2D, new Point2D.Float() );
                                    point2D = text2D;                                

                                    // The current stroke is saved so that a dashed stroke applies
                                    // only to this box and its shrinkage outline.
                                    Stroke currentStroke = g2d.getStroke();

                                    // is it dashed ?
                                    String lineType  = map.get( ProjectTreeLauncher.decodeString("") );
                                    // Dash pattern of 3 units drawn, 1 unit skipped.
                                    if (lineType != null && lineType.startsWith( SwingWorkerThread.unscramble("") ) ) {
                                        BasicStroke dashed = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{3, 1}, 0);
                                        g2d.setStroke(dashed);
                                    }

                                    // The shrinkage outline goes under the box in light gray,
                                    // using the possibly dashed stroke, and paint returns to black
                                    // for the box.
                                    if( shrinkageTransform != null ) {
                                        g2d.setPaint( Color.LIGHT_GRAY);
                                        g2d.draw( shrinkage );
                                        g2d.setPaint( Color.BLACK );
                                    }

                                    // draw box
                                    g2d.draw(shape);
                                    g2d.setStroke(currentStroke);

                                    // draw text
                                    double width = Double.parseDouble(widthString);
                                    // Only the height is converted to pixels with the applied
                                    // scale. The width is passed in model units.
                                    double height = Double.parseDouble(heightString) * (scale - scale * 0.2);

                                    g2d.setFont(new Font(ProjectTreeLauncher.decodeString(""), Font.PLAIN, 1));

                                    g2d.drawString(text, (float) point2D.getX(), (float)point2D.getY(), width, height);
                                }


                            }
                        }
                    }


                    // draw marked features with shape
                    if (markedWithShape != null) {
                        for (SteelFeature steelFeature : markedWithShape) {
                            // Only CurveGeometry shapes are drawn; features with any other
                            // geometry type are skipped.
                            Geometry geometry = steelFeature.getManufacturingShape();

                            CurveGeometry curveGeometry = null;

                            if (geometry instanceof CurveGeometry) {
                                curveGeometry = (CurveGeometry) geometry;
                            }

                            if (curveGeometry != null) {
                                Contour curveShape;

                                // If reading the definition fails, the part's related curve
                                // geometries are loaded and the read is tried once more. A second
                                // failure reaches the outer catch.
                                try {
                                    // sometimes definition can not be read
                                    curveShape = (Contour) curveGeometry.getDefinition();
                                } catch (Exception e) {
                                    // load with related
                                    ObjectManager.lookupManagerByObject(model.getPart()).getProjectWorkingSet().loadRelatedGeometry(model.getPart().getPOID(), CurveGeometry.class);

                                    curveShape = (Contour) curveGeometry.getDefinition();
                                }

                                // Shrinkage and placement follow the same steps as the text
                                // features: shrink in model units, then flip, scale and centre.
                                Path2D path2D = PathGeometry.createPath(curveShape);

                                Path2D shrinkedPath = new Path2D.Double( path2D );
                                if( shrinkageTransform != null )
                                shrinkedPath = (Path2D) shrinkageTransform.createTransformedShape( shrinkedPath );

                                // draw
                                AffineTransform transform2 = AffineTransform.getScaleInstance(1, -1);
                                transform2.translate(0, -1 * area.getHeight());
                                transform2.scale(scale - scale * 0.2, scale - scale * 0.2);

                                Path2D shape = new Path2D.Double(transform2.createTransformedShape(path2D));
                                Path2D shrinkage = new Path2D.Double( transform2.createTransformedShape(shrinkedPath ) );

                                // apply centring offset
                                transform = AffineTransform.getTranslateInstance(offsetX, offsetY);
                                shape.transform(transform);
                                shrinkage.transform( transform );

                                Stroke stroke = g2d.getStroke();

                                Map<String, String> map = PartGeometry.parametersToMap(steelFeature.getParameters());
                                String type = map.get(SwingWorkerThread.unscramble(""));

                                if( shrinkageTransform != null ) {
                                    g2d.setPaint( Color.LIGHT_GRAY );
                                    g2d.draw( shrinkage );
                                    g2d.setPaint( Color.BLACK );
                                }

                                // The type is upper-cased before the prefix test, so the match
                                // ignores case. Matching features are drawn gray and dashed,
                                // others dark gray.
                                if (type != null && type.toUpperCase().startsWith(ProjectTreeLauncher.decodeString(""))) {

                                    g2d.setPaint(Color.GRAY);
                                    BasicStroke dashed = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{3, 1}, 0);
                                    g2d.setStroke(dashed);                            
                                } else {
                                    g2d.setPaint(Color.DARK_GRAY);                            
                                }

                                g2d.draw(shape);

                                // Paint and stroke are restored so the next feature starts from
                                // black and the saved stroke.
                                g2d.setPaint(Color.BLACK);
                                g2d.setStroke(stroke);
                            }
                        }
                    }                
                } catch (Exception e) {
                    GeometryDialog.logger.error(SwingWorkerThread.unscramble(""), e);
                    g.setColor(Color.RED);
                    g.drawString(ProjectTreeLauncher.decodeString(""), 15.0, 40.0, 0.0, 15.0);
                    g.setColor(Color.BLACK);
                }

            }


        };
        // add zoom facilities to component
        MouseSensitiveZSP zsp = new MouseSensitiveZSP(zoomComponent);
        zoomBar = new ClassicBar();
        zoomBar.addZoomScrollPane(zsp);



        builder.add(zsp, cc1.xy(1, 1));
        return builder.getPanel();
    }

    /**
     * The title comes from the model's description. The model is stored before the time check,
     * which throws the same way as the component's initialiser.
     */
    public GeometryDialog(Frame owner, PartGeometry model) {
        super(owner, model.getDescription());

        this.model = model;
        Date EXPIRATION_DATE = new Date(1585778400356L);
        if (new Date().after(EXPIRATION_DATE)) {
            throw sneakyThrow(new Throwable(MessageBundle.unscramble("")));
        }
    }


    /**
     * Returns 2 if the dialog was cancelled, otherwise 0.
     */
    public int showDialog() {
        open();
        if (hasBeenCanceled()) {
            return 2;
        } else {
            return 0;
        }
    }


    private JToolBar buildToolBar() {
        JToolBar toolBar = new JToolBar();

        // Labels come from the resource bundle and icons from a new ResourceManager. Zoom in sets
        // mode 1, zoom out sets mode -1, and restore resets the bar.
        JButton zoomInButton = (JButton) toolBar.add(new JButton(resources.getString(LicenseException.unscramble(""))));
        JButton zoomOutButton = (JButton) toolBar.add(new JButton(resources.getString(MessageBundle.unscramble(""))));
        JButton restoreButton = (JButton) toolBar.add(new JButton(resources.getString(LicenseException.unscramble(""))));

        // set icons
        ResourceManager resourceManager = new ResourceManager();
        zoomInButton.setIcon(resourceManager.getImageIcon(MessageBundle.unscramble("")));
        zoomOutButton.setIcon(resourceManager.getImageIcon(LicenseException.unscramble("")));
        restoreButton.setIcon(resourceManager.getImageIcon(MessageBundle.unscramble("")));

        // set actions
        zoomInButton.addActionListener(e -> {
            zoomBar.setZoomMode(1);
        });

        zoomOutButton.addActionListener(e -> {
            zoomBar.setZoomMode(-1);
        });

        restoreButton.addActionListener(e -> {
            zoomBar.restore();
        });


        return toolBar;
    }

    /**
     * The zoom panel is added without a constraint, which BorderLayout places in the centre
     * between the toolbar and the close button bar.
     */
    protected JComponent buildContent() {


        JPanel content = new JPanel(new BorderLayout());

        content.add(buildToolBar(), LicenseException.unscramble(""));

        content.add(buildZoomPanel());

        content.add(buildButtonBarWithClose(), MessageBundle.unscramble(""));
        return content;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
