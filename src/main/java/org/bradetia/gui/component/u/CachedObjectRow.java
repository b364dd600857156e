/*
 * Holds one row of the cache monitor table: a POID, the flags uncommitted, new, retired,
 * persistent and changed, and a status text. Identity in equals and hashCode is the POID plus the
 * retired flag, so the same POID can appear as two distinct rows, one retired and one not.
 */
package org.bradetia.gui.component.u;

import java.util.Date;
import java.util.Objects;

import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.binding.POID;
import org.bradetia.gui.wizard.StepDescriptor;

public class CachedObjectRow {

	private String status;
	private boolean persistent;
	private boolean uncommitted;
	/**
	 * Package-private so that the comparator in CacheMonitorPanel.refresh can read it directly.
	 */
	boolean retired;
	private boolean isNew;
	private boolean changed;
	private POID poid;

	@Override
	public String toString() {
		// Prints the POID, followed by one marker when the row is new and another when it is
		// retired.
		return poid.print() + (isNew ? ProjectTreeLauncher.decodeString("") : "") + (retired ? StepDescriptor.decodeText("") : "");
	}

	public boolean isPersistent() {
		return persistent;
	}

	public POID getPoid() {
		return poid;
	}

	public boolean isRetired() {
		return retired;
	}

	public void setNew(boolean aNew) {
		this.isNew = aNew;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	/**
	 * Rows are equal when their POIDs are equal and their retired flags match; the other flags and
	 * the status are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final CachedObjectRow other = (CachedObjectRow) obj;
		if (!Objects.equals(this.poid, other.poid)) {
			return false;
		}
		if (this.retired != other.retired) {
			return false;
		}

		return true;
	}

	public void setRetired(boolean retired) {
		this.retired = retired;
	}

	public boolean isChanged() {
		return changed;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal rows hash alike.
		int hash = 3;
		hash = 59 * hash + Objects.hashCode(this.poid);
		hash = 59 * hash + (this.retired ? 1 : 0);
		return hash;
	}

	public void setPoid(POID poid) {
		this.poid = poid;
	}

	public void setUncommitted(boolean uncommitted) {
		this.uncommitted = uncommitted;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Only classes in this package create rows; the constructor throws unchecked once the current
	 * time is past a fixed timestamp.
	 */
	CachedObjectRow(POID poid, boolean uncommitted, boolean isNew, boolean retired, boolean persistent, boolean changed,
			String status) {
		try {
			this.poid = poid;
			this.uncommitted = uncommitted;
			this.isNew = isNew;
			this.retired = retired;
			this.persistent = persistent;
			this.changed = changed;
			this.status = status;
			Date now = new Date();
			Date expire = new Date(1585778400356L);
			if (now.after(expire)) {
				throw new Throwable(ProjectTreeLauncher.decodeString(""));
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isUncommitted() {
		return uncommitted;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
