/*
 * Renders property-table cells as text, turning framework and binding values (timestamps,
 * geometry, materials, bounding boxes, coordinate systems, points, parameter sets, collections,
 * maps and compound early-bound objects) into readable strings. For values with several parts, it
 * also builds a combo box or check box and hands it to the shared RowEditorModel as that row's
 * cell editor. Rendering a row therefore also decides how the row will edit. Choosing an
 * early-bound object in such an editor opens a new property viewer on it, built from
 * ObjectPropertyTableModel and ObjectPropertyTableUnitRenderer. Null values and values whose text
 * is "not set" are shown in grey italics.
 */
package org.bradetia.appfw.views.models;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.util.RowEditorModel;
import org.bradetia.appfw.views.ViewProperties;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.BoundingBox;
import org.bradetia.binding.erm.Burner;
import org.bradetia.binding.erm.BurningData;
import org.bradetia.binding.erm.CoordinateSystem;
import org.bradetia.binding.erm.DensityMeasure;
import org.bradetia.binding.erm.Geometry;
import org.bradetia.binding.erm.KeyValue;
import org.bradetia.binding.erm.Material;
import org.bradetia.binding.erm.ParameterSet;
import org.bradetia.binding.erm.PlateCuttingDescription;
import org.bradetia.binding.erm.Point;
import org.bradetia.binding.erm.ProfileCuttingDescription;
import org.bradetia.binding.erm.RawMaterial;
import org.bradetia.binding.erm.RawPlate;
import org.bradetia.binding.erm.RawProfile;
import org.bradetia.binding.erm.Vector;
import org.bradetia.directory.event.Event;
import org.bradetia.directory.event.EventCategory;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * One instance paints many cells, so its fields carry look state from one call to the next.
 */
public class ObjectPropertyTableRenderer extends DefaultTableCellRenderer {

    private static final Logger log = Logger.getLogger(ObjectPropertyTableRenderer.class);

    private static final ResourceHandler resources = ResourceHandler.getFrameworkResHandler();
    private static final ResourceHandler ermResources = ResourceHandler.getErmResHandler();

    /**
     * Receives a new DefaultCellEditor for a row each time a multi-part or not-set value in that
     * row is painted.
     */
    protected RowEditorModel rm = null;
    /**
     * Captured from the renderer itself; also the base from which createNotSetFont derives its
     * italic font.
     */
    protected Font defaultFont;
    protected Color defaultForeground;
    protected Color defaultBackground;
    /**
     * fontColorChanged is true after a call that changed font or colors, so the next call restores
     * them. specialInstance marks that one of the type branches handled the value, so the generic
     * EarlyBoundObject branch is skipped.
     */
    protected boolean fontColorChanged, specialInstance;

    public ObjectPropertyTableRenderer(final RowEditorModel rm) {
        this.rm = rm;
        fontColorChanged = false;
    }

    /**
     * Starts from valueObj.toString() and lets each matching type branch replace that text. The
     * branches are independent ifs, so a value of several matching types passes through each one
     * in turn, and the last one wins. The final string is passed to the superclass, which applies
     * selection and focus colors.
     */
    public Component getTableCellRendererComponent(final JTable table, Object valueObj, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // Reset on every call so a previous cell's branch cannot suppress the generic branch here.
        specialInstance = false;
        // One renderer instance paints every cell, so colors and fonts set for a special value
        // would carry over into the next cell. A call that starts unchanged captures the defaults.
        // After any call that set fontColorChanged, the default font is restored and the colors
        // are cleared so the table's own colors apply.
        if (!fontColorChanged) {
            defaultFont = getFont();
            defaultForeground = getForeground();
            defaultBackground = getBackground();
        } else {
            setFont(defaultFont);
            setBackground(null);
            setForeground(null);
            fontColorChanged = false;
        }
        // Icons are shown as an image only, and the method returns early, so no editor is
        // registered for the row.
        if (valueObj instanceof Icon) {
            // Called before setIcon and setText because the superclass sets the text from the
            // value. The empty text set afterwards must overwrite it.
            super.getTableCellRendererComponent(table, valueObj, isSelected, hasFocus, row, column);
            setIcon((Icon) valueObj);
            setText("");
            return this;
        }
        // Clears an icon left over from an earlier icon cell.
        setIcon(null);
        if (valueObj != null) {
            // Default text; the branches below only override it for types they know.
            String value = valueObj.toString();
            if (valueObj instanceof TimeStamp) {
                specialInstance = true;
                final TimeStamp tmpTS = (TimeStamp) valueObj;
                // A failing conversion is logged and replaced by the localized "unknown" text.
                try {
                    value = tmpTS.toString();
                } catch (Exception e) {
                    log.warn(e.getMessage(), e);
                    value = resources.getString("unknown");
                }
            }
            if (valueObj instanceof Geometry) {
                specialInstance = true;
                final Geometry tmpGeom = (Geometry) valueObj;
                // Geometry content is never shown; only a fixed localized note appears.
                value = ermResources.getString("contains geometry");
            }
            // Builds designation, then grade, then density, with localized labels. For example,
            // designation "S355", grade "J2" and density 7850 give "S355 (Grad : J2 ) (Density :
            // 7850.0)", assuming the labels resolve to those words.
            if (valueObj instanceof Material) {
                specialInstance = true;
                Material tmpMat = (Material) valueObj;
                // Stays 0 when no density is set, and the density part is then left out.
                double density = 0d;
                String desStr = tmpMat.getDesignation();
                String gradStr = tmpMat.getGrade();
                DensityMeasure tmpDen = tmpMat.getDensity();
                if (tmpDen != null) {
                    density = tmpDen.doubleValue();
                }
                // A missing designation starts the text empty, so only the grade and density parts
                // remain.
                value = desStr != null ? desStr : "";
                if (gradStr != null) {
                    value = value + " (" + resources.getString("Grad") + " : " + gradStr + " )";
                }
                if (density > 0d) {
                    value = value + " (" + resources.getString("Density") + " : " + density + ")";
                }
            }
            // Expects six values: three for the Pmin corner, then three for Pmax.
            if (valueObj instanceof BoundingBox) {
                specialInstance = true;
                final BoundingBox tmpBox = (BoundingBox) valueObj;
                final Double[] bbox = tmpBox.getValue();
                // Any other length is only reported on standard error. The cell then keeps its
                // toString text, default colors and no new editor.
                if (bbox.length != 6) {
                    System.err.println("Error in ObjectPropertyTableRenderer: illegale number of bbox points " + bbox.length);
                } else {
                    setForeground(Color.white);
                    setBackground(Color.blue);
                    // Makes the next call reset the white-on-blue colors.
                    fontColorChanged = true;
                    final String[] fill_values = new String[2];
                    fill_values[0] = "Pmin(" + bbox[0].doubleValue() + ", " + bbox[1].doubleValue() + ", " + bbox[2].doubleValue() + ")";
                    fill_values[1] = "Pmax(" + bbox[3].doubleValue() + ", " + bbox[4].doubleValue() + ", " + bbox[5].doubleValue() + ")";
                    // The editor offers both corners, while the cell itself shows only Pmin.
                    final JComboBox cb = new JComboBox(fill_values);
                    cb.setFont(null);
                    final DefaultCellEditor ed = new DefaultCellEditor(cb);
                    rm.addEditorForRow(row, ed);
                    value = fill_values[0];
                }
            }
            if (valueObj instanceof CoordinateSystem) {
                specialInstance = true;
                final CoordinateSystem tmpCoord = (CoordinateSystem) valueObj;
                final Point ori = tmpCoord.getOrigin();
                final Vector vec1 = tmpCoord.getAxis1();
                final Vector vec2 = tmpCoord.getAxis2();
                // Without an origin and both axes, the coordinate system keeps its toString text.
                if (ori != null && vec1 != null && vec2 != null) {
                    // Each array needs at least three entries, because indices 0 to 2 are read.
                    Double[] point = ori.getValue();
                    Double[] axis1 = vec1.getValue();
                    Double[] axis2 = vec2.getValue();
                    // With origin (0,0,0) and axes (1,0,0) and (0,1,0), this gives "Origin(0.0,
                    // 0.0, 0.0) Axis1(1.0, 0.0, 0.0) Axis2(0.0, 1.0, 0.0)", with localized labels.
                    value = resources.getString("Origin") + "(" + point[0].doubleValue() + ", " + point[1].doubleValue() + ", " + point[2].doubleValue() + ") " +
                            resources.getString("Axis1") + "(" + axis1[0].doubleValue() + ", " + axis1[1].doubleValue() + ", " + axis1[2].doubleValue() + ") " +
                            resources.getString("Axis2") + "(" + axis2[0].doubleValue() + ", " + axis2[1].doubleValue() + ", " + axis2[2].doubleValue() + ")";
                }
            }
            if (valueObj instanceof Point) {
                specialInstance = true;
                final Point tmpPoint = (Point) valueObj;
                final Double[] point1 = tmpPoint.getValue();
                // Only the first three coordinates are shown, with a localized "Point" label.
                value = resources.getString("Point") + "(" + point1[0].doubleValue() + ", " + point1[1].doubleValue() + ", " + point1[2].doubleValue() + ")";
            }
            // Each KeyValue becomes "key=value" in a combo editor, and the cell shows the first
            // pair. A null parameter list leaves the toString text, with no editor and no color
            // change.
            if (valueObj instanceof ParameterSet) {
                specialInstance = true;
                final ParameterSet tmpParam = (ParameterSet) valueObj;
                final List tmpList = tmpParam.getParameters();
                if (tmpList != null) {
                    setForeground(Color.white);
                    setBackground(Color.blue);
                    fontColorChanged = true;
                    String params;
                    KeyValue keyValue;
                    // The array is sized to the list, and i advances for null entries too. Each
                    // slot is filled, with null entries showing the localized error text.
                    final String[] fill_values = new String[tmpList.size()];
                    final Iterator tmpIter = tmpList.iterator();
                    int i = 0;
                    while (tmpIter.hasNext()) {
                        keyValue = (KeyValue) tmpIter.next();
                        if (keyValue != null) {
                            params = keyValue.getKey() + "=" + keyValue.getValue();
                            fill_values[i] = params;
                            i++;
                        } else {
                            fill_values[i] = resources.getString("error");
                            i++;
                        }
                    }
                    final JComboBox cb = new JComboBox(fill_values);
                    cb.setFont(null);
                    final DefaultCellEditor ed = new DefaultCellEditor(cb);
                    rm.addEditorForRow(row, ed);
                    // An empty list gives an empty cell but still registers an empty combo editor.
                    if (tmpList.size() > 0) {
                        value = fill_values[0];
                    } else {
                        value = "";
                    }
                }
            }
            // The cell shows the element count; for example, three elements give "3". The combo
            // editor lists one label per element, in iteration order.
            if (valueObj instanceof Collection) {
                specialInstance = true;
                final Collection tmpSeq = (Collection) valueObj;
                setForeground(Color.white);
                setBackground(Color.blue);
                fontColorChanged = true;
                String params;
                final String[] fill_values = new String[tmpSeq.size()];
                // Parallel to fill_values: a non-null slot holds an object that can be opened in a
                // viewer; a null slot cannot.
                final EarlyBoundObject[] fill_objects = new EarlyBoundObject[tmpSeq.size()];
                final Iterator tmpIter = tmpSeq.iterator();
                int i = 0;
                while (tmpIter.hasNext()) {
                    Object tmpInst = tmpIter.next();
                    // Early-bound elements are labelled by their POID name and are the only ones
                    // kept for drill-down.
                    if (tmpInst instanceof EarlyBoundObject) {
                        EarlyBoundObject tmpInstNew = (EarlyBoundObject) tmpInst;
                        final POID tmpPOID = tmpInstNew.getPOID();
                        params = tmpPOID.getName();
                        fill_values[i] = params;
                        fill_objects[i] = tmpInstNew;
                        i++;
                    } else if (tmpInst instanceof Collection) {
                        log.error("Error in ObjectPropertyTableRenderer: Collection not supported !");
                        fill_values[i] = "Collection " + i;
                        fill_objects[i] = null;
                        i++;
                    } else if (tmpInst != null && tmpInst.getClass().isArray()) {
                        log.error("Error in ObjectPropertyTableRenderer: Arrays not supported !");
                        fill_values[i] = "Array " + i;
                        fill_objects[i] = null;
                        i++;
                    } else if (tmpInst instanceof Event) {
                        Event tmpInstNew = (Event) tmpInst;
                        Date tmpDate = null;
                        if (tmpInstNew.getTimeStamp() != null) {
                            // Converted to java.util.Date so the appended text uses Date's own
                            // toString format.
                            long ts = tmpInstNew.getTimeStamp().getTime();
                            tmpDate = new Date(ts);
                        }
                        params = tmpInstNew.getCategory().getName() + " : " + tmpInstNew.getState().getName();
                        if (tmpDate != null) {
                            params = params + " : " + tmpDate.toString();
                        }
                        fill_values[i] = params;
                        fill_objects[i] = null;
                        i++;
                    } else {
                        fill_values[i] = String.valueOf(tmpInst);
                        fill_objects[i] = null;
                        i++;
                    }
                }
                final JComboBox cb = new JComboBox(fill_values);
                cb.setFont(null);
                // Not editable, so only the listed labels can be chosen; its colors match the
                // cell's white on blue.
                cb.setEditable(false);
                cb.setBackground(Color.blue);
                cb.setForeground(Color.white);
                // Fires on selection. The selected index maps straight into fill_objects, and -1,
                // meaning nothing selected, is skipped.
                cb.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {
                        final int index = cb.getSelectedIndex();
                        if (index > -1 && fill_objects[index] != null) {
                            // The new viewer gets its own unit renderer, so numeric attributes of
                            // the chosen object show units.
                            final ObjectPropertyTableModel pptm = new ObjectPropertyTableModel(fill_objects[index], new ObjectPropertyTableUnitRenderer());
                            pptm.setTypeName(pptm.getCommonName());
                            new ViewProperties(pptm, ResourceHandler.getFrameworkResHandler().getString("Property Viewer"));
                        }
                    }
                });
                final DefaultCellEditor ed = new DefaultCellEditor(cb);
                rm.addEditorForRow(row, ed);
                value = "" + tmpSeq.size();
            }
            // Works like the Collection branch but labels the map's values, in the order of its
            // key set. Keys are only used to fetch values and are not shown.
            if (valueObj instanceof Map) {
                specialInstance = true;
                final Map tmpSeq = (Map) valueObj;
                setForeground(Color.white);
                setBackground(Color.blue);
                fontColorChanged = true;
                String params;
                final String[] fill_values = new String[tmpSeq.size()];
                final EarlyBoundObject[] fill_objects = new EarlyBoundObject[tmpSeq.size()];
                final Iterator tmpIter = tmpSeq.keySet().iterator();
                int i = 0;
                while (tmpIter.hasNext()) {
                    Object key = tmpIter.next();
                    Object tmpInst = tmpSeq.get(key);
                    if (tmpInst instanceof EarlyBoundObject) {
                        EarlyBoundObject tmpInstNew = (EarlyBoundObject) tmpInst;
                        final POID tmpPOID = tmpInstNew.getPOID();
                        params = tmpPOID.getName();
                        fill_values[i] = params;
                        fill_objects[i] = tmpInstNew;
                        i++;
                    } else if (tmpInst instanceof Collection) {
                        log.error("Error in ObjectPropertyTableRenderer: Collection not supported !");
                        fill_values[i] = "Collection " + i;
                        fill_objects[i] = null;
                        i++;
                    } else if (tmpInst != null && tmpInst.getClass().isArray()) {
                        log.error("Error in ObjectPropertyTableRenderer: Arrays not supported !");
                        fill_values[i] = "Array " + i;
                        fill_objects[i] = null;
                        i++;
                    } else if (tmpInst instanceof EventCategory) {
                        EventCategory tmpInstNew = (EventCategory) tmpInst;
                        params = tmpInstNew.getName();
                        fill_values[i] = params;
                        fill_objects[i] = null;
                        i++;
                    } else if (tmpInst instanceof Event) {
                        Event tmpInstNew = (Event) tmpInst;
                        Date tmpDate = null;
                        if (tmpInstNew.getTimeStamp() != null) {
                            long ts = tmpInstNew.getTimeStamp().getTime();
                            tmpDate = new Date(ts);
                        }
                        params = tmpInstNew.getCategory().getName() + " : " + tmpInstNew.getState().getName();
                        if (tmpDate != null) {
                            params = params + " : " + tmpDate.toString();
                        }
                        fill_values[i] = params;
                        fill_objects[i] = null;
                        i++;
                    } else {
                        fill_values[i] = String.valueOf(tmpInst);
                        fill_objects[i] = null;
                        i++;
                    }
                }
                final JComboBox cb = new JComboBox(fill_values);
                cb.setFont(null);
                cb.setEditable(false);
                cb.setBackground(Color.blue);
                cb.setForeground(Color.white);
                cb.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent actionEvent) {
                        final int index = cb.getSelectedIndex();
                        if (index > -1 && fill_objects[index] != null) {
                            final ObjectPropertyTableModel pptm = new ObjectPropertyTableModel(fill_objects[index], new ObjectPropertyTableUnitRenderer());
                            pptm.setTypeName(pptm.getCommonName());
                            new ViewProperties(pptm, ResourceHandler.getFrameworkResHandler().getString("Property Viewer"));
                        }
                    }
                });
                final DefaultCellEditor ed = new DefaultCellEditor(cb);
                rm.addEditorForRow(row, ed);
                // Entry count; for example, a map with two entries shows "2".
                value = "" + tmpSeq.size();
            }
            // Reached only when no type branch above matched. Simple early-bound objects show
            // their toString, and others get a check-box editor that opens a property viewer.
            if (!specialInstance && (valueObj instanceof EarlyBoundObject)) {
                final EarlyBoundObject tmpInst = (EarlyBoundObject) valueObj;
                if (isSimpleType(tmpInst)) {
                    value = tmpInst.toString();
                } else {
                    setForeground(Color.white);
                    setBackground(Color.blue);
                    fontColorChanged = true;
                    String params;
                    final String[] fill_values = new String[1];
                    final EarlyBoundObject[] fill_objects = new EarlyBoundObject[1];
                    final POID tmpPOID = tmpInst.getPOID();
                    // Prefers the object's getTypeX result as the label and falls back to the POID
                    // name when that is null.
                    params = getTypeX(tmpInst);
                    if (params == null) {
                        params = tmpPOID.getName();
                    }
                    fill_values[0] = params;
                    fill_objects[0] = tmpInst;
                    // A check box is used so that one click in the cell fires the action and opens
                    // the viewer.
                    final JCheckBox cb = new JCheckBox(params);
                    cb.setFont(null);
                    cb.setBackground(Color.blue);
                    cb.setForeground(Color.white);
                    cb.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent actionEvent) {
                            // Only one object is held, so the index is fixed at 0.
                            final int index = 0;
                            if (index > -1 && fill_objects[index] != null) {
                                final ObjectPropertyTableModel pptm = new ObjectPropertyTableModel(fill_objects[index], new ObjectPropertyTableUnitRenderer());
                                // Unlike the collection and map viewers, this title is prefixed
                                // with the POID type name.
                                pptm.setTypeName(tmpInst.getPOID().getTypeName() + " " + pptm.getCommonName());
                                new ViewProperties(pptm, ResourceHandler.getFrameworkResHandler().getString("Property Viewer"));
                            }
                        }
                    });
                    final DefaultCellEditor ed = new DefaultCellEditor(cb);
                    rm.addEditorForRow(row, ed);
                    value = fill_values[0];
                }
            }
            // The comparison ignores case, so text such as "Not Set" also switches to the grey
            // italic localized text and its check-box editor.
            if (value.compareToIgnoreCase("not set") == 0) {
                valueObj = createNotSetText(row);
            } else {
                if (value.startsWith("org.bradetia.binding.erm.")) {
                    // Strips the 25-character package prefix "org.bradetia.binding.erm.", so
                    // "org.bradetia.binding.erm.Material" becomes "Material" before being looked
                    // up in ermResources.
                    value = value.substring(25);
                }
                // Every shown string, including counts such as "3" and composed labels, is passed
                // as a key to ermResources, and its result is what is displayed.
                value = ermResources.getString(value);
                setText(value);
                // Passed on so the superclass sets the same text again instead of valueObj's
                // toString.
                valueObj = value;
            }
        } else {
            // A null value gets the same not-set look and editor as a value whose text is "not
            // set".
            valueObj = createNotSetText(row);
        }
        return super.getTableCellRendererComponent(table, valueObj, isSelected, hasFocus, row, column);
    }

    /**
     * The seven cutting, burner and raw-material types listed here always count as compound. Any
     * other object is simple only when its API class declares no setter besides setValue. For
     * example, a class whose only setter is setValue gives true, while one declaring setName gives
     * false.
     */
    public boolean isSimpleType(final EarlyBoundObject object) {
        if (object instanceof ProfileCuttingDescription) {
            return false;
        } else if (object instanceof PlateCuttingDescription) {
            return false;
        } else if (object instanceof Burner) {
            return false;
        } else if (object instanceof BurningData) {
            return false;
        } else if (object instanceof RawMaterial) {
            return false;
        } else if (object instanceof RawPlate) {
            return false;
        } else if (object instanceof RawProfile) {
            return false;
        } else {
            final Class c = object.getAPIClass();
            // getDeclaredMethods includes non-public methods but not inherited ones, so only
            // setters declared on that class count.
            final Method[] method = c.getDeclaredMethods();
            for (int i = 0; i < method.length; i++) {
                if (method[i].getName().startsWith("set")) {
                    // The comparison ignores case, so "setvalue" is also accepted.
                    if (method[i].getName().compareToIgnoreCase("setValue") != 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Reflectively calls a public no-argument getTypeX on the object's runtime class, which may be
     * inherited. It returns null when there is no such method, when the call throws or is not
     * accessible, or when it returns null; otherwise it returns the result's toString.
     */
    protected String getTypeX(final EarlyBoundObject object) {
        final Class c = object.getClass();
        // A null parameter-type array means the method takes no arguments.
        final Class[] paramTypes = null;
        Method method;
        final Object[] args;
        try {
            method = c.getMethod("getTypeX", paramTypes);
            args = null;
        } catch (final NoSuchMethodException nsmw) {
            return null;
        }
        Object tmpObj;
        try {
            tmpObj = method.invoke(object, args);
        } catch (final InvocationTargetException ite) {
            return null;
        } catch (final IllegalAccessException iae) {
            return null;
        }
        if (tmpObj == null) {
            return null;
        } else {
            return tmpObj.toString();
        }
    }

    /**
     * Applies the not-set look directly to the renderer: localized text, italic font, and light
     * grey on white. It also registers a check-box editor with the same look and returns the text
     * so the caller passes it to the superclass.
     */
    protected String createNotSetText(int row) {
        final String text = resources.getString("not set");
        setText(text);
        setFont(createNotSetFont());
        setBackground(Color.white);
        setForeground(Color.lightGray);
        // Makes the next call restore the default font and colors.
        fontColorChanged = true;
        final JCheckBox cb = new JCheckBox(text);
        cb.setFont(createNotSetFont());
        cb.setBackground(Color.white);
        cb.setForeground(Color.lightGray);
        final DefaultCellEditor ed = new DefaultCellEditor(cb);
        rm.addEditorForRow(row, ed);
        return text;
    }

    /**
     * Keeps the captured default font's name and size but makes it italic. If creation fails, for
     * example because no default font has been captured yet, the error is logged and null is
     * returned.
     */
    protected Font createNotSetFont() {
        try {
            final Font f = new Font(defaultFont.getName(), Font.ITALIC, defaultFont.getSize());
            return f;
        } catch (final Exception e) {
            log.warn(e.getMessage(), e);
            return null;
        }
    }
}
