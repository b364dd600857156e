package org.bradetia.wrapper;

import java.io.IOException;

import org.bradetia.directory.DBID;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;

/**
 * Wraps an entry of an information directory. The wrapper is cached under the entry's DBID. A
 * wrapper made for a new entry creates it below its parent on the first save, named by its cn.
 *
 * @param <T> the type of the entry
 */
public class PersistentEntryWrapper<T extends DirectoryEntry> extends BeanObjectWrapper<DBID, T> {

	private final InformationDirectory directory;
	private final DBID parent;
	private final String newName;

	public PersistentEntryWrapper(T entry, InformationDirectory directory) {
		super(entry, true);
		this.directory = directory;
		this.parent = entry.getParentDBID();
		this.newName = null;
	}

	/** A wrapper for a new entry of the type below parent, to be named name. */
	public PersistentEntryWrapper(Class type, DBID parent, InformationDirectory directory, String name) {
		super(type, new Object[0]);
		this.directory = directory;
		this.parent = parent;
		this.newName = name;
		setEditable(true);
	}

	public InformationDirectory getInformationDirectory() {
		return directory;
	}

	/** The DBID of the entry; null while a new entry is not saved. */
	public DBID getDBID() {
		return getObject() == null ? null : getObject().getDBID();
	}

	@Override
	public DBID key() {
		return getDBID();
	}

	@Override
	public String getDisplayName() {
		return getObject() == null ? newName : getObject().getName();
	}

	/**
	 * Creates a new entry first, then writes the changed values to the entry.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void save() throws IOException {
		if (getObject() == null) {
			try {
				DirectoryEntry parentEntry = directory.lookupEntryByDBID(parent.toDN());
				setObject((T) directory.create(parentEntry, getObjectClass(), "cn", newName));
			} catch (DirectoryException ex) {
				throw new IOException(ex);
			}
			setCreating(false);
		}
		super.save();
	}
}
