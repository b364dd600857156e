/*
 * Builds a GUI description (an ObjGUI) for an EarlyBoundObject, or for an empty instance of a
 * BoundObjectInstance interface, by reflecting over the public getters of the object's interface.
 * prepareForUpdate walks those getters and drops stream getters and any method name also found on
 * BoundObjectInstance or EarlyBoundObject. It reads each remaining value from the wrapped object
 * and hands it to an update* method chosen by return type. That method records the value with
 * defineAttribute and adds an Attribute to one Group named after the class. isHidden, getAccess,
 * updateAdd and the array and complex handlers are hooks for subclasses; here they hide nothing,
 * derive access from the editable flag, and only log warnings.
 */
package org.bradetia.appfw.objgui.jeb;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.component.toolbox.ToolBoxNoMethodException;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.lang.EnumBase;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.bradetia.wrapper.guispec.Option;

public class JEBWrapper extends ObjectWrapper<POID, EarlyBoundObject> {

    private static final Logger log = Logger.getLogger(JEBWrapper.class);

    /**
     * Return types handled as plain fields; lookup is by exact Class, so a Date subtype, a getter
     * declared as another Number subclass, or a primitive such as int.class does not match and
     * falls through to the later branches in prepareForUpdate.
     */
    protected static final Set<Class> simpleTypes;

    /**
     * Holds the names of all public methods of BoundObjectInstance and EarlyBoundObject, such as
     * getPOID and getAPIClass; prepareForUpdate skips getters with these names, so framework
     * accessors are not turned into attributes even when the object's interface inherits them.
     */
    protected static final Set<String> hiddenFields;

    private final Set<Enum> enums;

    protected final Map<String, Map> suffixMap;

    static {
        simpleTypes = new HashSet<Class>();

        simpleTypes.add(String.class);
        simpleTypes.add(Number.class);
        simpleTypes.add(Boolean.class);
        simpleTypes.add(Byte.class);
        simpleTypes.add(Short.class);
        simpleTypes.add(Integer.class);
        simpleTypes.add(Long.class);
        simpleTypes.add(Float.class);
        simpleTypes.add(Double.class);
        simpleTypes.add(BigDecimal.class);
        simpleTypes.add(BigInteger.class);
        simpleTypes.add(Date.class);


        hiddenFields = new HashSet<String>();
        Method[] bmeth = BoundObjectInstance.class.getMethods();

        for (Method method : bmeth) {
            hiddenFields.add(method.getName());
        }

        Method[] eometh = EarlyBoundObject.class.getMethods();

        for (Method method : eometh) {
            hiddenFields.add(method.getName());
        }
    }

    /**
     * create a wrapper for a gui editable representation of
     * an object of type EarlyBoundObject
     *
     * @param obj           the object to represent as gui
     * @param isEditable    editable or view only.
     * @param args          additional arguments
     * @throws IllegalArgumentException    if obj are not an EarlyBoundObject
     */
    public JEBWrapper(EarlyBoundObject obj, boolean isEditable, Object[] args) throws IllegalArgumentException {
        super(obj, args);
        // super runs first, so ObjectWrapper receives obj before it is checked; setEditable is
        // called before enums and suffixMap are assigned, so a subclass override of setEditable
        // that runs here sees both as null and its own fields not yet initialised.
        validateWrapperObject(obj);
        setEditable(isEditable);
        this.enums = new HashSet<Enum>();
        this.suffixMap = new HashMap<String, Map>();
    }

    /**
     * Creates an empty ObjectWrapper for an objectClass
     * The objectClass must be an interface extending BoundObjectInstance.
     *
     * @param objectClass   the class of this object
     * @param args          additional arguments
     *
     * @throws IllegalArgumentException    if objectClass is not a BoundObjectInstance interface
     */
    public JEBWrapper(Class objectClass, Object[] args) throws IllegalArgumentException {
        super(objectClass, args);
        // No object is held by a wrapper built this way, so prepareForUpdate builds every
        // attribute from a null value.
        validateInstanceClass(objectClass);
        this.enums = new HashSet<Enum>();
        this.suffixMap = new HashMap<String, Map>();
    }

    protected void loadInternalAttributes() {
    }

    /** The attributes are read from the object's interface, not from its implementation. */
    @Override
    protected Class resolveObjectClass(EarlyBoundObject object) {
        return getInterface(object);
    }

    protected void init(Object[] args) {
    }

    /**
     * Hook for dropping attributes by owning type, name and return type; returning false means
     * every getter that passes the name filter in prepareForUpdate is shown.
     */
    public boolean isHidden(Class eboType, String attrName, Class type) {
        return false;
    }

    @Override
    public void save() throws IllegalStateException {

    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean prepareForUpdate() throws IllegalStateException {

        // With no object class there is nothing to reflect over, so an empty spec is installed and
        // the wrapper is marked unmodified.
        if (getObjectClass() == null) {
            log.debug("objectClass null");
            guiSpec = new ObjGUI();
            clearModified();
            return true;
        }

        // An existing spec is kept, so a new group is added to it rather than replacing earlier
        // content.
        if (guiSpec == null) {
            guiSpec = new ObjGUI();
        }

        POID poid = getObject() == null ? new POID("", getObjectClass().getName(), "", "") : getObject().getPOID();

        // Label is the class name without its package, e.g. "org.bradetia.binding.erm.Foo" gives
        // "Foo".
        String label = getObjectClass().getName().substring(getObjectClass().getPackage().getName().length() + 1);
        Group basicNode = guiSpec.addGroup(new Group(label));

        Method method;
        Method[] methods = getObjectClass().getMethods();

        for (int i = 0; i < methods.length; i++) {
            method = methods[i];
            String mName = method.getName();

            // Only getX methods count; getters ending in AsStream and framework method names are
            // dropped before anything is invoked.
            if (!mName.startsWith("get") || (mName.endsWith("AsStream")) || hiddenFields.contains(mName)) {
                continue;
            }


            log.debug("method " + method.getName() + "  from " + method.getDeclaringClass().getName());
            Class type = method.getReturnType();
            // The attribute name keeps its case after the prefix, e.g. getValidFrom gives
            // ValidFrom.
            String attrName = mName.substring(3);

            if (isHidden(getObjectClass(), attrName, type)) {
                log.debug("found hidden attribute:" + getObjectClass().getName() + "." + attrName);
                continue;
            }
            if (isDefined(attrName)) {
                log.debug("attr. already defined" + attrName);
                continue;
            }
            Attribute.Access access = getAccess(getObjectClass(), attrName);
            Object val;

            try {
                // With no wrapped object the getter is not called; when invocation fails only this
                // attribute is skipped, and the failure is logged unless its cause is a
                // ToolBoxNoMethodException.
                val = getObject() == null ? null : method.invoke(getObject());
            } catch (IllegalAccessException iae) {
                if (!(iae.getCause() instanceof ToolBoxNoMethodException)) {
                    log.error("should not happen: " + getObject().getPOID().getTypeName() + "." + mName + "()", iae);
                }
                continue;
            } catch (InvocationTargetException iae) {
                if (!(iae.getCause() instanceof ToolBoxNoMethodException)) {
                    log.error("should not happen: " + getObject().getPOID().getTypeName() + "." + mName + "()", iae);
                }
                continue;
            }

            // Order of the tests decides the handler: exact simple types first, then EnumBase
            // subclasses, collections, arrays, and updateComplex for the rest; the last test also
            // drops any return type that InputStream is assignable to, Object included.
            if (simpleTypes.contains(type)) {
                updateSimple(basicNode, attrName, type, val, access);
            } else if (EnumBase.class.isAssignableFrom(type)) {
                updateEnum(basicNode, attrName, type, val, access);
            } else if (Collection.class.isAssignableFrom(type)) {
                updateList(basicNode, attrName, type, val, access);
            } else if (type.isArray()) {
                updateArray(basicNode, attrName, type, val, access);
            } else if (!type.isAssignableFrom(InputStream.class)) {
                // stream attributes are not shown
                updateComplex(basicNode, attrName, type, val, access);
            }
        }

        // Runs after all getters, so a subclass can append further attributes to the same group
        // before the modified flag is cleared.
        updateAdd(basicNode);
        clearModified();
        return true;
    }

    public void updateAdd(Group basicNode) {

    }

    /**
     * No checks here: the report is always empty unless a subclass overrides this.
     */
    public ValidationReport validate() throws IllegalArgumentException {
        return new ValidationReport();
    }

    @Override
    public void validateAttribute(String name, Object value) throws IllegalArgumentException {
    }

    /**
     * Rejects, with the class name in the message, anything that is not an interface, then
     * anything not extending BoundObjectInstance.
     */
    public void validateInstanceClass(Class cls) throws IllegalArgumentException {
        if (!cls.isInterface()) {
            throw new IllegalArgumentException(cls.getName() + " is not an interface");
        }

        if (!BoundObjectInstance.class.isAssignableFrom(cls)) {
            throw new IllegalArgumentException(cls.getName() + " is not a implementor of " + BoundObjectInstance.class.getName());
        }
    }

    public void validateWrapperObject(Object myObject) throws IllegalArgumentException {
        if (!(myObject instanceof EarlyBoundObject)) {
            throw new IllegalArgumentException("provided object is not an EarlyBoundObject");
        }
    }

    /**
     * eboType and attrName are ignored: every attribute gets RW when the wrapper is editable and
     * RO otherwise; overrides can decide per attribute.
     */
    protected Attribute.Access getAccess(Class eboType, String attrName) {
        return isEditable()
                ? Attribute.Access.RW
                : Attribute.Access.RO;
    }

    /**
     * Returns the object's API class (the interface of an ErmFactory proxy), else the first
     * interface, in getInterfaces() order, whose name is a prefix of the implementation class
     * name, e.g. "org.x.FooImpl" matches "org.x.Foo". Returns null if none matches.
     */
    protected Class getInterface(EarlyBoundObject eb) {
        if (eb.getAPIClass() != null) {
            return eb.getAPIClass();
        }
        Class eboCls = eb.getClass();
        String eboClsName = eboCls.getName();
        Class intf = null;

        // Only interfaces the implementation class declares directly are searched, not those
        // inherited from its superclasses.
        List<Class> ili = Arrays.asList(eboCls.getInterfaces());

        for (Class cls : ili) {
            if (eboClsName.startsWith(cls.getName())) {
                intf = cls;
                break;
            }
        }

        return intf;
    }

    /**
     * Only logs a warning, so array-typed getters add no attribute unless a subclass overrides
     * this.
     */
    protected void updateArray(Group parentNode, String attrName, Class type, Object val, Attribute.Access access) {
        log.warn("updateArray must be implemented -- " + type.getName() + "  " + getObjectClass().getName() + "." + attrName);
    }

    /**
     * Only logs a warning, so getters of other object types add no attribute unless a subclass
     * overrides this.
     */
    protected void updateComplex(Group parentNode, String attrName, Class type, Object val, Attribute.Access access) {
        log.warn("updateComplex must be implemented -- " + type.getName() + "  " + getObjectClass().getName() + "." + attrName);
    }

    protected void updateEnum(Group parentNode, String attrName, Class type, Object val, Attribute.Access access) {
        updateEnum(parentNode, attrName, attrName, type, val, access);
    }

    /**
     * Stores the enum's string value, or null when unset, and builds a single-choice String
     * attribute whose options are the enum's tokens followed by NULL labelled unset; e.g. tokens A
     * and B give options A, B, NULL.
     */
    protected void updateEnum(Group parentNode, String attrName, String label, Class type, Object val, Attribute.Access access) {
        if (log.isDebugEnabled()) {
            log.debug("updateEnum :\n\t\t parentNode : " + parentNode + "\n\t\t attrName :" + attrName + "\n\t\t type :" + type + "\n\t\t val :" + val + "\n\t\t access :" + access);
        }

        String enumVal = val != null ? ((EnumBase) val).getValue() : null;
        defineAttribute(attrName, enumVal);

        Attribute attrNode = parentNode.addAttribute(new Attribute(attrName, label, String.class, access, null, null));
        attrNode.setGuitype(Attribute.GuiType.choice);
        attrNode.setSelection(Attribute.SelectionType.single);

        EnumBase anEnum = (EnumBase) val;

        // With no value, an instance made by the enum type's no-arg constructor supplies the token
        // list; if that fails, only the NULL option is offered.
        if (anEnum == null) {
            try {
                anEnum = (EnumBase) type.newInstance();
            } catch (IllegalAccessException ex) {
                log.error("oops", ex);
            } catch (InstantiationException ex) {
                log.error("oops", ex);
            }
        }

        String[] vals = anEnum != null ? anEnum.getTokens() : new String[0];

        for (String enumValue : vals) {
            attrNode.addOption(new Option(enumValue));
        }

        attrNode.addOption(new Option("NULL", "unset"));
    }

    /**
     * Collections become a read-only element count whatever access was passed; e.g. a list of 3
     * shows "3 elements" and null shows "0 elements".
     */
    protected void updateList(Group parentNode, String attrName, Class type, Object val, Attribute.Access access) {
        if (log.isDebugEnabled()) {
            log.debug("updateList :\n\t\t parentNode : " + parentNode + "\n\t\t attrName :" + attrName +
                "\n\t\t val :" + val + "\n\t\t access :" + access);
        }

        String valStr = "0 elements";

        if (val != null) {
            valStr = "" + ((Collection) val).size() + " elements";
        }
        access = Attribute.Access.RO;
        defineAttribute(attrName, valStr);
        Attribute attrNode = parentNode.addAttribute(new Attribute(attrName, attrName, type, access));

        if (type.equals(Date.class)) {
            attrNode.setGuitype(Attribute.GuiType.datetime);
        } else if (type.equals(Boolean.class)) {
            attrNode.setGuitype(Attribute.GuiType.check);
        }
    }

    protected void updateSimple(Group parentNode, String attrName, Class type, Object val, Attribute.Access access) {
        updateSimple(parentNode, attrName, attrName, type, val, access);
    }

    /**
     * Stores the raw value with its type and adds an attribute shown under label; Date gets a
     * datetime widget, Boolean a checkbox, other types the default.
     */
    protected void updateSimple(Group parentNode, String attrName, String label, Class type, Object val, Attribute.Access access) {
        defineAttribute(attrName, type, val);
        Attribute attrNode = parentNode.addAttribute(new Attribute(attrName, label, type, access));

        if (type.equals(Date.class)) {
            attrNode.setGuitype(Attribute.GuiType.datetime);
        } else if (type.equals(Boolean.class)) {
            attrNode.setGuitype(Attribute.GuiType.check);
        }
    }

    @Override
    public String getDisplayName() {
        // Built from the wrapped object's POID, so it applies to wrappers created around an object
        // rather than from a class.
        return getObject().getPOID().print(false);
    }
}
