/*
 * Renders one property value per table cell. Icons are drawn as images, and ERM value types such
 * as materials, points, bounding boxes and coordinate systems become readable text. Collections,
 * maps, parameter sets and structured ERM objects become a blue summary cell, and a combo box or
 * check box editor is registered for that row in the shared RowEditorModel. Choosing an ERM entry
 * in such an editor opens a new PropertyViewer over a fresh ObjectPropertyTableModel, so nested
 * objects can be browsed level by level. Because one component is reused for every cell, each call
 * first undoes the styling the previous call left, tracked by fontColorChanged, before it picks a
 * case.
 */
package org.bradetia.appfw.plugin.propertyViewer;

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
import org.bradetia.directory.schema.Project;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * public class ObjectPropertyTableRenderer - wird zur Darstellung des Inhaltes der Tabelle benutzt
 * Renderer und Modelle für jTable siehe java Tutorials.
 * Dieser Renderer bekommt vom ObjectPropertyTableModel das Objekt übergeben, von dem eine Spalte dargestellt werden soll.
 * Wenn ein String oder ein Grundtyp vorliegt wird dieser nur angezeigt. Bei komplexenTypen wird der Inhalt, wenn möglich
 * als String zusammengesetzt. Bei Strukturen und Sequenzen wird eine JComboBox als Editor erzeugt, die anzeigt, dass es sich
 * um ein komplexes Objekt handelt.
 *
 * siehe auch org.bradetia.appfw.appbeans.util.RowEditorModel.class
 *
 */
public class ObjectPropertyTableRenderer extends DefaultTableCellRenderer {
    private static final Logger log = Logger.getLogger(ObjectPropertyTableRenderer.class);
    private ResourceHandler resources = ResourceHandler.getFrameworkResHandler();
    private ResourceHandler ermResources = ResourceHandler.getErmResHandler();
    /**
     * Shared with the table's editor lookup. Every structured or not-set cell registers an editor
     * for its own row here.
     */
    protected RowEditorModel rm = null;
    /**
     * Passed unchanged into each nested ObjectPropertyTableModel that an editor opens.
     */
    protected Project project = null;
    /**
     * Captured from the component only on a render that follows an unstyled one. defaultFont is
     * also the base for the italic not-set font.
     */
    protected Font defaultFont;
    protected Color defaultForeground;
    protected Color defaultBackground;
    /**
     * Set whenever a render changes the font or colors (blue summary, red error, grey not-set), so
     * the next call resets them before drawing its own cell.
     */
    protected boolean fontColorChanged;
    /**
     * True when tmpObj matched one of the dedicated type branches, which makes the generic ERM
     * object branch near the end skip it.
     */
    protected boolean specialInstance;

    /**
     * fontColorChanged starts false, so the first render captures the component's own font and
     * colors as the defaults.
     */
    public ObjectPropertyTableRenderer(Project project, RowEditorModel rm) {
        this.project = project;
        this.rm = rm;
        fontColorChanged = false;
    }

    /**
     * are erm sub-objects needed for output or should just number attributes
     * could differentiated in all sub-objects become displayed or only in some
     * @param object a erm sub-object
     * @return True if simple type false if sub-object
     */
    public boolean isSimpleType(EarlyBoundObject object) {
        // The listed ERM types count as sub-objects outright, without the setter scan below.
        if (object instanceof ProfileCuttingDescription)
            return false;
        if (object instanceof PlateCuttingDescription)
            return false;
        if (object instanceof Burner)
            return false;
        if (object instanceof BurningData)
            return false;
        if (object instanceof RawMaterial)
            return false;
        if (object instanceof RawPlate)
            return false;
        if (object instanceof RawProfile)
            return false;

        // Only methods declared directly on the API class are scanned, so setters it inherits are
        // not seen.
        Class apiClass = object.getAPIClass();
        Method methods[] = apiClass.getDeclaredMethods();

        // Any setter except setValue (compared ignoring case) marks a structured object. Example:
        // an API class declaring only getValue and setValue gives true, and one that also declares
        // setName gives false.
        for (int i = 0; i < methods.length; i++)
            if ((methods[i].getName().startsWith("set"))) {
                if ((methods[i].getName().compareToIgnoreCase("setValue") != 0)) {
                    return false;
                }
            }
        return true;
    }

    /**
     * @param table Instance of JTable
     * @param tmpObj instance of the object to be rendered
     * @param isSelected used in derived class (super call)
     * @param hasFocus used in derived class (super call)
     * @param row used to set different objects to each row
     * @param column  no more used in this class (could used for special column designe)
     * @return the rendering component
     */
    @Override
    public Component getTableCellRendererComponent
            (JTable table, Object tmpObj,
             boolean isSelected, boolean hasFocus, int row, int column) {

        // Reset on every call, because the field is shared between cells.
        specialInstance = false;
        // After an unchanged render, defaults are re-read from whatever the previous call left.
        // After a changed render, the default font is restored and the colors are cleared so the
        // next cell does not inherit blue/white or grey styling and the table's own colors apply.
        if (!fontColorChanged) {
            defaultFont = this.getFont();
            defaultForeground = this.getForeground();
            defaultBackground = this.getBackground();
        } else {
            this.setFont(defaultFont);
            this.setBackground(null);
            this.setForeground(null);
            fontColorChanged = false;
        }
        try {
            // Icons are drawn as the image alone. super applies the selection colors first, then
            // the icon is set and the text emptied.
            if ((tmpObj != null) && (tmpObj instanceof Icon)) {
                super.getTableCellRendererComponent
                        (table, tmpObj,
                                isSelected, hasFocus, row, column);
                this.setIcon((Icon) tmpObj);
                this.setText("");
                return this;
            } else {
                // Clears an icon that an earlier icon cell may have left on the shared component.
                this.setIcon(null);
            }

            if (tmpObj != null) {
                // toString is the text for every type that no branch below changes.
                String value = tmpObj.toString();
                Object valueObject = null;

                if ((tmpObj instanceof TimeStamp)) {
                    specialInstance = true;
                    TimeStamp tmpTS = (TimeStamp) tmpObj;

                    if (tmpTS != null) {
                        try {
                            Long lv = tmpTS.getTime();
                            value = (new Date(lv.longValue())).toString();
                        } catch (Exception e) {
                            log.warn(e.getMessage(), e);
                            value = tmpTS.toString();
                        }
                    }
                }
                // For a TimeStamp the text ends as its toString, or the localized "unknown" when
                // toString throws.
                if ((tmpObj instanceof TimeStamp)) {
                    specialInstance = true;
                    TimeStamp tmpTS = (TimeStamp) tmpObj;

                    if (tmpTS != null) {
                        try {
                            value = (tmpTS).toString();
                        } catch (Exception e) {
                            log.warn(e.getMessage(), e);
                            value = resources.getString("unknown");
                        }
                    }
                }



                // Geometry cells show a fixed marker text instead of the geometry data.
                if ((tmpObj instanceof Geometry)) {
                    specialInstance = true;
                    Geometry tmpGeom = (Geometry) tmpObj;
                    if (tmpGeom != null) {
                        value = "contains geometry";
                    } else
                        value = ermResources.getString("no geometry");
                }


                // Grade is appended only when non-null, density only when greater than 0; a
                // missing density counts as 0.0. Example: designation "S355", grade "A", density
                // 7850 gives "S355 (<Grad> : A ) (<Density> : 7850.0)". A null designation counts as "".
                if ((tmpObj instanceof Material)) {
                    specialInstance = true;
                    Material tmpMat = (Material) tmpObj;
                    if ((tmpMat != null)) {
                        double density = 0.0;
                        String desStr = tmpMat.getDesignation();
                        String gradStr = tmpMat.getGrade();
                        DensityMeasure tmpDen = tmpMat.getDensity();
                        if ((tmpDen != null)) {
                            density = tmpDen.doubleValue();
                        }
                        value = desStr != null ? desStr : "";
                        if ((gradStr != null)) {
                            value = value + " (" + resources.getString("Grad") + " : " + gradStr + " )";
                        }
                        if ((density > 0)) {
                            value = value + " (" + resources.getString("Density") + " : " + density + ")";
                        }
                    }
                }
                if ((tmpObj instanceof BoundingBox)) {
                    specialInstance = true;
                    BoundingBox tmpBox = (BoundingBox) tmpObj;
                    if ((tmpBox != null)) {
                        Double[] bbox = tmpBox.getValue();
                        // Six values are expected, the min corner and then the max corner. Any
                        // other length keeps the toString text and only prints a message.
                        if ((bbox.length != 6)) {
                            System.err.println("Error in ObjectPropertyTableRenderer: illegale number of bbox points " + bbox.length);
                        } else {
                            setForeground(Color.white);
                            setBackground(Color.blue);
                            fontColorChanged = true;

                            String fill_values[] = new String[2];
                            // Example: values {0,0,0,2,1,3} give Pmin(0.0, 0.0, 0.0) and Pmax(2.0,
                            // 1.0, 3.0). The cell shows Pmin, and the row's combo editor lists
                            // both corners.
                            fill_values[0] = "Pmin(" + bbox[0].doubleValue() + ", " + bbox[1].doubleValue() + ", " + bbox[2].doubleValue() + ")";
                            fill_values[1] = "Pmax(" + bbox[3].doubleValue() + ", " + bbox[4].doubleValue() + ", " + bbox[5].doubleValue() + ")";

                            JComboBox cb = new JComboBox(fill_values);
                            cb.setFont(null);
                            DefaultCellEditor ed =
                                    new DefaultCellEditor(cb);
                            // From here the row's editor is this combo box, so clicking the cell
                            // shows both corners.
                            rm.addEditorForRow(row, ed);
                            value = fill_values[0];
                        }
                    }
                }

                // The origin and both axes must be non-null, or toString is kept. All three arrays
                // need at least 3 entries. Otherwise the exception reaches the outer catch and the
                // cell turns red.
                if ((tmpObj instanceof CoordinateSystem)) {
                    specialInstance = true;
                    CoordinateSystem tmpCoord = (CoordinateSystem) tmpObj;
                    Point ori = tmpCoord.getOrigin();
                    Vector vec1 = tmpCoord.getAxis1();
                    Vector vec2 = tmpCoord.getAxis2();
                    if ((ori != null) && (vec1 != null) && (vec2 != null)) {
                        Double[] point = ori.getValue();
                        Double[] axis1 = vec1.getValue();
                        Double[] axis2 = vec2.getValue();
                        // Only the first three entries of each array are read, so extra entries
                        // are not shown.
                        value = resources.getString("Origin") + "(" + point[0].doubleValue() + ", " + point[1].doubleValue() + ", " + point[2].doubleValue() + ") "
                                + resources.getString("Axis1") + "(" + axis1[0].doubleValue() + ", " + axis1[1].doubleValue() + ", " + axis1[2].doubleValue() + ") "
                                + resources.getString("Axis2") + "(" + axis2[0].doubleValue() + ", " + axis2[1].doubleValue() + ", " + axis2[2].doubleValue() + ")";
                    }
                }


                if ((tmpObj instanceof Point)) {
                    specialInstance = true;
                    Point tmpPoint = (Point) tmpObj;
                    if ((tmpPoint != null)) {
                        Double[] point = tmpPoint.getValue();
                        // Fewer than three entries raise an exception, which the outer catch turns
                        // into a red error cell.
                        value = resources.getString("Point") + "(" + point[0].doubleValue() + ", " + point[1].doubleValue() + ", " + point[2].doubleValue() + ")";
                    }
                }


                if ((tmpObj instanceof ParameterSet)) {
                    specialInstance = true;

                    ParameterSet tmpParam = (ParameterSet) tmpObj;
                    if ((tmpParam != null)) {
                        List tmpList = tmpParam.getParameters();
                        String params = "";
                        if ((tmpList != null)) {
                            setForeground(Color.white);
                            setBackground(Color.blue);
                            fontColorChanged = true;

                            // The array length equals the list size and each element, null or not,
                            // fills exactly one slot, so i stays inside the array.
                            String fill_values[] = new String[tmpList.size()];
                            Iterator tmpIter = tmpList.iterator();
                            int i = 0;
                            while (tmpIter.hasNext()) {
                                KeyValue keyValue = (KeyValue) tmpIter.next();
                                if ((keyValue != null)) {
                                    // Example: a KeyValue with key "speed" and value 12 becomes
                                    // the entry "speed=12".
                                    params = keyValue.getKey() + "=" + keyValue.getValue();
                                    fill_values[i] = params;
                                    i++;
                                } else {
                                    fill_values[i] = resources.getString("error");
                                    i++;
                                }
                            }
                            JComboBox cb = new JComboBox(fill_values);
                            cb.setFont(null);
                            DefaultCellEditor ed =
                                    new DefaultCellEditor(cb);
                            rm.addEditorForRow(row, ed);
                            // The cell shows the first entry, and the combo editor holds the full
                            // list.
                            if (tmpList.size() > 0) {
                                value = fill_values[0];
                            } else {
                                value = "";
                            }
                        } else {
                            // A parameter set without a list gets the grey not-set cell and
                            // editor.
                            value = createNotSetText(row);
                        }
                    }
                }

                if ((tmpObj instanceof Collection)) {
                    specialInstance = true;
                    Collection tmpSeq = (Collection) tmpObj;
                    if ((tmpSeq != null)) {
                        setForeground(Color.white);
                        setBackground(Color.blue);
                        fontColorChanged = true;

                        // The two arrays are parallel: fill_objects[i] holds the ERM object behind
                        // fill_values[i], or null for entries that cannot be opened.
                        String fill_values[] = new String[tmpSeq.size()];
                        EarlyBoundObject fill_objects[] = new EarlyBoundObject[tmpSeq.size()];
                        String params = "";
                        Iterator tmpIter = tmpSeq.iterator();
                        int i = 0;
                        while (tmpIter.hasNext()) {
                            Object tmpInst = tmpIter.next();
                            if ((tmpInst instanceof EarlyBoundObject)) {
                                EarlyBoundObject tmpInstNew = (EarlyBoundObject) tmpInst;
                                POID tmpPOID = tmpInstNew.getPOID();

                                // ERM elements are labelled by the name of their POID.
                                params = tmpPOID.getName();
                                fill_values[i] = params;
                                fill_objects[i] = tmpInstNew;
                                i++;
                            } else if ((tmpInst instanceof Collection)) {
                                log.error("Error in ObjectPropertyTableRenderer: Collection not supported !");
                                fill_values[i] = "Collection " + i;
                                fill_objects[i] = null;
                                i++;
                            } else if ((tmpInst != null) && tmpInst.getClass().isArray()) {
                                log.error("Error in ObjectPropertyTableRenderer: Arrays not supported!");
                                fill_values[i] = "Array " + i;
                                fill_objects[i] = null;
                                i++;
                            } else if ((tmpInst instanceof Event)) {
                                Event tmpInstNew = (Event) tmpInst;
                                Date tmpDate = null;
                                long ts = 0;
                                if ((tmpInstNew.getTimeStamp() != null)) {
                                    ts = tmpInstNew.getTimeStamp().getTime();
                                    tmpDate = new Date(ts);
                                }
                                // Events show category name and state name, plus the timestamp as
                                // a Date string when one is present, giving "category : state :
                                // date".
                                params = tmpInstNew.getCategory().getName() + " : " + tmpInstNew.getState().getName();
                                if ((tmpDate != null)) {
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
                        // Declared final so the listener can read its selection; fill_objects is
                        // captured by the listener the same way.
                        final JComboBox cb = new JComboBox(fill_values);
                        cb.setFont(null);
                        cb.setEditable(false);
                        cb.setBackground(Color.blue);
                        cb.setForeground(Color.white);
                        cb.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent actionEvent) {
                                // Choosing an entry whose slot holds an ERM object opens a
                                // separate PropertyViewer on it. Placeholder and plain text
                                // entries have a null slot and do nothing.
                                int index = cb.getSelectedIndex();
                                if ((index > -1) && (fill_objects[index] != null)) {
                                    ObjectPropertyTableModel pptm = new ObjectPropertyTableModel(project, fill_objects[index], new ObjectPropertyTableUnitRenderer());
                                    pptm.setTypeName(pptm.getCommonName());
                                    new PropertyViewer(pptm, ResourceHandler.getFrameworkResHandler().getString("Property Viewer"));
                                }
                            }
                        });
                        DefaultCellEditor ed =
                                new DefaultCellEditor(cb);
                        rm.addEditorForRow(row, ed);
                        // The cell shows the element count, so a collection of 3 elements shows
                        // "3". The element labels appear only in the editor.
                        value = "" + tmpSeq.size();
                    } else {
                        value = "not set";
                    }
                }


                if ((tmpObj instanceof Map)) {
                    specialInstance = true;

                    Map tmpSeq = (Map) tmpObj;
                    if ((tmpSeq != null)) {
                        setForeground(Color.white);
                        setBackground(Color.blue);
                        fontColorChanged = true;

                        String fill_values[] = new String[tmpSeq.size()];
                        EarlyBoundObject fill_objects[] = new EarlyBoundObject[tmpSeq.size()];
                        String params = "";
                        // Only the values are listed; keys serve for the lookup and are not shown.
                        Iterator tmpIter = tmpSeq.keySet().iterator();
                        int i = 0;
                        while (tmpIter.hasNext()) {
                            Object key = tmpIter.next();
                            Object tmpInst = tmpSeq.get(key);

                            if ((tmpInst instanceof EarlyBoundObject)) {
                                EarlyBoundObject tmpInstNew = (EarlyBoundObject) tmpInst;
                                POID tmpPOID = tmpInstNew.getPOID();

                                params = tmpPOID.getName();
                                fill_values[i] = params;
                                fill_objects[i] = tmpInstNew;
                                i++;
                            } else if ((tmpInst instanceof Collection)) {
                                System.err.println("Error in ObjectPropertyTableRenderer: Collection not supported !");
                                fill_values[i] = "Collection " + i;
                                fill_objects[i] = null;
                                i++;
                            } else if ((tmpInst != null) && tmpInst.getClass().isArray()) {
                                System.err.println("Error in ObjectPropertyTableRenderer: Arrays not supported !");
                                fill_values[i] = "Array " + i;
                                fill_objects[i] = null;
                                i++;
                            } else if ((tmpInst instanceof EventCategory)) {
                                EventCategory tmpInstNew = (EventCategory) tmpInst;
                                params = tmpInstNew.getName();
                                fill_values[i] = params;
                                fill_objects[i] = null;
                                i++;
                            } else if ((tmpInst instanceof Event)) {
                                Event tmpInstNew = (Event) tmpInst;
                                Date tmpDate = null;
                                long ts = 0;
                                if ((tmpInstNew.getTimeStamp() != null)) {
                                    ts = tmpInstNew.getTimeStamp().getTime();
                                    tmpDate = new Date(ts);
                                }
                                params = tmpInstNew.getCategory().getName() + " : " + tmpInstNew.getState().getName();
                                if ((tmpDate != null)) {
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
                            @Override
                            public void actionPerformed(ActionEvent actionEvent) {
                                int index = cb.getSelectedIndex();
                                if ((index > -1) && (fill_objects[index] != null)) {
                                    ObjectPropertyTableModel pptm = new ObjectPropertyTableModel(project, fill_objects[index], new ObjectPropertyTableUnitRenderer());
                                    pptm.setTypeName(pptm.getCommonName());
                                    new PropertyViewer(pptm, ResourceHandler.getFrameworkResHandler().getString("Property Viewer"));
                                }
                            }
                        });
                        DefaultCellEditor ed =
                                new DefaultCellEditor(cb);
                        rm.addEditorForRow(row, ed);
                        // As for collections, the cell shows the number of entries.
                        value = "" + tmpSeq.size();
                    } else {
                        value = createNotSetText(row);
                    }
                }
                // Reached only for objects that no dedicated branch above handled.
                if (!specialInstance) {
                    if ((tmpObj instanceof EarlyBoundObject)) {
                        EarlyBoundObject tmpInst = (EarlyBoundObject) tmpObj;
                        if ((tmpInst != null)) {

                            // Simple ERM values show their toString. Structured ones get a check
                            // box editor that opens them in a new viewer.
                            if (isSimpleType(tmpInst)) {
                                value = tmpInst.toString();
                            } else {
                                setForeground(Color.white);
                                setBackground(Color.blue);
                                fontColorChanged = true;

                                String fill_values[] = new String[1];
                                EarlyBoundObject fill_objects[] = new EarlyBoundObject[1];
                                POID tmpPOID = tmpInst.getPOID();
                                // The label prefers the result of a getTypeX method and falls back
                                // to the POID name.
                                String params = getTypeX(tmpInst);
                                if ((params == null))
                                    params = tmpPOID.getName();
                                fill_values[0] = params;
                                fill_objects[0] = tmpInst;

                                final JCheckBox cb = new JCheckBox(params);
                                cb.setFont(null);
                                cb.setBackground(Color.blue);
                                cb.setForeground(Color.white);
                                cb.addActionListener(new ActionListener() {
                                    @Override
                                    public void actionPerformed(ActionEvent actionEvent) {
                                        // The check box stands for one object, so index 0 always
                                        // refers to tmpInst. The viewer title puts the POID type
                                        // name before the common name.
                                        int index = 0;
                                        if ((index > -1) && (fill_objects[index] != null)) {
                                            ObjectPropertyTableModel pptm = new ObjectPropertyTableModel(project, fill_objects[index], new ObjectPropertyTableUnitRenderer());
                                            pptm.setTypeName(tmpInst.getPOID().getTypeName() + " " + pptm.getCommonName());
                                            new PropertyViewer(pptm, ResourceHandler.getFrameworkResHandler().getString("Property Viewer"));
                                        }
                                    }
                                });
                                DefaultCellEditor ed =
                                        new DefaultCellEditor(cb);
                                rm.addEditorForRow(row, ed);
                                value = fill_values[0];
                            }
                        } else {
                            value = createNotSetText(row);
                        }
                    }
                }

                // A null text empties the cell, and the exact text "not set" (any case) becomes
                // the styled not-set cell. Any other text is looked up in the ERM resources before
                // display, and that covers counts and POID names too.
                if ((value == null)) {
                    tmpObj = "";
                } else if ((value.compareToIgnoreCase("not set") == 0)) {
                    tmpObj = createNotSetText(row);
                } else {
                    value = ermResources.getString(value);
                    setText(value);
                    tmpObj = value;
                }
            } else {
                tmpObj = createNotSetText(row);
            }
        } catch (Exception exp) {
            // Any exception while building the text, such as a too short coordinate array, gives a
            // red cell that shows the message. fontColorChanged makes the next call reset the
            // background.
            tmpObj = "Error accessing attribute : " + exp.getMessage();
            setBackground(Color.RED);
            fontColorChanged = true;
        }
        // tmpObj now holds the final text. The inherited renderer sets it and picks the colors:
        // selection colors when selected, otherwise the colors set above, or the table's own when
        // they were cleared.
        return super.getTableCellRendererComponent
                (table, tmpObj,
                        isSelected, hasFocus, row, column);

    }

    /**
     * Calls a public no-argument getTypeX method on the object's runtime class by reflection and
     * returns the result's toString. It returns null when the method is missing, throws, cannot be
     * accessed or returns null. The null parameter-type and argument arrays are taken by the
     * reflection API as empty lists.
     */
    protected String getTypeX(EarlyBoundObject object) {
        Class cls = object.getClass();
        Class paramTypes[] = null;
        Object args[] = null;
        Method method = null;
        Object tmpObj = null;
        try {
            method = cls.getMethod("getTypeX", paramTypes);
        } catch (NoSuchMethodException noSuchMethod) {
            return null;
        }
        try {
            tmpObj = method.invoke(object, args);
        } catch (InvocationTargetException invocationException) {
            return null;
        } catch (IllegalAccessException illegalAccess) {
            return null;
        }
        if ((tmpObj == null)) {
            return null;
        }
        return tmpObj.toString();
    }

    /**
     * Italic variant of defaultFont with the same name and size. After logging, it returns null
     * when defaultFont has not been captured yet or the font cannot be built.
     */
    protected Font createNotSetFont() {
        try {
            Font f = new Font(defaultFont.getName(), Font.ITALIC, defaultFont.getSize());
            return f;
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Styles the shared component as a not-set cell: the localized "not set" text in italics,
     * light grey on white. It sets fontColorChanged so the next render restores the defaults.
     */
    protected String createNotSetText(int row) {
        String text = resources.getString("not set");
        this.setText(text);

        this.setFont(createNotSetFont());
        this.setBackground(Color.white);
        this.setForeground(Color.lightGray);
        fontColorChanged = true;
        // The row also gets a check box editor styled the same way, so a click on the cell shows
        // the same not-set look.
        JCheckBox cb = new JCheckBox(text);
        cb.setFont(createNotSetFont());
        cb.setBackground(Color.white);
        cb.setForeground(Color.lightGray);
        DefaultCellEditor ed =
                new DefaultCellEditor(cb);
        rm.addEditorForRow(row, ed);

        // The caller passes this text on to the inherited renderer, which sets it as the cell text
        // again.
        return text;
    }
}
