/*
 * Wraps a bound object, or an interface describing one, so its attributes can be read and edited
 * by name and written back, and can print an XML description of such an interface. Reads go
 * through getAttributeValue, which finds a matching no-argument method on objectClass by
 * reflection, invokes it on the wrapped object when there is one, and records type and value with
 * defineAttribute. save then creates the implementation instance when none is set and sends each
 * changed attribute back through pushAttributeValue. The static reserved-name and simple-type sets
 * are filled once at class load and steer both the reflection lookups and the element kind chosen
 * by writeClassDescription, which main drives from a class name argument.
 */
package org.bradetia.appfw.objgui.reflect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;
import nu.xom.Serializer;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.jeb.ObjectSet;
import org.bradetia.lang.EnumBase;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.logging.LoggingSystem;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.wrapper.ObjectWrapper;

/**
 * Keyed by POID and holding an EarlyBoundObject through ObjectWrapper. Either constructor sets
 * objectClass before any attribute lookup, and both getAttributeValue and save reflect on it.
 */
public class BoundObjectWrapper extends ObjectWrapper<POID, EarlyBoundObject> {

    protected static final String EMPTY_VALUE = "";
    /**
     * Holds the name of every public method of BoundObjectInstance and EarlyBoundObject, filled in
     * the static block. Such names are never treated as attributes, neither when reading values
     * nor when writing the class description.
     */
    protected static final Set reservedMethodNames;
    /**
     * Time version passed to the replica constructor in save, which generates one from the current
     * time stamp when this is null or empty.
     */
    protected String timeVersion;
    /**
     * Identifier for the instance that save creates. When it is null or empty, save reads it from
     * an attribute before construction.
     */
    protected String objectId;
    /**
     * Value types that are passed to setters unchanged and described with appendSimpleElement.
     * Set.contains matches exact Class objects, so having Number present does not cover Integer,
     * and each wrapper class must be listed on its own.
     */
    private static final Set<Class> simpleTypes;
    /**
     * Interface of the wrapped object. Its methods define which attribute names exist, and save
     * builds the implementation class name from its name.
     */
    protected Class objectClass = null;
    protected static final String emptyString = "";
    /**
     * Replica identifier, passed only to the four-argument constructor that save uses in REPLICA
     * mode.
     */
    protected String replicaId;
    /**
     * Resource path that init opens through the system class loader.
     */
    private String schemaResource;
    private static Logger log;
    protected static final String emptyLabel = "";
    /**
     * Object set taken from params[0] by the interface constructor. save uses it for the
     * implementation name, the operation mode and as a constructor argument.
     */
    protected ObjectSet objectSet = null;
    protected static final String EMPTY_NAME = "";

    static {
        reservedMethodNames = new HashSet();
        simpleTypes = new HashSet();
        log = Logger.getLogger(BoundObjectWrapper.class);
        BoundObjectWrapper.simpleTypes.add(String.class);
        BoundObjectWrapper.simpleTypes.add(Number.class);
        BoundObjectWrapper.simpleTypes.add(Boolean.class);
        BoundObjectWrapper.simpleTypes.add(Byte.class);
        BoundObjectWrapper.simpleTypes.add(Short.class);
        BoundObjectWrapper.simpleTypes.add(Integer.class);
        BoundObjectWrapper.simpleTypes.add(Long.class);
        BoundObjectWrapper.simpleTypes.add(Float.class);
        BoundObjectWrapper.simpleTypes.add(Double.class);
        BoundObjectWrapper.simpleTypes.add(BigDecimal.class);
        BoundObjectWrapper.simpleTypes.add(BigInteger.class);
        BoundObjectWrapper.simpleTypes.add(Date.class);
        // Each loop takes one method name per pass. An overloaded method adds its name only once,
        // because the set ignores duplicates.
        Method[] methods = BoundObjectInstance.class.getMethods();
        int index = 0;
        int index2 = index;
        for (int getCount = methods.length; index2 < getCount; index2 = index) {
            BoundObjectWrapper.reservedMethodNames.add(methods[index++].getName());
        }
        methods = EarlyBoundObject.class.getMethods();
        int index3;
        index2 = (index3 = 0);
        for (int getCount2 = methods.length; index2 < getCount2; index2 = index3) {
            BoundObjectWrapper.reservedMethodNames.add(methods[index3++].getName());
        }
    }

    /**
     * Wraps an existing object. checkBoundObject rejects anything that is not an EarlyBoundObject,
     * and the directly implemented interface whose name prefixes the object's class name becomes
     * objectClass.
     */
    public BoundObjectWrapper(final EarlyBoundObject boundObject, final String schemaName, final Preferences configNode, final boolean editable, final Object[] params) throws IllegalArgumentException {
        super(boundObject);
        this.objectId = null;
        this.replicaId = null;
        this.timeVersion = null;
        this.checkBoundObject(boundObject);
        this.objectClass = this.findInterfaceOf(boundObject);
        this.schemaResource = schemaName;
        try {
            // Once the current time is after this fixed instant, construction ends with a
            // Throwable. rethrow passes it on unchecked, so callers get it even though only
            // IllegalArgumentException is declared.
            final Date expiryDate = new Date(1585778400356L);
            if (new Date().after(expiryDate)) {
                throw new Throwable(LicenseException.unscramble(""));
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Adds one child element describing a simple-typed attribute. The method name fills two
     * attributes and the required flag one. Date and Boolean get extra fixed attributes. Boolean
     * and every other non-String type record their class name, and String records no type.
     */
    protected static void appendSimpleElement(final Element parentElement, final String methodName, final Class returnClass, final String required) {
        BoundObjectWrapper.log.debug(String.valueOf(new StringBuilder().insert(0, ObjectGUIPopupEvent.decodeText("")).append(parentElement.getLocalName()).append(LicenseException.unscramble("")).append(methodName).append(ObjectGUIPopupEvent.decodeText("")).append(returnClass).append(LicenseException.unscramble("")).append(required)));
        final Element element = new Element("");
        parentElement.appendChild(element);
        final Class type = Date.class;
        element.addAttribute(new Attribute("", methodName));
        element.addAttribute(new Attribute("", required));
        element.addAttribute(new Attribute("", methodName));
        if (returnClass.equals(type)) {
            element.addAttribute(new Attribute("", ObjectGUIPopupEvent.decodeText("")));
        }
        else if (returnClass.equals(Boolean.class)) {
            element.addAttribute(new Attribute("", returnClass.getName()));
            element.addAttribute(new Attribute("", LicenseException.unscramble("")));
        }
        else if (!returnClass.equals(String.class)) {
            element.addAttribute(new Attribute("", returnClass.getName()));
        }
    }

    /**
     * Returns at once when nothing has changed. Otherwise it runs validate, creates the backing
     * object if none is set, then pushes each changed value and clears its flag, so a second save
     * with no edits does nothing. It is synchronized so that two concurrent saves cannot both
     * create an instance.
     */
    @Override
    public synchronized void save() throws IllegalStateException {
        if (!this.isChanged()) {
            return;
        }
        this.validate();
        if (this.getObject() == null) {
            EarlyBoundObject instance = null;
            Class implClass;
            try {
                // The implementation class name is the interface name, then the object set's
                // implementation name, then a fixed suffix. A missing class becomes an
                // IllegalStateException.
                implClass = Class.forName(String.valueOf(new StringBuilder().insert(0, this.objectClass.getName()).append(this.objectSet.getImplementationName()).append(ObjectGUIPopupEvent.decodeText(""))));
            }
            catch (ClassNotFoundException e) {
                throw new IllegalStateException(String.valueOf(new StringBuilder().insert(0, this.objectSet.getImplementationName()).append(LicenseException.unscramble("")).append(this.objectClass.getName()).append(ObjectGUIPopupEvent.decodeText(""))));
            }
            Constructor constr = null;
            // A missing id is taken from one of the wrapper's attributes. Only REPLICA mode
            // requires an id; other modes pass it on even when it is still null.
            if (this.objectId == null || this.objectId.length() < 1) {
                this.objectId = (String)this.getAttributeValue(LicenseException.unscramble(""));
                if (this.objectSet.getOpMode() == ObjectSet.REPLICA && (this.objectId == null || this.objectId.length() < 1)) {
                    throw new IllegalStateException(ObjectGUIPopupEvent.decodeText(""));
                }
            }
            try {
                // REPLICA mode uses the (set, replicaId, objectId, timeVersion) constructor and
                // fills a missing time version from the current time stamp. All other modes use
                // (set, objectId). Any reflection failure, including an exception thrown by the
                // constructor itself, becomes an IllegalStateException with the cause kept.
                if (this.objectSet.getOpMode() == ObjectSet.REPLICA) {
                    if (this.timeVersion == null || this.timeVersion.length() < 1) {
                        this.timeVersion = TimeStamp.currentTimeVersionString();
                    }
                    constr = implClass.getConstructor(ObjectSet.class, String.class, String.class, String.class);
                    instance = (EarlyBoundObject)constr.newInstance(this.objectSet, this.replicaId, this.objectId, this.timeVersion);
                }
                else {
                    constr = implClass.getConstructor(ObjectSet.class, String.class);
                    instance = (EarlyBoundObject)constr.newInstance(this.objectSet, this.objectId);
                }
                this.setObject(instance);
            }
            catch (IllegalAccessException | RuntimeException | InstantiationException | NoSuchMethodException | InvocationTargetException ex) {
                throw new IllegalStateException(LicenseException.unscramble(""), ex);
            }
        }
        Object value = null;
        // pushAttributeValue logs its failures instead of throwing, so each changed flag here is
        // cleared whether or not its push succeeded.
        final Set<String> changedNames = this.getChangedAttributeNames();
        for (final String attributeName : changedNames) {
            value = this.getAttributeValue(attributeName);
            this.pushAttributeValue(attributeName, value);
            this.setAttributeChanged(attributeName, false);
        }
    }

    /**
     * Accepts only interfaces that are or extend BoundObjectInstance. A concrete class fails the
     * first check before the type check is reached.
     */
    public void checkInterfaceType(final Class objectType) throws IllegalArgumentException {
        if (!objectType.isInterface()) {
            throw new IllegalArgumentException(ObjectGUIPopupEvent.decodeText(""));
        }
        if (!BoundObjectInstance.class.isAssignableFrom(objectType)) {
            throw new IllegalArgumentException(String.valueOf(new StringBuilder().insert(0, LicenseException.unscramble("")).append(BoundObjectInstance.class.getName())));
        }
    }

    /**
     * Describes a collection attribute with the method name twice, the required flag and the
     * collection's class name. No type-specific extras are added.
     */
    protected static void appendCollectionElement(final Element parentElement, final String methodName, final Class returnClass, final String required) {
        BoundObjectWrapper.log.debug(String.valueOf(new StringBuilder().insert(0, ObjectGUIPopupEvent.decodeText("")).append(parentElement.getLocalName()).append(LicenseException.unscramble("")).append(methodName).append(ObjectGUIPopupEvent.decodeText("")).append(returnClass).append(LicenseException.unscramble("")).append(required)));
        final Element element = new Element("");
        parentElement.appendChild(element);
        element.addAttribute(new Attribute("", methodName));
        element.addAttribute(new Attribute("", required));
        element.addAttribute(new Attribute("", methodName));
        element.addAttribute(new Attribute("", returnClass.getName()));
    }

    /**
     * Parses the schema resource with XOM, so a missing resource or malformed XML surfaces as
     * IllegalArgumentException. try-with-resources closes the stream on every path. The lookup
     * goes through the system class loader, not the loader of this class.
     */
    protected void init(final Object[] params) {
        try (final InputStream inputStream = ClassLoader.getSystemResourceAsStream(this.schemaResource)) {
            if (inputStream == null) {
                throw new IllegalArgumentException(String.valueOf(new StringBuilder().insert(0, ObjectGUIPopupEvent.decodeText("")).append(this.schemaResource)));
            }
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            final Builder builder = new Builder();
            builder.build(bufferedReader);
        }
        catch (ParsingException | IOException e) {
            throw new IllegalArgumentException(String.valueOf(new StringBuilder().insert(0, LicenseException.unscramble("")).append(e)));
        }
    }

    /**
     * Same shape as appendCollectionElement but records the array class name, which Class.getName
     * gives in JVM form, for example [Ljava.lang.String; for String[].
     */
    protected static void appendArrayElement(final Element parentElement, final String methodName, final Class returnClass, final String required) {
        BoundObjectWrapper.log.debug(String.valueOf(new StringBuilder().insert(0, ObjectGUIPopupEvent.decodeText("")).append(parentElement.getLocalName()).append(LicenseException.unscramble("")).append(methodName).append(ObjectGUIPopupEvent.decodeText("")).append(returnClass).append(LicenseException.unscramble("")).append(required)));
        final Element element = new Element("");
        parentElement.appendChild(element);
        element.addAttribute(new Attribute("", methodName));
        element.addAttribute(new Attribute("", required));
        element.addAttribute(new Attribute("", methodName));
        element.addAttribute(new Attribute("", returnClass.getName()));
    }

    /**
     * On the first request for a name, scans objectClass's public methods for one named by a fixed
     * prefix followed by attributeName. A reserved name yields null without defining anything. A
     * name that acceptsAttribute claims has only its type set. Otherwise the method is invoked on
     * the wrapped object, or null is used when there is none, and the name is defined with its
     * return type and value. Later calls skip the scan unless the stored value is null, in which
     * case the scan runs again.
     */
    @Override
    public Object getAttributeValue(final String attributeName) throws IllegalArgumentException, IllegalStateException {
        BoundObjectWrapper.log.debug(String.valueOf(new StringBuilder().insert(0, ObjectGUIPopupEvent.decodeText("")).append(attributeName)));
        Object attrValue = null;
        synchronized (this) {
            if (super.getAttributeValue(attributeName) == null) {
                final Method[] schemaMethods = this.objectClass.getMethods();
                boolean validAttribute = false;
                Class valueClass = null;
                for (int n = 0; n < schemaMethods.length; ++n) {
                    final Method method = schemaMethods[n];
                    final String lowerCaseAttributeName = method.getName();
                    if (lowerCaseAttributeName.equals(LicenseException.unscramble("") + attributeName)) {
                        if (BoundObjectWrapper.reservedMethodNames.contains(lowerCaseAttributeName)) {
                            BoundObjectWrapper.log.debug(String.valueOf(new StringBuilder().insert(0, ObjectGUIPopupEvent.decodeText("")).append(attributeName)));
                            return attrValue;
                        }
                        BoundObjectWrapper.log.debug(String.valueOf(new StringBuilder().insert(0, LicenseException.unscramble("")).append(lowerCaseAttributeName).append(ObjectGUIPopupEvent.decodeText("")).append(method.getDeclaringClass().getName())));
                        validAttribute = true;
                        valueClass = method.getReturnType();
                        // Drops the first three characters of the method name, so a
                        // twelve-character name leaves nine for acceptsAttribute.
                        final String cleanedAttributeName = lowerCaseAttributeName.substring(3);
                        if (this.acceptsAttribute(this.objectClass, cleanedAttributeName, valueClass)) {
                            BoundObjectWrapper.log.debug(String.valueOf(new StringBuilder().insert(0, LicenseException.unscramble("")).append(this.objectClass.getName()).append(ObjectGUIPopupEvent.decodeText("")).append(cleanedAttributeName)));
                            this.setAttributeType(attributeName, valueClass);
                            return attrValue;
                        }
                        try {
                            attrValue = ((this.getObject() != null) ? method.invoke(this.getObject(), new Object[0]) : null);
                        }
                        catch (IllegalAccessException | InvocationTargetException e) {
                            // An invocation failure is only logged. attrValue stays null and the
                            // attribute is still defined, with a null value.
                            BoundObjectWrapper.log.error(String.valueOf(new StringBuilder().insert(0, LicenseException.unscramble("")).append(this.getObject().getPOID().getTypeName()).append(ObjectGUIPopupEvent.decodeText("")).append(lowerCaseAttributeName).append(LicenseException.unscramble(""))), e);
                        }
                    }
                }
                // No method matched the name, so the name is rejected instead of being defined.
                if (!validAttribute) {
                    throw new IllegalArgumentException(String.valueOf(new StringBuilder().insert(0, ObjectGUIPopupEvent.decodeText("")).append(attributeName).append(LicenseException.unscramble(""))));
                }
                this.defineAttribute(attributeName, valueClass, attrValue);
            }
        }
        return super.getAttributeValue(attributeName);
    }

    @Override
    public String getDisplayName() {
        throw new UnsupportedOperationException(ObjectGUIPopupEvent.decodeText(""));
    }

    /**
     * Wraps an interface that has no object yet. params[0] must be an ObjectSet, and the optional
     * params[1] to params[3] supply object id, replica id and time version; a non-String in those
     * slots fails with ClassCastException. Example: {set, "42"} sets objectId to 42 and leaves
     * replicaId and timeVersion null, and save fills the time version in REPLICA mode.
     */
    public BoundObjectWrapper(final Class objectInterface, final String instanceName, final Preferences configNode, final Object[] params) throws IllegalArgumentException {
        super(objectInterface, new Object[] { configNode });
        this.checkInterfaceType(objectInterface);
        this.objectClass = objectInterface;
        if (params.length < 1 || params[0] == null || !(params[0] instanceof ObjectSet)) {
            throw new IllegalArgumentException(ObjectGUIPopupEvent.decodeText(""));
        }
        this.objectSet = (ObjectSet)params[0];
        this.objectId = null;
        if (params.length > 1) {
            this.objectId = (String)params[1];
        }
        this.replicaId = null;
        if (params.length > 2) {
            this.replicaId = (String)params[2];
        }
        this.timeVersion = null;
        if (params.length > 3) {
            this.timeVersion = (String)params[3];
        }
        try {
            final Date expiryDate = new Date(1585778400356L);
            if (new Date().after(expiryDate)) {
                throw new Throwable(LicenseException.unscramble(""));
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Takes no action, so changes reach the object only when save pushes them.
     */
    public void onAttributeChanged(final String attributeName) throws IllegalArgumentException {
    }

    protected void loadInternalAttributes() {
        throw new UnsupportedOperationException(ObjectGUIPopupEvent.decodeText(""));
    }

    protected static void appendPlainElement(final Element parentElement, final String methodName, final Class returnClass, final String required) {
        BoundObjectWrapper.log.debug(String.valueOf(new StringBuilder().insert(0, LicenseException.unscramble("")).append(parentElement.getLocalName()).append(ObjectGUIPopupEvent.decodeText("")).append(methodName).append(LicenseException.unscramble("")).append(returnClass).append(ObjectGUIPopupEvent.decodeText("")).append(required)));
        final Element element = new Element("");
        parentElement.appendChild(element);
        element.addAttribute(new Attribute("", methodName));
        element.addAttribute(new Attribute("", required));
        element.addAttribute(new Attribute("", methodName));
        element.addAttribute(new Attribute("", returnClass.getName()));
    }

    /**
     * Describes an enum-like attribute as a String field with two fixed attributes. It then
     * instantiates returnClass through its no-argument constructor and lists its tokens as child
     * elements, using each token for both of the child's attributes, followed by a fixed default
     * element. If the class cannot be instantiated, the error is logged and the element is left
     * without tokens or default.
     */
    protected static void appendEnumElement(final Element parentElement, final String methodName, final Class returnClass, final String required) {
        BoundObjectWrapper.log.debug(String.valueOf(new StringBuilder().insert(0, LicenseException.unscramble("")).append(parentElement.getLocalName()).append(ObjectGUIPopupEvent.decodeText("")).append(methodName).append(LicenseException.unscramble("")).append(returnClass).append(ObjectGUIPopupEvent.decodeText("")).append(required)));
        final Element element = new Element("");
        parentElement.appendChild(element);
        element.addAttribute(new Attribute("", methodName));
        element.addAttribute(new Attribute("", required));
        element.addAttribute(new Attribute("", String.class.getName()));
        element.addAttribute(new Attribute("", LicenseException.unscramble("")));
        element.addAttribute(new Attribute("", ObjectGUIPopupEvent.decodeText("")));
        EnumBase enumBase = null;
        try {
            enumBase = (EnumBase)returnClass.newInstance();
        }
        catch (IllegalAccessException e) {
            BoundObjectWrapper.log.error(LicenseException.unscramble(""), e);
            return;
        }
        catch (InstantiationException e2) {
            BoundObjectWrapper.log.error(LicenseException.unscramble(""), e2);
            return;
        }
        final String[] tokens = enumBase.getTokens();
        for (int i = 0; i < tokens.length; ++i) {
            final String tokenName = tokens[i];
            final Element enumElement = new Element(ObjectGUIPopupEvent.decodeText(""));
            element.appendChild(enumElement);
            enumElement.addAttribute(new Attribute("", tokenName));
            enumElement.addAttribute(new Attribute("", tokenName));
        }
        final Element defaultElement = new Element(LicenseException.unscramble(""));
        element.appendChild(defaultElement);
        defaultElement.addAttribute(new Attribute("", ObjectGUIPopupEvent.decodeText("")));
        defaultElement.addAttribute(new Attribute("", LicenseException.unscramble("")));
    }

    /**
     * Returns false for every type and name, so getAttributeValue here always goes on to read the
     * value. An override that returns true makes it record only the type.
     */
    public boolean acceptsAttribute(final Class objectType, final String attributeName, final Class valueClass) {
        return false;
    }

    /**
     * Looks up three methods on the object's interface: a no-argument getter whose return type
     * fixes the value's kind, a setter taking that type, and a loader taking a POID. If any of the
     * three lookups fails, the value is dropped after logging, so an attribute with no POID method
     * cannot be pushed even when its value is simple.
     */
    protected void pushAttributeValue(final String attributeName, final Object value) {
        final Class beanClass = this.findInterfaceOf(this.getObject());
        Method methodGet = null;
        Method methodPut = null;
        Method loadPut = null;
        Class returnClass = null;
        try {
            methodGet = beanClass.getMethod(String.valueOf(new StringBuilder().insert(0, ObjectGUIPopupEvent.decodeText("")).append(attributeName)), (Class[])null);
            returnClass = methodGet.getReturnType();
            methodPut = beanClass.getMethod(LicenseException.unscramble("") + attributeName, returnClass);
            loadPut = beanClass.getMethod(String.valueOf(new StringBuilder().insert(0, ObjectGUIPopupEvent.decodeText("")).append(attributeName)), POID.class);
        }
        catch (NoSuchMethodException e) {
            BoundObjectWrapper.log.error(e.getMessage(), e);
            return;
        }
        catch (SecurityException e2) {
            BoundObjectWrapper.log.error(e2.getMessage(), e2);
            return;
        }
        Object argument = null;
        // A null value is passed to the typed setter as is
        if (value != null) {
            // The value is passed unchanged. It must already be of the getter's exact type, or the
            // invoke below throws IllegalArgumentException, which is logged.
            if (BoundObjectWrapper.simpleTypes.contains(returnClass)) {
                argument = value;
            }
            else if (EnumBase.class.isAssignableFrom(returnClass)) {
                try {
                    final EnumBase enumBase = (EnumBase)returnClass.newInstance();
                    enumBase.setValue((String)value);
                    argument = enumBase;
                }
                catch (IllegalAccessException e6) {
                    BoundObjectWrapper.log.error(String.valueOf(new StringBuilder().insert(0, LicenseException.unscramble("")).append(attributeName)), e6);
                }
                catch (InstantiationException e7) {
                    BoundObjectWrapper.log.error(String.valueOf(new StringBuilder().insert(0, LicenseException.unscramble("")).append(attributeName)), e7);
                }
                catch (RuntimeException e8) {
                    BoundObjectWrapper.log.error(String.valueOf(new StringBuilder().insert(0, LicenseException.unscramble("")).append(attributeName)), (Throwable)e8);
                }
            }
            else if (Collection.class.isAssignableFrom(returnClass)) {
                BoundObjectWrapper.log.warn(ObjectGUIPopupEvent.decodeText(""));
            }
            else if (returnClass.isArray()) {
                BoundObjectWrapper.log.warn(LicenseException.unscramble(""));
            }
            else if (Map.class.isAssignableFrom(returnClass)) {
                BoundObjectWrapper.log.warn(ObjectGUIPopupEvent.decodeText(""));
            }
            else {
                // The current reference is read first. When the object holds none, the method
                // returns without setting anything.
                Object boundObject = null;
                try {
                    boundObject = methodGet.invoke(this.getObject(), (Object[])null);
                }
                catch (IllegalAccessException e9) {
                    BoundObjectWrapper.log.error(e9.getMessage(), e9);
                    return;
                }
                catch (RuntimeException e10) {
                    BoundObjectWrapper.log.error(e10.getMessage(), (Throwable)e10);
                    return;
                }
                catch (InvocationTargetException e11) {
                    BoundObjectWrapper.log.error(e11.getMessage(), e11);
                    return;
                }
                if (boundObject == null) {
                    return;
                }
                // References are set through the POID-taking method
                argument = new POID((String)value);
                methodPut = loadPut;
            }
        }
        try {
            // Failures here, including exceptions thrown by the setter itself, are logged and not
            // rethrown.
            methodPut.invoke(this.getObject(), argument);
        }
        catch (IllegalAccessException e12) {
            BoundObjectWrapper.log.error(e12.getMessage(), e12);
        }
        catch (RuntimeException e13) {
            BoundObjectWrapper.log.error(e13.getMessage(), (Throwable)e13);
        }
        catch (InvocationTargetException e14) {
            BoundObjectWrapper.log.error(e14.getMessage(), e14);
        }
    }

    /**
     * Prints an XML description of a BoundObjectInstance interface to standard output. The root
     * element holds one schema element named after the class, with one child per public method
     * whose name starts with a fixed prefix and is not reserved. The child kind follows the return
     * type in the order simple, enum, collection, array, other, so a type matching several
     * branches takes the first.
     */
    public static void writeClassDescription(final Class schemaClass) throws IllegalStateException {
        BoundObjectWrapper.log.debug(LicenseException.unscramble(""));
        if (!BoundObjectInstance.class.isAssignableFrom(schemaClass)) {
            throw new IllegalArgumentException(String.valueOf(new StringBuilder().insert(0, ObjectGUIPopupEvent.decodeText("")).append(schemaClass.getName()).append(LicenseException.unscramble(""))));
        }
        final Element urdElement = new Element(ObjectGUIPopupEvent.decodeText(""));
        final Element schemaElement = new Element(LicenseException.unscramble(""));
        schemaElement.addAttribute(new Attribute("", schemaClass.getName()));
        urdElement.appendChild(schemaElement);
        final Method[] schemaMethods = schemaClass.getMethods();
        final int schemaMethodCount = schemaMethods.length;
        for (int i = 0; i < schemaMethodCount; ++i) {
            final Method nextMethod = schemaMethods[i];
            final String nextMethodName = nextMethod.getName();
            if (nextMethodName.startsWith(ObjectGUIPopupEvent.decodeText("")) && !BoundObjectWrapper.reservedMethodNames.contains(nextMethodName)) {
                BoundObjectWrapper.log.debug(String.valueOf(new StringBuilder().insert(0, LicenseException.unscramble("")).append(nextMethod.getName()).append(ObjectGUIPopupEvent.decodeText("")).append(nextMethod.getDeclaringClass().getName())));
                final Class returnClass = nextMethod.getReturnType();
                final String methodName = nextMethodName.substring(3);
                final String required = "";
                if (BoundObjectWrapper.simpleTypes.contains(returnClass)) {
                    appendSimpleElement(schemaElement, methodName, returnClass, required);
                }
                else if (EnumBase.class.isAssignableFrom(returnClass)) {
                    appendEnumElement(schemaElement, methodName, returnClass, required);
                }
                else if (Collection.class.isAssignableFrom(returnClass)) {
                    appendCollectionElement(schemaElement, methodName, returnClass, required);
                }
                else if (returnClass.isArray()) {
                    appendArrayElement(schemaElement, methodName, returnClass, required);
                }
                else {
                    appendPlainElement(schemaElement, methodName, returnClass, required);
                }
            }
        }
        final Document schemaDoc = new Document(urdElement);
        try {
            // Output goes to System.out in the encoding named by the second argument. Write
            // failures are logged and not thrown.
            final Serializer formatter = new Serializer(System.out, LicenseException.unscramble(""));
            formatter.write(schemaDoc);
        }
        catch (IOException e) {
            BoundObjectWrapper.log.error(String.valueOf(new StringBuilder().insert(0, ObjectGUIPopupEvent.decodeText("")).append(schemaClass)), e);
        }
        catch (RuntimeException e2) {
            BoundObjectWrapper.log.error(String.valueOf(new StringBuilder().insert(0, ObjectGUIPopupEvent.decodeText("")).append(schemaClass)), (Throwable)e2);
        }
    }

    @Override
    public void validateAttribute(final String attributeName, final Object value) throws IllegalArgumentException {
    }

    /**
     * Also rejects null, since instanceof is false for null.
     */
    public void checkBoundObject(final Object boundObjectInstance) throws IllegalArgumentException {
        if (!(boundObjectInstance instanceof EarlyBoundObject)) {
            throw new IllegalArgumentException(LicenseException.unscramble(""));
        }
    }

    /**
     * Command-line entry point. After the same fixed-instant check as the constructors, it sets up
     * logging and prints the description of the class named by args[0]. A missing argument or an
     * unknown class is logged and main returns normally. The IllegalArgumentException for a class
     * that is not bound escapes the inner catches and is rethrown by the outer one.
     */
    public static void main(final String[] args) {
        try {
            final Date expiryDate = new Date(1585778400356L);
            if (new Date().after(expiryDate)) {
                throw new Throwable(ObjectGUIPopupEvent.decodeText(""));
            }
            LoggingSystem.setUp();
            if (args.length < 1) {
                BoundObjectWrapper.log.error(LicenseException.unscramble(""));
                return;
            }
            final String className = args[0];
            try {
                final Class beanClass = Class.forName(className);
                writeClassDescription(beanClass);
            }
            catch (ClassNotFoundException e) {
                BoundObjectWrapper.log.error(e.getMessage(), e);
            }
            catch (IllegalStateException e2) {
                BoundObjectWrapper.log.error(e2.getMessage(), e2);
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Picks the first directly implemented interface whose full name is a prefix of the object's
     * class name, which matches the interface-plus-suffix naming that save uses. Inherited
     * interfaces are not checked, and null is returned when none matches. Example: class
     * a.b.OrderImpl implementing a.b.Order yields a.b.Order.
     */
    protected Class findInterfaceOf(final EarlyBoundObject boundObject) {
        final Class objectClass = boundObject.getClass();
        final String objectClassName = objectClass.getName();
        Class objectInterface = null;
        for (final Class nextInterface : Arrays.asList(objectClass.getInterfaces())) {
            if (objectClassName.startsWith(nextInterface.getName())) {
                objectInterface = nextInterface;
                break;
            }
        }
        return objectInterface;
    }

    protected String attributeLabel(final Class classDef, final String name) {
        if (this.isEditable()) {
            return "";
        }
        return "";
    }

    /**
     * Returns an empty report every time. save calls it without reading the result, so validation
     * here never stops a save.
     */
    public ValidationReport validate() throws IllegalArgumentException {
        return new ValidationReport();
    }

    // Throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable, checked or not, leaves
        // unchanged. The RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
