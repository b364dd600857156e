package org.bradetia.wrapper;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.util.validation.ValidationReport;

/**
 * Wraps a Java bean: its attributes are the bean's properties, read and written through their
 * getters and setters (java.beans), found by name in any letter case. A name with dots is a path through nested beans, e.g.
 * "capacity.length". Objects of the binding model also keep attributes without a typed accessor;
 * those are read and written through their attribute store. Changed values are written back to
 * the bean by save().
 *
 * @param <I> the type of the key the wrapper is cached under
 * @param <T> the type of the bean
 */
public class BeanObjectWrapper<I, T> extends ObjectWrapper<I, T> {

	public BeanObjectWrapper(T bean, boolean editable) {
		super(bean);
		setEditable(editable);
	}

	protected BeanObjectWrapper(Class beanClass, Object[] args) {
		super(beanClass, args);
	}

	@Override
	protected void init(Object[] args) {
	}

	@Override
	protected void loadInternalAttributes() {
	}

	/** Defined are the attributes set on the wrapper and the properties of the bean. */
	@Override
	public boolean isDefined(String name) {
		return isDefinedHere(name) || propertyType(getObjectClass(), name) != null
				|| (getObjectClass() != null && BoundObjectInstance.class.isAssignableFrom(getObjectClass()));
	}

	@Override
	public Class getAttributeType(String name) {
		Class type = super.getAttributeType(name);
		return type != null ? type : propertyType(getObjectClass(), name);
	}

	/** The value set on the wrapper, else the bean's. */
	@Override
	public Object getAttributeValue(String name) throws IllegalArgumentException, IllegalStateException {
		if (isDefinedHere(name)) {
			return super.getAttributeValue(name);
		}
		Object value = getObject() == null ? null : readProperty(getObject(), name);
		Class type = propertyType(getObjectClass(), name);
		defineAttribute(name, type != null ? type : value != null ? value.getClass() : Object.class, value);
		return value;
	}

	/** Writes the changed values to the bean. */
	@Override
	public void save() throws IOException {
		for (String name : getChangedAttributeNames()) {
			writeProperty(getObject(), name, super.getAttributeValue(name));
			setAttributeChanged(name, false);
		}
	}

	@Override
	public ValidationReport validate() {
		return getValidationReport();
	}

	/** Every value is accepted. */
	@Override
	public void validateAttribute(String name, Object value) {
	}

	@Override
	public String getDisplayName() {
		return String.valueOf(getObject());
	}

	private static PropertyDescriptor descriptor(Class type, String property) {
		if (type == null) {
			return null;
		}
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
				if (pd.getName().equalsIgnoreCase(property)) {
					return pd;
				}
			}
		} catch (IntrospectionException ex) {
			throw new IllegalStateException(type.getName(), ex);
		}
		return null;
	}

	/** The type of the property at the path, or null if the class has no such property. */
	protected static Class propertyType(Class type, String path) {
		for (String property : path.split("\\.")) {
			PropertyDescriptor pd = descriptor(type, property);
			if (pd == null) {
				return null;
			}
			type = pd.getPropertyType();
		}
		return type;
	}

	/** Reads the property at the path; null if a bean on the way is null. */
	protected static Object readProperty(Object bean, String path) {
		for (String property : path.split("\\.")) {
			if (bean == null) {
				return null;
			}
			PropertyDescriptor pd = descriptor(bean.getClass(), property);
			if (pd != null && pd.getReadMethod() != null) {
				bean = call(pd.getReadMethod(), bean);
			} else if (bean instanceof BoundObjectInstance) {
				bean = ((BoundObjectInstance) bean).getAttribute(property);
			} else {
				throw new IllegalArgumentException(bean.getClass().getName() + " has no property " + property);
			}
		}
		return bean;
	}

	/** Writes the property at the path. */
	protected static void writeProperty(Object bean, String path, Object value) {
		int dot = path.lastIndexOf('.');
		Object target = dot < 0 ? bean : readProperty(bean, path.substring(0, dot));
		String property = path.substring(dot + 1);
		if (target == null) {
			throw new IllegalStateException("no object to set " + path + " on");
		}
		PropertyDescriptor pd = descriptor(target.getClass(), property);
		if (pd != null && pd.getWriteMethod() != null) {
			call(pd.getWriteMethod(), target, value);
		} else if (target instanceof BoundObjectInstance) {
			((BoundObjectInstance) target).setAttribute(property, value);
		} else {
			throw new IllegalArgumentException(target.getClass().getName() + " has no writable property " + property);
		}
	}

	private static Object call(Method method, Object target, Object... args) {
		try {
			return method.invoke(target, args);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(method.getName(), ex);
		} catch (InvocationTargetException ex) {
			throw new IllegalStateException(method.getName(), ex.getCause());
		}
	}
}
