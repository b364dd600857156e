package org.bradetia.wrapper;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.objects.ObjectManager;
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

	private ObjectWrapper wrapOne(Object item) {
		return item instanceof BoundObjectInstance
				? WrapperFactory.getInstance((BoundObjectInstance) item, getObjectManager(), isEditable(), getObjectEventBroker())
				: new BeanObjectWrapper(item, isEditable());
	}

	/** The wrappers of the related objects of the attribute, of the given wrapper type. */
	@SuppressWarnings("unchecked")
	protected <W> Set<W> getWrappers(String relation) {
		return (Set<W>) getAttributeValue(WRAPPED + relation);
	}
}
