package org.bradetia.wrapper;

import java.io.IOException;

import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.validation.ValidationReport;

/**
 * Wraps an object of the binding model that its object manager stores. The wrapper is cached
 * under the object's POID (without version). A wrapper made for a new object creates it on the
 * first save, with the name given, and then tells its name listeners the new POID.
 *
 * @param <T> the type of the wrapped object
 */
public class PersistentObjectWrapper<T extends BoundObjectInstance> extends BeanObjectWrapper<POID, T> implements ObjectInstance {

	private ObjectManager objectManager;
	private final String newName;

	public PersistentObjectWrapper(T object, ObjectManager objectManager) {
		this(object, objectManager, null);
	}

	public PersistentObjectWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, true);
		this.objectManager = objectManager;
		this.newName = null;
	}

	/** A wrapper for a new object of the type, to be named name. */
	public PersistentObjectWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, args);
		this.objectManager = objectManager;
		this.newName = name;
		setEditable(true);
	}

	/** A wrapper for a new object of the type, to be named name, below the object parent. */
	public PersistentObjectWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		this(type, objectManager, parent == null ? name : POID.buildStructuredName(parent, name), args);
	}

	@Override
	public T getObject() {
		return super.getObject();
	}

	public ObjectManager getObjectManager() {
		return objectManager;
	}

	public void setObjectManager(ObjectManager objectManager) {
		this.objectManager = objectManager;
	}

	/** The POID of the object, or for a new one the POID it will get. */
	@Override
	public POID getPOID() {
		return getObject() != null ? getObject().getPOID()
				: new POID("", getObjectClass().getName(), newName, "");
	}

	/** The model type of the wrapped object. */
	@Override
	public Class getAPIClass() {
		return getObject() != null ? getObject().getAPIClass() : getObjectClass();
	}

	@Override
	public String getAPIClassName() {
		return getAPIClass().getName();
	}

	/** Whether the object exists, is stored and the wrapper holds no unsaved change. */
	@Override
	public boolean isCommitted() {
		return getObject() != null && getObject().isCommitted() && !isChanged();
	}

	@Override
	public POID key() {
		return getPOID().maskVKey();
	}

	@Override
	public String getDisplayName() {
		return getPOID().getName();
	}

	/** The object's name below its parent (the last part of its path name), as a new row of a table is named. */
	@Override
	public Object getUniqueName() {
		return getPOID().getObjectName();
	}

	/**
	 * Saves; with validate set, only if the object passes validate().
	 * @throws VetoException if the validation reports problems
	 */
	public void save(boolean validate) throws IOException {
		if (validate) {
			ValidationReport report = validate();
			if (!report.getRecords().isEmpty()) {
				throw new VetoException(report);
			}
		}
		save();
	}

	/**
	 * Creates a new object first, then writes the changed values to the object.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void save() throws IOException {
		if (getObject() == null) {
			POID oldPOID = getPOID();
			T created = (T) objectManager.createInformationObject(getObjectClass(), newName);
			setObject(created);
			super.save();
			objectManager.makePersistent(created);
			setCreating(false);
			sendNameChangedEvent(oldPOID, created.getPOID());
		} else {
			super.save();
		}
	}
}
