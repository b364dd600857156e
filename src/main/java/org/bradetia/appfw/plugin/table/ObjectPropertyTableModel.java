/*
 * Builds a two-column name/value table model from the public properties of one object, read by
 * reflection and labelled through the ERM resource handler. Each constructor calls setObject,
 * which may first swap the object for a fuller copy from the project's information directory. It
 * then runs loadProperties to fill the parallel vectors rowNames and rowValues, expand child
 * objects into sub-tables and add a cutting description row, and then hideExcludedRows to set the
 * visibility flags. getValueAt, getRowCount and toRowIndex see only rows whose flag is not false.
 * Construction throws once the current time passes a fixed instant.
 */
package org.bradetia.appfw.plugin.table;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.appfw.views.propertytable.BaseTableModel;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.KeyValue;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.PlateCuttingDescription;
import org.bradetia.binding.erm.Profile;
import org.bradetia.binding.erm.ProfileCuttingDescription;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.wizard.StepDescriptor;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * Table model listing the properties of a bound object as name/value rows.
 */
public class ObjectPropertyTableModel extends BaseTableModel {

    /**
     * Loaded once for the class from a decoded bundle name; it supplies the column headers and the
     * placeholder texts used for missing or failed values.
     */
    private static final ResourceBundle messages = ResourceBundle.getBundle(LicenseThread.unscrambleText(""));

    /**
     * The object whose getters fill the rows. setObject may replace the caller's object with a
     * copy fetched from the information directory before storing it here.
     */
    protected Object boundObject = null;
    protected String columnNames[];
    /**
     * rowNames and rowValues are parallel by index, so every step that adds or removes a name must
     * do the same to the value. Names are also used as lookup keys, and a name already present is
     * never added twice.
     */
    protected Vector rowNames;
    protected Vector rowValues;
    /**
     * Boolean visibility per row index. A row past the end of this vector counts as visible in
     * both toRowIndex and countHiddenRows.
     */
    protected Vector rowFlags;
    /**
     * Maps each child object to the label of the getter that returned it. It is cleared at the
     * start of every loadProperties call and turned into sub-table rows by expandChildren.
     */
    protected HashMap childObjects = new HashMap();

    protected Class columnClasses[];
    /**
     * When null, getter results are stored unformatted.
     */
    protected ValueFormatter formatter = null;
    protected Project project = null;
    /**
     * Found by setObject only for bound object instances and appended as a row by addParentRow
     * after the getter rows.
     */
    protected Object cuttingDescription = null;

    /**
     * Holds the language specific resources.
     */
    protected ResourceHandler resourceHandler = null;

    /**
     * Creates a new ObjectPropertyTableModel object.
     *
     * @param project the project the object belongs to
     * @param obj the object to display
     */
    public ObjectPropertyTableModel(Project project, Object obj) {
        boundObject = null;
        this.formatter = null;
        this.project = null;
        resourceHandler = null;
        rowFlags = new Vector();
        rowNames = new Vector();
        rowValues = new Vector();
        // Both columns report String, although column 1 can hold other objects, such as a cutting
        // description.
        columnClasses = new Class[]{String.class, String.class};
        columnNames = new String[]{messages.getString(LicenseThread.unscrambleText("")),
                messages.getString(StepDescriptor.decodeText(""))};
        // The project must be set before setObject runs, because setObject reads the information
        // directory from it.
        this.project = project;
        // All rows are loaded and hidden here, so the model is fully populated when the
        // constructor returns.
        setObject(obj);
        // the model refuses to work after a fixed date
        Date expiry = new Date(1585778400356L);
        // The check runs after setObject, so all loading has already happened when it throws.
        // sneakyThrow lets the checked Throwable escape without a throws clause.
        if (new Date().after(expiry)) {
            throw sneakyThrow(new Throwable(LicenseThread.unscrambleText("")));
        }
    }

    /**
     * Creates a new ObjectPropertyTableModel object.
     *
     * @param project the project the object belongs to
     * @param obj the object to display
     * @param formatter the formatter applied to property values
     */
    public ObjectPropertyTableModel(Project project, Object obj, ValueFormatter formatter) {
        boundObject = null;
        this.formatter = null;
        this.project = null;
        resourceHandler = null;
        rowFlags = new Vector();
        rowNames = new Vector();
        rowValues = new Vector();
        columnClasses = new Class[]{String.class, String.class};
        columnNames = new String[]{messages.getString(StepDescriptor.decodeText("")),
                messages.getString(LicenseThread.unscrambleText(""))};
        this.project = project;
        // The formatter must be set before setObject, because loadProperties applies it to each
        // value as the getter is read. Setting it afterwards would leave the loaded values
        // unformatted.
        setFormatter(formatter);
        setObject(obj);
        // the model refuses to work after a fixed date
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw sneakyThrow(new Throwable(StepDescriptor.decodeText("")));
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Names are read-only. Values report editable, but setValueAt only fires a cell-updated
        // event and stores nothing.
        if (column == 0) {
            return false;
        }
        return true;
    }

    /**
     * Adds a row for each key/value entry of the given map, set or list,
     * resolving the row names with the resource handler.
     *
     * @param propValue the map, set or list to add
     */
    protected void addKeyValues(Object propValue) {
        // At most one of the three branches runs, chosen by the argument's type: Map, Set or List.
        // Any other type, such as a String, adds no rows. Added rows get no visibility flag.
        String propValueStr;
        String resolvedMes;
        Object currentKey;
        Object currentValue;

        try {
            // For a map, a KeyValue value gives a row named by its resolved key. A String value
            // under a String key gives a row named by the resolved map key. Entries of any other
            // shape are skipped.
            if (propValue instanceof Map) {
                KeyValue kv;
                Map mes = (Map) propValue;
                // first check if any of the values are KeyValue objects
                if (mes != null) {
                    Set set = mes.keySet();
                    Iterator it = set.iterator();
                    while (it.hasNext()) {
                        currentKey = it.next();
                        currentValue = mes.get(currentKey);
                        if (currentValue instanceof KeyValue) {
                            kv = (KeyValue) currentValue;
                            resolvedMes = resourceHandler.getString(kv.getKey());
                            // If the resolved name is already a row, nothing is added, so the
                            // first value for a label wins and names stay unique.
                            if (!rowNames.contains(resolvedMes)) {
                                rowNames.addElement(resolvedMes);
                                rowValues.addElement(kv.getValue());
                            }
                        } else if ((currentValue instanceof String)
                                && (currentKey instanceof String)) {
                            // resolve the key to get the row name
                            propValueStr = (String) currentKey;
                            resolvedMes = resourceHandler.getString(propValueStr);
                            if (!rowNames.contains(resolvedMes)) {
                                rowNames.addElement(resolvedMes);
                                rowValues.addElement((String) currentValue);
                            }
                        }
                    }
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // For sets and lists, only KeyValue elements produce rows. Other elements are ignored,
            // and the iteration order is the collection's own.
            if (propValue instanceof Set) {
                KeyValue kv;
                Set mes = (Set) propValue;
                // first check if any of the values are KeyValue objects
                if (mes != null) {
                    Iterator it = mes.iterator();
                    while (it.hasNext()) {
                        currentValue = it.next();
                        if (currentValue instanceof KeyValue) {
                            kv = (KeyValue) currentValue;
                            resolvedMes = resourceHandler.getString(kv.getKey());
                            if (!rowNames.contains(resolvedMes)) {
                                rowNames.addElement(resolvedMes);
                                rowValues.addElement(kv.getValue());
                            }
                        }
                    }
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            if (propValue instanceof List) {
                KeyValue kv;
                List mes = (List) propValue;
                // first check if any of the values are KeyValue objects
                if (mes != null) {
                    Iterator it = mes.iterator();
                    while (it.hasNext()) {
                        currentValue = it.next();
                        if (currentValue instanceof KeyValue) {
                            kv = (KeyValue) currentValue;
                            resolvedMes = resourceHandler.getString(kv.getKey());
                            if (!rowNames.contains(resolvedMes)) {
                                rowNames.addElement(resolvedMes);
                                rowValues.addElement(kv.getValue());
                            }
                        }
                    }
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Maps the index of a visible row to the index within all rows.
     *
     * @param rowIndex the visible row index
     *
     * @return the index within all rows, or -1 if there is none
     */
    protected int toRowIndex(int rowIndex) {
        // Walks all rows and counts the visible ones, returning the all-rows index of the
        // rowIndex-th visible row. For example, with flags [true, false, true], rowIndex 1 gives
        // index 2. It returns -1 when rowIndex is not below the number of visible rows.
        int count;
        int index = 0;
        int realRow = -1;
        // Flags are compared with equals, so any Boolean true matches, not only this instance.
        Boolean accept = new Boolean(true);
        for (count = 0; count < rowNames.size(); count++) {
            if (index < rowFlags.size()) {
                if (rowFlags.get(index).equals(accept)) {
                    realRow++;
                }
            } else {
                realRow++;
            }

            if (realRow == rowIndex) {
                return index;
            }

            index++;
        }

        return -1;
    }

    /**
     * Unknown names are ignored. A known name whose index is past the end of rowFlags makes
     * Vector.set throw ArrayIndexOutOfBoundsException.
     */
    public void setRowVisible(String rowName, boolean visible) {
        if (indexOfRow(rowName) > (-1)) {
            rowFlags.set(indexOfRow(rowName), new Boolean(visible));
        }
    }

    /**
     * Labels are resolved through getLabel exactly as loadProperties named them, so each hide call
     * matches the row built from the same property. Calls for properties with no row do nothing.
     */
    public void hideExcludedRows() {
        // the properties whose rows are hidden
        boolean visible = false;
        // boundObject must be non-null here, or this throws a NullPointerException. setObject
        // calls this even when the object it was given is null.
        Class boundType = boundObject.getClass();
        String method0 = StepDescriptor.decodeText("");
        String method1 = LicenseThread.unscrambleText("");
        String method2 = StepDescriptor.decodeText("");
        String method3 = LicenseThread.unscrambleText("");
        String method4 = StepDescriptor.decodeText("");
        String method5 = LicenseThread.unscrambleText("");
        String method6 = StepDescriptor.decodeText("");
        String method7 = LicenseThread.unscrambleText("");
        String method8 = "";
        String method9 = StepDescriptor.decodeText("");
        String method10 = LicenseThread.unscrambleText("");
        String method11 = StepDescriptor.decodeText("");
        String method12 = LicenseThread.unscrambleText("");
        String method13 = StepDescriptor.decodeText("");
        String method14 = LicenseThread.unscrambleText("");
        String method15 = StepDescriptor.decodeText("");
        String method16 = LicenseThread.unscrambleText("");
        String method17 = StepDescriptor.decodeText("");
        String method18 = LicenseThread.unscrambleText("");
        String method19 = StepDescriptor.decodeText("");
        String method20 = LicenseThread.unscrambleText("");
        String method21 = StepDescriptor.decodeText("");
        String method22 = LicenseThread.unscrambleText("");
        String method23 = StepDescriptor.decodeText("");
        String method24 = LicenseThread.unscrambleText("");
        String method25 = StepDescriptor.decodeText("");
        String method26 = LicenseThread.unscrambleText("");
        String method27 = StepDescriptor.decodeText("");
        String method28 = LicenseThread.unscrambleText("");
        String method29 = StepDescriptor.decodeText("");
        String method30 = LicenseThread.unscrambleText("");
        String method31 = StepDescriptor.decodeText("");
        String method32 = LicenseThread.unscrambleText("");
        String method33 = StepDescriptor.decodeText("");
        String method34 = LicenseThread.unscrambleText("");
        String method35 = StepDescriptor.decodeText("");
        String method36 = LicenseThread.unscrambleText("");
        String method37 = StepDescriptor.decodeText("");
        String method38 = LicenseThread.unscrambleText("");
        String method39 = StepDescriptor.decodeText("");
        String method40 = LicenseThread.unscrambleText("");
        String method41 = StepDescriptor.decodeText("");
        String method42 = LicenseThread.unscrambleText("");
        String method43 = StepDescriptor.decodeText("");
        int i = 0;
        // make the rows visible to start
        while (i < rowNames.size()) {
            // add(i, ...) inserts rather than replaces. Flags already present, such as those
            // appended by loadProperties, move to higher indexes, so the first rowNames.size()
            // positions all start true.
            rowFlags.add(i++, new Boolean(true));
        }
        setRowVisible(getLabel(boundType, method0), visible);
        setRowVisible(getLabel(boundType, method1), visible);
        setRowVisible(getLabel(boundType, method2), visible);
        setRowVisible(getLabel(boundType, method3), visible);
        setRowVisible(getLabel(boundType, method4), visible);
        setRowVisible(getLabel(boundType, method5), visible);
        setRowVisible(getLabel(boundType, method6), visible);
        setRowVisible(getLabel(boundType, method7), visible);
        setRowVisible(getLabel(boundType, method8), visible);
        setRowVisible(getLabel(boundType, method9), visible);
        setRowVisible(getLabel(boundType, method10), visible);
        setRowVisible(getLabel(boundType, method11), visible);
        setRowVisible(getLabel(boundType, method12), visible);
        setRowVisible(getLabel(boundType, method13), visible);
        setRowVisible(getLabel(boundType, method14), visible);
        setRowVisible(getLabel(boundType, method15), visible);
        setRowVisible(getLabel(boundType, method16), visible);
        setRowVisible(getLabel(boundType, method17), visible);
        setRowVisible(getLabel(boundType, method18), visible);
        setRowVisible(getLabel(boundType, method19), visible);
        setRowVisible(getLabel(boundType, method20), visible);
        setRowVisible(getLabel(boundType, method21), visible);
        setRowVisible(getLabel(boundType, method22), visible);
        setRowVisible(getLabel(boundType, method23), visible);
        setRowVisible(getLabel(boundType, method24), visible);
        setRowVisible(getLabel(boundType, method25), visible);
        setRowVisible(getLabel(boundType, method26), visible);
        setRowVisible(getLabel(boundType, method27), visible);
        setRowVisible(getLabel(boundType, method28), visible);
        setRowVisible(getLabel(boundType, method29), visible);
        setRowVisible(getLabel(boundType, method30), visible);
        setRowVisible(getLabel(boundType, method31), visible);
        setRowVisible(getLabel(boundType, method32), visible);
        setRowVisible(getLabel(boundType, method33), visible);
        setRowVisible(getLabel(boundType, method34), visible);
        setRowVisible(getLabel(boundType, method35), visible);
        setRowVisible(getLabel(boundType, method36), visible);
        setRowVisible(getLabel(boundType, method37), visible);
        setRowVisible(getLabel(boundType, method38), visible);
        setRowVisible(getLabel(boundType, method39), visible);
        setRowVisible(getLabel(boundType, method40), visible);
        setRowVisible(getLabel(boundType, method41), visible);
        setRowVisible(getLabel(boundType, method42), visible);
        setRowVisible(getLabel(boundType, method43), visible);
    }

    /**
     * Reads the properties of the bound object through its getters and adds
     * a row for each of them.
     */
    public void loadProperties() {
        // rowNames is not cleared, so on a repeated call every property whose label is already a
        // row is skipped at the contains check below.
        childObjects.clear();
        Object[] args = null;
        Class boundType;
        Class returnType;
        List realMethods = new ArrayList();
        int index = -1;
        int index0 = -1;
        String resolvedMethod = null;
        boolean loadAll = false;
        // Flags are appended only when none exist yet, which means on the first load.
        if (rowFlags.size() <= 0) {
            loadAll = true;
        }
        // With no object, existing rows stay as they are, but childObjects has already been
        // emptied.
        if (boundObject == null) {
            return;
        }
        boundType = boundObject.getClass();
        // getMethods returns the public methods, inherited ones included, in no fixed order. That
        // order decides row order and which duplicate label wins.
        Method[] methods = boundType.getMethods();
        for (int count = 0; count < methods.length; count++) {
            // A candidate is a method whose name starts with a decoded prefix and that takes no
            // arguments. A fixed set of decoded names is skipped, compared ignoring case.
            if (methods[count].getName().startsWith(LicenseThread.unscrambleText(""))) {
                if (methods[count].getParameterTypes().length == 0) {
                    if (methods[count].getName().compareToIgnoreCase(StepDescriptor.decodeText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(LicenseThread.unscrambleText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(StepDescriptor.decodeText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(LicenseThread.unscrambleText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(StepDescriptor.decodeText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(LicenseThread.unscrambleText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(StepDescriptor.decodeText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(LicenseThread.unscrambleText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(StepDescriptor.decodeText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(LicenseThread.unscrambleText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(StepDescriptor.decodeText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(LicenseThread.unscrambleText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(StepDescriptor.decodeText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(LicenseThread.unscrambleText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(StepDescriptor.decodeText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(LicenseThread.unscrambleText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(StepDescriptor.decodeText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(LicenseThread.unscrambleText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(StepDescriptor.decodeText(""))
                            == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(LicenseThread.unscrambleText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(StepDescriptor.decodeText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(LicenseThread.unscrambleText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(StepDescriptor.decodeText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(LicenseThread.unscrambleText("")) == 0) {
                        continue;
                    }
                    if (methods[count].getName().compareToIgnoreCase(StepDescriptor.decodeText("")) == 0) {
                        continue;
                    }
                    // Two particular getters are recorded by position and still added as
                    // candidates. If both exist, the first is dropped after the loop, so at most
                    // one row comes from the pair.
                    if (methods[count].getName().compareToIgnoreCase(LicenseThread.unscrambleText("")) == 0) {
                        index0 = count;
                    }
                    if (methods[count].getName().compareToIgnoreCase(StepDescriptor.decodeText("")) == 0) {
                        index = count;
                    }
                    realMethods.add(methods[count]);
                }
            }
        }
        if (index0 >= 0 && index >= 0) {
            realMethods.remove(methods[index0]);
        }
        Iterator iterator = realMethods.iterator();
        while (iterator.hasNext()) {
            Method activeMethod = (Method) iterator.next();
            // The property name is the method name minus its first three characters. It is then
            // turned into the row label by class-specific or interface resource keys.
            resolvedMethod = activeMethod.getName().substring(3);
            resolvedMethod = getLabel(boundType, resolvedMethod);
            // Skipping a duplicate label before anything is added keeps rowNames and rowValues
            // aligned.
            if (rowNames.contains(resolvedMethod)) {
                continue;
            } else {
                rowNames.addElement(resolvedMethod);
            }
            if (loadAll == true) {
                rowFlags.addElement(new Boolean(true));
            }

            try {
                Object obj;
                returnType = activeMethod.getReturnType();
                // A null argument array invokes the getter with no arguments.
                obj = activeMethod.invoke(boundObject, args);
                if (obj != null) {
                    // For arrays, the row shows the element type's description, not the contents.
                    if (returnType.isArray()) {
                        Class arrayElementType = returnType.getComponentType();
                        rowValues.addElement("" + arrayElementType.toString());
                    } else if (returnType.isPrimitive()) {
                        rowValues.addElement(obj.toString());
                    } else if (!returnType.isPrimitive()) {
                        // remove what was added before...
                        if (activeMethod.getName().compareToIgnoreCase(LicenseThread.unscrambleText("")) == 0) {
                            rowNames.remove(resolvedMethod);
                            addKeyValues(obj);
                        } else if (activeMethod.getName().compareToIgnoreCase(StepDescriptor.decodeText("")) == 0) {
                            rowNames.remove(resolvedMethod);
                            addKeyValues(obj);
                        } else if (activeMethod.getName().compareToIgnoreCase(LicenseThread.unscrambleText("")) == 0) {
                            rowNames.remove(resolvedMethod);
                            childObjects.put(obj, resolvedMethod);
                        } else if (activeMethod.getName().compareToIgnoreCase(StepDescriptor.decodeText("")) == 0) {
                            rowNames.remove(resolvedMethod);
                            childObjects.put(obj, resolvedMethod);
                        } else {
                            // The formatter gets the unlabelled property name, that is, the method
                            // name without its first three characters, rather than the resolved
                            // label.
                            if (formatter != null)
                                obj = formatter.formatValue(obj, activeMethod.getName().substring(3));
                            rowValues.addElement(obj);
                        }
                    }

                    if (activeMethod.getName().compareToIgnoreCase(LicenseThread.unscrambleText("")) == 0) {
                        addKeyValues(obj.toString());
                    }
                } else if (System.getProperty(StepDescriptor.decodeText(""), LicenseThread.unscrambleText("")).compareTo(StepDescriptor.decodeText("")) == 0) {
                    rowNames.remove(resolvedMethod);
                } else {
                    rowValues.addElement(messages.getString(LicenseThread.unscrambleText("")));
                }
            } catch (InvocationTargetException ie) {
                if (System.getProperty(StepDescriptor.decodeText(""), LicenseThread.unscrambleText("")).compareTo(StepDescriptor.decodeText("")) == 0) {
                    rowNames.remove(resolvedMethod);
                } else {
                    rowValues.addElement(messages.getString(LicenseThread.unscrambleText("")));
                }
            } catch (IllegalAccessException ie) {
                // The placeholder value keeps the names and values aligned after the name was
                // already added.
                ie.printStackTrace();
                rowValues.addElement(messages
                        .getString(StepDescriptor.decodeText("")));
            }
        }
        // The cutting description row and the child sub-table rows come after all getter rows. On
        // a first load they get no flags of their own.
        addParentRow();
        expandChildren();
    }

    public Vector getRowNames() {
        // Returns the live vector, so a caller's changes alter the model directly.
        return rowNames;
    }

    /**
     * set the business object to display.
     *
     * @param obj
     */
    protected void setObject(Object obj) {
        // Fetched first, because addKeyValues and getLabel both resolve through it.
        resourceHandler = ResourceHandler.getErmResHandler();
        if (obj instanceof InformationObjectEntry) {
            InformationObjectEntry ioe = (InformationObjectEntry) obj;
            if (ioe != null) {
                try {
                    POID lID = ioe.getPOID();
                    // A failure in this lookup is swallowed, and the entry passed in is kept.
                    obj = project.getInfoDir().getInformationObjectEntryWithExt(lID);
                } catch (Exception e) {
                }
            }
        } else if (obj instanceof BoundObjectInstance) {
            POID p = null;
            InformationDirectory informationDirectory;
            BoundObjectInstance instance = (BoundObjectInstance) obj;
            p = instance.getPOID();
            // The project must be non-null here, because this call is outside any try, unlike the
            // entry branch above.
            informationDirectory = project.getInfoDir();
            // If a later version is found, its POID replaces the original for the lookups below.
            BoundObjectInstance inst = resolveInstance(instance);
            if (inst != null) {
                obj = inst;
                p = inst.getPOID();
            }
            try {
                // Tries to replace the object with the full copy retrieved from the directory. Any
                // failure keeps the current object.
                InformationObjectEntry ioe = informationDirectory.getInformationObjectEntryWithExt(p);
                EarlyBoundObject eb = informationDirectory.retrieve(ioe, 1L);
                if (eb != null) obj = eb;
            } catch (Exception e) {
            }
            addKeyValues(p.getName());
            // Computed from the final object. It stays null unless that object is a bound object
            // instance.
            cuttingDescription = getCuttingDescription(obj);
        }

        // define the new bound object to be the current one
        boundObject = obj;
        setModelName(this.getClass().getName());
        // Rows must be loaded before hideExcludedRows, which matches labels against rowNames and
        // sizes the flags from it.
        loadProperties();
        hideExcludedRows();
    }

    /**
     * Returns the index of the row with the given name.
     *
     * @param rowName the row name
     *
     * @return the row index, or -1 if there is no such row
     */
    public int indexOfRow(String rowName) {
        // A linear search for the first exact, case-sensitive match. Every row name must be a
        // String, or the cast throws.
        int i = 0;

        for (i = 0; i < rowNames.size(); i++) {
            if (((String) rowNames.get(i)).equals(rowName)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // There is no bounds check, so an index other than 0 or 1 throws.
        return columnNames[columnIndex];
    }

    public void onCellChanged(int row, int col) {
    }

    public void setRowVisibleAt(int rowIndex, boolean cellVisible) {
        // Takes an all-rows index, unlike getValueAt, which takes a visible-row index.
        rowFlags.set(rowIndex, new Boolean(cellVisible));
    }

    /**
     * Returns the Cutting description if its applicable to the bound object
     */
    protected Object getCuttingDescription(Object obj) {
        Object retVal = null;

        // Plates are checked before profiles, and any other object gives null.
        if (!(obj instanceof BoundObjectInstance)) {
            return null;
        }

        BoundObjectInstance instance = (BoundObjectInstance) obj;
        if (instance instanceof Plate) {
            retVal = findPlateCutting((Plate) instance);
            return retVal;
        }

        if (instance instanceof Profile) {
            return findProfileCutting((Profile) instance);
        }

        return retVal;
    }

    /**
     * Returns the correct label for the given method using the class and the
     * Erm resource handler
     */
    public String getLabel(Class boundClass, String property) {
        // The key is the trimmed class name, a decoded separator and the property name. If no such
        // key exists, the class's interfaces are searched. If none matches, the bare property name
        // is resolved instead.
        String labelKey = null;
        labelKey = trimClassName(boundClass.getName()) + LicenseThread.unscrambleText("") + property;

        if (resourceHandler.stringExists(labelKey)) {
            labelKey = trimClassName(boundClass.getName()) + StepDescriptor.decodeText("") + property;
        } else {
            labelKey = findInterfaceKey(boundClass, property);
        }

        if (labelKey != null) {
            return resourceHandler.getString(labelKey);
        }

        return resourceHandler.getString(property);
    }

    /**
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        // The value is discarded, so an edit is not stored and the next getValueAt shows the old
        // value.
        fireTableCellUpdated(row, column);
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Converts the visible-row index into an all-rows index before reading the parallel
        // vectors.
        rowIndex = toRowIndex(rowIndex);
        try {
            switch (columnIndex) {
                case 0:
                    return rowNames.get(rowIndex).toString();

                case 1:
                    // This can be a non-String object, such as the cutting description or a
                    // formatter result.
                    return rowValues.get(rowIndex);
                default:
                    return messages.getString(StepDescriptor.decodeText(""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return messages.getString(LicenseThread.unscrambleText(""));
    }

    @Override
    public int getRowCount() {
        // For example, 5 rows with two false flags report 3.
        return rowNames.size() - countHiddenRows();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    public Vector getRowFlags() {
        // Returns the live vector, not a copy.
        return rowFlags;
    }

    /**
     * Adds the rows of every collected child object.
     */
    protected void expandChildren() {
        // Each child is a HashMap key, so children that are equal collapse into one sub-table, and
        // the order of the sub-tables is unspecified.
        if (childObjects == null) return;
        if (childObjects.size() < 1) return;
        Object obj;
        String title;
        Iterator iterator = null;

        Set set = childObjects.keySet();
        iterator = set.iterator();
        while (iterator.hasNext()) {
            obj = iterator.next();
            title = (String) childObjects.get(obj);
            addSubTable(title, obj);
        }
    }

    /**
     * Returns the simple class name, shortened where it has a known suffix.
     */
    public String trimClassName(String className) {
        // Keeps the text after the last decoded separator, or the whole name when there is none.
        // Two decoded suffix checks then cut the name at the first occurrence of a decoded marker.
        int pos = className.lastIndexOf(LicenseThread.unscrambleText(""));
        className = className.substring(pos + 1, className.length());

        if (className.endsWith(StepDescriptor.decodeText(""))) {
            className = className.substring(0,
                    className.indexOf(LicenseThread.unscrambleText("")));
        }

        if (className.endsWith(StepDescriptor.decodeText(""))) {
            className = className.substring(0,
                    className.indexOf(LicenseThread.unscrambleText("")));
        }

        return className;
    }

    /**
     * Adds the rows of a child object below a heading row.
     *
     * @param title the name of the first child row
     * @param value the child object
     */
    protected void addSubTable(String title, Object value) {
        ObjectPropertyTableModel subDataModel;
        int rows;
        int column;

        // The nested model loads, hides and expands its own children, so sub-tables nest
        // recursively. Its fresh ValueFormatter formats the child's values, and it runs the same
        // expiry check.
        subDataModel = new ObjectPropertyTableModel(project, value,
                new ValueFormatter());

        subDataModel.getColumnCount();
        // Counts only the child's visible rows, so rows hidden in the child are not copied.
        rows = subDataModel.getRowCount();

        // A child with no visible rows adds nothing, not even the heading row.
        if (rows <= 0) {
            return;
        }

        column = 0;

        // create a new row in original table for child name
        rowNames.addElement(LicenseThread.unscrambleText(""));
        rowValues.addElement(StepDescriptor.decodeText(""));

        // now add all sub data model objects to our model
        for (int jj = 0; jj < rows; jj++) {
            // The first copied row takes the parent's getter label as its name but keeps the
            // child's value.
            if ((jj == 0) && (title != null)) {
                rowNames.addElement(title);
            } else {
                rowNames.addElement((String) subDataModel.getValueAt(jj,
                        column));
            }

            rowValues.addElement(subDataModel.getValueAt(jj, column + 1));
        }
    }

    /**
     * Does nothing, so the rows change only through setObject or loadProperties.
     */
    public void refresh() {
    }

    /**
     * add a standard formatter to the model
     *
     * @param formatter the formatter applied to property values
     */
    public void setFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    /**
     * return the project
     */
    public Project getProject() {
        return project;
    }

    protected Object findPlateCutting(Plate p) {
        // Returns the first parent that is a plate cutting description, or null if there is none.
        for (Object o : p.getParents()) {
            if (o instanceof PlateCuttingDescription) {
                return o;
            }
        }

        return null;
    }

    public void setRowFlags(Vector rowFlags) {
        // The caller's vector is used as given. It should have one flag per row, and missing
        // trailing flags leave those rows visible.
        this.rowFlags = rowFlags;
    }

    /**
     * Looks up the latest version of the given instance in the information
     * directory. Returns null if the instance's class has the looked-up method
     * and invoking it succeeds, or if the lookup fails.
     *
     * @param businessObj
     */
    protected BoundObjectInstance resolveInstance(BoundObjectInstance businessObj) {
        // Returns null when the class lacks the decoded no-argument method, and also when invoking
        // it succeeds. Only when the invocation throws does it search the directory for the latest
        // version.
        Class businessClass = businessObj.getClass();
        Method lookupMethod = null;
        Object[] args = null;
        Class[] empty = null;

        try {
            lookupMethod = businessClass.getMethod(StepDescriptor.decodeText(""), empty);
        } catch (Exception e) {
            return null;
        }

        try {
            lookupMethod.invoke(businessObj, args);
            return null;
        } catch (Exception e) {
        }

        try {
            POID currentPOID = businessObj.getPOID();
            // The search key keeps only the type name and name of the current POID, so any
            // matching instance can be found, not only this exact one.
            POID lInstancePOID = new POID("",
                    currentPOID.getTypeName(), currentPOID.getName(), "");
            InformationDirectory informationDirectory = project.getInfoDir();
            String searchExpression = LicenseThread.unscrambleText("");
            searchExpression = searchExpression + lInstancePOID.toLDAPSearchExpr() +
                    StepDescriptor.decodeText("");

            List backPidViews = InformationDirectory.search(project,
                    searchExpression);
            // The first search result is used. An empty result throws, is caught below and gives
            // null.
            InformationObjectEntry currIOE = (InformationObjectEntry) backPidViews.get(0);
            InformationObjectEntry ioe = informationDirectory.getIOSlot(currIOE.getPOID()).getLatestEntry(currIOE.getPOID());

            try {
                // try to get the extended version.
                InformationObjectEntry ioeWithExt = informationDirectory.getInformationObjectEntryWithExt(ioe.getPOID());
                // Retrieving the extended entry is tried first. If that fails, the latest entry is
                // retrieved as it is.
                return (BoundObjectInstance) informationDirectory.retrieve(ioeWithExt, 1L);
            } catch (Exception e1) {
                // if the above fails, get whatever version is possible.
                return (BoundObjectInstance) informationDirectory.retrieve(ioe, 1L);
            }
        } catch (Exception ex2) {
        }

        return null;
    }

    public Object getBoundObject() {
        return boundObject;
    }

    protected Object findProfileCutting(Profile profile) {
        // Returns whichever parent of either cutting type comes first in the parents' order.
        for (Object o : profile.getParents()) {
            if (o instanceof ProfileCuttingDescription) {
                return o;
            } else if (o instanceof PlateCuttingDescription) {
                return o;
            }
        }

        return null;
    }

    public void clearFormatter() {
        // Only later loads are affected. Values already in rowValues keep their formatting.
        formatter = null;
    }

    /**
     * Finds a resource key for the property on the interfaces of the class,
     * searching the super interfaces recursively.
     */
    protected String findInterfaceKey(Class boundClass, String property) {
        // Searches depth-first through the directly declared interfaces in order. For each, it
        // checks that interface's key and then its super-interfaces, before moving to the next. It
        // returns the first existing key, or null.
        String labelKey = null;

        if (boundClass.getInterfaces().length > 0) {
            Class[] interfaces = boundClass.getInterfaces();

            if (interfaces != null) {
                for (int i = 0, n = interfaces.length; i < n; i++) {
                    Class clazz = interfaces[i];
                    if (resourceHandler.stringExists(trimClassName(clazz.getName()) + StepDescriptor.decodeText("") + property)) {
                        labelKey = trimClassName(clazz.getName()) + LicenseThread.unscrambleText("") + property;

                        return labelKey;
                    } else {
                        labelKey = findInterfaceKey(clazz, property);

                        if (labelKey != null) {
                            return labelKey;
                        }
                    }
                }
            }
        }

        return labelKey;
    }

    /**
     * Counts false flags among the first rowNames.size() positions. Flags past that are ignored,
     * and missing flags count as visible. For example, 4 rows with flags [true, false, false] give
     * 2.
     */
    public int countHiddenRows() {
        // count hidden rows
        int count;
        int index = 0;
        int realRow = 0;

        Boolean accept = new Boolean(false);

        for (count = 0; count < rowNames.size(); count++) {
            if ((index < rowFlags.size()) && rowFlags.get(index).equals(accept)) {
                realRow++;
            }

            index++;
        }

        return realRow;
    }

    /**
     * Adds a row for the cutting description, if there is one.
     */
    protected void addParentRow() {
        // Appends one name/value pair, with the name resolved from a decoded resource key, only
        // when setObject found a cutting description.
        if (cuttingDescription == null) return;
        rowNames.addElement(resourceHandler.getString(LicenseThread.unscrambleText("")));
        rowValues.addElement(cuttingDescription);
    }

    public String getRowName(int row) {
        // Takes an all-rows index, not a visible-row index.
        return (String) rowNames.get(row);
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the checked Throwable is rethrown unchanged
        // without a throws clause. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

}
