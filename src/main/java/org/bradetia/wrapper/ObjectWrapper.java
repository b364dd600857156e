package org.bradetia.wrapper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bradetia.util.validation.ValidationReport;
import org.bradetia.util.validation.ValidationType;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.bradetia.wrapper.guispec.Option;
import org.bradetia.wrapper.guispec.Separator;

/**
 * Holds the attributes of one object for the GUI: their values, types and change state, the GUI
 * description (guiSpec) the forms and tables are built from, and the listeners told of changes.
 * The attributes are defined by the subclass in init and prepareForUpdate; both run on first use,
 * after the subclass constructor has finished, except that a wrapper made for a new object runs
 * init (with its args) in its constructor, and is editable.
 *
 * @param <I> the type of the key the wrapper is cached under
 * @param <T> the type of the wrapped object
 */
public abstract class ObjectWrapper<I, T> {

	/** The labels and messages of the application framework. */
	protected static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");

	/** Bundles pushed for the wrappers created next; the latest one labels their GUI. */
	private static final Deque<ResourceBundle> resourceBundles = new ArrayDeque<>();

	/** The GUI description; built by the subclass. */
	protected ObjGUI guiSpec;

	private T object;
	private Class objectClass;
	private final Object[] initArgs;
	private boolean initialized;
	/** Whether init has run (in the constructor of a new object's wrapper) but prepareForUpdate not yet. */
	private boolean initRun;
	private boolean editable;
	private boolean creating;
	private boolean afterIdCreation;
	private ValidationReport validationReport;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Class> types = new HashMap<>();
	private final Set<String> changedNames = new LinkedHashSet<>();
	private final List<ObjectAttributeChangeListener> attributeListeners = new CopyOnWriteArrayList<>();
	private final List<ObjectNameChangeListener> nameListeners = new CopyOnWriteArrayList<>();
	private ObjectEventBroker objectEventBroker;

	/**
	 * Wraps an existing object.
	 */
	protected ObjectWrapper(T object) {
		this(object, null);
	}

	/**
	 * Wraps an existing object; init gets the args on first use.
	 */
	protected ObjectWrapper(T object, Object[] args) {
		if (object != null) {
			checkObject(object);
		}
		this.object = object;
		this.objectClass = object == null ? null : objectClassOf(object);
		this.initArgs = args == null ? new Object[0] : args;
	}

	/**
	 * Wraps a new object of the given class, which is created when the wrapper is saved.
	 */
	protected ObjectWrapper(Class objectClass, Object[] args) {
		checkObjectClass(objectClass);
		this.objectClass = objectClass;
		this.initArgs = args == null ? new Object[0] : args;
		this.creating = true;
		// the subclasses of a new object read what init sets, and set values, right after super(...)
		this.editable = true;
		init(this.initArgs);
		this.initRun = true;
	}

	/** Defines the attributes and the GUI description. */
	protected abstract void init(Object[] args);

	/** Loads the attributes the wrapper keeps for itself. */
	protected abstract void loadInternalAttributes();

	/** Writes the changed attributes back to the object. */
	public abstract void save() throws IOException;

	/** Checks the whole object. */
	public abstract ValidationReport validate();

	/**
	 * Checks one value before it is set.
	 * @throws IllegalArgumentException if the value is not accepted
	 */
	public abstract void validateAttribute(String name, Object value);

	/** Checks the present value of one attribute, by default with validateAttribute. */
	public void validatePresentValue(String name) throws IllegalArgumentException {
		validateAttribute(name, getAttributeValue(name));
	}

	/**
	 * Checks an object before it is wrapped; by default every object is accepted.
	 * @throws IllegalArgumentException if the wrapper can't wrap the object
	 */
	public void validateObject(Object object) throws IllegalArgumentException {
	}

	/**
	 * Checks the class of a new object the wrapper is made for; by default every class is accepted.
	 * @throws IllegalArgumentException if the wrapper can't wrap objects of the class
	 */
	public void checkObjectClass(Class objectClass) throws IllegalArgumentException {
	}

	/** The class the attributes of the object are read from: by default the object's own class. */
	protected Class resolveObjectClass(T object) {
		return object.getClass();
	}

	private Class objectClassOf(T object) {
		Class resolved = resolveObjectClass(object);
		return resolved == null ? object.getClass() : resolved;
	}

	/** Whether attributes of the type, found under the name on the class, are left out of the GUI; by default none. */
	public boolean isSkippedType(Class ancestorClass, String category, Class type) {
		return false;
	}

	public abstract String getDisplayName();

	/** Runs init and prepareForUpdate once, on first use of the attributes or the GUI. */
	protected void ensureInitialized() {
		if (initialized) {
			return;
		}
		initialized = true;
		if (!initRun) {
			init(initArgs);
		}
		initRun = false;
		prepareForUpdate();
	}

	/**
	 * (Re)defines the attributes from the object before the GUI shows them.
	 * @return true if the wrapper was updated
	 */
	public boolean prepareForUpdate() {
		return true;
	}

	/** Rereads the object and tells the listeners of every attribute. */
	public void update() {
		ensureInitialized();
		if (prepareForUpdate()) {
			for (String name : listAttributeNames()) {
				sendAttributeChangedEvent(name, null, ValidationType.noValidation);
			}
		}
	}

	/** Drops all changes and rereads the object. */
	public void revert() {
		values.clear();
		types.clear();
		changedNames.clear();
		initialized = false;
		update();
	}

	public static void pushResourceBundle(ResourceBundle bundle) {
		synchronized (resourceBundles) {
			resourceBundles.push(bundle);
		}
	}

	/** The bundle last pushed, or null. */
	protected static ResourceBundle getResourceBundle() {
		synchronized (resourceBundles) {
			return resourceBundles.peek();
		}
	}

	public T getObject() {
		return object;
	}

	protected void setObject(T object) {
		if (object != null) {
			checkObject(object);
		}
		this.object = object;
		if (object != null && objectClass == null) {
			objectClass = objectClassOf(object);
		}
	}

	/**
	 * Checks an object before setObject makes it the wrapped one; by default with validateObject.
	 * @throws IllegalArgumentException if the wrapper can't wrap the object
	 */
	public void checkObject(Object object) throws IllegalArgumentException {
		validateObject(object);
	}

	public Class getObjectClass() {
		return objectClass;
	}

	/** The key the wrapper is cached under: by default the wrapped object. */
	@SuppressWarnings("unchecked")
	public I key() {
		return (I) getObject();
	}

	/** A name that tells this wrapper from its siblings, by default its display name. */
	public Object getUniqueName() {
		return getDisplayName();
	}

	public ObjGUI getGUISpec() {
		ensureInitialized();
		return guiSpec;
	}

	public ObjGUI getGuiSpec() {
		return getGUISpec();
	}

	public String getHelpIDPrefix() {
		return objectClass == null ? "" : objectClass.getSimpleName();
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isCreating() {
		return creating;
	}

	public void setCreating(boolean creating) {
		if (this.creating && !creating) {
			afterIdCreation = true;
		}
		this.creating = creating;
	}

	/** True once a wrapper made for a new object has created it. */
	public boolean isAfterIdCreation() {
		return afterIdCreation;
	}

	/** Discards a wrapper: drops its changes and takes it out of its broker's cache. */
	public void remove() {
		clearModified();
		if (objectEventBroker != null) {
			objectEventBroker.removeInstance(key());
		}
	}

	/** Validation follows the broker the wrapper is registered with. */
	public boolean isValidationEnabled() {
		return objectEventBroker != null && objectEventBroker.isValidationEnabled();
	}

	/** The report that attribute vetoes are merged into. */
	public ValidationReport getValidationReport() {
		if (validationReport == null) {
			validationReport = new ValidationReport();
		}
		return validationReport;
	}

	public ObjectEventBroker getObjectEventBroker() {
		return objectEventBroker;
	}

	void setObjectEventBroker(ObjectEventBroker objectEventBroker) {
		this.objectEventBroker = objectEventBroker;
	}

	// ---- attribute definition

	public void defineAttribute(String name, Object value) {
		defineAttribute(name, value == null ? Object.class : value.getClass(), value);
	}

	public void defineAttribute(String name, Class type, Object value) {
		values.put(name, value);
		types.put(name, type);
	}

	public boolean isDefined(String name) {
		ensureInitialized();
		return values.containsKey(name);
	}

	/** Whether the attribute was defined on the wrapper itself (not only by its object). */
	protected boolean isDefinedHere(String name) {
		ensureInitialized();
		return values.containsKey(name);
	}

	public Set<String> listAttributeNames() {
		ensureInitialized();
		return new LinkedHashSet<>(values.keySet());
	}

	public Class getAttributeType(String name) {
		ensureInitialized();
		return types.get(name);
	}

	public void setAttributeType(String name, Class type) {
		types.put(name, type);
	}

	/**
	 * @return the value of the attribute, or null if it is not set or not defined
	 */
	public Object getAttributeValue(String name) throws IllegalArgumentException, IllegalStateException {
		ensureInitialized();
		return values.get(name);
	}

	public Object getAttributeValueOfType(String name, Class type) {
		Object value = getAttributeValue(name);
		return type.isInstance(value) ? value : null;
	}

	public boolean equalsAttributeValue(String name, Object value) {
		return Objects.equals(getAttributeValue(name), value);
	}

	public boolean setAttributeValue(String name, Object value) throws IllegalArgumentException, IllegalStateException {
		return setAttributeValue(name, value, true, ValidationType.noValidation);
	}

	public boolean setAttributeValue(String name, Object value, boolean markAsChanged) throws IllegalArgumentException, IllegalStateException {
		return setAttributeValue(name, value, markAsChanged, ValidationType.noValidation);
	}

	public boolean setAttributeValue(String name, Object value, ValidationType validation) throws IllegalArgumentException, IllegalStateException {
		return setAttributeValue(name, value, true, validation);
	}

	/**
	 * Sets a value and tells the listeners if it differs from the old one.
	 * @param markAsChanged whether the attribute then counts as changed
	 * @param validation throwException runs validateAttribute first
	 * @return true if the value changed
	 */
	public boolean setAttributeValue(String name, Object value, boolean markAsChanged, ValidationType validation) throws IllegalArgumentException, IllegalStateException {
		ensureInitialized();
		if (validation == ValidationType.throwException) {
			validateAttribute(name, value);
		}
		Object old = values.get(name);
		if (values.containsKey(name) && Objects.equals(old, value)) {
			return false;
		}
		values.put(name, value);
		// an attribute defined without a value (typed Object) takes the type of its first value
		if ((!types.containsKey(name) || types.get(name) == Object.class) && value != null) {
			types.put(name, value.getClass());
		}
		if (markAsChanged) {
			changedNames.add(name);
		}
		sendAttributeChangedEvent(name, old, validation);
		return true;
	}

	public boolean isAttributeEditable(String name) {
		return isEditable();
	}

	// ---- change state

	public boolean isChanged() {
		return !changedNames.isEmpty();
	}

	public boolean isAttributeChanged(String name) {
		return changedNames.contains(name);
	}

	public void setAttributeChanged(String name, boolean changed) {
		if (changed) {
			changedNames.add(name);
		} else {
			changedNames.remove(name);
		}
	}

	public Set<String> getChangedAttributeNames() {
		return new LinkedHashSet<>(changedNames);
	}

	public void clearModified() {
		changedNames.clear();
	}

	// ---- GUI description helpers

	protected Attribute addAttribute(Group group, String name, Attribute.Access access) {
		return addAttribute(group, name, name, access);
	}

	protected Attribute addAttribute(Group group, String name, String label, Attribute.Access access) {
		Class type = types.get(name);
		return addAttribute(group, name, label, type == null ? String.class : type, access, null);
	}

	protected Attribute addAttribute(Group group, String name, String label, Class type, Attribute.Access access, Attribute.GuiType guiType) {
		Attribute attribute = new Attribute(name, label, type, access);
		if (guiType != null) {
			attribute.setGuitype(guiType);
		}
		return group.addAttribute(attribute);
	}

	protected Option addOption(Attribute attribute, String value, String label) {
		Option option = new Option(value, label);
		attribute.addOption(option);
		return option;
	}

	protected Separator addSeparator(Group group, String label) {
		return group.addSeparator(new Separator(label));
	}

	// ---- events

	public void addObjectAttributeChangeListener(ObjectAttributeChangeListener listener) {
		attributeListeners.add(listener);
	}

	public void removeObjectAttributeChangeListener(ObjectAttributeChangeListener listener) {
		attributeListeners.remove(listener);
	}

	public void addObjectNameChangeListener(ObjectNameChangeListener listener) {
		nameListeners.add(listener);
	}

	public void removeObjectNameChangeListener(ObjectNameChangeListener listener) {
		nameListeners.remove(listener);
	}

	/** Tells the listeners and the broker that an attribute changed. */
	public void sendAttributeChangedEvent(String name, Object oldValue, ValidationType validation) {
		ObjectAttributeChangedEvent event = new ObjectAttributeChangedEvent(this, name, oldValue, values.get(name));
		for (ObjectAttributeChangeListener listener : attributeListeners) {
			listener.valueChanged(event);
		}
		if (objectEventBroker != null) {
			objectEventBroker.attributeChanged(event);
		}
	}

	/** Tells the listeners and the broker that the object's key changed. */
	protected void sendNameChangedEvent(Object oldKey, Object newKey) {
		ObjectNameChangeEvent event = new ObjectNameChangeEvent(this, oldKey, newKey);
		for (ObjectNameChangeListener listener : nameListeners) {
			listener.valueChanged(event);
		}
		if (objectEventBroker != null) {
			objectEventBroker.nameChanged(event);
		}
	}

	// ---- misc

	/** Calls a public method of the wrapped object. */
	public Object invoke(String methodName, Class[] parameterTypes, Object[] args) {
		try {
			return getObject().getClass().getMethod(methodName, parameterTypes).invoke(getObject(), args);
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
			throw new IllegalStateException(methodName, ex);
		}
	}

	/**
	 * Makes a new item wrapper for a list attribute. Wrappers with list attributes of wrappers
	 * override this.
	 */
	public ObjectWrapper newAttributeWrapper(String attributeName, String newName) {
		throw new UnsupportedOperationException(attributeName);
	}

	/**
	 * The first of base, base+sep+start, base+sep+(start+1), ... that is not in usedNames; an
	 * empty base is no name, and gives the numbers alone (start, start+1, ...).
	 */
	public static String findUnusedNameInNames(String base, Collection<String> usedNames, int start, String separator) {
		String name = base;
		for (int i = start; name.isEmpty() || usedNames.contains(name); i++) {
			name = base.isEmpty() ? String.valueOf(i) : base + separator + i;
		}
		return name;
	}
}
