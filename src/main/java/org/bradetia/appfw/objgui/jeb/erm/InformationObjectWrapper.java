/*
 * Lets an object GUI edit an InformationObject and save new ones to a project. The superclass
 * holds the attribute values and their changed flags. updateComplex flattens nested getter values
 * into dotted attribute names such as "A.B". On save, the reflective setAttributeValue splits
 * those names again to write each changed value into a newly created object. For a new object,
 * save puts it in a fresh object set and advertises it through the project's PooledPublisher. init
 * reads the Project and an optional parent POID from the constructor args; save and the CommonName
 * uniqueness check depend on that Project.
 */
package org.bradetia.appfw.objgui.jeb.erm;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.measure.Measure;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.jeb.JEBWrapper;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.CoordinateSystem;
import org.bradetia.binding.erm.ErmFactory;
import org.bradetia.binding.erm.ErmObject;
import org.bradetia.binding.erm.InfoObjOrBlob;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.binding.erm.KeyValue;
import org.bradetia.binding.erm.ParameterSet;
import org.bradetia.binding.erm.ValueType;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.PooledPublisher;
import org.bradetia.directory.schema.IOSlot;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Product;
import org.bradetia.directory.schema.Project;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.jeb.ObjectSet;
import org.bradetia.jeb.ObjectSetRegistry;
import org.bradetia.lang.EnumBase;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.validation.ValidationRecord;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.util.validation.ValidationType;
import org.bradetia.wrapper.ListItem;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Attribute.Access;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;

public class InformationObjectWrapper extends JEBWrapper {

    private static Logger log = Logger.getLogger(InformationObjectWrapper.class);
    /**
     * Key in each complex attribute's map under which updateComplex stores that attribute's class.
     */
    protected final String TYPE = "TYPE";
    /**
     * Taken from the Project in init; validate uses it to look up the IOSlot of a name clash.
     */
    protected InformationDirectory infodir;
    /**
     * Optional parent from args[1]; when set, a new object starts with it as the only entry in
     * Parents.
     */
    protected POID parentPOID;
    protected Project proj;
    /**
     * When true, validate treats CommonName as the POID name and reports an error if a live object
     * of the same class already uses it.
     */
    protected boolean isCommonNamePoidName = true;
    /**
     * Access that getAccess returns for every attribute except a locked CommonName. Set by init,
     * which for a new object runs before the field initialisers, so neither field has one.
     */
    protected Attribute.Access defAccess;
    protected boolean isErmObject;

    /**
     * Wraps an existing object.
     */
    public InformationObjectWrapper(EarlyBoundObject obj, boolean isEditable, Object[] args) throws IllegalArgumentException {
        super(obj, isEditable, args);
    }

    public InformationObjectWrapper(EarlyBoundObject obj, ObjGUI guiDescription, boolean isEditable, Object[] args) throws IllegalArgumentException {
        super(obj, isEditable, args);
        // Always throws once the superclass constructor has run, so a GUI description cannot be
        // passed this way.
        throw new UnsupportedOperationException("setting guiDescription via Constructor");
    }

    /**
     * Wraps a new, still uncreated object of the given class.
     */
    public InformationObjectWrapper(Class type, Object[] args) throws IllegalArgumentException {
        super(type, args);
        // A known parent is wrapped as a ListItem, the form setListAttributeValue and
        // setListValues expect for Parents.
        if (parentPOID != null) {
            ArrayList li = new ArrayList();
            li.add(new ListItem(parentPOID));
            setAttributeValue("Parents", li);
        }
    }

    public InformationObjectWrapper(Class type, ObjGUI guiDescription, Object[] args) throws IllegalArgumentException {
        super(type, args);
        log.debug("attributes " + listAttributeNames());
        if (parentPOID != null) {
            ArrayList li = new ArrayList();
            li.add(new ListItem(parentPOID));
            setAttributeValue("Parents", li);
        }
        // Always throws, after the Parents value has already been set.
        throw new UnsupportedOperationException("setting guiDescription via Constructor");
    }

    @Override
    public boolean setAttributeValue(String name, Object value, boolean markAsChanged, ValidationType vMode) throws IllegalArgumentException, IllegalStateException {
        log.debug("setAttributeValue " + name + "=" + value);
        // Every List value goes through setListAttributeValue, which converts Targets and Parents
        // entries to ListItems and always flags the attribute as changed.
        if (value != null && value instanceof List) {
            return setListAttributeValue(name, value, markAsChanged, vMode);
        }
        return super.setAttributeValue(name, value, markAsChanged, vMode);
    }

    @Override
    public boolean isHidden(Class eboType, String attrName, Class type) {
        if ("Class".equals(attrName)) {
            return true;
        } else if (CoordinateSystem.class.isAssignableFrom(eboType)
                && "ParentX".equals(attrName)
                && CoordinateSystem.class.isAssignableFrom(type)) {
            return true;
        } else if (InformationObject.class.isAssignableFrom(eboType)
                && "Parents".equals(attrName)) {
            return Product.class.isAssignableFrom(eboType);
        }
        return false;
    }

    @Override
    public void save() throws IllegalStateException {
        if (!isChanged()) {
            return;
        }
        // validate can throw IllegalArgumentException (an empty CommonName, or an unset TypeX on a
        // new object), and an error in its report (a CommonName in use) stops the save, both
        // before any object set exists, so nothing has to be rolled back.
        ValidationReport report = validate();
        if (report.hasErrors()) {
            throw new IllegalStateException(report.getErrors().get(0).getIssue());
        }
        if (proj != null) {
            log.info("proj = " + proj);
            EarlyBoundObject newEbo = null;
            ObjectSet newOs = null;
            ObjectSet workOs = null;

            // An already wrapped object takes the clone branch, which throws at once. The catch
            // below turns this into IllegalStateException, so only new objects can be saved here.
            boolean cloneMode = getObject() != null;

            // Strings are immutable, they are copied on modification
            String commonName = null;
            // Committed sub-objects met while copying values collect here; they are removed only
            // once every attribute has been set.
            HashSet removeSet = new HashSet();

            try {
                PooledPublisher pub = PooledPublisher.getInstance(proj);
                // The publisher's RCID becomes the RCID of the new object's POID.
                String rcid = pub.getRCID();

                if (cloneMode) {
                    throw new UnsupportedOperationException("no longer supported: clone");
                } else {
                    log.info("enter new object mode");
                    // A new object set named after the class holds the object and any sub-objects
                    // made while copying values.
                    newOs = getObjectSet(getObjectClass().getName());
                    synchronized (this) {
                        commonName = (String) getAttributeValue("CommonName");
                        // Clearing the flag under the lock marks CommonName as handled. The catch
                        // block sets it back if the save fails.
                        setAttributeChanged("CommonName", false);
                    }
                    workOs = newOs;
                    // The factory method new<SimpleClassName>(ObjectSet, rcid, name, version)
                    // builds the object with its name and a version string for now.
                    newEbo = createObject(getObjectClass(), workOs, rcid, commonName);
                    ((InformationObject) newEbo).setCommonName(commonName);
                    // Each changed attribute name, dotted ones included, is copied onto the new
                    // object. Its flag is cleared right away, so a later failure leaves the
                    // already copied ones marked unchanged.
                    for (String attr : getChangedAttributeNames()) {
                        Object val;
                        synchronized (this) {
                            val = getAttributeValue(attr);
                            setAttributeValue(newEbo, workOs, attr, val, removeSet, cloneMode);
                            setAttributeChanged(attr, false);
                        }
                        // The event is sent outside the lock so that listeners do not run while
                        // the wrapper is held.
                        sendAttributeChangedEvent(attr, null, null);
                    }
                    log.info("workOs " + workOs + "newEBO " + newEbo);
                    Iterator rit = removeSet.iterator();
                    while (rit.hasNext()) {
                        EarlyBoundObject reb = (EarlyBoundObject) rit.next();
                        reb.remove();
                    }

                }
                log.debug("save - before advertise: workOs " + workOs + "newEBO " + newEbo);
                // The object is advertised together with its inline object set. Only afterwards
                // does the wrapper switch to wrapping it.
                pub.advertiseWithInlineOS((org.bradetia.binding.erm.InformationObject) newEbo);
                setObject(newEbo);
            } catch (Exception e) {
                String mess = "Exception during save Object:" + e.getMessage();
                log.error(mess, e);
                try {
                    if (commonName != null) {
                        setAttributeChanged("CommonName", true);
                    }
                    if (newOs != null) {
                        newOs.remove();
                    } else if (newEbo != null) {
                        newEbo.remove();
                    }
                } catch (Exception e1) {
                    log.error("Exception during removing results" + e1.getMessage(), e1);
                }
                throw new IllegalStateException(mess);
            }
        } else {
            log.error("project not set, infodir =" + infodir);
            throw new IllegalStateException("cant find a project");
        }
    }

    @Override
    public void updateAdd(Group basicNode) {
        if (getObject() == null) {
            return;
        }
        String creator = getObject().getCreator();
        TimeStamp version = getObject().getVTS();
        updateSimple(basicNode, "CREATOR", String.class, creator, Attribute.Access.RO);
        updateSimple(basicNode, "VERSION", String.class, version.toString(), Attribute.Access.RO);
    }

    @Override
    public ValidationReport validate() throws IllegalArgumentException {
        ValidationReport vr = super.validate();
        String cn = null;
        if (isDefined("CommonName")) {
            cn = (String) getAttributeValue("CommonName");
            validateAttribute("CommonName");
        }
        if (isDefined("TypeX")) {
            validateAttribute("TypeX");
        }
        if (cn != null && getObject() == null && proj != null && isCommonNamePoidName) {
            // Only the class name and CommonName are set in the search POID; RCID and version are
            // empty, so any revision of that name matches. For class C and name "A" the filter is
            // (tgisPOID=<search expression of POID("", C, "A", "")>).
            POID searchPoid = new POID("", getObjectClass().getName(), cn, "");
            String searchFilter = "(tgisPOID=" + searchPoid.toLDAPSearchExpr() + ")";
            List results = proj.searchPOID(searchFilter);
            // Only the first match is checked, through the latest entry of its IOSlot. A name
            // whose latest entry is EOL may be reused; a live one yields an ERROR record, which
            // makes save throw.
            if (results != null && results.size() > 0) {
                POID p1 = (POID) results.get(0);
                IOSlot ioSlot = infodir.getIOSlot(p1);
                InformationObjectEntry ioe = ioSlot.getLatestEntry(searchPoid);
                if (!ioe.getPOID().isEOL()) {
                    vr.add(new ValidationRecord(Level.ERROR, "Object already exists:" + ioe.getPOID().getName(),ioe.getPOID()) );
                }
            }
        }
        return vr;
    }

    /**
     * Checks only CommonName and TypeX; any other name is read and then ignored.
     */
    public void validateAttribute(String name) throws IllegalArgumentException {
        Object testValue = getAttributeValue(name);
        if ("CommonName".equals(name)) {
            // A null or empty name is fatal only for a new object; for an existing object it is
            // just logged.
            if (testValue == null || ((String) testValue).length() < 1) {
                if (getObject() == null) {
                    // if this is no existing object, the common name must be set
                    throw new IllegalArgumentException("CommonName must be set");
                } else {
                    log.warn("Object has'nt a CommonName assigned: " + getObject().getPOID());
                }
            }
        } else if (name.equals("TypeX")) {
            // TypeX must be non-null for a new object; an existing object may leave it unset.
            if (getObject() == null) {
                if (testValue == null) {
                    throw new IllegalArgumentException("TypeX should be set to a value");
                }
            }
        }
    }

    @Override
    public void validateInstanceClass(Class cls) throws IllegalArgumentException {
        super.validateInstanceClass(cls);
        if (!InformationObject.class.isAssignableFrom(cls)) {
            throw new IllegalArgumentException("provided class is not a implementor of " + InformationObject.class.getName());
        }
    }

    @Override
    public void validateWrapperObject(Object myObject) throws IllegalArgumentException {
        if (!(myObject instanceof InformationObject)) {
            throw new IllegalArgumentException("provided object is not an InformationObject");
        }
    }

    @Override
    protected Access getAccess(Class eboType, String attrName) {
        if (getObject() != null) {
            // if the object is existing the commonName should not changed
            if (InformationObject.class.isAssignableFrom(eboType) && "CommonName".equals(attrName)) {
                return Attribute.Access.RO;
            }
        }
        return defAccess;
    }

    /**
     * Rewrites the alias list. It is created when missing, an entry with the same key is replaced,
     * and the list is set back on the object. The new KeyValue is created in the object's own
     * object set.
     */
    protected void setAliasesValue(InformationObject infoObj, String key, Object val, org.bradetia.binding.erm.ValueType type) {
        ObjectSet os = ((org.bradetia.jeb.EarlyBoundObject) infoObj).getObjectSet();
        List kvList = infoObj.getAliases();
        kvList = kvList == null ? new ArrayList() : kvList;
        addKeyValueToList(os, kvList, key, val, type);
        infoObj.setAliases(kvList);
    }

    /**
     * Reads an alias by key, converted as getValueFromList does; a missing list or key gives null.
     */
    protected Object getAliasesValue(InformationObject infoObj, String key, Class type) {
        List kvList = infoObj.getAliases();
        return getValueFromList(kvList, key, type);
    }

    /**
     * Writes one attribute, possibly a dotted path, onto obj through the get<Name>/set<Name> pair
     * of its interface. For "Pos.X" the Pos object is fetched, or created empty in os, "X" is
     * written into it recursively, and setPos is called with it.
     */
    protected void setAttributeValue(EarlyBoundObject obj, ObjectSet os, String attr, Object val, HashSet removeSet, boolean cloneMode) throws Exception {
        // Only the first dot splits: "A.B.C" gives local "A" and rest "B.C", which the recursive
        // call splits again.
        int dotPos = attr.indexOf('.');
        String localAttr = attr;
        String nextAttr = null;
        if (dotPos > 0) {
            localAttr = attr.substring(0, dotPos);
            nextAttr = attr.substring(dotPos + 1);
        }
        Class cls = getInterface(obj);
        Method getter = null;
        Method setter = null;
        Class type;
        try {
            getter = cls.getMethod("get" + localAttr);
            type = getter.getReturnType();
            // A List getter pairs with a setter taking Collection, so setListValues' result can be
            // passed.
            setter = List.class.equals(type)
                    ? cls.getMethod("set" + localAttr, Collection.class)
                    : cls.getMethod("set" + localAttr, type);

        } catch (NoSuchMethodException | SecurityException e) {
            log.error(localAttr + "-\n\t" + getter + "\n\t" + setter + "\n\t" + e.getMessage(), e);
            // Without a matching getter and setter the value is only logged and skipped, and the
            // save carries on.
            return;
        }
        Object setObject = null;

        if (simpleTypes.contains(type)) {
            setObject = val;
        } else if (EnumBase.class.isAssignableFrom(type)) {
            if (val != null) {
                try {
                    // An enum value is a fresh instance of the getter's type, set from the string
                    // the GUI holds.
                    EnumBase anEnum = (EnumBase) type.newInstance();
                    anEnum.setValue((String) val);
                    setObject = anEnum;
                } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | IllegalStateException e) {
                    log.error("oops", e);
                    // "NULL" is the value of the "unset" option, which clears the property.
                    if (!"NULL".equals(val)) {
                        return;
                    }
                }
            } else {
                setObject = val;
            }
        } else if (type.equals(List.class)) {
            log.debug("set List values:" + attr + "-> " + val);
            if (val == null) {
                setObject = val;
            } else {
                setObject = setListValues(os, attr, val, removeSet, cloneMode);
            }
        } else if (type.isArray()) {
            log.warn("array not yet supported");
        } else {
            // handle InformationObject-Pointers or other complex Classes
            try {
                // The current sub-object is reused, so values already present in it are kept.
                setObject = getter.invoke(obj);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                log.error(e.getMessage(), e);
                return;
            }
            if (val == null && setObject == null) {
                return;
            }
            // A missing sub-object is made through new<SimpleClassName>(ObjectSet) in the same
            // object set as its owner.
            if (setObject == null) {
                setObject = createObject(type, os, null, null);
            } else if (((org.bradetia.jeb.EarlyBoundObject) setObject).isCommitted()) {
                removeSet.add(setObject);
                throw new UnsupportedOperationException("no longer supported: clone");
            }
            setAttributeValue((EarlyBoundObject) setObject, os, nextAttr, val, removeSet, cloneMode);
        }


        try {
            // The setter is called even when the sub-object was only changed in place. A failure
            // here is logged and the next attribute is still written.
            setter.invoke(obj, setObject);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Same as setAliasesValue, but on the extended attributes of any ErmObject.
     */
    protected void setExtendedValue(ErmObject infoObj, String key, Object val, ValueType type) {
        ObjectSet os = ((org.bradetia.jeb.EarlyBoundObject) infoObj).getObjectSet();
        List kvList = infoObj.getExtendedAttributes();
        kvList = kvList == null ? new ArrayList() : kvList;
        addKeyValueToList(os, kvList, key, val, type);
        infoObj.setExtendedAttributes(kvList);
    }

    /**
     * Reads an extended attribute by key, converted as getValueFromList does.
     */
    protected Object getExtendedValue(ErmObject infoObj, String key, Class type) {
        List kvList = infoObj.getExtendedAttributes();
        return getValueFromList(kvList, key, type);
    }

    /**
     * Linear search that returns the first entry whose key equals key, so with duplicate keys the
     * earliest wins. Entries with a null key are skipped; a null or empty list gives null.
     */
    protected KeyValue getKeyValue(List kvList, String key) {
        KeyValue value = null;
        if (kvList != null && kvList.size() >= 1) {
            Iterator kvit = kvList.iterator();
            while (kvit.hasNext()) {
                KeyValue kv = (KeyValue) kvit.next();
                if (kv.getKey() != null && kv.getKey().equals(key)) {
                    value = kv;
                    break;
                }
            }
            return value;
        }
        return value;
    }

    /**
     * Applies a List value under the lock: the wrapper must be editable, the attribute defined and
     * the value's class assignable to its type.
     */
    protected boolean setListAttributeValue(String name, Object value, boolean markAsChanged, ValidationType vMode) throws IllegalArgumentException, IllegalStateException {
        if (!isEditable()) {
            throw new IllegalStateException("the wrapper is not isEditable()");
        }
        boolean changed = false;
        synchronized (this) {
            if (!isDefined(name)) {
                throw new IllegalArgumentException("no attribute " + name + " found");
            }
            if (value != null && !getAttributeType(name).isAssignableFrom(value.getClass())) {
                throw new IllegalArgumentException("attribute type " + getAttributeType(name) + " is not assignable from " + value.getClass());
            }
            // Targets and Parents may hold ListItems or bare POIDs. POIDs are wrapped, and any
            // other entry is logged and dropped from the stored list.
            if (value != null && ("Targets".equals(name) || "Parents".equals(name))) {
                ArrayList newVal = new ArrayList();
                Iterator it = ((List) value).iterator();
                while (it.hasNext()) {
                    Object vob = it.next();
                    if (vob instanceof ListItem) {
                        newVal.add(vob);
                    } else if (vob instanceof POID) {
                        newVal.add(new ListItem(vob));
                    } else {
                        log.error("Unsupported list item for:" + name);
                    }
                }
                // Calling super skips this class's override, so the List is not routed back here.
                changed = super.setAttributeValue(name, newVal, markAsChanged, vMode);
            } else {
                changed = super.setAttributeValue(name, value, markAsChanged, vMode);
            }
            // The flag is forced on even when the superclass saw no change, so save always copies
            // the list.
            if (!isAttributeChanged(name)) {
                setAttributeChanged(name, true);
            }
        }
        sendAttributeChangedEvent(name, null, null);
        return changed;
    }

    /**
     * Turns the ListItem or POID entries of Targets or Parents into proxy InformationObjects for
     * the setter. Any other list attribute, and any empty list, gives null, which clears the
     * property.
     */
    protected List setListValues(ObjectSet os, String attr, Object val, HashSet removeSet, boolean cloneMode) throws Exception {
        if (!("Targets".equals(attr) || "Parents".equals(attr))) {
            log.error("not yet supported: " + attr);
            return null;
        }
        if (val == null || ((List) val).size() < 1) {
            return null;
        } else {
            Iterator vit = ((List) val).iterator();
            List targetLst = new ArrayList();
            while (vit.hasNext()) {
                Object obj = vit.next();
                POID poid = null;
                if (obj instanceof ListItem) {
                    ListItem vob = (ListItem) obj;
                    if (vob.getValue() instanceof POID) {
                        poid = (POID) vob.getValue();
                    } else {
                        // This exception reaches save's catch and fails the whole save.
                        throw new IllegalArgumentException("ListItem does not contain POID");
                    }
                } else if (obj instanceof POID) {
                    poid = (POID) obj;
                }
                // Each entry becomes a proxy that refers to the object by its POID.
                targetLst.add(getProxyObject(poid));
            }
            return targetLst;
        }
    }

    protected ObjectSet getObjectSet(String clsName) throws IOException {
        // Name is the class name, "_", the version string of now, and a trailing "_". The set is
        // created as a REPLICA in the registry of the wrapped object's object set; for a new object,
        // which has none, in the application's registry.
        String fname = clsName + "_" + new TimeStamp().getVersionString();
        ObjectSetRegistry registry = getObject() == null ? ObjectSetRegistry.getCurrentRegistry()
                : getObject().getObjectSet().getRegistry();
        ObjectSet dstOs = registry.getInstance(
                "TGEB", fname + "_", ObjectSet.OpMode.REPLICA, ObjectSet.VersioningModel.DEFAULT, null);
        return dstOs;
    }

    /**
     * Logs a missing project but still returns null, so callers must check.
     */
    protected Project getProject() {
        if (proj == null) {
            log.error("project == null");
        }
        return proj;
    }

    /**
     * Builds an unloaded InformationObject that stands for poid, through
     * ErmFactory.new<SimpleTypeName>(POID). Any reflective failure is logged and gives null.
     */
    protected InformationObject getProxyObject(POID poid) {
        InformationObject infoObj = null;
        // Unless isVC already holds, the POID is rebuilt with its version prefixed by "=", so
        // version "5" becomes "=5".
        if (!poid.isVC()) {
            poid = new POID(poid.getRCID(), poid.getTypeName(), poid.getName(), "=" + poid.getVersion());
        }
        String cMethodName = poid.getTypeName();
        // For type name "a.b.Product" the factory method is "newProduct"; a name without dots is
        // used whole.
        cMethodName = "new" + cMethodName.substring(cMethodName.lastIndexOf(".") + 1);
        try {
            Class[] argTypes = new Class[]{POID.class};
            Method cMethod = ErmFactory.class.getDeclaredMethod(cMethodName, argTypes);
            Object[] args = new Object[]{poid};
            infoObj = (InformationObject) cMethod.invoke(ErmFactory.class, args);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            log.error(e.getMessage(), e);
        }
        return infoObj;
    }

    protected List getProxyParents(POID poid) {
        // The version is always prefixed with "=", with no isVC check, and the proxy is returned
        // as a one-element list.
        POID parentProxyPOID = new POID(poid.getRCID(), poid.getTypeName(), poid.getName(), "=" + poid.getVersion());
        ArrayList paLi = new ArrayList();
        paLi.add(getProxyObject(parentProxyPOID));
        return paLi;
    }

    /**
     * Looks up key and converts its stored string to type. A null list, a missing key, a null type
     * or a String type all return the raw value or null.
     */
    protected Object getValueFromList(List kvList, String key, Class type) {
        if (kvList == null) {
            return null;
        } else {
            KeyValue kv = getKeyValue(kvList, key);
            String val = kv != null ? kv.getValue() : null;
            Object retval = null;
            if (type == null || val == null || String.class.equals(type)) {
                retval = val;
            } else if (Number.class.isAssignableFrom(type)) {
                try {
                    Constructor init = type.getConstructor(String.class);
                    retval = init.newInstance(val);
                } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    log.error(" during get a Number from KeyValue:" + key, e);
                }
            } else if (Boolean.class.isAssignableFrom(type)) {
                // Boolean.valueOf ignores case and gives true only for "true"; "yes" gives false.
                retval = Boolean.valueOf(val);
            } else if (Date.class.isAssignableFrom(type)) {
                // Dates come back as the stored string, not parsed.
                retval = val;
            } else {  // default
                // Any other type is logged and returns null.
                log.warn(type.getName() + "not yet supported");
            }
            return retval;
        }
    }

    protected void addKeyValueToList(ObjectSet os, List kvList, String key, Object val, org.bradetia.binding.erm.ValueType type) {
        // retrieve a KeyValue with the same key
        KeyValue kv = getKeyValue(kvList, key);
        // If there is match remove the Object
        if (kv != null) {
            kvList.remove(kv);
            ((org.bradetia.jeb.EarlyBoundObject) kv).remove();
        }
        // Create the new Instance of KeyValue with the given parameters.
        kv = createKeyValue(os, key, val, type);
        // The replacement is appended, so an updated key moves to the end of the list.
        kvList.add(kv);
    }

    /**
     * Builds a KeyValue named "kv."+key in os. val must be non-null, since its toString is what is
     * stored: key "unit" with value 3 stores "3".
     */
    protected org.bradetia.binding.erm.KeyValue createKeyValue(ObjectSet os, String key, Object val, org.bradetia.binding.erm.ValueType type) {
        org.bradetia.binding.erm.KeyValue kv = ErmFactory.newKeyValue(os, "kv." + key);
        kv.setKey(key);
        kv.setValue(val.toString());
        kv.setTypeX(type);
        return kv;
    }

    /**
     * Calls ErmFactory.new<SimpleClassName> reflectively. Unlike getProxyObject, any failure
     * propagates to the caller.
     */
    protected EarlyBoundObject createObject(Class type, ObjectSet os, String rcid, String name) throws Exception {
        String cMethodName = type.getName();
        cMethodName = "new" + cMethodName.substring(cMethodName.lastIndexOf(".") + 1);
        Class[] argTypes;
        Object[] args;
        // Without a name the one-argument factory makes an anonymous sub-object. With a name,
        // rcid, name and a version string for now are passed.
        if (name == null) {
            argTypes = new Class[]{ObjectSet.class};
            args = new Object[]{os};
        } else {
            argTypes = new Class[]{ObjectSet.class, String.class, String.class, String.class};
            args = new Object[]{os, rcid, name, new TimeStamp().getVersionString()};
        }
        Method cMethod = ErmFactory.class.getDeclaredMethod(cMethodName, argTypes);
        log.info("create new object:" + cMethod + "\n\t" + argTypes + "\n\t" + args);
        org.bradetia.jeb.EarlyBoundObject eb = (org.bradetia.jeb.EarlyBoundObject) cMethod.invoke(ErmFactory.class, args);
        return eb;
    }

    @Override
    protected void init(Object[] args) throws IllegalArgumentException {
        isErmObject = ErmObject.class.isAssignableFrom(getObjectClass());
        // default settings for a InformationObjectWrapper
        isCommonNamePoidName = true;

        defAccess = Attribute.Access.RW;
        // Without a Project a new object can be edited, but save will throw.
        if (args == null || args.length < 1) {
            if (getObject() == null) {
                log.error("Wrapper result can't save");
            }
        } else {
            try {
                // A wrong type in args[0] is reported as IllegalArgumentException; the
                // InfoDirectory is then taken from that Project.
                proj = (Project) args[0];
            } catch (ClassCastException cce) {
                throw new IllegalArgumentException("args[0] sould be an Instance of " + Project.class.getName());
            }
            infodir = proj.getInfoDir();
            if (args.length > 1) {
                try {
                    parentPOID = (POID) args[1];
                } catch (ClassCastException cce) {
                    throw new IllegalArgumentException("args[1] should be the Parent (instance of" + POID.class.getName() + ")");
                }
            }
        }
    }

    @Override
    protected void updateComplex(Group parentNode, String attrName, Class type, Object val, Access access) {
        if (Measure.class.isAssignableFrom(type)) {
            // a measure is one value with its unit, as the object GUIs show it
            updateSimple(parentNode, attrName, type, val, access);
            return;
        } else if (InformationObject.class.isAssignableFrom(type)) {
            updateInformationObject(parentNode, attrName, type, val, access);
            return;
        } else if (InfoObjOrBlob.class.equals(type)) {
            updateInfoObjOrBlob(parentNode, attrName, type, val, access);
            return;
        } else if (ParameterSet.class.equals(type)) {
            updateParameterSet(parentNode, attrName, type, val, access);
            return;
        }

        // A KeyValue is shown as its value string.
        if (KeyValue.class.isAssignableFrom(type)) {
            updateKeyValue(parentNode, attrName, type, val, access);
            return;
        }

        // create a hashmap for the attributes of this suffix
        HashMap attrMap = new HashMap();
        // The map is keyed by the attribute name and records the complex type, which save needs to
        // rebuild the object.
        suffixMap.put(attrName, attrMap);
        //store the Complex type
        attrMap.put(TYPE, type);
        // create a prefix for the sub attributes
        String attPrefix = attrName + ".";

        // now build the tree by reflection of the getters
        Method[] methods = type.getMethods();
        for (Method method : methods) {
            String mName = method.getName();
            // Every public getter counts, inherited ones included, unless its name is in
            // hiddenFields.
            if (mName.startsWith("get")
                    && !hiddenFields.contains(mName)) {
                Class atype = method.getReturnType();
                // cut the "get()" prefix
                String aattrName = mName.substring(3);
                log.debug("method " + method.getName() + "  from " + method.getDeclaringClass().getName());
                // A name already defined keeps its first definition, so a getter seen twice adds
                // no second attribute.
                if (isDefined(attPrefix + aattrName)) {
                    log.debug("attr. already defined:" + attPrefix + aattrName);
                    continue;
                }
                if (isHidden(type, aattrName, atype)) {
                    log.debug("found hidden attribute:" + type.getName() + "." + aattrName);
                    continue;
                }

                // store the access properties of this method
                Access aaccess = getAccess(type, aattrName);
                Object aval;
                try {
                    // A null parent value gives null for every sub-attribute, yet the attributes
                    // are still defined so that they can be filled in.
                    aval = val == null ? null : method.invoke(val);
                } catch (IllegalAccessException iae) {
                    log.error("should not be happen: " + type.getName() + "." + mName + "()", iae);
                    continue;
                } catch (InvocationTargetException ite) {
                    log.error("should not be happen: " + type.getName() + "." + mName + "()", ite);
                    continue;
                }
                // Names grow with depth, such as "Pos.Unit.Name", and setAttributeValue splits
                // them again on save.
                String aaName = attPrefix + aattrName;
                // now it depends of the class of the field
                if (simpleTypes.contains(atype)) {
                    updateSimple(parentNode, aaName, atype, aval, aaccess);
                } else if (EnumBase.class.isAssignableFrom(atype)) {
                    updateEnum(parentNode, aaName, atype, aval, aaccess);
                } else if (atype.equals(List.class)) {
                    updateList(parentNode, aaName, atype, aval, aaccess);
                } else if (atype.isArray()) {
                    updateArray(parentNode, aaName, atype, aval, aaccess);
                } else {
                    // Nested complex types recurse with the longer prefix.
                    updateComplex(parentNode, aaName, atype, aval, aaccess);
                }
            }
        }
    }

    protected void updateInfoObjOrBlob(Group parentNode, String attrName, Class type, Object val, Access access) {
        log.debug("updateInfoObjOrBlob must be implemented -- " + type.getName() + "  " + getObjectClass().getName() + "." + attrName);
    }

    /**
     * Shows the attribute under its own name as label.
     */
    protected void updateInformationObject(Group parentNode, String attrName, Class type, Object val, Access access) {
        String nval = val == null ? null : ((EarlyBoundObject) val).getPOID().getFullID();
        updateInformationObject(parentNode, attrName, attrName, type, val, access);
    }

    protected void updateInformationObject(Group parentNode, String attrName, String label, Class type, Object val, Access access) {
        String nval = val == null ? null : ((EarlyBoundObject) val).getPOID().getFullID();
        // Always read-only, whatever access is passed; a null pointer shows as null.
        updateSimple(parentNode, attrName, label, String.class, nval, Access.RO);
    }

    /**
     * Each list element must be an EarlyBoundObject; it is shown as a ListItem of its POID. The
     * attribute is defined with the list's type and the items.
     */
    protected void updateInformationObjectList(Group parentNode, String attrName, Class type, Object val, Access access) {
        // The GUI attribute is typed POID and shown as a list. The stored value keeps the list
        // type and holds ListItems of POIDs, the form setListValues reads back on save.
        Attribute attrNode = parentNode.addAttribute(new Attribute(attrName, attrName, POID.class, access, null, null));
        attrNode.setGuitype(Attribute.GuiType.list);
        synchronized (this) {
            setAttributeType(attrName, type);
            // A null list is stored as null, and no items are defined.
            if (val == null) {
                setAttributeValue(attrName, val);
                return;
            }
            Iterator vit = ((List) val).iterator();
            List valList = new ArrayList();
            while (vit.hasNext()) {
                EarlyBoundObject veb = (EarlyBoundObject) vit.next();
                POID poid = veb.getPOID();
                valList.add(new ListItem(poid));
            }
            // The value is defined rather than set, so loading it does not mark the attribute as
            // changed.
            defineAttribute(attrName, type, valList);
        }
    }

    /**
     * Uses the attribute name as label.
     */
    protected void updateKeyValue(Group parentNode, String attrName, Class type, Object val, Access access) {
        updateKeyValue(parentNode, attrName, attrName, type, val, access);
    }

    /**
     * A KeyValue is shown as its string value; null stays null.
     */
    protected void updateKeyValue(Group parentNode, String attrName, String label, Class type, Object val, Access access) {
        if (val == null) {
            updateSimple(parentNode, attrName, label, type, val, access);
        } else {
            String sval = ((KeyValue) val).getValue();
            updateSimple(parentNode, attrName, label, type, sval, access);
        }
    }

    @Override
    protected void updateList(Group parentNode, String attrName, Class type, Object val, Access access) {
        // Only Targets and Parents get an attribute. Other lists are just logged and do not appear
        // in the GUI.
        if ("Targets".equals(attrName) || "Parents".equals(attrName)) {
            updateInformationObjectList(parentNode, attrName, type, val, access);
        }
        log.debug("updateList  -- " + type.getName() + "  " + getObjectClass().getName() + "." + attrName);
    }

    /**
     * Only logs; a ParameterSet gets no attribute.
     */
    protected void updateParameterSet(Group parentNode, String attrName, Class type, Object val, Access access) {
        log.debug("updateParameterSet must be implemented -- " + type.getName() + "  " + getObjectClass().getName() + "." + attrName);
    }
}
