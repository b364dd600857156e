package org.bradetia.directory.schema;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Instance;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.event.Event;
import org.bradetia.util.TimeStamp;

/**
 * One version of an information object (object class tgisInformationObject): its POID
 * (tgisPOID), entity type, creator, time of change and the POIDs of its parents and targets.
 */
public class InformationObjectEntry extends DirectoryEntry {

	public InformationObjectEntry(InformationDirectory infoDir, String dn) {
		super(infoDir, dn);
	}

	public POID getPOID() {
		String poid = text("tgisPOID");
		return poid == null ? null : new POID(poid);
	}

	public String getVersion() {
		POID poid = getPOID();
		return poid == null ? null : poid.getVersion();
	}

	public String getErmType() {
		return text("tgisErmType");
	}

	/** The user who published the version (tgisCreator), else who made the entry. */
	public String getCreator() {
		String creator = text("tgisCreator");
		return creator != null ? creator : text("creatorsName");
	}

	/** The time of the entry's last change; an LDAP server gives it as GeneralizedTime (yyyyMMddHHmmss[.fff]Z). */
	public TimeStamp getModifyTimestamp() {
		String ts = text("modifyTimestamp");
		if (ts != null && ts.endsWith("Z")) {
			String[] parts = ts.substring(0, ts.length() - 1).split("[.,]");
			ts = parts[0] + (parts.length > 1 ? (parts[1] + "00").substring(0, 3) : "");
		}
		return ts == null ? null : new TimeStamp(ts);
	}

	/** The POIDs (as text) of the objects this one belongs to. */
	public List<String> getParents() {
		return values("tgisParent");
	}

	/** The POIDs of the instances this one points at (tgisTarget). */
	public Set<POID<? extends Instance>> getTargets() {
		Set<POID<? extends Instance>> targets = new LinkedHashSet<>();
		for (String target : values("tgisTarget")) {
			targets.add(new POID<>(target));
		}
		return targets;
	}

	/** The events recorded for this version. */
	public Set<Event> getEvents() {
		return new LinkedHashSet<>(infoDir.list(getDN(), Event.class, false));
	}

	/** An extended entry adds to the entry named by tgisBase. */
	public boolean isExtended() {
		return text("tgisBase") != null;
	}

	/** The entry this one extends; an entry that extends none is its own base. */
	public InformationObjectEntry getBaseObjectEntry() {
		String base = text("tgisBase");
		if (base == null) {
			return this;
		}
		for (InformationObjectEntry e : infoDir.list(InformationDirectory.parentDN(getDN()), InformationObjectEntry.class, false)) {
			if (e.getDN().equalsIgnoreCase(base)) {
				return e;
			}
		}
		return null;
	}

	/** Whether the data of this version is at hand, so retrieve need not wait. */
	public boolean isDataRetrieved() {
		return infoDir.isRetrieved(this);
	}
}
