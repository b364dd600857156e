package org.bradetia.objects;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.ErmFactory;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.Context;
import org.bradetia.directory.schema.IOSlot;
import org.bradetia.directory.schema.IOTypeExtent;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.jeb.ObjectSet;
import org.bradetia.jeb.ObjectSetRegistry;
import org.bradetia.jeb.tgeb.EarlyBoundObjectTGEBImpl;
import org.bradetia.util.TimeStamp;

/**
 * Manages the objects of one context (a project or an organization): they live in the object set
 * named by the context's replica id (RCID, its common name), which starts with the objects stored
 * in the context's directory; new ones join the current {@link Transaction} until it is
 * committed. There is one manager per context.
 */
public class ObjectManager {
	private static final Map<String, ObjectManager> MANAGERS = new ConcurrentHashMap<>();
	private static final String IMPLEMENTATION = "TGEB";

	private final Context context;
	private final String rcid;
	private final ObjectSet objectSet;
	private final Transaction transaction = new Transaction(this);

	private ObjectManager(Context context) throws IOException {
		this.context = context;
		this.rcid = context.getCommonName();
		this.objectSet = ObjectSetRegistry.getCurrentRegistry().getInstance(IMPLEMENTATION, rcid, ObjectSet.OpMode.DEFAULT,
				ObjectSet.VersioningModel.DEFAULT, null);
		loadStoredObjects();
	}

	/**
	 * Puts the last version of each object stored in the context's directory (context / type
	 * extent / slot) into the object set, as stored, where its data is at hand; the object set
	 * becomes the object's, as for the objects made here.
	 */
	private void loadStoredObjects() {
		InformationDirectory dir = context.getInfoDir();
		for (IOTypeExtent extent : dir.list(context.getDN(), IOTypeExtent.class, false)) {
			for (IOSlot slot : dir.list(extent.getDN(), IOSlot.class, false)) {
				InformationObjectEntry last = slot.getLatestEntry(null);
				EarlyBoundObject object = last == null ? null : dir.retrieve(last, 0);
				if (object != null && objectSet.lookup(object.getPOID()) == null) {
					object.setAttribute("objectSet", objectSet);
					objectSet.add(object);
					objectSet.setCommitted(object.getPOID(), true);
				}
			}
		}
	}

	/**
	 * @return the manager of the given context, created on first use; once the connection of its
	 *         context is closed (e.g. for a new connection), made again with the objects stored then
	 */
	public static ObjectManager getInstance(Context context) {
		return MANAGERS.compute(context.getCommonName(), (name, known) -> {
			if (known != null && (known.context.getInfoDir() == context.getInfoDir()
					|| InformationDirectory.getBases().contains(known.context.getInfoDir()))) {
				return known;
			} else if (known != null) {
				known.objectSet.remove();
			}
			try {
				return new ObjectManager(context);
			} catch (IOException e) {
				throw new IllegalStateException("no object set for " + name, e);
			}
		});
	}

	public static ObjectManager getInstance(Project project) {
		return getInstance((Context) project);
	}

	/** @return the manager of the context with the given replica id, null if there is none */
	public static ObjectManager lookupManagerByRCID(String rcid) {
		return rcid == null ? null : MANAGERS.get(rcid);
	}

	public static ObjectManager lookupManagerByPOID(POID<?> poid) {
		return lookupManagerByRCID(poid.getRCID());
	}

	public static ObjectManager lookupManagerByObject(ObjectInstance object) {
		return lookupManagerByPOID(object.getPOID());
	}

	/** @return the manager of the context object with the given POID (named by it), null if none */
	public static ObjectManager lookupManagerByContextPOID(POID<?> contextPOID) {
		ObjectManager manager = lookupManagerByRCID(contextPOID.getObjectName());
		return manager != null ? manager : lookupManagerByPOID(contextPOID);
	}

	/** @return the managers whose transaction holds changes */
	public static Set<ObjectManager> getAllDirtyTransactionManagers() {
		Set<ObjectManager> dirty = new LinkedHashSet<>();
		for (ObjectManager manager : MANAGERS.values()) {
			if (manager.transaction.isDirty()) {
				dirty.add(manager);
			}
		}
		return dirty;
	}

	public Context getContext() {
		return context;
	}

	ObjectSet getObjectSet() {
		return objectSet;
	}

	/**
	 * @throws IllegalStateException if the context is no project
	 */
	public ProjectWorkingSet getProjectWorkingSet() {
		if (!(context instanceof Project)) {
			throw new IllegalStateException(context.getCommonName() + " is no project");
		}
		return ProjectWorkingSet.getInstance((Project) context, null);
	}

	public Transaction currentTransaction() {
		return transaction;
	}

	/**
	 * Creates a new object of the given model type in this manager's object set, named by the
	 * given path name, with the current time as version. It is stored once made persistent and
	 * committed.
	 */
	public InformationObject createInformationObject(Class<?> type, String name) {
		try {
			Object created = ErmFactory.class.getMethod("new" + type.getSimpleName(), ObjectSet.class, String.class, String.class, String.class)
					.invoke(null, objectSet, rcid, name, new TimeStamp().getVersionString());
			return (InformationObject) created;
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("cannot create a " + type.getName(), e.getCause());
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new IllegalArgumentException("cannot create a " + type.getName(), e);
		}
	}

	/** Adds the object to this manager's object set and to the current transaction. */
	public void makePersistent(ObjectInstance object) {
		if (object instanceof EarlyBoundObject) {
			objectSet.add((EarlyBoundObject) object);
		}
		transaction.addNew(object);
	}

	/**
	 * @return the object with the given POID; for a POID without version the latest version
	 *         held; null if none is held
	 */
	public BoundObjectInstance getObjectById(POID<?> poid) {
		EarlyBoundObject found = objectSet.lookup(poid);
		if (found == null && (poid.getVersion().isEmpty() || poid.isVC())) {
			for (EarlyBoundObject candidate : objectSet.getContent()) {
				POID<?> p = candidate.getPOID();
				if (p.getTypeName().equals(poid.getTypeName()) && p.getName().equals(poid.getName())
						&& (found == null || p.getVersion().compareTo(found.getPOID().getVersion()) > 0)) {
					found = candidate;
				}
			}
		}
		return found;
	}

	/**
	 * @return a stand-in for the object with the given POID that reads the object on its first
	 *         use; its POID is a {@link EarlyBoundObjectTGEBImpl.ProxyPOID}
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public BoundObjectInstance createProxy(POID<?> poid) {
		Class<?> type = poid.getType();
		Class<?> api = type != null && type.isInterface() && BoundObjectInstance.class.isAssignableFrom(type) ? type : BoundObjectInstance.class;
		POID<?> proxyPOID = new EarlyBoundObjectTGEBImpl.ProxyPOID(poid);
		return (BoundObjectInstance) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] { api }, (proxy, method, args) -> {
			if ("getPOID".equals(method.getName()) && method.getParameterCount() == 0) {
				return proxyPOID;
			}
			if (method.getDeclaringClass() == Object.class && !"toString".equals(method.getName())) {
				return "equals".equals(method.getName()) ? proxy == args[0] : System.identityHashCode(proxy);
			}
			BoundObjectInstance target = getObjectById(poid);
			if (target == null) {
				throw new IllegalStateException("no object " + poid);
			}
			try {
				return method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	public Query newQuery() {
		return new ObjectQuery();
	}

	public Query newQuery(Class<?> type, FilterExpression filter) {
		Query query = new ObjectQuery();
		query.setClass(type);
		query.setFilter(filter);
		return query;
	}

	/** Searches this manager's object set. */
	private class ObjectQuery implements Query {
		private Mode mode = Mode.FULL;
		private FilterExpression filter;
		private String typeName;

		@Override
		public void setMode(Mode mode) {
			this.mode = mode;
		}

		@Override
		public void setFilter(FilterExpression filter) {
			this.filter = filter;
		}

		@Override
		public void setClass(Class<?> type) {
			this.typeName = type == null ? null : type.getName();
		}

		@Override
		public void setClass(String typeName) {
			this.typeName = typeName;
		}

		@Override
		public Object execute() {
			Class<?> type = typeName == null ? null : new POID<>("", typeName, "", "").getType();
			List<POID<?>> result = new ArrayList<>();
			for (EarlyBoundObject object : objectSet.getContent()) {
				boolean ofType = typeName == null || (type != null ? type.isInstance(object) : typeName.equals(object.getPOID().getTypeName()));
				if (ofType && (mode == Mode.FULL || objectSet.isCommitted(object.getPOID())) && (filter == null || filter.matches(object))) {
					result.add(object.getPOID());
				}
			}
			return result;
		}
	}

	@Override
	public String toString() {
		return "ObjectManager " + rcid;
	}
}
