package org.bradetia.util.system;

import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

import javax.naming.Context;
import javax.naming.NamingException;

import org.bradetia.util.naming.EnvContext;

/**
 * The naming context an application runs in. Each thread is given the runtime context it works
 * in; the initial naming contexts made by the memory context factory resolve against its root.
 */
public class RuntimeContext {

	private static final Map<Thread, RuntimeContext> CONTEXTS = new WeakHashMap<>();

	private final Context rootContext;

	protected RuntimeContext(Context rootContext) {
		this.rootContext = rootContext;
	}

	/** @return a new, empty root naming context */
	public static Context newEnvContext() {
		return new EnvContext(null);
	}

	/**
	 * @param rootContext the root naming context
	 * @param environment properties added to the environment of the root context (may be null)
	 */
	public static RuntimeContext newRuntimeContext(Context rootContext, Hashtable<String, ?> environment) throws NamingException {
		if (environment != null) {
			for (Map.Entry<String, ?> e : environment.entrySet()) {
				rootContext.addToEnvironment(e.getKey(), e.getValue());
			}
		}
		return new RuntimeContext(rootContext);
	}

	public Context getRootContext() {
		return rootContext;
	}

	/** @return the runtime context of the calling thread, or null if it has none */
	public static RuntimeContext getRuntimeContext() {
		synchronized (CONTEXTS) {
			return CONTEXTS.get(Thread.currentThread());
		}
	}

	/** gives the calling thread the runtime context */
	public static void setRuntimeContext(RuntimeContext context) {
		setRuntimeContext(Thread.currentThread(), context);
	}

	/** gives the thread the runtime context */
	public static void setRuntimeContext(Thread thread, RuntimeContext context) {
		synchronized (CONTEXTS) {
			if (context == null) {
				CONTEXTS.remove(thread);
			} else {
				CONTEXTS.put(thread, context);
			}
		}
	}

	/** takes the runtime context from the calling thread */
	public static void unsetRuntimeContext() {
		setRuntimeContext(Thread.currentThread(), null);
	}
}
