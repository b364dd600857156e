package org.bradetia.appfw.objgui.jeb;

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
import java.util.Iterator;
import java.util.List;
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
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.jeb.ObjectSet;
import org.bradetia.lang.EnumBase;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.logging.LoggingSystem;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.wrapper.ObjectWrapper;

public class EBOWrapper extends ObjectWrapper<POID,EarlyBoundObject> {

  private static Logger log = Logger.getLogger(EBOWrapper.class);

  protected static final String RO_ACCESS = "ro";
  protected static final String WO_ACCESS = "wo";
  protected static final String RW_ACCESS = "rw";
  protected static final String DEF_ACCESS = RO_ACCESS;
  // all methods of BoundObjectInstance and EarlyBoundObject, i.e. all fields not to be bothered with in GUI
  protected static final Set hiddenFields = new HashSet();
  private String guiDesc;


  /**
   * normal wrap constructor. the constructor constructor will provide a object wrapper implementor of
   * the specified <code>objectWrapperClass</code>class to the target object <code>to</code>. Since the wrapping is
   * done thru an interface the <code>objectWrapperClass</code> must be a <code>Interface</code>
   * @param obj target object
   * @param guiDesc xml gui description resource name
   * @param args additional arguments
   * @throws java.lang.IllegalArgumentException
   */
  public EBOWrapper( EarlyBoundObject obj, String guiDesc, Preferences mySysPrefs, boolean isEditable, Object[] args  ) throws IllegalArgumentException {

    // The instance class is obj's API class, else derived from obj's own class through getInterface
    // and null when no direct interface prefixes the class name.
    super(obj);

    validateWrapperObject(obj);

    this.instanceClass = getInterface(obj);
    this.guiDesc = guiDesc;
    setEditable(isEditable);

  }

  /**
   * constructor based on interface class. the constructor constructor will provide a object wrapper implementor of
   * the specified <code>objectWrapperClass</code>class to the target object <code>to</code>. Since the wrapping is
   * done thru an interface the <code>objectWrapperClass</code> must be a <code>Interface</code>. the data based is set from the
   * the specified set of defaultAttributeValues. if defaultAttributeValues is <code>null</code> an empty data based is set up and the values
   * are set in the accessor methods whenever a set request is passed thru the wrapper.
   * @param instanceClass target object
   * @param guiDescRes resource id of XML description
   * @param args additional arguments: target ObjectSet, optional name, RCID and version
   * @throws java.lang.IllegalArgumentException
   */
  public EBOWrapper( Class instanceClass, String guiDescRes, Preferences mySysPrefs, Object[] args  ) throws IllegalArgumentException {

    // init runs in the super constructor, so the description's name goes with its args
    super(instanceClass, new Object[]{mySysPrefs, guiDescRes});

    validateInstanceClass(instanceClass);

    this.instanceClass = instanceClass;

    // args[0] must be the ObjectSet the new object will be created in. args[1] to args[3] are
    // name, RCID and version, each optional and cast to String, so a non-String there fails with
    // ClassCastException.
    if ( args.length < 1
      || args[ 0 ] == null
      || !(args[ 0 ] instanceof ObjectSet) ) {
      throw new IllegalArgumentException("init for new object: additional args do not specify target ObjectSet");
    }

    this.targetOs = (ObjectSet) args[ 0 ];

    this.targetName = null;

    if ( args.length > 1 ) {
      this.targetName = (String) args[ 1 ];
    }

    this.targetRCID = null;

    if ( args.length > 2 ) {
      this.targetRCID = (String) args[ 2 ];
    }

    this.targetVersion = null;

    if ( args.length > 3 ) {
      this.targetVersion = (String) args[ 3 ];
    }

  }

  protected void init( Object[] args ) {
    // a new object's wrapper gets the description's name with its args (see its constructor)
    if ( guiDesc == null && args.length > 1 ) {
      guiDesc = (String) args[ 1 ];
    }
    // read GUI descriptor from resource
    try {
      // The system class loader resolves guiDesc from the classpath root, without a leading slash.
      // A missing resource, a read error and a parse error all surface as
      // IllegalArgumentException.
      try ( InputStream in = ClassLoader.getSystemResourceAsStream(guiDesc) ) {
        if ( in == null ) {
          throw new IllegalArgumentException("could not find GUI description resource " + guiDesc);
        }
        BufferedReader guiDescR = new BufferedReader(new InputStreamReader(in));
        Builder builder = new Builder();
        builder.build(guiDescR);
      }
    } catch ( ParsingException | IOException pexp ) {
      throw new IllegalArgumentException("could not load GUI description resource " + pexp);
    }
  }

  @Override
  public Object getAttributeValue( String name ) throws IllegalArgumentException, IllegalStateException {

    log.debug("getAttributeValue " + name);
    Object val = null;
    synchronized ( this ) {
      // Reflection runs only while the stored value is null, so an attribute whose value is null
      // is resolved again on every call.
      if ( super.getAttributeValue(name) == null ) {
        // try to get the value
        Method[] methods = instanceClass.getMethods();
        boolean found = false;
        Class type = null;
        // The loop does not stop at a match. When several public methods share the name, the last
        // one's type and value are kept.
        for ( Method method : methods ) {
          String mName = method.getName();
          if ( mName.equals("get" + name) ) {
            // A getter named like a base-type method yields null without defining the attribute.
            if ( hiddenFields.contains(mName) ) {
              log.debug("requesting hidden attribute " + name);
              return val;
            }
            log.debug("method " + mName + " from " + method.getDeclaringClass().getName());
            found = true;
            type = method.getReturnType();
            String attrName = mName.substring(3);
            // hidden attributes only get their type defined, no value
            if ( isHidden(instanceClass, attrName, type) ) {
              log.debug("requesting hidden attribute:" + instanceClass.getName() + "." + attrName);
              setAttributeType(name, type);
              return val;
            }
            try {
              // A wrapper built from an interface has no object until save, so its attributes
              // start as null with the getter's type.
              val = getObject() != null ? method.invoke(getObject()) : null;
            } catch ( IllegalAccessException | InvocationTargetException iae ) {
              // On failure val stays null, and the attribute is still defined with that null.
              log.error("should not happen: "+ getObject().getPOID().getTypeName() + "." + mName + "()", iae );
            }
          }
        }
        // save also reaches this when it asks for CommonName, so an interface without
        // getCommonName makes save throw when no name was given.
        if ( !found ) {
          throw new IllegalArgumentException("getAttributeValue: requested attribute " + name + " not found");
        }
        defineAttribute(name, type, val);
      }
    }
    return super.getAttributeValue(name);

  }


  /**
   * The object's API class (the interface of an ErmFactory proxy), else the first directly
   * implemented interface whose full name prefixes the class name. For example, p.HullDbImpl
   * matches p.Hull. Only direct interfaces are checked, and null is returned when none matches.
   */
  protected Class getInterface( EarlyBoundObject eb ) {
    if ( eb.getAPIClass() != null ) {
      return eb.getAPIClass();
    }
    Class eboCls = eb.getClass();
    String eboClsName = eboCls.getName();
    Class intf = null;

    // find the directly implemented interface whose name prefixes the class name
    List ili = Arrays.asList(eboCls.getInterfaces());
    for (
    Iterator it = ili.iterator();
    it.hasNext();
            ) {
      Class cls = (Class) it.next();
      if ( eboClsName.startsWith(cls.getName()) ) {
        intf = cls;
        break;
      }
    }

    return intf;

  }

  public void validateInstanceClass(Class cls) throws IllegalArgumentException {

    if ( !cls.isInterface() ) {
      throw new IllegalArgumentException("provided class is not an interface");
    }

    if ( !BoundObjectInstance.class.isAssignableFrom(cls) ) {
      throw new IllegalArgumentException("provided class is not a implementor of " + BoundObjectInstance.class.getName());
    }

  }

  public void validateWrapperObject(Object myObject) throws IllegalArgumentException {

    if ( !(myObject instanceof EarlyBoundObject) ) {
      throw new IllegalArgumentException("provided object is not an EarlyBoundObject");
    }

  }

  public void validateAttribute( String name ) throws IllegalArgumentException {

    return;

  }


  public ValidationReport validate() throws IllegalArgumentException {

    return new ValidationReport();

  }


  @Override
  public synchronized void save() throws IllegalStateException {
    // An unchanged wrapper is not written, and no object is created for it.
    if ( !isChanged() ) {
      return;
    }

    validate();

    // With no object yet, it is created before any attribute is written, because
    // writeBackAttribute resolves setters on the object's own interface.
    if ( getObject() == null ) {

      Class implClass = null;

      try {
        // The implementation class name is the interface name, then the implementation name, then
        // "Impl". For example, p.Hull with implementation name Db gives p.HullDbImpl, which is the
        // prefix that getInterface relies on.
        implClass = Class.forName(instanceClass.getName() + targetOs.getImplementationName() + "Impl");
      } catch ( ClassNotFoundException cnfe ) {
        throw new IllegalStateException(targetOs.getImplementationName() + " implementation of class " + instanceClass.getName() + " not found");
      }

      EarlyBoundObject ebo = null;

      // check, if name is already set
      if ( this.targetName == null
        || this.targetName.length() < 1 ) {
        // does this object have a name attribute
        this.targetName = (String) getAttributeValue("CommonName");
        // Only REPLICA mode requires a name; other modes may create the object with a null name.
        if ( this.targetOs.getOpMode() == ObjectSet.REPLICA
          && (this.targetName == null || this.targetName.length() < 1) ) {
          throw new IllegalStateException("name for new object not set");
        }
      }

      try {
        // REPLICA objects are built with (ObjectSet, RCID, name, version) and get a timestamp
        // version when none was given. Other modes use (ObjectSet, name).
        if ( this.targetOs.getOpMode() == ObjectSet.REPLICA ) {
          if ( this.targetVersion == null
            || this.targetVersion.length() < 1 ) {
            this.targetVersion = TimeStamp.currentTimeVersionString();
          }
          Constructor ctor = implClass.getConstructor(new Class[]{ObjectSet.class, String.class, String.class, String.class});
          setObject((EarlyBoundObject) ctor.newInstance(new Object[]{this.targetOs, this.targetRCID, this.targetName, this.targetVersion}));
        } else {
          Constructor ctor = implClass.getConstructor(new Class[]{ObjectSet.class, String.class});
          setObject((EarlyBoundObject) ctor.newInstance(new Object[]{this.targetOs, this.targetName}));
        }
      } catch ( IllegalAccessException | RuntimeException | InstantiationException | NoSuchMethodException | InvocationTargetException ex) {
        throw new IllegalStateException("could not instantiate object", ex);
      }

    }

    Set<String> modifiedAttributes = getChangedAttributeNames();
    
    // Each attribute's changed flag is cleared right after its own write, so an exception partway
    // leaves the remaining attributes marked changed.
    for ( String attr: modifiedAttributes ) {
    
      Object val = getAttributeValue(attr);

      writeBackAttribute(attr, val);

      // reset the changed-flag of the attribute after saving
      setAttributeChanged(attr, false);

    }

  }

  /**
   * writes the specified value back into the respective object property, i.e. calls the
   * <code>set<Attribute name></code> on the target object
   * @param name
   * @param val
   */
  protected void writeBackAttribute( String name, Object val ) {

    // All three lookups must succeed, including set<name>(POID), or the method logs and writes
    // nothing. The typed setter is looked up with the getter's return type.
    Class cls = getInterface(getObject());

    Method getter;
    Class type;
    Method setter;
    Method setter2;

    try {
      getter = cls.getMethod("get" + name);
      type = getter.getReturnType();
      setter = cls.getMethod("set" + name, type);
      setter2 = cls.getMethod("set" + name, POID.class);
    } catch ( NoSuchMethodException | SecurityException t ) {
      log.error(t.getMessage(), t);
      return;
    }

    Object valObject = null;

    // A null value is passed to the typed setter as is.
    if ( val != null ) {
      // check type of attribute
      if ( simpleTypes.contains(type) ) {
        valObject = val;
      } else if ( EnumBase.class.isAssignableFrom(type) ) {
        try {
          EnumBase anEnum = (EnumBase) type.newInstance();
          anEnum.setValue((String) val);
          valObject = anEnum;
        } catch ( IllegalAccessException | RuntimeException | InstantiationException t ) {
          log.error("could not instantiate enum value for attribute " + name, t);
          // "NULL" is the value of the "unset" option; the typed setter then gets null.
          if ( !"NULL".equals(val) ) {
            throw new IllegalStateException("could not write attribute " + name, t);
          }
        }
      } else if ( Collection.class.isAssignableFrom(type) ) {
        log.warn("collections not yet supported");
      } else if ( type.isArray() ) {
        log.warn("array not yet supported");
      } else if ( Map.class.isAssignableFrom(type)) {
        log.warn("map not yet supported");
      } else {
        // it must be an object reference; resolve the currently referenced object
        try {
          valObject = getter.invoke(getObject());
        } catch ( IllegalAccessException | RuntimeException | InvocationTargetException t ) {
          log.error(t.getMessage(), t);
          return;
        }
        if ( valObject == null ) {
          log.debug("attribute " + name + " currently has no reference");
        }
        valObject = new POID((String) val);
        setter = setter2;
      }
    }

    // write the value back
    try {
      setter.invoke(getObject(), valObject);
    } catch ( IllegalAccessException | RuntimeException | InvocationTargetException t ) {
      log.error(t.getMessage(), t);
      throw new IllegalStateException("could not write attribute " + name, t);
    }

  }

  public boolean isHidden( Class eboType, String attrName, Class type ) {
    return false;
  }

  /**
   * Editable wrappers get read-write access; all others fall back to read-only.
   */
  protected String getAccess( Class eboType, String attrName ) {
    return isEditable() ? RW_ACCESS : DEF_ACCESS;
  }

  protected Class instanceClass = null;
  // the target ObjectSet when the object is not yet created in the data store
  protected ObjectSet targetOs = null;
  protected String targetName = null;
  protected String targetRCID = null;
  protected String targetVersion = null;

  /**
   * Types are matched by exact class in writeBackAttribute and createGuiDesc. Primitive return
   * types such as int, and subclasses of the listed types, are therefore not treated as simple.
   */
  private static final Set<Class> simpleTypes = new HashSet<>();
  
  static {
    simpleTypes.add( String.class );
    simpleTypes.add( Number.class );
    simpleTypes.add( Boolean.class );
    simpleTypes.add( Byte.class );
    simpleTypes.add( Short.class );
    simpleTypes.add( Integer.class );
    simpleTypes.add( Long.class );
    simpleTypes.add( Float.class );
    simpleTypes.add( Double.class );
    simpleTypes.add( BigDecimal.class );
    simpleTypes.add( BigInteger.class );
    simpleTypes.add( Date.class );
  }

  static {
    // add some ignored methods to the ignore list
    Class bcls = BoundObjectInstance.class;
    // Fills hiddenFields with the public method names of both base types. getAttributeValue and
    // createGuiDesc skip any getter whose name is in this set, so base-type getters never appear
    // as GUI attributes.
    Method[] bmeth = bcls.getMethods();
    for ( int i = 0; i < bmeth.length; i++ ) {
      hiddenFields.add( bmeth[ i ].getName() );
    }
    Class eocls = EarlyBoundObject.class;
    Method[] eometh = eocls.getMethods();
    for ( int i = 0; i < eometh.length; i++ ) {
      hiddenFields.add( eometh[ i ].getName() );
    }
  }

  /**
   * creates an XML GUI description for the specified object class.
   * @param oc object class
   */
  public static void createGuiDesc( Class oc ) throws IllegalStateException {

    log.debug( "create GUI description" );

    if ( !BoundObjectInstance.class.isAssignableFrom( oc ) ) {
      throw new IllegalArgumentException( "class " + oc.getName()
              + " is not compatible with EarlyBoundObject" );
    }

    Element rootNode = new Element( "objgui" );

    // create basic node
    Element basicNode = new Element( "group" );
    basicNode.addAttribute( new Attribute( "label", oc.getName() ) );
    rootNode.appendChild( basicNode );

    Method[] methods = oc.getMethods();

    for ( Method method : methods ) {
      String mName = method.getName();
      // skip non-affected methods, such as methods from EarlyBoundObject and BoundObjectInstance
      if ( !mName.startsWith( "get" ) || hiddenFields.contains( mName ) ) {
        continue;
      }
      log.debug( "method " + method.getName() + "  from " + method.getDeclaringClass().getName() );
      Class type = method.getReturnType();
      String attrName = mName.substring( 3 );
      // Every generated attribute is read-write; getAccess is not consulted here.
      String access = RW_ACCESS;
      // special handling for different types
      if ( simpleTypes.contains( type ) ) {
        createSimpleAttrGUI( basicNode, attrName, type, access );
      } else if ( EnumBase.class.isAssignableFrom( type ) ) {
        createEnumGUI( basicNode, attrName, type, access );
      } else if ( Collection.class.isAssignableFrom( type ) ) {
        createListGUI( basicNode, attrName, type, access );
      } else if ( type.isArray() ) {
        createArrayGUI( basicNode, attrName, type, access );
      } else {
        createObjectGUI( basicNode, attrName, type, access );
      }
    }

    try {
      // Output goes to standard output, and a write failure is logged, not thrown.
      Serializer ser = new Serializer( System.out, "UTF-8" );
      Document doc = new Document( rootNode );
      ser.write( doc );
    } catch ( IOException | RuntimeException exp ) {
      log.error( "during create guiDescription for: " + oc, exp );
    }

  }

  protected static void createSimpleAttrGUI( Element parentNode, String attrName, Class type, String access ) {

    log.debug( "createSimpleAttrGUI: \n\tparentNode:  " + parentNode.getLocalName()
            + ", attrName: " + attrName + ", type: " + type + ", access: " + access );
    // create a new attribute node of specified gui type
    Element attrNode = new Element( "attribute" );
    parentNode.appendChild( attrNode );

    String label = attrName;
    // TODO get description for attribute
    attrNode.addAttribute( new Attribute( "name", attrName ) );
    attrNode.addAttribute( new Attribute( "access", access ) );
    attrNode.addAttribute( new Attribute( "label", label ) );

    // String carries no class attribute and Date only a datetime guitype. Boolean and every other
    // simple type record their class name.
    if ( type.equals( Date.class ) ) {
      attrNode.addAttribute( new Attribute( "guitype", "datetime" ) );
    } else if ( type.equals( Boolean.class ) ) {
      attrNode.addAttribute( new Attribute( "class", type.getName() ) );
      attrNode.addAttribute( new Attribute( "guitype", "check" ) );
    } else if ( !type.equals( String.class ) ) {
      attrNode.addAttribute( new Attribute( "class", type.getName() ) );
    }

  }

  protected static void createEnumGUI( Element parentNode, String attrName, Class type, String access ) {

    log.debug( "createEnumGUI: \n\tparentNode:  " + parentNode.getLocalName()
            + ", attrName: " + attrName + ", type: " + type + ", access: " + access );
    // create a new attribute node of specified gui type
    Element attrNode = new Element( "attribute" );
    parentNode.appendChild( attrNode );

    attrNode.addAttribute( new Attribute( "name", attrName ) );
    attrNode.addAttribute( new Attribute( "access", access ) );
    // The class is String because the chosen token is stored and later parsed by
    // writeBackAttribute.
    attrNode.addAttribute( new Attribute( "class", String.class.getName() ) );
    attrNode.addAttribute( new Attribute( "guitype", "choice" ) );
    attrNode.addAttribute( new Attribute( "selection", "single" ) );

    EnumBase anEnum = null;
    try {
      // The enum is instantiated only to read its token list, which needs an accessible no-arg
      // constructor. On failure the attribute element stays without options.
      anEnum = (EnumBase) type.newInstance();
    } catch ( IllegalAccessException | InstantiationException e ) {
      log.error( "oops", e );
      return;
    }

    // get list of possible values
    String[] vals = anEnum.getTokens();

    for ( String val : vals ) {
      Element optNode = new Element( "option" );
      attrNode.appendChild( optNode );
      optNode.addAttribute( new Attribute( "value", val ) );
      optNode.addAttribute( new Attribute( "label", val ) );
    }
    // A trailing option with value NULL and label "unset" lets the user leave the enum unset.
    Element optNode = new Element( "option" );
    attrNode.appendChild( optNode );
    optNode.addAttribute( new Attribute( "value", "NULL" ) );
    optNode.addAttribute( new Attribute( "label", "unset" ) );

  }

  protected static void createListGUI( Element parentNode, String attrName, Class type, String access ) {

    log.debug( "createListGUI: \n\tparentNode:  " + parentNode.getLocalName()
            + ", attrName: " + attrName + ", type: " + type + ", access: " + access );
    // create a new attribute node of specified gui type
    Element attrNode = new Element( "attribute" );
    parentNode.appendChild( attrNode );

    String label = attrName;
    // TODO get description for attribute
    attrNode.addAttribute( new Attribute( "name", attrName ) );
    attrNode.addAttribute( new Attribute( "access", access ) );
    attrNode.addAttribute( new Attribute( "label", label ) );
    attrNode.addAttribute( new Attribute( "class", type.getName() ) );

  }

  protected static void createArrayGUI( Element parentNode, String attrName, Class type, String access ) {

    log.debug( "createArrayGUI: \n\tparentNode:  " + parentNode.getLocalName()
            + ", attrName: " + attrName + ", type: " + type + ", access: " + access );
    // create a new attribute node of specified gui type
    Element attrNode = new Element( "attribute" );
    parentNode.appendChild( attrNode );

    String label = attrName;
    // TODO get description for attribute
    attrNode.addAttribute( new Attribute( "name", attrName ) );
    attrNode.addAttribute( new Attribute( "access", access ) );
    attrNode.addAttribute( new Attribute( "label", label ) );
    attrNode.addAttribute( new Attribute( "class", type.getName() ) );

  }

  protected static void createObjectGUI( Element parentNode, String attrName, Class type, String access ) {

    log.debug( "createObjectGUI: \n\tparentNode:  " + parentNode.getLocalName()
            + ", attrName: " + attrName + ", type: " + type + ", access: " + access );

    // create a new attribute node of specified gui type
    Element attrNode = new Element( "attribute" );
    parentNode.appendChild( attrNode );

    String label = attrName;
    // TODO get description for attribute
    attrNode.addAttribute( new Attribute( "name", attrName ) );
    attrNode.addAttribute( new Attribute( "access", access ) );
    attrNode.addAttribute( new Attribute( "label", label ) );
    attrNode.addAttribute( new Attribute( "class", type.getName() ) );

  }

  public static void main( String[] args ) {

    LoggingSystem.setUp();

    if ( args.length < 1 ) {
      log.error( "usage: EBOWrapper <objectClass>" );
      return;
    }

    // The argument is a fully qualified class name, loaded with Class.forName from the classpath.
    String ocName = args[ 0 ];

    // this will create a GUI description for the specified object and print it to standard output
    // class must be on the classpath
    try {
      Class oc = Class.forName( ocName );
      createGuiDesc( oc );
    } catch ( ClassNotFoundException | IllegalStateException ex ) {
      log.error( ex.getMessage(), ex);
    }

  }

  @Override
  public void validateAttribute(String name, Object value) throws IllegalArgumentException {
    
  }

  @Override
  public String getDisplayName() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  protected void loadInternalAttributes() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

}
