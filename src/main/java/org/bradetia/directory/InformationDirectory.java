package org.bradetia.directory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.directory.event.Event;
import org.bradetia.directory.schema.Context;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.jeb.ObjectSet;
import org.bradetia.jeb.ObjectSetRegistry;
import org.bradetia.message.DataRequestStatus;
import org.bradetia.directory.event.EventCategory;
import org.bradetia.directory.schema.DomainComponentObject;
import org.bradetia.directory.schema.EventLog;
import org.bradetia.directory.schema.GroupOfNames;
import org.bradetia.directory.schema.GroupOfUniqueNames;
import org.bradetia.directory.schema.IOSlot;
import org.bradetia.directory.schema.IOTypeExtent;
import org.bradetia.directory.schema.InetOrgPerson;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Organization;
import org.bradetia.directory.schema.OrganizationalPerson;
import org.bradetia.directory.schema.OrganizationalRole;
import org.bradetia.directory.schema.OrganizationalUnit;
import org.bradetia.directory.schema.Person;
import org.bradetia.directory.schema.Product;
import org.bradetia.directory.schema.Project;

/**
 * A connection to a directory of entries below one base entry. Subclasses hold the entries
 * (in memory, or on an LDAP server); this class turns them into typed entries and searches them.
 */
public abstract class InformationDirectory {

	/** The entry class for each object class name, and back; a subclass after its superclass, so create lists the most specific class last. */
	private static final Map<String, Class<? extends DirectoryEntry>> TYPES = new LinkedHashMap<>();

	static {
		TYPES.put("dcObject", DomainComponentObject.class);
		TYPES.put("organization", Organization.class);
		TYPES.put("organizationalUnit", OrganizationalUnit.class);
		TYPES.put("organizationalRole", OrganizationalRole.class);
		TYPES.put("person", Person.class);
		TYPES.put("organizationalPerson", OrganizationalPerson.class);
		TYPES.put("inetOrgPerson", InetOrgPerson.class);
		TYPES.put("groupOfNames", GroupOfNames.class);
		TYPES.put("groupOfUniqueNames", GroupOfUniqueNames.class);
		TYPES.put("tgisProject", Project.class);
		TYPES.put("tgisIOTypeExtent", IOTypeExtent.class);
		TYPES.put("tgisIOSlot", IOSlot.class);
		TYPES.put("tgisInformationObject", InformationObjectEntry.class);
		TYPES.put("tgisProduct", Product.class);
		TYPES.put("tgisEventCategory", EventCategory.class);
		TYPES.put("tgisEvent", Event.class);
		TYPES.put("tgisEventLog", EventLog.class);
	}

	/** The directories open in this JVM, in the order they were connected. */
	private static final List<InformationDirectory> OPEN = new ArrayList<>();

	private final URI serverURI;

	private final String userId;

	private final String baseDN;

	private final List<ImportListener> importListeners = new ArrayList<>();

	protected InformationDirectory(URI serverURI, String userId, String baseDN) {
		this.serverURI = serverURI;
		this.userId = userId;
		this.baseDN = baseDN;
	}

	/** Registers a directory as open; called by the connecting code once it works. */
	protected void opened() {
		synchronized (OPEN) {
			OPEN.add(this);
		}
	}

	/** All directories open in this JVM. */
	public static List<InformationDirectory> getBases() {
		synchronized (OPEN) {
			return new ArrayList<>(OPEN);
		}
	}

	// ------------------------------------------------------------------ storage, per kind

	/** The value of an attribute: a String, a List of Strings, or null when not set. */
	protected abstract Object readAttribute(String dn, String name);

	/** Sets an attribute; null removes it. */
	protected abstract void writeAttribute(String dn, String name, Object value) throws DirectoryException;

	/** Adds an entry with the given attributes below an existing one. */
	protected abstract void addEntry(String dn, Map<String, Object> attributes) throws DirectoryException;

	/** The names of the entries below dn, one level or the whole subtree, that match the filter. */
	protected abstract List<String> searchDNs(String dn, String filter, boolean subtree) throws DirectoryException;

	/** Whether an entry of that name exists. */
	protected abstract boolean exists(String dn);

	/** Ends the connection; the directory is no longer usable. */
	public void close() {
		synchronized (OPEN) {
			OPEN.remove(this);
		}
	}

	// ------------------------------------------------------------------ entries

	public URI getServerURI() {
		return serverURI;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * The JNDI context of the connection. A directory not reached through JNDI gives one that holds
	 * only its connection settings (server and user), as an LDAP connection's environment does.
	 */
	public DirContext getDirContext() {
		java.util.Hashtable<String, Object> env = new java.util.Hashtable<>();
		env.put(javax.naming.Context.PROVIDER_URL, serverURI.getScheme() + "://" + serverURI.getAuthority());
		env.put(javax.naming.Context.SECURITY_PRINCIPAL, userId == null ? "" : userId);
		try {
			return new InitialDirContext(env) {
				@Override
				public java.util.Hashtable<?, ?> getEnvironment() {
					return env;
				}
			};
		} catch (NamingException e) {
			throw new IllegalStateException(e);
		}
	}

	public DirectoryEntry getBaseEntry() {
		return entry(baseDN);
	}

	/** The entry of that name; the DBID may carry a leading slash, as in a URI path. */
	public DirectoryEntry lookupEntryByDBID(String dbid) throws DirectoryException {
		String dn = dbid.startsWith("/") ? dbid.substring(1) : dbid;
		if (!exists(dn)) {
			throw new NoEntryFoundException("no entry " + dn);
		}
		return entry(dn);
	}

	/** The typed entry for a name, chosen by its most specific object class. */
	protected DirectoryEntry entry(String dn) {
		Object classes = readAttribute(dn, "objectClass");
		Class<? extends DirectoryEntry> type = DirectoryEntry.class;
		if (classes instanceof List) {
			for (Object c : (List<?>) classes) {
				Class<? extends DirectoryEntry> t = TYPES.getOrDefault(String.valueOf(c), type);
				type = type.isAssignableFrom(t) ? t : type;
			}
		} else if (classes != null) {
			type = TYPES.getOrDefault(String.valueOf(classes), type);
		}
		try {
			return type.getConstructor(InformationDirectory.class, String.class).newInstance(this, dn);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot make entry of " + type, e);
		}
	}

	/** The entries below dn matching the filter, as typed entries. */
	List<DirectoryEntry> searchEntries(String dn, String filter, boolean subtree) throws DirectoryException {
		List<DirectoryEntry> result = new ArrayList<>();
		for (String found : searchDNs(dn, filter, subtree)) {
			result.add(entry(found));
		}
		return result;
	}

	/** The entries of one class in the subtree below dn. */
	public <T extends DirectoryEntry> List<T> list(String dn, Class<T> type, boolean subtree) {
		List<T> result = new ArrayList<>();
		try {
			for (DirectoryEntry e : searchEntries(dn, "(objectClass=" + objectClass(type) + ")", subtree)) {
				if (type.isInstance(e)) {
					result.add(type.cast(e));
				}
			}
		} catch (DirectoryException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Creates an entry of a class below parent, named by one attribute (e.g. "cn"), with more
	 * attributes; null values are left out.
	 */
	public <T extends DirectoryEntry> T create(DirectoryEntry parent, Class<T> type, String namingAttribute,
			String name, Object... more) throws DirectoryException {
		if (name == null || name.isEmpty()) {
			throw new DirectoryException("the " + namingAttribute + " of a new entry is empty");
		}
		String dn = namingAttribute + "=" + escapeRDN(name) + "," + parent.getDN();
		if (exists(dn)) {
			throw new DirectoryException("entry " + dn + " exists already");
		}
		Map<String, Object> attributes = new HashMap<>();
		List<String> classes = new ArrayList<>();
		classes.add("top");
		for (Map.Entry<String, Class<? extends DirectoryEntry>> t : TYPES.entrySet()) {
			if (t.getValue().isAssignableFrom(type) && !t.getValue().equals(DirectoryEntry.class)) {
				classes.add(t.getKey());
			}
		}
		attributes.put("objectClass", classes);
		attributes.put(namingAttribute, name);
		for (int i = 0; i + 1 < more.length; i += 2) {
			if (more[i + 1] != null && !"".equals(more[i + 1])) {
				attributes.put((String) more[i], more[i + 1]);
			}
		}
		addEntry(dn, attributes);
		return type.cast(entry(dn));
	}

	/** The object class name written for an entry class. */
	public static String objectClass(Class<? extends DirectoryEntry> type) {
		for (Map.Entry<String, Class<? extends DirectoryEntry>> t : TYPES.entrySet()) {
			if (t.getValue().equals(type)) {
				return t.getKey();
			}
		}
		return "*";
	}

	/** The name of the entry above dn, or null for a single-part name. */
	public static String parentDN(String dn) {
		boolean escaped = false;
		for (int i = 0; i < dn.length(); i++) {
			char c = dn.charAt(i);
			if (escaped) {
				escaped = false;
			} else if (c == '\\') {
				escaped = true;
			} else if (c == ',') {
				return dn.substring(i + 1).trim();
			}
		}
		return null;
	}

	private static String escapeRDN(String value) {
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			if (",+\"\\<>;=".indexOf(c) >= 0) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ searches

	/** The entries in the subtree of base that match the LDAP filter. */
	public static List search(DirectoryEntry base, String filter) throws DirectoryException {
		return base.getInfoDir().searchEntries(base.getDN(), filter, true);
	}

	/** The entries of an object class in the subtree of base that match the LDAP filter. */
	public static List search(DirectoryEntry base, String objectClass, String filter) throws DirectoryException {
		String f = filter == null || filter.isEmpty() ? "" : filter.startsWith("(") ? filter : "(" + filter + ")";
		return search(base, "(&(objectClass=" + objectClass + ")" + f + ")");
	}

	public List<Organization> getOrganizations() {
		return list(baseDN, Organization.class, true);
	}

	public Organization getOrganizationByName(String name) {
		for (Organization o : getOrganizations()) {
			if (name != null && name.equals(o.getOrganizationName())) {
				return o;
			}
		}
		return null;
	}

	public List<Project> getProjects() {
		return list(baseDN, Project.class, true);
	}

	public Project getProjectByName(String name) {
		return getContextByTypeAndName(Project.class, name);
	}

	public List<Product> getProducts(Project project) {
		return project.getProducts();
	}

	/** The first entry of a class whose common name is the given name, or null. */
	public <T extends DirectoryEntry> T getContextByTypeAndName(Class<T> type, String name) {
		for (T e : list(baseDN, type, true)) {
			if (name != null && name.equals(e.getCommonName())) {
				return e;
			}
		}
		return null;
	}

	public Organization createOrganization(DirectoryEntry parent, String name, String description)
			throws DirectoryException {
		return create(parent, Organization.class, "o", name, "description", description);
	}

	public Project createProject(DirectoryEntry parent, String name, String description) throws DirectoryException {
		return create(parent, Project.class, "cn", name, "description", description);
	}

	/** The extent holding the objects of one type in a project, made when missing. */
	public IOTypeExtent getIOTypeExtent(Project project, String typeName) throws DirectoryException {
		for (IOTypeExtent e : list(project.getDN(), IOTypeExtent.class, false)) {
			if (typeName.equals(e.getCommonName())) {
				return e;
			}
		}
		return create(project, IOTypeExtent.class, "cn", typeName, "tgisErmType", typeName);
	}

	/** The slot holding the versions of one named object of an extent, made when missing. */
	public IOSlot getIOSlot(IOTypeExtent extent, String name) throws DirectoryException {
		for (IOSlot s : list(extent.getDN(), IOSlot.class, false)) {
			if (name.equals(s.getCommonName())) {
				return s;
			}
		}
		return create(extent, IOSlot.class, "cn", name);
	}

	/**
	 * The attribute of a version's entry that holds the version's data, its inline object set: the
	 * attribute values (see {@link ObjectSet#readAttributes}) of the object and of the objects it
	 * holds that are no information objects, by POID, serialized and Base64-encoded.
	 */
	public static final String INLINE_OS = "tgisInlineOS";

	/**
	 * Keeps the data of a version: the object joins the object set of its RCID in getOSR(), and its
	 * inline object set is written to the version's entry, so retrieve hands it out on every
	 * connection to the database.
	 */
	public void keep(POID poid, EarlyBoundObject instance) {
		ObjectSet os = replicaSet(poid);
		os.add(instance);
		os.setCommitted(instance.getPOID(), true);
		InformationObjectEntry entry = getInformationObjectEntry(poid);
		if (entry != null) {
			Map<POID<?>, Map<String, Object>> records = new LinkedHashMap<>();
			collect(instance, records);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(records);
			} catch (IOException e) {
				throw new DirectoryException("cannot write the data of " + poid + ": " + e.getMessage(), e);
			}
			writeAttribute(entry.getDN(), INLINE_OS, Base64.getEncoder().encodeToString(bytes.toByteArray()));
		}
		synchronized (requests) {
			requests.remove(poid);
			requests.notifyAll();
		}
	}

	/** Adds the attribute values of the object and of the objects it holds that are no information objects. */
	private static void collect(EarlyBoundObject object, Map<POID<?>, Map<String, Object>> records) {
		if (records.containsKey(object.getPOID())) {
			return;
		}
		Map<String, Object> attributes = ObjectSet.readAttributes(object);
		records.put(object.getPOID(), attributes);
		for (String name : attributes.keySet()) {
			Object value = object.getAttribute(name);
			for (Object item : value instanceof Collection ? (Collection<?>) value : Collections.singleton(value)) {
				if (item instanceof EarlyBoundObject && !(item instanceof InformationObject)) {
					collect((EarlyBoundObject) item, records);
				}
			}
		}
	}

	/** The object set of getOSR() that holds the stored versions of an RCID. */
	private ObjectSet replicaSet(POID poid) {
		try {
			return osr.getInstance("TGEB", poid.getRCID(), ObjectSet.REPLICA, ObjectSet.VersioningModel.DEFAULT, null);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The object sets of this connection. */
	private final ObjectSetRegistry osr = new ObjectSetRegistry();

	public ObjectSetRegistry getOSR() {
		return osr;
	}

	/** Whether the data of the entry's version is at hand: loaded into an object set of getOSR(). */
	public boolean isRetrieved(InformationObjectEntry entry) {
		return entry.getPOID() != null && osr.lookup(entry.getPOID()) != null;
	}

	/**
	 * The data of the entry's version from getOSR(), else read from the entry's inline object set
	 * into it; null when the entry holds none. The information objects it refers to are read the
	 * same way; a reference that no entry holds stays a POID.
	 */
	@SuppressWarnings("unchecked")
	private EarlyBoundObject load(InformationObjectEntry entry) {
		POID poid = entry.getPOID();
		EarlyBoundObject object = poid == null ? null : osr.lookup(poid);
		Object inline = object != null || poid == null ? null : readAttribute(entry.getDN(), INLINE_OS);
		if (!(inline instanceof String)) {
			return object;
		}
		Map<POID<?>, Map<String, Object>> records;
		Map<POID<?>, EarlyBoundObject> created = new LinkedHashMap<>();
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode((String) inline)))) {
			in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.**;org.bradetia.**;!*"));
			records = (Map<POID<?>, Map<String, Object>>) in.readObject();
			for (POID<?> held : records.keySet()) {
				// the first record is the version's object, which takes the POID of its entry
				created.put(held, ObjectSetRegistry.newObject(created.isEmpty() ? poid : held));
			}
		} catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
			throw new DirectoryException("cannot read the data of " + poid + ": " + e.getMessage(), e);
		}
		ObjectSet os = replicaSet(poid);
		for (EarlyBoundObject held : created.values()) {
			held.setAttribute("objectSet", os);
		}
		object = created.values().iterator().next();
		os.add(object);
		os.setCommitted(poid, true);
		for (Map.Entry<POID<?>, Map<String, Object>> record : records.entrySet()) {
			for (Map.Entry<String, Object> attribute : record.getValue().entrySet()) {
				created.get(record.getKey()).setAttribute(attribute.getKey(), resolve(attribute.getValue(), created));
			}
		}
		return object;
	}

	/** A stored value with the objects it names by POID in their place, where they are to be had. */
	private Object resolve(Object value, Map<POID<?>, EarlyBoundObject> created) {
		if (value instanceof POID) {
			EarlyBoundObject object = created.containsKey(value) ? created.get(value) : osr.lookup((POID) value);
			if (object == null) {
				InformationObjectEntry entry = getInformationObjectEntry((POID) value);
				object = entry == null ? null : load(entry);
			}
			return object != null ? object : value;
		} else if (value instanceof Collection) {
			Collection<Object> items = value instanceof Set ? new LinkedHashSet<>() : new ArrayList<>();
			for (Object item : (Collection<?>) value) {
				items.add(resolve(item, created));
			}
			return items;
		}
		return value;
	}

	/** The data of the entry's version, waiting at most timeout ms for it; null when not to be had. */
	public EarlyBoundObject retrieve(InformationObjectEntry entry, long timeout) {
		long end = System.currentTimeMillis() + timeout;
		synchronized (requests) {
			EarlyBoundObject object = load(entry);
			while (object == null && entry.getPOID() != null && System.currentTimeMillis() < end) {
				try {
					requests.wait(Math.max(1, end - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
				object = load(entry);
			}
			return object;
		}
	}

	/**
	 * Asks for the data of the entry's version without waiting: -1 when it is at hand or read from
	 * the entry, else the request stays open (see getOpenRequests) and 0 is returned, or how often
	 * it was asked for before when it is open already.
	 */
	public int retrieve(InformationObjectEntry entry) {
		if (load(entry) != null) {
			return -1;
		}
		synchronized (requests) {
			DataRequestStatus open = requests.putIfAbsent(entry.getPOID(), new DataRequestStatus(entry.getPOID()));
			if (open == null) {
				return 0;
			}
			open.recordRetry(null);
			return open.getRetries();
		}
	}

	/** The contexts of a class and name in the given directories (all open ones when null). */
	public static Set<Context> findAllContextsByTypeAndName(Collection<InformationDirectory> directories,
			Class<?> type, String name) {
		Set<Context> result = new LinkedHashSet<>();
		for (InformationDirectory d : directories == null ? getBases() : directories) {
			for (DirectoryEntry e : d.list(d.baseDN, Context.class.isAssignableFrom(type)
					? type.asSubclass(Context.class) : Context.class, true)) {
				if (type.isInstance(e) && name != null && name.equals(e.getCommonName())) {
					result.add((Context) e);
				}
			}
		}
		return result;
	}

	/** The project whose replication context id (tgisRCID, else its name) is rcid, or null. */
	public Project getProjectByRCID(String rcid) {
		for (Project p : getProjects()) {
			if (rcid != null && rcid.equals(PooledPublisher.getInstance(p).getRCID())) {
				return p;
			}
		}
		return null;
	}

	public Project lookupProjectByRCID(String rcid) {
		return getProjectByRCID(rcid);
	}

	/** The context an object belongs to: the project of its RCID. */
	public Context mapPoid2Context(POID poid) {
		return getProjectByRCID(poid.getRCID());
	}

	/** The slot of the object that poid names, made when missing; null when no project has its RCID. */
	public IOSlot getIOSlot(POID poid) {
		Project project = getProjectByRCID(poid.getRCID());
		return project == null ? null : getIOSlot(getIOTypeExtent(project, poid.getTypeName()), poid.getName());
	}

	/** The entry of the version poid names in the project, or null. */
	public InformationObjectEntry getInformationObjectEntry(Project project, POID poid) {
		List<?> found = search(project, "tgisInformationObject", "(tgisPOID=" + poid.toLDAPSearchExpr() + ")");
		return found.isEmpty() ? null : (InformationObjectEntry) found.get(found.size() - 1);
	}

	/** The entry of the version poid names, looked up in the project of its RCID, or null. */
	public InformationObjectEntry getInformationObjectEntry(POID poid) {
		Project project = getProjectByRCID(poid.getRCID());
		return project == null ? null : getInformationObjectEntry(project, poid);
	}

	/** The entry of the version poid names; for an entry that has extensions, the last extension. */
	public InformationObjectEntry getInformationObjectEntryWithExt(POID poid) {
		InformationObjectEntry entry = getInformationObjectEntry(poid);
		if (entry == null) {
			return null;
		}
		InformationObjectEntry result = entry;
		for (InformationObjectEntry e : list(parentDN(entry.getDN()), InformationObjectEntry.class, false)) {
			if (e.isExtended() && entry.equals(e.getBaseObjectEntry())) {
				result = e;
			}
		}
		return result;
	}

	/** All versions of the object of poid in the project, oldest first. */
	public List<InformationObjectEntry> getInformationObjectEntryVersions(Project project, POID poid) {
		return getIOSlot(getIOTypeExtent(project, poid.getTypeName()), poid.getName()).getVersions();
	}

	/** The requests for data not yet answered, by POID; data at hand is never waited for here. */
	public Map<POID, DataRequestStatus> getOpenRequests() {
		synchronized (requests) {
			return new HashMap<>(requests);
		}
	}

	/** How often the data of poid has been asked for without answer; 0 when not. */
	public int getOpenRequest(POID poid) {
		synchronized (requests) {
			DataRequestStatus open = requests.get(poid);
			return open == null ? 0 : open.getRetries() + 1;
		}
	}

	/** Forgets the open request for poid. */
	public void cancelRequest(POID poid) {
		synchronized (requests) {
			requests.remove(poid);
		}
	}

	private final Map<POID, DataRequestStatus> requests = new HashMap<>();

	public void addImportListener(ImportListener listener) {
		synchronized (importListeners) {
			importListeners.add(listener);
		}
	}

	protected List<ImportListener> getImportListeners() {
		synchronized (importListeners) {
			return new ArrayList<>(importListeners);
		}
	}

	/** Prints how many entries of each class the directory holds. */
	public void dumpStatistics(PrintStream out) {
		out.println(this);
		for (Map.Entry<String, Class<? extends DirectoryEntry>> t : TYPES.entrySet()) {
			out.println("  " + t.getKey() + ": " + list(baseDN, t.getValue(), true).size());
		}
	}

	/** Creates entries of the standard classes; see {@link #getEntryFactory()}. */
	public class EntryFactory {

		public OrganizationalUnit newOrganizationalUnit(DirectoryEntry parent, String name) throws DirectoryException {
			return create(parent, OrganizationalUnit.class, "ou", name);
		}

		public InetOrgPerson newInetOrgPerson(DirectoryEntry parent, String commonName, String surname,
				boolean account) throws DirectoryException {
			return create(parent, InetOrgPerson.class, "cn", commonName, "sn", surname,
					"tgisAccount", account ? "TRUE" : null);
		}

		public DomainComponentObject newDomainComponentObject(DirectoryEntry parent, String name)
				throws DirectoryException {
			return create(parent, DomainComponentObject.class, "dc", name);
		}

		public Project newProject(DirectoryEntry parent, String name, String description) throws DirectoryException {
			return createProject(parent, name, description);
		}

		public OrganizationalRole newOrganizationalRole(DirectoryEntry parent, String name) throws DirectoryException {
			return create(parent, OrganizationalRole.class, "cn", name);
		}

		public GroupOfNames newGroupOfNames(DirectoryEntry parent, String name, String member)
				throws DirectoryException {
			return create(parent, GroupOfNames.class, "cn", name, "member", member);
		}

		public GroupOfUniqueNames newGroupOfUniqueNames(DirectoryEntry parent, String name, String member)
				throws DirectoryException {
			return create(parent, GroupOfUniqueNames.class, "cn", name, "uniqueMember", member);
		}
	}

	public EntryFactory getEntryFactory() {
		return new EntryFactory();
	}

	@Override
	public String toString() {
		return serverURI + " (" + userId + ")";
	}
}
