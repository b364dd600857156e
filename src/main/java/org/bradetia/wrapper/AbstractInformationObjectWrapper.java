package org.bradetia.wrapper;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.DateHelper;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.validation.ValidationType;
import org.bradetia.wrapper.erm.WrapperFactory;

/**
 * Base of the wrappers of the ERM objects. Besides the object's own attributes (dotted names
 * reach into nested values, e.g. "capacity.length"), an attribute named "#" plus the name of a
 * relation holds the related objects in their wrappers, so tables can edit them in place.
 *
 * @param <T> the type of the wrapped object
 */
public abstract class AbstractInformationObjectWrapper<T extends BoundObjectInstance> extends PersistentObjectWrapper<T> {

	/** The value of a parent reference that points to no parent. */
	public static final POID NO_PARENT = POID.TOP_LEVEL_MARKER;

	/** The prefix of the attributes that hold the wrappers of related objects. */
	protected static final String WRAPPED = "#";

	protected AbstractInformationObjectWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	protected AbstractInformationObjectWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	protected AbstractInformationObjectWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}

	@Override
	public boolean isDefined(String name) {
		return super.isDefined(name.startsWith(WRAPPED) ? name.substring(1) : name);
	}

	/** For "#relation" the wrappers of the related objects, else the attribute's value. */
	@Override
	public Object getAttributeValue(String name) throws IllegalArgumentException, IllegalStateException {
		if (name.startsWith(WRAPPED) && !super.isDefinedHere(name)) {
			Object related = super.getAttributeValue(name.substring(1));
			defineAttribute(name, Set.class, wrap(related));
		}
		return super.getAttributeValue(name);
	}

	/** The wrappers of the related objects, from the broker's cache where it holds them. */
	protected Set<ObjectWrapper> wrap(Object related) {
		Set<ObjectWrapper> wrappers = new LinkedHashSet<>();
		if (related instanceof Collection) {
			for (Object item : (Collection) related) {
				wrappers.add(wrapOne(item));
			}
		} else if (related != null) {
			wrappers.add(wrapOne(related));
		}
		return wrappers;
	}

	/** The wrapper of one related object, from the broker's cache where it holds it. */
	protected ObjectWrapper wrapOne(Object item) {
		return item instanceof BoundObjectInstance
				? WrapperFactory.getInstance((BoundObjectInstance) item, getObjectManager(), isEditable(), getObjectEventBroker())
				: new BeanObjectWrapper(item, isEditable());
	}

	/** The wrappers of the related objects of the attribute, of the given wrapper type. */
	@SuppressWarnings("unchecked")
	protected <W> Set<W> getWrappers(String relation) {
		return (Set<W>) getAttributeValue(WRAPPED + relation);
	}

	/**
	 * The broker of the wrapper; a wrapper without one joins a new one first, so the wrappers of
	 * its related objects are shared: one per object, however it is reached.
	 */
	public ObjectEventBroker sharedObjectEventBroker() {
		if (getObjectEventBroker() == null) {
			new ObjectEventBroker().addInstance(this);
		}
		return getObjectEventBroker();
	}

	/** The objects of a relation of the object; empty if it holds none. */
	protected Collection<?> related(String relation) {
		Object items = getAttributeValue(relation);
		return items instanceof Collection ? (Collection<?>) items : Collections.emptyList();
	}

	/** Adds an object to a relation of the object; the relation then counts as changed. */
	@SuppressWarnings("unchecked")
	protected void addRelated(String relation, Object item) {
		Object items = getAttributeValue(relation);
		if (items instanceof Collection) {
			((Collection<Object>) items).add(item);
			setAttributeChanged(relation, true);
		} else {
			setAttributeValue(relation, new ArrayList<>(Collections.singletonList(item)));
		}
	}

	/**
	 * Creates an object of the type, named name below this object, makes it persistent and adds
	 * it to the relation.
	 */
	protected InformationObject createRelated(String relation, Class type, String name) {
		InformationObject created = getObjectManager().createInformationObject(type, POID.buildStructuredName(getPOID(), name));
		getObjectManager().makePersistent(created);
		addRelated(relation, created);
		return created;
	}

	/**
	 * A new row of a table of related objects ("#" plus the relation, or the relation): creates an
	 * object of the relation's type, named newName below this object, adds it to the relation and
	 * gives its wrapper, which joins the wrappers of the relation.
	 */
	@Override
	public ObjectWrapper newAttributeWrapper(String attributeName, String newName) {
		String relation = attributeName.startsWith(WRAPPED) ? attributeName.substring(1) : attributeName;
		// the wrappers of the relation are taken before the new object joins it
		Set<ObjectWrapper> wrappers = getWrappers(relation);
		ObjectWrapper created = wrapOne(createRelated(relation, relatedType(relation), newName));
		wrappers.add(created);
		sendAttributeChangedEvent(WRAPPED + relation, null, ValidationType.noValidation);
		return created;
	}

	/**
	 * The type of the objects of a relation: the element type its getter declares, else the type
	 * of the objects it holds.
	 */
	protected Class relatedType(String relation) {
		for (Method getter : getAPIClass().getMethods()) {
			if (getter.getName().equalsIgnoreCase("get" + relation) && getter.getParameterCount() == 0) {
				Type type = getter.getGenericReturnType();
				type = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : type;
				type = type instanceof WildcardType ? ((WildcardType) type).getUpperBounds()[0] : type;
				if (type instanceof Class) {
					return (Class) type;
				}
			}
		}
		for (Object item : related(relation)) {
			return ((BoundObjectInstance) item).getAPIClass();
		}
		throw new IllegalStateException("no type of the objects of " + relation + " of " + getAPIClassName());
	}

	/**
	 * The time an attribute holds: a date, or a text as version string or in a usual date form;
	 * null if it holds none.
	 */
	protected Date getDateAttribute(String name) {
		Object value = getAttributeValue(name);
		if (value == null || value instanceof Date) {
			return (Date) value;
		}
		String text = value.toString();
		if (text.isEmpty()) {
			return null;
		}
		try {
			return new TimeStamp(text);
		} catch (IllegalArgumentException ex) {
			try {
				return DateHelper.parseDateTolerantly(text);
			} catch (java.text.ParseException notADate) {
				throw new IllegalArgumentException(notADate.getMessage(), notADate);
			}
		}
	}

	/** Sets a time attribute, as version string (the form the model keeps times in). */
	protected void setDateAttribute(String name, TimeStamp time) {
		setAttributeValue(name, time == null ? null : time.getVersionString());
	}
}
