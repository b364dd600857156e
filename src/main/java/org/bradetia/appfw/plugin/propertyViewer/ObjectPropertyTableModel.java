package org.bradetia.appfw.plugin.propertyViewer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import org.bradetia.appfw.infobus.InfoProjectHandle;
import org.bradetia.appfw.infobus.InfoSessionHandler;
import org.bradetia.appfw.views.models.AppDefaultTableModel;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.KeyValue;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.PlateCuttingDescription;
import org.bradetia.binding.erm.Profile;
import org.bradetia.binding.erm.ProfileCuttingDescription;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.IOSlot;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * This class provides access to table model objects which are 
 * supported by the object property viewer. The <CODE>ObjectPropertyTableModel</CODE>
 * converts table model elements into property-based entities.
 */
public class ObjectPropertyTableModel extends AppDefaultTableModel
{
    private static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");

    //
    // Data member for external objects
    //
    protected HashMap externalObjects = new HashMap();
    //
    // Data member for cutting descriptions
    //
    protected Object cuttingDescription = null;

    //
    // Data members for property handling
    //
    protected Object object = null;
    protected ObjectPropertyTableUnitRenderer unitRenderer = null;
    protected Project project = null;
    protected ResourceHandler ermResources = null;

    //
    // Table data fields
    //
    protected Vector disabledAttributes = new Vector();
    /**
     * rowNames and rowValues are read in parallel, so index i of each describes the same internal
     * row. disabledAttributes holds one Boolean per row, and TRUE means the row is shown.
     */
    protected Vector  rowNames = new Vector();
    protected Vector  rowValues = new Vector();
    /**
     * Both columns hold text: the attribute label, then the value.
     */
    protected Class[] columnClasses = { String.class, String.class };
    protected String[] columnNames = { i18n.getString("Attributes"), i18n.getString("Values") };

    /**
     * Creates a TableModel used by an <CODE>ObjectPropertyTable</CODE> to 
     * access the properties of bradetia entities.
     * 
     * @param project The actual project definitions object.
     * @param object The object which has to be analyzed.
     * @param unitRenderer The renderer which formats units a measures
     * which are contained in objects.  
     */
    public ObjectPropertyTableModel(Project project, Object object, ObjectPropertyTableUnitRenderer unitRenderer)
    {
        this.project = project;
        setUnitRenderer(unitRenderer);
        initialize(object);
    }

    /**
     * Creates a TableModel used by an <CODE>ObjectPropertyTable</CODE> to 
     * access the properties of bradetia entities.
     * 
     * @param project The actual project definitions object.
     * @param object The object which has to be analyzed.
     */
    public ObjectPropertyTableModel(Project project, Object object)
    {
        this.project = project;
        initialize(object);
    }

    /**
     * Creates a TableModel without a project; the directory of an object is then the session's.
     *
     * @param object The object which has to be analyzed.
     */
    public ObjectPropertyTableModel(Object object)
    {
        this(null, object);
    }

    /**
     * Allows to collect the attribute where the cell of <CODE>row</CODE> value belongs 
     * to.
     * 
     * @param row The row number of the TableModel.
     */
    public String getAttributeName(int row)
    {
        return (String)rowNames.get(row);
    }

    /**
     * Provides access to the vectors which contains the attribute names.
     * 
     * @return The vector which contains the attribute names (<CODE>String</CODE>).
     */
    public Vector getAttributeNames()
    {
        return rowNames;
    }

    /**
     * Allows to set the attribute states - disabled or enabled.
     * @param state A vector which contains the attribute states (boolean values)
     */
    public void setAttributeState(Vector state)
    {
        // The vector is kept by reference and must hold Boolean entries, where TRUE means shown.
        disabledAttributes = state;
    }

    /**
     * Allows to set the attribute state - disabled or enabled.
     * 
     * @param row The index of the attributes vector which indicates the attribute, which 
     * state the user wants to set.
     * @param value <CODE>true</CODE>, if the given attribute should be shown, otherwise 
     * <CODE>false</CODE>.
     */
    public void setAttributeState(int row, boolean value)
    {
        // row is an internal index into rowNames, not a visible row. It must be below the size of
        // the state vector, or Vector.set throws.
        disabledAttributes.set(row, new Boolean(value));
    }

    /**
     * Allows to set the attribute state - disabled or enabled.
     * 
     * @param name The name of the attribute - in the table attributes column (e.g. Type, Version, ...).
     * @param value <CODE>true</CODE>, if the given attribute should be shown, otherwise 
     * <CODE>false</CODE>.
     */
    public void setAttributeState(String name, boolean value)
    {
        // The label must match the localized row text exactly. Only the first matching row
        // changes.
        int row = findAttributeRow(name);
        if (row > -1)
            disabledAttributes.set(findAttributeRow(name), new Boolean(value));
    }

    /**
     * Allows to collect the attribute states - disabled or enabled.
     * 
     * @return A vector which contains the attribute states (boolean values).
     */
    public Vector getAttributeState()
    {
        return disabledAttributes;
    }

    /**
     * Evaluates whether the cell in <CODE>rowIndex</CODE> and <CODE>vColIndex</CODE>
     * is editable.
     * 
     * @return <CODE>true</CODE>, if the cell in <CODE>rowIndex</CODE> and <CODE>vColIndex</CODE>
     * is editable, otherwise <CODE>false</CODE>.
     * @param rowIndex The row number.
     * @param vColIndex The column number.
     */
    public boolean isCellEditable(int rowIndex, int vColIndex) 
    {
        // Only the value column is editable. setValueAt keeps nothing and only notifies listeners.
        if (vColIndex == 0) 
           return false;
        else
           return true;
    }

    /**
     * Provides access to the class of a given column.
     * 
     * @param columnIndex The index of a column.
     * @return The class of the given column.
     */
    public Class getColumnClass(int columnIndex)
    {
        return columnClasses[columnIndex];
    }

    /**
     * Collects the column count of the table model.
     * 
     * @return The actual attribute column count.
     */
    public int getColumnCount()
    {
        return columnNames.length;
    }

    /**
     * Collects the column name of the given column.
     * 
     * @param columnIndex The index of the column, which name the method has to be used for.
     * @return The name of the given column.
     */
    public String getColumnName(int columnIndex)
    {
        return columnNames[columnIndex];
    }

    /**
     * Provides the number of disabled attributes.
     * 
     * @return The number of disabled attributes.
     */
    public int getNumberOfDisabledAttributes()
    {
        // Counts FALSE entries only for rows that exist, so state entries beyond rowNames are
        // ignored.
        int count = 0;
        Boolean check = new Boolean(false);
        for (int row = 0; row < rowNames.size(); row++)
           if (row < disabledAttributes.size())
              if (disabledAttributes.get(row).equals(check))
                 count++;
        return count;
    }

    /**
     * Allows to collect the root object of the current table model.
     * 
     * @return The root object of the current table model.
     */
    public Object getObject()
    {
        return object;
    }

    /**
     * Collects the project object.
     * 
     * @return The project object.
     */
    public Project getProject()
    {
        return project;
    }

    /**
     * Collects the property label of a given property.
     * 
     * @param aClass The class of an object (example Class = aClass.getClass()).
     * @param row The property, which localized string must be provided.
     * @return The localized string of the given property.
     */
    public String getRowAttribute(Class aClass, String row)
    {
        String res = null;
        // Key lookup order: "SimpleClass.attribute" for the class itself, then the same form for
        // its interfaces depth-first, and finally the bare attribute name. Example: PlateJNDIBased
        // with row "Name" tries "Plate.Name" first.
        if (ermResources.stringExists(ermClassNameMapper(aClass.getName()) + "." + row))
           res = ermClassNameMapper(aClass.getName()) + "." + row;
        else
           res = recRowAttribute(aClass, row);
    
        if (res != null)
           res = ermResources.getString(res); 
        else
           res = ermResources.getString(row);
        
        return res;
    }

    /**
     * Collects the row count of the table model.
     * 
     * @return The actual attribute row count.
     */
    public int getRowCount()
    {
        // Only rows whose state is FALSE are hidden. Rows beyond the end of the state vector count
        // as shown, matching getInternalRowId.
        return (rowNames.size() - getNumberOfDisabledAttributes());
    }

    /**
     * Defines the unit renderer which formats units in a meaningfull manner.
     */
    public void setUnitRenderer(ObjectPropertyTableUnitRenderer unitRenderer)
    {
        this.unitRenderer = unitRenderer;
    }

    /**
     * Empty implementation.
     * 
     * @param row The row number.
     * @param col The column number.
     */
    public void setValueAt(int row, int col)
    {
    }

    /**
     * Sets the value in a table cell defined by <CODE>aValue</CODE>,
     *  <CODE>rowIndex</CODE> and <CODE>vColIndex</CODE>.
     * 
     * @param aValue The given value.
     * @param rowIndex The row number.
     * @param vColIndex The column number.
     */
    public void setValueAt(Object aValue, int rowIndex, int vColIndex)
    {
        fireTableCellUpdated(rowIndex, vColIndex);
    }

    /**
     * Collects the value in a table cell defined by <CODE>rowIndex</CODE> and <CODE>vColIndex</CODE>.
     * 
     * @param r The row number.
     * @param c The column number.
     * @return The value in a table cell defined by <CODE>rowIndex</CODE> and <CODE>vColIndex</CODE>.
     * Example: collects the data in the cell defined by row 10 and column 2.
     */
    public Object getValueAt(int r, int c)
    {
        // r is a visible row index and is translated first. An index with no visible row gives -1,
        // the get throws, and the cell shows the localized "unknown" text.
        int row = this.getInternalRowId(r);   
        try
        {
            // Any column other than 0 or 1 also falls through to the "unknown" text.
            switch (c)
            {
                case 0: return (rowNames.get(row)).toString();
                case 1: return rowValues.get(row);
            }
        }
        catch (Exception excep)
        {
            excep.printStackTrace();
        }
        return i18n.getString("unknown");
    } 

    /**
     * Clears the table model.
     */
    public void clear()
    {
    }
    
    /**
     * Create the lists which holds the values and names of the table model.
     */
    @SuppressWarnings("unchecked")
	public void createRowData()
    {
        // Clears external objects left from a previous build. A null object returns before any row
        // is added.
        this.externalObjects.clear();
        rowNames.clear();
        rowValues.clear();

        //
        //  Used as flag, if true, the empty attributes are initialized
        //
        boolean createFlag = false;
        // An empty state vector marks the first build. Only then does each accepted row get a TRUE
        // (shown) entry, so a vector set earlier through setAttributeState is left as it is.
        if (disabledAttributes.size() <= 0)
           createFlag = true;
        if (object == null)
            return;
        if (object instanceof Properties)
        {
            // One row per String-valued key, labelled like a getter of that name.
            for (String key : ((Properties) object).stringPropertyNames())
            {
                rowNames.addElement(getRowAttribute(String.class, key));
                rowValues.addElement(((Properties) object).getProperty(key));
                if (createFlag)
                    disabledAttributes.addElement(new Boolean(true));
            }
            return;
        }
            
        Class c = object.getClass(); 
            
        Method[] method =  c.getMethods();
        List getMethods = new ArrayList();
        //
        //  Following flags are used to make sure that only one value
        //  of equal get-Methods is added to the model.
        //
        int typeIndex = -1;
        int typeXIndex = -1;
            
        for (int i = 0; i < method.length; i++)
        {
           // Only public zero-argument getters count. The names listed below are excluded
           // case-insensitively, getClass among them.
           if (method[i].getName().startsWith("get"))
           {
              //
              //  Don't let jndi methods be shown
              //
              if (method[i].getParameterTypes().length == 0)
                 if ((method[i].getName()).compareToIgnoreCase("getProducts") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getProcesses") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getSuccessors") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getSerializedForm") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getPackage") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getPackageName") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getAssignee") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getAdditionalNamespaces") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getNamespace") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getNamespacePrefix") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getNamespaceURI") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getText") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getTextTrim") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getObjectSet") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getObjectSetImpl") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getAPIClass") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getClass") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getObjId") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getBaseObject") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getBasePOID") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getBaseObjectPOID") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getBaseObjectEntry") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getLateBoundObj") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getMixedContent") != 0 &&
                     (method[i].getName()).compareToIgnoreCase("getAccessControl") != 0
                    )
                 {  
                    // If both getType and getTypeX exist, getType is removed after the loop so
                    // only one type row appears. The order of getMethods() is unspecified, so the
                    // row order is not fixed.
                    if ((method[i].getName()).compareToIgnoreCase("getType") == 0)
                       typeIndex = i;
                    if ((method[i].getName()).compareToIgnoreCase("getTypeX") == 0)
                       typeXIndex = i;     
                    getMethods.add(method[i]);      
                 }
           }
        }

        //
        //  Only one value of type and typex is allowed.
        //
        if (typeIndex >= 0 && typeXIndex >= 0)
           getMethods.remove(method[typeIndex]);

        Iterator tmpListIter = getMethods.iterator();
        Method tmpMethod = null;
            
        while (tmpListIter.hasNext()) 
        {
           tmpMethod = (Method)tmpListIter.next();
           // The row label is the localized resource text, not the getter name. A getter whose
           // label equals an earlier one is skipped before any value or state entry is added for
           // it.
           String attribName = getRowAttribute(c, tmpMethod.getName().substring(3));
           //
           // Multiples attributes are not allowed
           //
           if (!rowNames.contains(attribName))
              rowNames.addElement(attribName);
           else
              continue;
           if (createFlag)
              disabledAttributes.addElement(new Boolean(true));
           Object args[] = null;
           try
           {
              Class returnClass = tmpMethod.getReturnType();
              // A null argument array means no arguments to reflection. An exception thrown inside
              // the getter arrives as InvocationTargetException and is treated like an unset
              // value.
              Object tmpObj = tmpMethod.invoke(object, args);
              // A null result drops the row when the system property showUnsetValues is "0".
              // Otherwise the row shows the localized "not_set" text, which is the default since
              // the property falls back to "1".
              if (tmpObj != null)
              {
                 // For arrays only the component type is shown, never the elements.
                 if (returnClass.isArray())
                 {
                    Class returnClassBase = returnClass.getComponentType();
                    rowValues.addElement("" + returnClassBase.toString());
                 }
                 else
                 if (returnClass.isPrimitive())
                    rowValues.addElement(tmpObj.toString());
                 else
                 if (!returnClass.isPrimitive())
                 {
                    // Extended attributes and aliases replace their own row with one row per
                    // key/value entry. The remove drops exactly the label just appended, because
                    // contains() was false before it was added.
                    if (tmpMethod.getName().compareToIgnoreCase("getExtendedAttributes") == 0)
                    {
                       rowNames.remove(attribName);
                       expandAttributes(tmpObj);
                    }
                    else
                    if (tmpMethod.getName().compareToIgnoreCase("getAliases") == 0)
                    {
                       rowNames.remove(attribName);
                       expandAttributes(tmpObj);
                    }
                    else if (tmpMethod.getName().compareToIgnoreCase("getCrossSectionXXXX") == 0)
                    {
                       // Cross sections and raw materials get no row here. They are kept in
                       // externalObjects and appended as expanded sub-tables after all getters are
                       // processed.
                       rowNames.remove(attribName);
                       this.externalObjects.put(tmpObj, attribName);
                    }
                    else if (tmpMethod.getName().compareToIgnoreCase("getRawMaterialXXXX") == 0)
                    {
                       rowNames.remove(attribName);
                       this.externalObjects.put(tmpObj, attribName);
                    }
                    else
                    {
                       //
                       // Normal object.
                       //
                       if (unitRenderer != null) 
                          tmpObj = unitRenderer.getUnit(tmpObj, tmpMethod.getName().substring(3)); 
                       // The unit renderer may replace the value with a formatted one. The getter
                       // name without "get" tells it which attribute it formats.
                       this.rowValues.addElement(tmpObj);  
                    }  
                 }   
                 // The model's common name follows getCommonName, using the value after any unit
                 // rendering.
                 if (tmpMethod.getName().compareToIgnoreCase("getCommonName") == 0)
                    this.setCommonName(tmpObj.toString());
              }
              else 
				  if (System.getProperty("org.bradetia.appfw.views.models.showUnsetValues", "1").compareTo("0") == 0)
					 rowNames.remove(attribName);
				  else
					 rowValues.addElement(i18n.getString("not_set"));   
           }
           catch (InvocationTargetException inote)
           {
               if (System.getProperty("org.bradetia.appfw.views.models.showUnsetValues", "1").compareTo("0") == 0)
				   rowNames.remove(attribName);
			else
				rowValues.addElement(i18n.getString("not_set"));
			   
           }
           catch (IllegalAccessException illae)
           {
              // An inaccessible getter still gets a row, showing the localized "ACCESS_ERROR"
              // text.
              illae.printStackTrace();
              rowValues.addElement(i18n.getString("ACCESS_ERROR")); 
           }
        }
        // The cutting description and the external objects are appended after the reflected rows,
        // so they always come last.
        addCuttingDescription();

        showExternalObjctes();
    }

    /**
    * Marks all rows as shown and then hides the internal and JNDI related attributes.
    */
    public void defaultAttributeSetting()
    {
        //
        //  The attribute names are looked up from the resources.
        //      
        Class c = object.getClass();        
        // object must be non-null. Each row is first marked shown, then the listed attributes are
        // hidden by their localized labels. A name with no matching row is skipped by
        // setAttributeState.
        for (int i = 0; i < rowNames.size(); i++)
            disabledAttributes.add(i, new Boolean(true));

        setAttributeState(this.getRowAttribute(c, "Attributes"), false);
        setAttributeState(this.getRowAttribute(c, "Children"), false);
        setAttributeState(this.getRowAttribute(c, "Contributors"), false);
        setAttributeState(this.getRowAttribute(c, "DataAsMap"), false);
        setAttributeState(this.getRowAttribute(c, "Data"), false);
        setAttributeState(this.getRowAttribute(c, "Parents"), false);
        setAttributeState(this.getRowAttribute(c, "Parent"), false);
        setAttributeState(this.getRowAttribute(c, "Document"), false);
        setAttributeState(this.getRowAttribute(c, "Name"), false);
        setAttributeState(this.getRowAttribute(c, "TypeName"), false);
        setAttributeState(this.getRowAttribute(c, "Namespace"), false);
        setAttributeState(this.getRowAttribute(c, "NamespacePrefix"), false);
        setAttributeState(this.getRowAttribute(c, "NamespaceURI"), false);
        setAttributeState(this.getRowAttribute(c, "Text"), false);
        setAttributeState(this.getRowAttribute(c, "TextTrim"), false);
        setAttributeState(this.getRowAttribute(c, "ObjectSet"), false);
        setAttributeState(this.getRowAttribute(c, "ObjectSetImpl"), false);
        setAttributeState(this.getRowAttribute(c, "APIClass"), false);
        setAttributeState(this.getRowAttribute(c, "Version"), false);
        setAttributeState(this.getRowAttribute(c, "POID"), false);
        setAttributeState(this.getRowAttribute(c, "Class"), false);
        setAttributeState(this.getRowAttribute(c, "ObjId"), false);
        setAttributeState(this.getRowAttribute(c, "LateBoundObj"), false);
        setAttributeState(this.getRowAttribute(c, "EventLogs"), false);
        setAttributeState(this.getRowAttribute(c, "SerializedData"), false);
        setAttributeState(this.getRowAttribute(c, "Base"), false);
        setAttributeState(this.getRowAttribute(c, "Context"), false);
        setAttributeState(this.getRowAttribute(c, "Vkey"), false);
        setAttributeState(this.getRowAttribute(c, "DN"), false);
        setAttributeState(this.getRowAttribute(c, "ParentDN"), false);
        setAttributeState(this.getRowAttribute(c, "RCID"), false);
        setAttributeState(this.getRowAttribute(c, "RDN"), false);   
        setAttributeState(this.getRowAttribute(c, "Targets"), false);
        setAttributeState(this.getRowAttribute(c, "ExtendedAttributes"), false);
        setAttributeState(this.getRowAttribute(c, "Predecessors"), false);
        setAttributeState(this.getRowAttribute(c, "References"), false);
        setAttributeState(this.getRowAttribute(c, "RootBaseObjectEntry"), false);
        setAttributeState(this.getRowAttribute(c, "ExtPOID"), false);   
        setAttributeState(this.getRowAttribute(c, "ExtensionRefs"), false);
        setAttributeState(this.getRowAttribute(c, "LastExtensionRef"), false);
        setAttributeState(this.getRowAttribute(c, "LastExtension"), false);
        setAttributeState(this.getRowAttribute(c, "IOSlot"), false);
        setAttributeState(this.getRowAttribute(c, "States"), false);
        setAttributeState(this.getRowAttribute(c, "Events"), false);
            
    }

    /**
    * Maps a class name to the prefix used for keys in the resource bundle
    * (the simple class name without a "JNDIBased" or "DATASETImpl" suffix).
    * @param className The fully qualified class name.
    * @return The changed class name.
    */
    public String ermClassNameMapper(String className)
    {
       // Example: "org.x.PlateJNDIBased" and "org.x.PlateDATASETImpl" both become "Plate". A name
       // without a dot is kept whole, because lastIndexOf returns -1.
       int index = className.lastIndexOf(".");
       className = className.substring((index + 1), className.length()); 
       if (className.endsWith("JNDIBased"))
       {
          index = className.indexOf("JNDIBased");
          className = className.substring(0, index);
       }
       if  (className.endsWith("DATASETImpl"))
       {
          index = className.indexOf("DATASETImpl");
          className = className.substring(0, index);
       }   
       return className;
    }

    /**
    * Searches for the row of the given attribute name.
    * @return The row index or -1, if the attribute is not found.
    */
    public int findAttributeRow(String attribute)
    {
        for (int i = 0; i < rowNames.size(); i++)
        {
            //
            //  Return the index of the first occurrence.
            //
            if (((String)rowNames.get(i)).equals(attribute))
               return i;
        }      
        return -1;
    }

    /**
     * Removes the unit renderer.
     */
    public void removeUnitRenderer()
    {
        this.unitRenderer = null;
    }

    /**
     * Maps a visible row index to the index in the internal row vectors,
     * skipping the disabled attributes.
     * Returns -1 if no such row exists.
     */
    protected int getInternalRowId(int r)
    {
        // Visible row r is the r-th row whose state entry is TRUE. Rows with no state entry count
        // as visible. Example: states [TRUE, FALSE, TRUE] and visible row 1 give internal row 2.
        // Returns -1 when r lies past the last visible row.
        int ic = -1;
        Boolean check = new Boolean(true);
        for (int i = 0; i < rowNames.size(); i++)
        {
            if (i < disabledAttributes.size())
            {
                if ((disabledAttributes.get(i)).equals(check))
                    ic++;
            }
            else
                ic++;

            if (ic == r)
               return i;  
        }
        return -1;
    }

    /**
     * Adds the cutting description to the table model.
     */
    protected void addCuttingDescription()
    {
        if (cuttingDescription == null)
            return;
        // The label comes from the "DncId" resource key. The value is the description object
        // itself.
        rowNames.addElement(ermResources.getString("DncId"));
        rowValues.addElement(this.cuttingDescription);
    }
       
    /**
     * For attributes and aliases. Collects the key/values out of the objects 
     * and fills them into the vectors. Allows to expand the the values and displays 
     * them (<CODE>java.util.Map</CODE>, <CODE>java.util.Set</CODE>, 
     * <CODE>java.util.List</CODE>).
     * 
     * @param object The object which has to be analyzed.
     */
    @SuppressWarnings("unchecked")
	protected void expandAttributes(Object object)
    {
        try
        {
            //
            //  Map of attributes
            //
            if (object instanceof Map)
            {
                Map tmpSeq = (Map)object;
                if (tmpSeq != null)
                {
                    Iterator tmpIter = tmpSeq.keySet().iterator(); 
                    while (tmpIter.hasNext())
                    {
                        Object key = tmpIter.next();
                        Object tmpInst = tmpSeq.get(key);
                        if (tmpInst instanceof KeyValue)
                        {
                            KeyValue tmpInstNew = (KeyValue) tmpInst;
                            // Labels come from the resource bundle. An entry whose label already
                            // exists is dropped.
                            String attribName = ermResources.getString(tmpInstNew.getKey());
                            //
                            // Multiples attributes are not allowed
                            //
                            if (!rowNames.contains(attribName))
                            {
                                rowNames.addElement(attribName);
                                this.rowValues.addElement(tmpInstNew.getValue());
                            } 
                        }
                        else if (tmpInst instanceof String && key instanceof String)
                        {
                           String attribName = ermResources.getString((String)key);
                           //
                           // Multiples attributes are not allowed
                           //
                           if (!rowNames.contains(attribName))
                           {
                              rowNames.addElement(attribName);
                              this.rowValues.addElement((String)tmpInst);
                           } 
                        }
                    }
                }
                return;
            }
        }
        catch (Exception exp)
        {
           // An exception stops the expansion but keeps the rows already added.
           exp.printStackTrace();
           return;
        }
        //
        //  Set of attributes
        //
        try
        {
            if (object instanceof Set)
            {
                Set tmpSeq = (Set)object;
                if (tmpSeq != null)
                {
                   Iterator tmpIter = tmpSeq.iterator(); 
                   while (tmpIter.hasNext())
                   {
                      Object tmpInst = tmpIter.next();
                      if (tmpInst instanceof KeyValue)
                      {
                          KeyValue tmpInstNew = (KeyValue) tmpInst;
                          String attribName = ermResources.getString(tmpInstNew.getKey());   
                          //
                          // Multiples attributes are not allowed
                          //
                          if (!rowNames.contains(attribName))
                          {
                              rowNames.addElement(attribName);
                              this.rowValues.addElement(tmpInstNew.getValue());
                          } 
                      }
                   }
                }
                return;
            }
        }
        catch (Exception exp)
        {
           exp.printStackTrace();
           return;
        }        
        //
        //  List of attributes
        //
        try
        {
            if (object instanceof List)
            {
                List tmpSeq = (List)object;
                if (tmpSeq != null)
                {
                    Iterator tmpIter = tmpSeq.iterator(); 
                    while (tmpIter.hasNext())
                    {
                        Object tmpInst = tmpIter.next();
                        if (tmpInst instanceof KeyValue)
                        {
                            KeyValue tmpInstNew = (KeyValue) tmpInst;
                            String attribName = ermResources.getString(tmpInstNew.getKey());
                            //
                            // Multiples attributes are not allowed
                            //
                            if (!rowNames.contains(attribName))
                            {                           
                                this.rowNames.addElement(attribName);
                                this.rowValues.addElement(tmpInstNew.getValue());
                            }               
                        }
                    }
                }
                return;
            }
        }
        catch (Exception exp)
        {
           exp.printStackTrace();
           return;
        }   
    }

    /**
     * Allows to expand the objects which is assigned to a property by building
     * a separate table model for it and appending its rows.
     * 
     * @param attribName The name shown in the first expanded row.
     * @param object The object, which must be expanded.
     */
    protected void expandExtenalObject(String attribName, Object object)
    {
        // The nested model reloads the object itself and applies the default hidden attributes, so
        // only its visible rows are copied. It is built with its own unit renderer.
        ObjectPropertyTableModel tmpModel = new ObjectPropertyTableModel(project, object, new ObjectPropertyTableUnitRenderer());
        tmpModel.getColumnCount();
        int rows = tmpModel.getRowCount();
        // An object with no visible rows adds nothing, not even the separator row.
        if (rows <= 0)
            return;
        //
        //  Add an empty separator row before the rows of the expanded object.
        //
        rowNames.addElement(" ");
        rowValues.addElement(" ");
        for (int r = 0; r < rows; r++)
        {
            // The first copied row takes the property name instead of the nested model's label.
            if (r == 0 && attribName != null)
                rowNames.addElement((attribName));
            else
                rowNames.addElement((String)tmpModel.getValueAt(r, 0));
            rowValues.addElement(tmpModel.getValueAt(r, 1));
        }  
    }

    /**
     * Searches externally for the cutting description if the current
     * entry is a Plate or a Profile.
     *
     * @param object The object which is checked.
     */
    protected Object findCuttingDescription(Object object)
    {
        //
        //  Cutting description is only available at plates and profiles.
        //
        if (!(object instanceof BoundObjectInstance))
            return null;
    
        BoundObjectInstance tmpInst = (BoundObjectInstance)object;
        if (tmpInst instanceof Plate)
        {
            Object cuttingDescription = findPlateCuttingDescription((Plate)tmpInst);
            return cuttingDescription; 
        }
        else if (tmpInst instanceof Profile)
        {
            Object cuttingDescription = findProfileCuttingDescription((Profile)tmpInst);
            return cuttingDescription; 
        }
        return null;
    }
      
    /**
     * Searches externally for the cutting description of the plate.
     *
     * @param plate The actual plate.
     */
    protected Object findPlateCuttingDescription(Plate plate)
    {
        // Returns the first PlateCuttingDescription among the parents, or null.
        List tmpList = plate.getParents();
        Iterator tmpIter = tmpList.iterator();
        while (tmpIter.hasNext())
        { 
            Object tmpObj = tmpIter.next();
            if (tmpObj instanceof PlateCuttingDescription)
                return tmpObj;        
        }
        return null;
    }
    
    /**
     * A profile accepts either a profile or a plate cutting description among its parents. The
     * first match wins, and null means none was found.
     */
    protected Object findProfileCuttingDescription(Profile profile)
    {
        List tmpList = profile.getParents();
        Iterator tmpIter = tmpList.iterator();
        while (tmpIter.hasNext())
        { 
            Object tmpObj = tmpIter.next();
            if (tmpObj instanceof ProfileCuttingDescription)
                return tmpObj;  
            else if (tmpObj instanceof PlateCuttingDescription)
                return tmpObj;      
        }
        return null;
    }

    /**
     * Reloads the given object from the information directory if possible
     * and builds the table rows for it.
     */
    protected void initialize(Object org)
    {
        Object object = org;
        // ermResources must be set before createRowData, because every row label is looked up
        // through it.
        this.ermResources = ResourceHandler.getErmResHandler();
        if (object instanceof InformationObjectEntry)
        {
            InformationObjectEntry tmpIOE = (InformationObjectEntry)object;
            if (tmpIOE != null)
            {
                try
                {
                   // If the reload fails, the error is ignored and the entry passed in is shown as
                   // is.
                   POID tmpPOID = tmpIOE.getPOID();
                   InformationDirectory infoDir = getInfoDir(tmpPOID);
                   //
                   //  Retrieve information from database
                   //
                   tmpIOE = infoDir.getInformationObjectEntryWithExt(tmpPOID);
                   object = tmpIOE;
                }
                catch (Exception exp)
                {
                   ;
                }
            }    
        }
        else if (object instanceof InfoProjectHandle)
        {
            // A handle without a context is shown as itself.
            if (((InfoProjectHandle) object).getContext() != null)
                object = ((InfoProjectHandle) object).getContext();
        }
        else if (object instanceof BoundObjectInstance)
        {
            BoundObjectInstance tmpInst = (BoundObjectInstance)object;
            POID tmpPOID = tmpInst.getPOID();
            InformationDirectory infoDir = getInfoDir(tmpPOID);
            // updatePOID returns a newer instance only when getCommonName cannot be invoked on the
            // object. Its POID then replaces the original one for the lookup below.
            BoundObjectInstance reloadedObj = updatePOID(tmpInst);
            if (reloadedObj != null)
            {
                object = reloadedObj;
                tmpPOID = reloadedObj.getPOID();
            }
            try
            {
               //
               //  Retrieve information from database
               //
               InformationObjectEntry tmpIOE = infoDir.getInformationObjectEntryWithExt(tmpPOID);   
               // Any failure keeps the object found so far, and the POID name still becomes the
               // common name.
               tmpInst = infoDir.retrieve(tmpIOE, 1L);
               if (tmpInst != null)
                  object = tmpInst;  
            }
            catch (Exception exp)
            {
               ;
            }
            //
            // Common name
            //
            this.setCommonName(tmpPOID.getName());
            // Searched on the final, possibly reloaded, object. Only plates and profiles can have
            // a cutting description.
            cuttingDescription = findCuttingDescription(object);
        }
        //
        // Object and type name
        //
        this.object = object;
        // The type name is the model's own class name, not the class of the displayed object.
        this.setTypeName(getClass().getName());
        // createRowData must run before defaultAttributeSetting, which finds rows by their labels.
        createRowData();
        defaultAttributeSetting();
    }
   
    /**
     * Searches the interfaces of the given class recursively for a resource key
     * of the attribute.
     *
     * @return The resource key or <CODE>null</CODE>, if none is found.
     */
    protected String recRowAttribute(Class aClass, String row) 
    {
        String res = null;
        if (aClass.getInterfaces().length > 0)
        {
            Class[] cTmpL = aClass.getInterfaces(); 
            if (cTmpL != null)
            {
                Class cTmpL1;
                int imax = cTmpL.length;
                for (int i = 0; i < imax; i++)
                {
                    cTmpL1 = cTmpL[i];  
                    // Interfaces are tried in declaration order, and each one's super-interfaces
                    // are searched before the next interface. Superclasses are not searched. The
                    // first existing key wins.
                    if (ermResources.stringExists(ermClassNameMapper(cTmpL1.getName()) + "." + row))
                    {
                        res = ermClassNameMapper(cTmpL1.getName()) + "." + row ; 
                        return res;
                    }
                    res = recRowAttribute(cTmpL1, row);  
                    if (res != null)
                      return res;
                }
            }
        }
        return res;
    }

    /**
     * Allows to show external objects like
     * cross sections, raw materials which are bound to
     * information objects.
     *
     */
    protected void showExternalObjctes()
    {
        // HashMap iteration order means external objects are appended in no fixed order. Equal
        // objects share one entry, so only the last name stored for them is used.
        if (externalObjects == null || externalObjects.size() < 1)
            return;    
        if (externalObjects.size() >= 1)
        {
            Set extObjs = externalObjects.keySet();
            Iterator tmpIter = extObjs.iterator();
            while (tmpIter.hasNext())
            {
                Object extObj = tmpIter.next();
                String name = (String)externalObjects.get(extObj);
                expandExtenalObject(name, extObj);
            }
        }
    }

    /**
     * The project's directory or, for a model without a project, the session's directory of the POID.
     */
    protected InformationDirectory getInfoDir(POID poid)
    {
        return project != null ? project.getInfoDir() : InfoSessionHandler.get().getInformationDirectory(poid);
    }

    /**
     * Updates the POID in the case of a changed version which cannot be retrieved.
     */
    protected BoundObjectInstance updatePOID(BoundObjectInstance object)
    {
        try
        {
            Class c = object.getClass();
            Class param[] = null;
            Method method = null;
            try
            {
                // A reload is attempted only when invoking getCommonName throws. A class without
                // that method, or a call that succeeds, gives null and the object stays as given.
                method = c.getMethod("getCommonName", param);
            }
            catch (Exception exp1)
            {
                return null;
            }    
            Object args[] = null;
            method.invoke(object, args);
            return null;
        }
        catch (Exception exp2)
        {
            try
            {
               POID poid = object.getPOID();
               // The search uses only the type name and the name from the POID. The slot of the
               // first hit then supplies its latest entry.
               POID wildCardPOID = new POID("", poid.getTypeName(), poid.getName(), "");
               InformationDirectory infoDir = getInfoDir(poid);
               String filter = "(tgisPOID=" + wildCardPOID.toLDAPSearchExpr() + ")";
               List ioeList = InformationDirectory.search(project != null ? project : InfoSessionHandler.get().getProject(poid), filter);
               // An empty search result throws here and ends in null.
               InformationObjectEntry ioe = (InformationObjectEntry)ioeList.get(0);
               IOSlot ioSlot = infoDir.getIOSlot(ioe.getPOID());
               InformationObjectEntry latestIOE = ioSlot.getLatestEntry(ioe.getPOID());         
                //
                // Reload extended entry if possible
                //
              try 
              {
                 // Falls back to the entry without extension when the extended entry cannot be
                 // loaded.
                 InformationObjectEntry latestIOEwithExt =  infoDir.getInformationObjectEntryWithExt(latestIOE.getPOID());
                 return infoDir.retrieve(latestIOEwithExt, 1L);
              }
              catch (Exception exp3)
              {
                  return infoDir.retrieve(latestIOE, 1L);
              }
            }
            catch (Exception exp4)
            {
               return null;
            }
        }
   }
}
