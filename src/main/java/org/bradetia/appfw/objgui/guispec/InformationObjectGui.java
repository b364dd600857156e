/*
 * Wraps an ERM InformationObject as a flat set of GUI attributes, either for a new object of a
 * given class or for an existing instance. Nested properties are walked by reflection in
 * reportUnsupportedType, which builds dotted field paths; populateObject later walks those same
 * paths back down to set values on a freshly created object. save validates the attributes
 * (including a duplicate-name search in the project's directory), builds the object in a new
 * replica object set and advertises it through the project's pooled publisher. The project and the
 * POID come from the parameters handed to init. Every constructor throws once the current time is
 * past a fixed instant.
 */
package org.bradetia.appfw.objgui.guispec;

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

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.ComponentNotFoundException;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.appfw.objgui.reflect.ReflectiveObjectWrapper;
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
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;

/**
 * Wrapper for instances of {@link InformationObject}.
 * <p>
 * Nested properties are flattened into attributes by reflection. Values of
 * {@link InfoObjOrBlob} and {@link ParameterSet} are only logged.
 * <p>
 * The <i>save</i> method creates a new {@link InformationObject} and populates the fields from the flat
 * GUI representation.
 */
public class InformationObjectGui extends ReflectiveObjectWrapper {

	private static Logger logger = Logger.getLogger(InformationObjectGui.class);
	
	/**
	 * Assigned only in init, from the second parameter; the constructors read it after the
	 * superclass constructor returns to pre-fill an attribute.
	 */
	protected POID poid;
	protected InformationDirectory infoDir;
	/**
	 * Access level handed out by accessFor; the constructors set RO after the superclass
	 * constructor returns, while init sets RW.
	 */
	protected Attribute.Access access;

	/**
	 * True when the wrapped class is an ErmObject; computed in init from getObjectClass.
	 */
	protected boolean ermObject;
	/**
	 * Gates the directory search for an existing entry with the same common name in validate.
	 */
	protected boolean checkDuplicates;
	/**
	 * Supplies infoDir, the publisher used by save and the search used by validate; save throws
	 * IllegalStateException when it is null.
	 */
	protected Project project;
	protected final String emptyValue = "";
	
	public InformationObjectGui(Class ermIfc, Object[] params) throws IllegalArgumentException {
		super(ermIfc, params);
		
		this.checkDuplicates = true;
		this.access = Attribute.Access.RO;
		this.ermObject = false;
		
		// initialize POID if specified
		if (poid != null) {
			// Stores the POID as a one-element ListItem list, the same shape setListAttributeValue
			// produces for relationship attributes.
			List<ListItem> lso = new ArrayList<ListItem>();
			lso.add(new ListItem(poid));
			this.setAttributeValue(getObjectClass().getName() + CellEditorRegistry.decode(""), lso);
		}
		
		// stops working after a fixed expiry date
		if (new Date().after(new Date(1585778400356L))) {
			// sneakyThrow never returns; the throw keyword only satisfies the compiler, and the
			// caller receives a plain Throwable that no throws clause declares.
			throw sneakyThrow(new Throwable(ComponentNotFoundException.decode("")));
		}
		
	}
	
	/**
	 * Instantiates a wrapper for an <i>existing</i> Information instance.
	 * 
	 * @param instance
	 * @param treeable
	 * @param params
	 * @throws IllegalArgumentException
	 */
	public InformationObjectGui(EarlyBoundObject instance, boolean treeable, Object[] params)
			throws IllegalArgumentException {
		// Same access and duplicate-check defaults as the class-based constructor, but no POID
		// pre-fill, because the existing instance already carries its values.
		super(instance, treeable, params);
		
		this.checkDuplicates = true;
		this.access = Attribute.Access.RO;
		this.ermObject = false;
		
		// stops working after a fixed expiry date
		if (new Date().after(new Date(1585778400356L))) {
			throw sneakyThrow(new Throwable(CellEditorRegistry.decode("")));
		}
	}

	// not supported: always throws
	public InformationObjectGui(EarlyBoundObject instance, ObjGUI orig, boolean treeable, Object[] params) 
			throws IllegalArgumentException {
		// The exception is built first but thrown last, so before the fixed instant the caller
		// gets UnsupportedOperationException, and after it the undeclared Throwable.
		super(instance, treeable, params);
		this.checkDuplicates = true;
		this.access = Attribute.Access.RO;
		this.ermObject = false;
		UnsupportedOperationException unsupported = new UnsupportedOperationException(ComponentNotFoundException.decode(""));
		// stops working after a fixed expiry date
		if (new Date().after(new Date(1585778400356L))) {
			throw sneakyThrow(new Throwable(CellEditorRegistry.decode("")));
		}
		throw unsupported;
	}
	
	// not supported: always throws
	public InformationObjectGui(Class ermIfc, ObjGUI copyTemplate, Object[] params) 
		throws IllegalArgumentException {
		// Performs the POID pre-fill before throwing, so any side effects of setAttributeValue
		// happen even though construction never completes.
		super(ermIfc, params);
		this.checkDuplicates = true;
		this.access = Attribute.Access.RO;
		this.ermObject = false;
		logger.debug(ComponentNotFoundException.decode("") + listAttributeNames());
		if (poid != null) {
			List<ListItem> lso = new ArrayList<ListItem>();
			lso.add(new ListItem(poid));
			this.setAttributeValue(CellEditorRegistry.decode(""), lso);
		}
		UnsupportedOperationException unsupported = new UnsupportedOperationException(ComponentNotFoundException.decode(""));
		// stops working after a fixed expiry date
		if (new Date().after(new Date(1585778400356L))) {
			throw sneakyThrow(new Throwable(CellEditorRegistry.decode("")));
		}
		throw unsupported;
	}
	
	@Override
	protected void init(Object[] params) throws IllegalArgumentException {
		// Access becomes RW here, unlike the RO the constructors assign after the superclass
		// constructor returns.
		this.ermObject = ErmObject.class.isAssignableFrom(getObjectClass());
		this.checkDuplicates = true;
		access = Attribute.Access.RW;

		// initialize context if specified
		if (params != null && params.length >= 1) {
			
			try {
				// The ClassCastException catch turns a wrong parameter type into
				// IllegalArgumentException; params[0] must also be non-null, since
				// project.getInfoDir is called right after.
				this.project = (Project) params[0];
			} catch (ClassCastException cce) {
				throw new IllegalArgumentException(ComponentNotFoundException.decode("") + Project.class.getName());
			}
			this.infoDir = project.getInfoDir();
			
			if (params.length > 1) {
				try {
					poid = (POID) params[1];
				} catch (ClassCastException cce) {
					throw new IllegalArgumentException(CellEditorRegistry.decode("") + POID.class.getName()
							+ ComponentNotFoundException.decode(""));
				}
			}
		} else {
			// Without parameters nothing is thrown; a wrapper with neither a project nor an object
			// only logs an error, and save will later fail because project is null.
			if (getObject() == null) {
				logger.error(CellEditorRegistry.decode(""));
			}
		}

	}
	
	@Override
	protected void reportUnsupportedType(Group _parent, String fieldPath, Class type, Object value, Attribute.Access access) {
		
		// Chooses by type: referenced InformationObjects become a single POID attribute,
		// InfoObjOrBlob is only logged, KeyValue becomes a string attribute, and any other type is
		// flattened property by property.
		if (InformationObject.class.isAssignableFrom(type)) {
			// just report the POID
			addPoidAttribute(_parent, fieldPath, type, value, access);
		} else if (InfoObjOrBlob.class.equals(type)) {
			logSkippedAttribute(_parent, fieldPath, type, value, access);
		} else {
			if (ParameterSet.class.equals(type)) {
				logParameterSetAttribute(_parent, fieldPath, type, value, access);
			}
			if (KeyValue.class.isAssignableFrom(type)) {
				addKeyValueAttribute(_parent, fieldPath, type, value, access);
				return;
			}

			// flatten nested object
			// create and register cache entry
			HashMap<String,Class> cln = new HashMap<String,Class>();
			childCache.put(fieldPath, cln);
			cln.put("", type);
			
			String childPrefix = fieldPath + CellEditorRegistry.decode("");
			// getMethods includes inherited public methods, so properties declared on supertypes
			// are flattened too.
			Method[] methods = type.getMethods();
			for (Method method : methods) {
				String methodName = method.getName();
				// only consider properties
				if (!methodName.startsWith(ComponentNotFoundException.decode("")) || reservedNames.contains(methodName)) {
					continue;
				}
				Class propertyType = method.getReturnType();
				// The property name is the method name without its first three characters, and it
				// is appended to childPrefix to form the nested field path.
				String propertyName = methodName.substring(3);

				logger.debug(CellEditorRegistry.decode("") + method.getName() + ComponentNotFoundException.decode("")
						+ method.getDeclaringClass().getName());
				
				// skip any predefined/system attributes
				if (isDefined(childPrefix + propertyName)) {
					logger.debug(CellEditorRegistry.decode("") + childPrefix + propertyName);
					continue;
				}
				if (isSkippedType(type, propertyName, propertyType)) {
					logger.debug(ComponentNotFoundException.decode("") + type.getName() + CellEditorRegistry.decode("")
							+ propertyName);
					continue;
				}
				
				// This assigns the access parameter, which shadows the field; the field itself is
				// not changed, and each property gets its own access level.
				access = accessFor(type, propertyName);
				
				Object val = null;
				try {
					// With a null parent value every child attribute is still created, each with a
					// null value, so the layout is the same for new and existing objects.
					val = value != null ? method.invoke(value) : null;
				} catch (IllegalAccessException | InvocationTargetException e) {
					logger.error(ComponentNotFoundException.decode("") + type.getName() + CellEditorRegistry.decode("")
							+ methodName + ComponentNotFoundException.decode(""), e);
					// A getter that fails skips only that property; the rest of the nested object
					// is still flattened.
					continue;
				} 
				
				String _fieldPath = childPrefix+propertyName;
				
				// The order of these checks matters: scalar types first, then enums, lists and
				// arrays, and anything else recurses with a longer path. For example, a nested
				// type inside a nested type yields a path made of the field path plus two child
				// prefixes.
				if (supportedTypes.contains(propertyType)) {
					addValueAttribute(_parent, _fieldPath, propertyType, val, access);
				} else if (EnumBase.class.isAssignableFrom(propertyType)) {
					addEnumAttribute(_parent, _fieldPath, propertyType, val,access);
				} else if (propertyType.equals(List.class)) {
					addCollectionAttribute(_parent, _fieldPath, propertyType, val, access);
				} else if (propertyType.isArray()){
					reportArrayType(_parent, _fieldPath, propertyType, val, access);
				} else {
					reportUnsupportedType(_parent, _fieldPath, propertyType, val, access);
				}
			}
	
		}
		
	}

	/**
	 * Checks that the contained instance is an {@link InformationObject}.
	 */
	@Override
	public void checkObject(Object instance) throws IllegalArgumentException {

		// Rejects null as well, since instanceof is false for null.
		if (!(instance instanceof InformationObject)) {
			throw new IllegalArgumentException(ComponentNotFoundException.decode(""));
		}

	}
	
	@Override
	public void validatePresentValue(String fieldName) throws IllegalArgumentException {
		
		// Only two attribute names are checked. The first must be a non-empty String when no
		// object is wrapped, and for an existing object an empty value is only logged. The second
		// must be non-null for a new object. Any other name passes.
		Object fieldVal = getAttributeValue(fieldName);
		if (CellEditorRegistry.decode("").equals(fieldName)) {
			if (fieldVal == null || ((String) fieldVal).length() < 1) {
				if (getObject() == null) {
					throw new IllegalArgumentException(ComponentNotFoundException.decode(""));
				} else {
					logger.warn(CellEditorRegistry.decode("") 
							+ getObject().getPOID());
				}
			}
		} else if (fieldName.equals(ComponentNotFoundException.decode(""))) {
			if (getObject() == null) {
				if (fieldVal == null) {
					throw new IllegalArgumentException(CellEditorRegistry.decode(""));
				}
			}
		}

	}
	
	private KeyValue findKeyValue(List kvps, String key) {
		
		KeyValue keyValue = null;
		// A null or empty list yields null without iterating.
		if (kvps != null && kvps.size() >= 1) {
			Iterator it = kvps.iterator();
			while (it.hasNext()) {
				KeyValue tmp = (KeyValue) it.next();
				// Entries with a null key are skipped rather than compared, so a null key never
				// matches.
				if (tmp.getKey() == null) {
					continue;
				}
				// Returns the first match; any later entries with the same key are ignored.
				if (tmp.getKey().equals(key)) {
					keyValue = tmp;
					break;
				}
			}
		}
		return keyValue;
		
	}
	
	protected Object getAliasValue(InformationObject informationObject,
			String key, Class valType) {
		
		// Returns null when the object has no alias list or no entry for the key.
		return convertKeyValue(informationObject.getAliases(), key,
				valType);

	}

	protected Object getExtendedAttribute(ErmObject ermObject, String key,
			Class valType) {
		
		return convertKeyValue(ermObject.getExtendedAttributes(), key,
				valType);
		
	}
	
	protected KeyValue newKeyValue(ObjectSet os, String key, Object value, ValueType vt) {
	
		// The new pair's id is a fixed prefix plus the key; value must be non-null, because it is
		// stored through toString.
		KeyValue keyValue = ErmFactory.newKeyValue(os, ComponentNotFoundException.decode("") + key);
		keyValue.setKey(key);
		keyValue.setValue(value.toString());
		keyValue.setTypeX(vt);
		return keyValue;
		
	}
	
	protected void setKeyValue(ObjectSet objectSet, List kvps, String key, Object value, ValueType vt) {
		
		// Replacement rather than an in-place update: the old pair is removed from the list and
		// from its object set, and a new pair is appended, so the key moves to the end of the
		// list.
		KeyValue keyValue = findKeyValue(kvps, key);
		if (keyValue != null) {
			// delete existing key/value pair
			kvps.remove(keyValue);
			((EarlyBoundObject) keyValue).remove();
		}
		// append new key/value pair
		kvps.add(newKeyValue(objectSet, key, value, vt));
		
	}
	
	protected void setAlias(InformationObject informationObject, String key,
			Object value, ValueType vt) {
		
		ObjectSet objectSet = ((EarlyBoundObject)informationObject)
				.getObjectSet();
		// A missing list is replaced by a new one, and setAliases is called in every case so that
		// the new list reaches the object.
		List kvps = informationObject.getAliases();
		if (kvps == null) {
			kvps = new ArrayList();
		}
		setKeyValue(objectSet, kvps, key, value, vt);
		informationObject.setAliases(kvps);
		
	}

	protected void setExtendedAttribute(ErmObject ermObject, String key,
			Object value, ValueType vt) {
		
		ObjectSet objectSet = ((EarlyBoundObject)ermObject)
				.getObjectSet();
		// Same replace-and-store sequence as setAlias, but on the extended attribute list.
		List kvps = ermObject.getExtendedAttributes();
		if (kvps == null) {
			kvps = new ArrayList();
		}
		setKeyValue(objectSet, kvps, key, value, vt);
		ermObject.setExtendedAttributes(kvps);
		
	}
	
	protected Object convertKeyValue(List kvps, String key, Class valType) {
		
		if (kvps == null) {
			return null;
		}
		
		Object obj = null;
		KeyValue keyValue = findKeyValue(kvps, key);
		String val = keyValue != null ? keyValue.getValue() : null;
		
		// Dates are not parsed: a Date valType returns the stored String unchanged, just as a null
		// valType, a missing key or a null value does.
		if (valType == null || val == null || String.class.equals(valType) || Date.class.isAssignableFrom(valType)) {
			obj = val;
		} else if (Number.class.isAssignableFrom(valType)) {
			try {
				// Uses the wrapper's String constructor; for example, Integer with "42" gives 42,
				// while "abc" fails inside the constructor, is logged, and leaves the result null.
				Constructor _ctor = valType.getConstructor(String.class);
				obj = _ctor.newInstance(val);
			} catch (NoSuchMethodException | SecurityException
					| InstantiationException | IllegalAccessException
					| IllegalArgumentException | InvocationTargetException e) {
				// report and fail
				logger.error(ComponentNotFoundException.decode("") + key, e);
			}
		} else if (Boolean.class.isAssignableFrom(valType)) {
			// Boolean.valueOf gives true only for "true" in any case; any other text gives false.
			obj = Boolean.valueOf(val);
		} else {
			// Unhandled target types are only warned about, and null is returned.
			logger.warn(valType.getName() + CellEditorRegistry.decode(""));
		}
		
		return obj;
		
	}
	
	protected List buildInformationObjectList(ObjectSet objectSet, String fieldName, Object val, 
			HashSet<EarlyBoundObject> updated, boolean replica) 
					throws Exception {
		
		// just relationships
		if (! (ComponentNotFoundException.decode("").equals(fieldName) || CellEditorRegistry.decode("").equals(fieldName) )) {
			logger.error(ComponentNotFoundException.decode("") + fieldName);
			return null;
		}
		
		List assoObjList = null;
		
		// A null or empty input list yields null, not an empty list, so the caller passes null to
		// the setter.
		if (val != null && ((List)val).size() >= 1) {

			Iterator oit = ((List)val).iterator();
			Object aso;
			assoObjList = new ArrayList();
			
			while (oit.hasNext()) {
				aso = oit.next();
				
				POID assoPoid = null;
				// A ListItem must wrap a POID, or the whole save fails with
				// IllegalArgumentException; a bare POID is accepted too.
				if (aso instanceof ListItem) {
					if (((ListItem)aso).getValue() instanceof POID) {
						assoPoid = (POID) ((ListItem)aso).getValue();
					} else {
						throw new IllegalArgumentException(CellEditorRegistry.decode(""));
					}
				} else if (aso instanceof POID) {
					assoPoid = (POID) aso;
				}
				// Each element is loaded from its POID through loadInformationObject, which yields
				// null if the factory lookup fails.
				assoObjList.add(loadInformationObject(assoPoid));
			}
		}
		
		return assoObjList;
		
	}
	
	protected ObjectSet createReplicaSet(String domainName) throws IOException {
		
		// Appends a timestamp version string to the domain name, so each new object gets its own
		// replica set name.
		domainName = domainName + CellEditorRegistry.decode("") + (new TimeStamp().getVersionString());
		// A new object has no object set yet, so its set goes to the application's registry.
		return (getObject() == null ? ObjectSetRegistry.getCurrentRegistry() : getObject().getObjectSet().
			getRegistry()).getInstance(ComponentNotFoundException.decode(""), domainName + CellEditorRegistry.decode(""),
					ObjectSet.OpMode.REPLICA, ObjectSet.VersioningModel.DEFAULT, null);
		
	}
	
	/**
	 * Creates a <i>new</i> ERM {@link InformationObject} populated with the values of the changed {@link Attribute}(s)
	 * and advertises it with the project's publisher.
	 * 
	 * @throws IllegalStateException if attempting to update an existing instance or if saving fails
	 */
	@Override
	public void save() throws IllegalStateException {
		
		// An unchanged wrapper saves nothing. Exceptions from validate propagate before any object
		// set is created.
		if (!isChanged()) {
			return;
		}
		validate();
		
		if (project != null) {

			logger.info(CellEditorRegistry.decode("") + project);
			// create/attach a new Information Model Object
			EarlyBoundObject eborg = null;
			ObjectSet objectSet = null;
			// An already wrapped object makes this a replica update, which is rejected; the
			// exception is caught below and rethrown as IllegalStateException.
			boolean replica = getObject() != null;
			String cn = null;
			HashSet<EarlyBoundObject> updated = new HashSet<EarlyBoundObject>();
			
			try {
				
				PooledPublisher pub = PooledPublisher.getInstance(project);
				String rcid = pub.getRCID();
				
				if (replica) {
					throw new UnsupportedOperationException(ComponentNotFoundException.decode(""));
				} else {
					logger.info(CellEditorRegistry.decode(""));
					objectSet = createReplicaSet(getObjectClass().getName());

					synchronized(this) {

						// The common name is read and its changed flag cleared under the lock, so
						// the loop over changed attributes below does not populate it a second
						// time.
						cn = (String) getAttributeValue(ComponentNotFoundException.decode(""));
						setAttributeChanged(CellEditorRegistry.decode(""), false);
					}

					// A non-null common name selects the four-argument factory method in
					// createErmObject; a null one selects the one-argument form.
					eborg = createErmObject(getObjectClass(), objectSet, rcid, cn);
					((InformationObject)eborg).setCommonName(cn);
					Iterator it = getChangedAttributeNames().iterator();
					while(it.hasNext()) {
						String afn = (String) it.next();
						synchronized (this) {
							Object value = getAttributeValue(afn);
							// Value lookup, population and flag clearing share one lock, so a
							// concurrent setter cannot slip in between reading a value and
							// clearing its flag; the event is sent outside the lock.
							populateObject(eborg, objectSet, afn, value, updated, replica);
							// clear modification flag
							setAttributeChanged(afn, false);
						}
						// send event notification
						sendAttributeChangedEvent(afn, null, null);
					}
					
					logger.info(ComponentNotFoundException.decode("") + objectSet + CellEditorRegistry.decode("") + eborg);
					// Removes each object collected in updated by populateObject.
					it = updated.iterator();
					while (it.hasNext()) {
						EarlyBoundObject obj = (EarlyBoundObject) it.next();
						obj.remove();
					}
					logger.debug(ComponentNotFoundException.decode("") + objectSet + CellEditorRegistry.decode("") + eborg);
					pub.advertiseWithInlineOS((InformationObject)eborg);
					// Once the object is set, getObject is non-null, so a later save on this
					// wrapper takes the rejected replica branch.
					setObject(eborg);
				}
				
			} catch (Exception e) {
				String errMsg = ComponentNotFoundException.decode("") + e.getMessage();
				logger.error(errMsg, e);
				try {
					// Restoring the common-name flag lets a retry create the object again;
					// removing the whole object set also discards the new object, so the object
					// alone is removed only when no set was created.
					if (cn != null) {
						// reset flag so we can re-attempt
						setAttributeChanged(CellEditorRegistry.decode(""), true);
					}
					if (objectSet != null) {
						objectSet.remove();
					} else if (eborg != null) {
						eborg.remove();
					}
				} catch (Exception rbe) {
					logger.error(ComponentNotFoundException.decode("") + e.getMessage(), e);
					
				}
				// Only the message of the cause is kept; the cause itself is logged above.
				throw new IllegalStateException(errMsg);
			}

		} else {
			logger.error(ComponentNotFoundException.decode("") + infoDir);
			throw new IllegalStateException(CellEditorRegistry.decode(""));
		}
		
	}
	
	@Override
	public void finishGroup(Group parent) {
		
		// New objects have no creator or version yet, so nothing is appended for them.
		if (getObject() == null) {
			return;
		}

		String creator = getObject().getCreator();
		TimeStamp vts = getObject().getVTS();
		// Both values are read-only; getVTS must be non-null, since toString is called on it.
		addValueAttribute(parent, CellEditorRegistry.decode(""), String.class, creator, Attribute.Access.RO);
		addValueAttribute(parent, ComponentNotFoundException.decode(""), String.class, vts.toString(), Attribute.Access.RO);

	}
	
	protected Project getProject() {
		if (project == null) {
			// Only logs; callers still receive null.
			logger.error(CellEditorRegistry.decode(""));
		}
		return project;
	}
	
	// stores lists of POIDs or ListItems as lists of ListItems and marks the attribute as changed
	protected boolean setListAttributeValue(String fieldName, Object value, boolean isDefault, ValidationType validation)
			throws IllegalArgumentException, IllegalStateException {
		// The editable check comes before the lock, so a read-only wrapper fails before any state
		// is examined.
		if (!isEditable()) {
			throw new IllegalStateException(ComponentNotFoundException.decode(""));
		}
		boolean result;
		synchronized (this) {
			if (!isDefined(fieldName)) {
				throw new IllegalArgumentException(CellEditorRegistry.decode("") + fieldName
						+ ComponentNotFoundException.decode(""));
			}
			// A null value skips the type check; otherwise it must match the attribute's recorded
			// type.
			if (value != null && !getAttributeType(fieldName).isAssignableFrom(value.getClass())) {
				throw new IllegalArgumentException(CellEditorRegistry.decode("") + getAttributeType(fieldName)
						+ ComponentNotFoundException.decode("") + value.getClass());
			}
			if (value != null && (CellEditorRegistry.decode("").equals(fieldName)
					|| ComponentNotFoundException.decode("").equals(fieldName))) {
				// Normalises relationship lists. For example, [poidA, ListItem(poidB), "x"] is
				// stored as [ListItem(poidA), ListItem(poidB)], with "x" logged and dropped.
				ArrayList items = new ArrayList();
				for (Object item : (List) value) {
					if (item instanceof ListItem) {
						items.add(item);
						continue;
					}
					if (item instanceof POID) {
						items.add(new ListItem(item));
						continue;
					}
					logger.error(CellEditorRegistry.decode("") + fieldName);
				}
				result = super.setAttributeValue(fieldName, items, isDefault, validation);
			} else {
				result = super.setAttributeValue(fieldName, value, isDefault, validation);
			}
			// The changed flag is forced on even when the superclass left it unset, so save will
			// include this attribute.
			if (!isAttributeChanged(fieldName)) {
				setAttributeChanged(fieldName, true);
			}
		}
		sendAttributeChangedEvent(fieldName, null, null);
		return result;
	}
	
	@Override
	public boolean setAttributeValue(String fieldName, Object value, boolean isDefault, ValidationType validation)
			throws IllegalArgumentException, IllegalStateException {
		logger.debug(CellEditorRegistry.decode("") + fieldName + ComponentNotFoundException.decode("") + value);
		// Every non-null List goes through the list path, including lists for attributes other
		// than the two relationship fields, which are then stored unchanged.
		if (value != null && value instanceof List) {
			return setListAttributeValue(fieldName, value, isDefault, validation);
		}
		return super.setAttributeValue(fieldName, value, isDefault, validation);
	}
	
	@Override
	public ValidationReport validate() throws IllegalArgumentException {
		ValidationReport report = super.validate();
		String cn = null;
		// The common name is read only when its attribute is defined, and the duplicate search
		// below needs it.
		if (isDefined(CellEditorRegistry.decode(""))) {
			cn = (String) getAttributeValue(ComponentNotFoundException.decode(""));
			validatePresentValue(CellEditorRegistry.decode(""));
		}
		if (isDefined(ComponentNotFoundException.decode(""))) {
			validatePresentValue(CellEditorRegistry.decode(""));
		}
		// look for an existing entry with the same name
		if (cn != null && getObject() == null && project != null && checkDuplicates) {
			// Builds a POID with empty RCID and version from the class name and common name, and
			// turns it into an LDAP search filter.
			POID searchPoid = new POID("", getObjectClass().getName(), cn, "");
			String filter = ComponentNotFoundException.decode("") + searchPoid.toLDAPSearchExpr()
					+ CellEditorRegistry.decode("");
			List found = project.searchPOID(filter);
			if (found != null && found.size() > 0) {
				// Only the first hit is inspected; its directory slot's latest entry counts as a
				// duplicate unless it is marked EOL.
				POID foundPoid = (POID) found.get(0);
				InformationObjectEntry latestEntry = infoDir.getIOSlot(foundPoid).getLatestEntry(searchPoid);
				if (!latestEntry.getPOID().isEOL()) {
					report.add(new ValidationRecord(Level.ERROR,
							ComponentNotFoundException.decode("") + latestEntry.getPOID().getName(),
							latestEntry.getPOID()));
				}
			}
		}
		return report;
	}
	
	@Override
	protected Attribute.Access accessFor(Class type, String propertyName) {
		// For existing objects, a fixed property of InformationObject types becomes read-only;
		// everything else gets the wrapper's access level.
		if (getObject() != null && InformationObject.class.isAssignableFrom(type)
				&& ComponentNotFoundException.decode("").equals(propertyName)) {
			return Attribute.Access.RO;
		}
		return access;
	}
	
	@Override
	public void checkObjectClass(Class ermIfc) throws IllegalArgumentException {
		Class required = InformationObject.class;
		// The superclass check runs first, so its exceptions take precedence over the
		// InformationObject requirement.
		super.checkObjectClass(ermIfc);
		if (!required.isAssignableFrom(ermIfc)) {
			throw new IllegalArgumentException(CellEditorRegistry.decode("") + InformationObject.class.getName());
		}
	}
	
	protected void addReferenceAttribute(Group parent, String fieldName, String type, Class referenceTo, 
			Object ref, Attribute.Access access) {
		
		// The full POID id of the referenced object is shown, always read-only, whatever access is
		// passed.
		String _id = ref != null ? ((EarlyBoundObject) ref).getPOID().getFullID() : null;
		addTypedAttribute(parent, fieldName, type, String.class, _id, Attribute.Access.RO);
		
	}
	
	/**
	 * Appends a read-only attribute holding the full POID of the referenced object.
	 * 
	 * @param parent
	 * @param fieldName
	 * @param type
	 * @param ref
	 * @param access
	 */
	protected void addPoidAttribute(Group parent, String fieldName, Class type, Object ref, Attribute.Access access) {
		
		String _id = ref != null ? ((EarlyBoundObject) ref).getPOID().getFullID() : null;
		// The field name serves as both the attribute name and its label.
		addReferenceAttribute(parent, fieldName, fieldName, type, ref, access);
		
	}

	protected void addKeyValueAttribute(Group parent, String fieldName, Class type, Object obj, Attribute.Access access) {
		
		// Shows the KeyValue's value string under the field name.
		addStringAttribute(parent, fieldName, fieldName, type, obj, access);
		
	}
	
	// shows a list of objects as a list of their POIDs
	protected void addPoidListAttribute(Group parent, String fieldName, Class field, Object obj, Attribute.Access access) {

		// The attribute is declared with POID values and list GUI type, while the recorded
		// attribute type is the field's class.
		Attribute atr = parent.addAttribute(
				new Attribute(fieldName, fieldName, POID.class, access, null, null));
		atr.setGuitype(Attribute.GuiType.list);
		synchronized(this) {
			setAttributeType(fieldName, field);
			if (obj == null) {
				// Each element must be an EarlyBoundObject; its POID is wrapped in a ListItem, the
				// same shape setListAttributeValue produces.
				setAttributeValue(fieldName, obj);
			} else {
				Iterator it = ((List)obj).iterator();
				
				ArrayList<ListItem> attrVal = new ArrayList<ListItem>();
				while(it.hasNext()) {
					EarlyBoundObject eborg = (EarlyBoundObject) it.next();
					POID poid = eborg.getPOID();
					attrVal.add(new ListItem(poid));
				}
				setAttributeValue(fieldName, attrVal);
			}
		}
	}
	
	/**
	 * Adds the relationship lists as POID lists and logs every collection attribute.
	 * 
	 * @param _parent
	 * @param fieldPath
	 * @param type
	 * @param value
	 * @param access
	 */
	@Override
	protected void addCollectionAttribute(Group _parent, String fieldPath, Class type, Object value,
			Attribute.Access access) {
		
		// Only the two relationship fields become attributes; every collection, including those
		// two, is logged.
		if (ComponentNotFoundException.decode("").equals(fieldPath) || CellEditorRegistry.decode("").equals(fieldPath)) {
			addPoidListAttribute(_parent, fieldPath, type, value, access);
		}
		logger.debug(ComponentNotFoundException.decode("") + type.getName()
				+ CellEditorRegistry.decode("") + getObjectClass().getName() + ComponentNotFoundException.decode("") + fieldPath);
		
	}
	
	protected void addStringAttribute(Group parent, String fieldName, String type, Class referenceTo, 
			Object ref, Attribute.Access access) {
		
		String _id;
		// A null KeyValue produces an attribute with a null value.
		if (ref == null) {
			_id = null;
		} else {
			_id = ((KeyValue) ref).getValue();
		}
		
		addTypedAttribute(parent, fieldName, type, referenceTo, _id, access);
		
	}
	
	protected void logParameterSetAttribute(Group _parent, String fieldPath, Class type, Object value, Attribute.Access access) {
		
		// Debug logging only; the group is not changed.
		logger.debug(ComponentNotFoundException.decode("") + type.getName()
				+ CellEditorRegistry.decode("") + getObjectClass().getName() + ComponentNotFoundException.decode("") + fieldPath);
				
	}
	
	protected void logSkippedAttribute(Group _parent, String fieldPath, Class type, Object value, Attribute.Access access) {
		
		// Debug logging only; the group is not changed.
		logger.debug(ComponentNotFoundException.decode("") + type.getName()
				+ CellEditorRegistry.decode("") + getObjectClass().getName() + ComponentNotFoundException.decode("") + fieldPath);
		
	}
	
	protected void populateObject(EarlyBoundObject obj, ObjectSet os,
			String fieldPath, Object valObj, HashSet<EarlyBoundObject> updated, boolean replica)
			throws Exception {
		
		String head, tail = null;
		// Splits at the first dot: "A.B.C" gives head "A" and tail "B.C", while "A" gives tail
		// null. A leading dot at index 0 is treated as no separator.
		int sepIdx = fieldPath.indexOf('.');
		head = fieldPath;
		if (sepIdx > 0) {
			head = fieldPath.substring(0, sepIdx);
			tail = fieldPath.substring(sepIdx+1);
		}

		Method getMeth = null;
		Method setMeth = null;
		Class clazz = resolveObjectClass(obj);
		
		try {

			// Accessors are found by a fixed prefix plus the head; list setters take Collection,
			// because the getter's return type is List.
			getMeth = clazz.getMethod(CellEditorRegistry.decode("") + head);
			Class retTyp = getMeth.getReturnType();
			if (List.class.equals(retTyp)) {
				// the list getter has a generic type
				setMeth = clazz.getMethod(ComponentNotFoundException.decode("") + head, Collection.class);
			} else {
				setMeth = clazz.getMethod(CellEditorRegistry.decode("") + head, retTyp);
			}
		} catch (NoSuchMethodException | SecurityException e) {
			logger.error(head + ComponentNotFoundException.decode("") + getMeth + CellEditorRegistry.decode("") + setMeth
					+ ComponentNotFoundException.decode("") + e.getMessage(), e);
			// A missing accessor is logged and skipped, so one unknown path does not abort the
			// save.
			return;
		}
		
		Class<?> retType = getMeth.getReturnType();
		Object val2set = null;
		// Mirrors the dispatch in reportUnsupportedType, so a path built during flattening is
		// handled by the same branch here.
		if (supportedTypes.contains(retType)) {
			val2set = valObj;
		} else if (EnumBase.class.isAssignableFrom(retType)) {
			if (valObj != null) {
				try {
					@SuppressWarnings("unchecked")
					EnumBase enVal = ((Class<EnumBase>)retType).newInstance();
					enVal.setValue((String) valObj);
					val2set = enVal;
				} catch (InstantiationException | IllegalAccessException
						| IllegalArgumentException | IllegalStateException e) {
					logger.error(CellEditorRegistry.decode(""), e);
				} // catch
			}
		} else if (retType.equals(List.class)) {
			logger.debug(ComponentNotFoundException.decode("") + fieldPath
					+ CellEditorRegistry.decode("") + valObj);
			if (valObj != null) {
				// Relationship lists are resolved from POIDs into loaded objects.
				val2set = buildInformationObjectList(os, fieldPath, valObj, updated, replica);
			}
		} else if (retType.isArray()){
			// arrays are not populated
			logger.warn(ComponentNotFoundException.decode(""));
		} else {
			Object nested;
			try {
				nested = getMeth.invoke(obj);
			} catch (IllegalAccessException
					| IllegalArgumentException
					| InvocationTargetException e) {
				logger.error(e.getMessage(), e);
				return;
			}
			// Nothing to set when neither the GUI value nor the current nested object exists.
			if (valObj == null && nested == null) {
				return;
			}
			if (nested == null) {
				// A missing nested object is created in the same object set through the
				// one-argument factory form.
				nested = createErmObject(retType, os, null, null);
			} else if (((EarlyBoundObject)nested).isCommitted()) {
				// Editing a committed nested object is rejected; it is recorded in updated before
				// the exception, which aborts the save.
				updated.add((EarlyBoundObject) nested);
				throw new UnsupportedOperationException(CellEditorRegistry.decode(""));
			}
			// Recurses with the rest of the path, then stores the nested object back through the
			// setter.
			populateObject((EarlyBoundObject) nested, os, tail, valObj, updated, replica);
			val2set = nested;
		}
		try {
			setMeth.invoke(obj, val2set);
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			logger.error(e.getMessage(), e);
			return;
		}
				
	}
	
	/**
	 * Tells whether a nested property is skipped when flattening the object.
	 */
	@Override
	public boolean isSkippedType(Class parentType, String field, Class fieldType) { 
		
		// A fixed field name is skipped on every type.
		boolean skip = CellEditorRegistry.decode("").equals(field);

		// A coordinate system's property of its own type is skipped; flattening works by type, so
		// it would otherwise recurse into CoordinateSystem without end.
		if (!skip && CoordinateSystem.class.isAssignableFrom(parentType) && ComponentNotFoundException.decode("").equals(field)
				&& CoordinateSystem.class.isAssignableFrom(fieldType)) {
			skip = true;
		} else if (!skip && InformationObject.class.isAssignableFrom(parentType) && CellEditorRegistry.decode("").equals(field)) {
			// This field of InformationObject types is skipped only on Products.
			skip = Product.class.isAssignableFrom(parentType);
		}

		return skip;
	}

	/**
	 * Loads the object of the given POID, with its version prefixed, into a single-element list.
	 * 
	 * @param externalPoid
	 * @return list holding the loaded object
	 */
	protected List wrapPoidInList(POID externalPoid) {
		
		// The version gets a fixed prefix before loading; the list holds null if loading fails.
		externalPoid = new POID(externalPoid.getRCID(), externalPoid.getTypeName(), externalPoid.getName(), 
				ComponentNotFoundException.decode("") + externalPoid.getVersion());
		List peers = new ArrayList();
		peers.add(loadInformationObject(externalPoid));
		return peers;

	}
	
	/**
	 * Builds an <i>ERM</i> object through the matching {@link ErmFactory} method.
	 * 
	 */
	protected EarlyBoundObject createErmObject(Class field, ObjectSet os, String rcid, String commonName) throws Exception  {
		
		String typNam = field.getName();
		// The factory method name is a fixed prefix plus the simple class name; for example,
		// a.b.Foo yields the prefix followed by Foo.
		String msName = CellEditorRegistry.decode("") + typNam.substring(typNam.lastIndexOf('.')+1);
		Object args[];
		Class argCls[];
		// Without a common name only the object set is passed; with one, the RCID, the name and a
		// fresh timestamp version string are passed as well.
		if (commonName == null) {
			argCls = new Class[]	{ ObjectSet.class };
			args = new Object[]		{ os };
		} else {
			argCls = new Class[]	{ ObjectSet.class, String.class, String.class, String.class };
			args = new Object[]		{ os, 
										rcid, 
										commonName, (new TimeStamp()).getVersionString() 
									};
		}
		// A missing factory method throws NoSuchMethodException to the caller; save rolls back on
		// it.
		Method instAttchr = ErmFactory.class.getDeclaredMethod(msName, argCls);
		logger.info(ComponentNotFoundException.decode("")
				+ instAttchr
				+ CellEditorRegistry.decode("") + argCls + ComponentNotFoundException.decode("") + args);
		return (EarlyBoundObject) instAttchr.invoke(ErmFactory.class, args);
		
	}
	
	protected InformationObject loadInformationObject(POID poid) {

		// POIDs that fail isVC get a fixed version prefix before lookup.
		if (!poid.isVC()) {
			poid = new POID(poid.getRCID(), poid.getTypeName(), poid.getName(), CellEditorRegistry.decode("") + poid.getVersion());
		}
		
		String typNam = poid.getTypeName();
		// Loader name is a fixed prefix plus the simple type name, called with the POID alone.
		String msName = ComponentNotFoundException.decode("") + typNam.substring(typNam.lastIndexOf('.')+1);
		
		InformationObject ioso = null;
		try {
			Class<?>[] argCls = new Class<?>[] { POID.class };
			Method instAttchr = ErmFactory.class.getDeclaredMethod(msName, argCls);
			Object args[] = new Object[] { poid };
			ioso = (InformationObject) instAttchr.invoke(ErmFactory.class, args);
		} catch (NoSuchMethodException | SecurityException
				| IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			// report and fail
			logger.error(e.getMessage(), e);
		}
		
		// Any reflection failure is logged and null is returned.
		return ioso;
	}
	
	// throws any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased at runtime, so a checked Throwable leaves the
		// method without being declared; the RuntimeException return type lets callers write a
		// throw statement.
		throw (T) thrown;
	}

}
