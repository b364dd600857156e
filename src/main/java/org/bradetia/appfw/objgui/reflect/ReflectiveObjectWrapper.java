/*
 * Builds a GUI description of an EarlyBoundObject, or of a bound interface, by reflecting over the
 * public getters of its object class. prepareForUpdate filters methods by name prefix, by name
 * suffix and by reservedNames, which holds every method name of BoundObjectInstance and
 * EarlyBoundObject. It then invokes each remaining getter on the wrapped object when there is one.
 * Values are routed by return type: exact classes in supportedTypes become typed attributes,
 * EnumBase types become single-choice lists, collections become read-only size text, and other
 * types are only logged or skipped. Subclasses hook in through addValueAttribute, accessFor,
 * isSkippedType, finishGroup and the two report methods.
 */
package org.bradetia.appfw.objgui.reflect;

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
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.objgui.tables.ObservableBean;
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

/**
 * ObjectWrapper implemented via reflection.
 *
 */

public class ReflectiveObjectWrapper extends ObjectWrapper<POID, EarlyBoundObject>
{
    private static final Logger log = Logger.getLogger(ReflectiveObjectWrapper.class);

    //~ Static Fields ----------------------------------------------------------
    protected static final Set<String> reservedNames;
    /**
     * Lookup uses contains on the declared return type, so only these exact classes match;
     * primitive returns such as int and other Number subclasses fall through to later checks.
     */
    protected static final Set<Class> supportedTypes = new HashSet<Class>();

    //~ Instance Fields --------------------------------------------------------
    private final Set<Enum> enumTypes;
    protected final Map<String, Map> childCache;

    /**
     * The category doubles as the display name. A null value is allowed, and addEnumOptions then
     * reads the tokens from a new instance of the type.
     */
    protected void addEnumAttribute(Group group, String category, Class type, Object value, Attribute.Access access)
    {
        String displayName = category;
        addEnumOptions(group, category, displayName, type, value, access);
    }

    /**
     * Only Date.class gets a datetime widget and only Boolean.class a checkbox; a primitive
     * boolean return never reaches this method, and every other type keeps the Attribute default.
     */
    protected void addTypedAttribute(Group group, String category, String displayName, Class type, Object value, Attribute.Access access)
    {
        // set initial value
        defineAttribute(category, type, value);
        Attribute attribute = group.addAttribute(new Attribute(category, displayName, type, access));
        if(type.equals(Date.class))
            attribute.setGuitype(Attribute.GuiType.datetime);
        else if(type.equals(Boolean.class)){
        	attribute.setGuitype(Attribute.GuiType.check);
        }
    }

    /**
     * Add and populate a Guispec attribute to the group for Class==type with displayName==category.
     *
     * Subclasses may override this metod to provide alternate GUI-attribute mapping.
     *
     * @param group
     * @param category
     * @param type
     * @param value
     */
    protected void addValueAttribute(Group group, String category, Class type, Object value, Attribute.Access access)
    {
        addTypedAttribute(group, category, category, type, value, access);
    }

    @Override
	public boolean prepareForUpdate()
    throws IllegalStateException
    {
        // With no object class there is nothing to reflect over, so the spec is reset to an empty
        // ObjGUI and the call still reports success.
        if (getObjectClass() == null)
        {
            log.debug(AppProjectChangedEvent.decodeString(""));
            guiSpec = new ObjGUI();
            clearModified();
            return true;
        }

        // An existing spec is kept, and the group built below is added to it rather than to a
        // fresh spec.
        if( guiSpec == null )
        {
            guiSpec = new ObjGUI();
        }

        POID poid = getObject() == null ? new POID("", getObjectClass().getName(), "", "") : getObject().getPOID();

        String className = getObjectClass().getName();
        // Removes the package name plus its dot. For example, package org.x has length 5, so
        // substring(6) of org.x.Foo gives Foo; a nested class keeps its Outer$Inner form.
        String objectClassName = className.substring(getObjectClass().getPackage().getName().length() + 1);

        Group group = guiSpec.addGroup(new Group(objectClassName));

        // getMethods returns public methods, inherited ones included, in no guaranteed order, so
        // attribute order in the group follows whatever order the JVM reports.
        for (Method method : getObjectClass().getMethods())
        {
            String methodName = method.getName();

            // A method is kept only if its name starts with the decoded prefix, does not end with
            // the decoded suffix, and is not a reserved framework method name.
            if( (!methodName.startsWith(ObservableBean.decodeText((Object) ""))) || (methodName.endsWith(AppProjectChangedEvent.decodeString(""))) || (reservedNames.contains(methodName)) )
            {
                continue;
            }

            log.debug(ObservableBean.decodeText((Object) "") + method.getName() + AppProjectChangedEvent.decodeString("") + method.getDeclaringClass().getName());

            Class<?> returnType = method.getReturnType();

            // The first three characters are dropped, so a method named xyzTitle yields category
            // Title.
            String category = methodName.substring(3);

            if( isSkippedType(getObjectClass(), category, returnType) )
            {
                log.debug(ObservableBean.decodeText((Object) "") + getObjectClass().getName() + AppProjectChangedEvent.decodeString("") + category);
                continue;
            }

            // A category that isDefined already reports is left as it is; the getter is not
            // called, and its value is not overwritten.
            boolean isAttrDefined = isDefined(category);

            if( isAttrDefined )
            {
                log.debug(ObservableBean.decodeText((Object) "") + category);
                continue;
            }

            final Object value;

            // Access is decided before the getter runs. The default accessFor ignores both type
            // and category and follows isEditable.
            Attribute.Access access = accessFor(getObjectClass(), category);

            try
            {
                // With no wrapped object the getter is not called, and the attribute is built from
                // a null value.
                value = getObject() == null ? null : method.invoke(getObject());
            }
            catch( IllegalAccessException | InvocationTargetException e )
            {
                // A ToolBoxNoMethodException cause is passed over quietly, while any other failure
                // is logged with the object's type name; either way the getter gets no attribute.
                if( !(e.getCause() instanceof ToolBoxNoMethodException) )
                {
                    log.error(AppProjectChangedEvent.decodeString("") + getObject().getPOID().getTypeName() + ObservableBean.decodeText((Object) "") + methodName + AppProjectChangedEvent.decodeString(""), e);
                }
                continue;
            }

            if( supportedTypes.contains(returnType) )
            {
                addValueAttribute(group, category, returnType, value, access);
                continue;
            }

            if( EnumBase.class.isAssignableFrom(returnType) )
            {
                addEnumAttribute(group, category, returnType, value, access);
                continue;
            }

            if( Collection.class.isAssignableFrom(returnType) )
            {
                addCollectionAttribute(group, category, returnType, value, access);
                continue;
            }
            if( returnType.isArray() )
            {
                reportArrayType(group, category, returnType, value, access);
                continue;
            }

            // isAssignableFrom here is true for InputStream and for its supertypes, such as
            // Object, so getters declared to return Object are skipped silently instead of being
            // reported.
            if( returnType.isAssignableFrom(InputStream.class) )
            {
                continue;
            }
            // Everything not matched above, primitive returns included, is only logged and gets no
            // attribute.
            reportUnsupportedType(group, category, returnType, value, access);
        }

        // finishGroup runs once, after every getter has been handled. clearModified follows, so it
        // comes after all defineAttribute calls of this pass.
        finishGroup(group);

        clearModified();

        return true;
    }

    protected void reportUnsupportedType(Group group, String category, Class type, Object value, Attribute.Access access)
    {
        log.warn(ObservableBean.decodeText((Object) "") + type.getName() + AppProjectChangedEvent.decodeString("") + getObjectClass().getName() + ObservableBean.decodeText((Object) "") + category);
    }

    /**
     * The hook can vary access per category; the default gives every attribute the same access.
     */
    protected Attribute.Access accessFor(Class type, String category)
    {
        return isEditable() ? Attribute.Access.RW : Attribute.Access.RO;
    }

    protected void addCollectionAttribute(Group group, String category, Class type, Object value, Attribute.Access access)
    {
        log.debug(AppProjectChangedEvent.decodeString("") + group + ObservableBean.decodeText((Object) "") + category + AppProjectChangedEvent.decodeString("") + value + ObservableBean.decodeText((Object) "") + access);

        String display = AppProjectChangedEvent.decodeString("");
        // A null collection shows the decoded placeholder text. Otherwise the text is the size
        // followed by the decoded suffix, so a list of 3 elements shows 3 and then that suffix.
        if(value != null)
        	display = ""+ ((Collection) value).size() + ObservableBean.decodeText((Object) "");
        // The incoming access is overridden to read-only because the attribute holds a summary
        // string, not the collection.
        access = Attribute.Access.RO;
	    defineAttribute(category, display);
        Attribute attribute = group.addAttribute(new Attribute(category, category, type, access));
        if(type.equals(Date.class))
            attribute.setGuitype(Attribute.GuiType.datetime);
        else if(type.equals(Boolean.class)){
        	attribute.setGuitype(Attribute.GuiType.check);
        }
    }

    /**
     * Nothing is built at construction; the spec is built in prepareForUpdate.
     */
    @Override
    protected void init( Object[] constructionArgs )
    {

    }

    /**
     * Every value is accepted for every category.
     */
    @Override
    public void validateAttribute( String category, Object value )
    throws IllegalArgumentException   {
        /* empty */
    }

    @SneakyThrows
    public ReflectiveObjectWrapper(EarlyBoundObject object, boolean editable, Object[] constructionArgs)
    throws IllegalArgumentException
    {
        super(object);
        // The parameter is already typed EarlyBoundObject, so only a null argument fails
        // validateObject, because instanceof is false for null. That check runs after
        // super(object) has already received the argument.
        validateObject(object);
        this.enumTypes = new HashSet<Enum>();
        childCache = new HashMap<String, Map>();
        // refuse to work after a fixed expiry date
        Date expiryDate = new Date(1585778400356L);
        // The clock check runs only after validation and field setup succeed. @SneakyThrows lets
        // the checked Throwable escape without being declared.
        if (new Date().after(expiryDate))
        {
            throw new Throwable(AppProjectChangedEvent.decodeString(""));
        }
    }

    /**
     * By default no category is skipped; subclasses can override this to drop categories per
     * class.
     */
    @Override
	public boolean isSkippedType(Class ancestorClass, String category, Class type) {
        return false;
    }

    protected void addEnumOptions( Group group, String category, String displayName, Class type, Object value, Attribute.Access access )
    {
        log.debug(ObservableBean.decodeText((Object) "") + group + AppProjectChangedEvent.decodeString("") + category + ObservableBean.decodeText((Object) "") + type + AppProjectChangedEvent.decodeString("") + value + ObservableBean.decodeText((Object) "") + access);
        // The attribute stores the enum's string value rather than the EnumBase, and is typed
        // String; a null value stays null.
        String valueString = value == null ? null : ((EnumBase) value).getValue();

        defineAttribute(category, valueString);
        Attribute attribute = group.addAttribute(new Attribute(category, displayName, String.class, access, null, null));
        attribute.setGuitype(Attribute.GuiType.choice);
        attribute.setSelection(Attribute.SelectionType.single);

        EnumBase enumObject = (EnumBase) value;
        // With no current value, a new instance of the enum type is created only to read its
        // tokens. This needs an accessible no-argument constructor. If creation fails, the error
        // is logged and only the final option gets added.
        if( enumObject == null )
        {
            try
            {
                enumObject = (EnumBase) type.newInstance();
            }
            catch( IllegalAccessException iae )
            {
                log.error(AppProjectChangedEvent.decodeString(""), iae);
            }
            catch( InstantiationException ie )
            {
                log.error(AppProjectChangedEvent.decodeString(""), ie);
            }
        }

        // Each token becomes one option, in the order getTokens returns them.
        if(enumObject != null)
        	for(String item: enumObject.getTokens()){
        		attribute.addOption(new Option(item));
        	}

        // This option with a decoded label and value is added after any tokens, even when no
        // tokens could be read.
        attribute.addOption(new Option(ObservableBean.decodeText((Object) ""), AppProjectChangedEvent.decodeString("")));
    }

    @Override
	public void validateObject( Object object )
    throws IllegalArgumentException
    {
        if (! (object instanceof EarlyBoundObject))
        {
            throw new IllegalArgumentException(ObservableBean.decodeText((Object) ""));
        }
    }

    protected void reportArrayType(Group group, String category, Class type, Object value, Attribute.Access access)
    {
        log.warn(AppProjectChangedEvent.decodeString("") + type.getName() + ObservableBean.decodeText((Object) "") + getObjectClass().getName() + AppProjectChangedEvent.decodeString("") + category);
    }

    @Override
	public String getDisplayName() {
        return getObject().getPOID().print(false);
    }

    /**
     * Both checks must pass. A concrete class fails the first one even if it implements
     * BoundObjectInstance, and an interface not extending BoundObjectInstance fails the second.
     */
    public void validateInterface( Class objectClass )
    throws IllegalArgumentException
    {
        if( !objectClass.isInterface() )
        {
            throw new IllegalArgumentException(objectClass.getName() + ObservableBean.decodeText((Object) ""));
        }

        if( !BoundObjectInstance.class.isAssignableFrom(objectClass) )
        {
            throw new IllegalArgumentException(objectClass.getName() + AppProjectChangedEvent.decodeString("") + BoundObjectInstance.class.getName());
        }
    }

    @SneakyThrows
    public ReflectiveObjectWrapper(Class objectClass, Object[] constructionArgs)
    throws IllegalArgumentException
    {
        super(objectClass, constructionArgs);
        // This constructor validates a class rather than an instance, and does so after the
        // superclass constructor has already run with it.
        validateInterface(objectClass);
        this.enumTypes = new HashSet<Enum>();
        childCache = new HashMap<String, Map>();
        // refuse to work after a fixed expiry date
        Date expiryDate = new Date(1585778400356L);
        if (new Date().after(expiryDate))
        {
            throw new Throwable(ObservableBean.decodeText((Object) ""));
        }
    }

    @Override
	public ValidationReport validate()
    throws IllegalArgumentException
    {
        return new ValidationReport();
    }

    @Override
	public void save()
    throws IllegalStateException
    {
    }

    /**
     * This empty hook is called once at the end of prepareForUpdate with the group just filled.
     */
    public void finishGroup(Group group)
    {
    }

    @Override
	protected void loadInternalAttributes()
    {

    }


    @Override
	protected Class resolveObjectClass( EarlyBoundObject object )
    {
        // Returns the first directly implemented interface whose full name is a prefix of the
        // implementation's name; for example, org.x.FooImpl implementing org.x.Foo resolves to
        // org.x.Foo. Interfaces of superclasses are not checked, and null is returned when none
        // match.
        Class objClass = object.getClass();

        // the object class is the implemented interface whose name prefixes the implementation class name
        String objClassName = objClass.getName();
        java.util.List<Class> interfaces = Arrays.asList(objClass.getInterfaces());
        for(Class interfaceClass : interfaces)
        {
            if(objClassName.startsWith(interfaceClass.getName()))
            {
                return interfaceClass;
            }
        }
        return null;
    }

    static
    {
        // Runs once at class initialization, before any instance exists. Every public method name
        // of the two framework interfaces is reserved, so a getter sharing such a name never
        // becomes an attribute, even if its return type is supported.
        reservedNames = new HashSet<String>();
        supportedTypes.add(String.class);
        supportedTypes.add(Number.class);
        supportedTypes.add(Boolean.class);
        supportedTypes.add(Byte.class);
        supportedTypes.add(Short.class);
        supportedTypes.add(Integer.class);
        supportedTypes.add(Long.class);
        supportedTypes.add(Float.class);
        supportedTypes.add(Double.class);
        supportedTypes.add(BigDecimal.class);
        supportedTypes.add(BigInteger.class);
        supportedTypes.add(Date.class);


        for( Method method : BoundObjectInstance.class.getMethods() )
        {
            reservedNames.add(method.getName());
        }
        for( Method method : EarlyBoundObject.class.getMethods() )
        {
            reservedNames.add(method.getName());
        }
    }
}
