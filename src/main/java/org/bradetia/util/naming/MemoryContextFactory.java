package org.bradetia.util.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.naming.spi.InitialContextFactory;

import org.bradetia.util.system.RuntimeContext;

/**
 * Makes new InitialContexts resolve against the root naming context of the calling thread's
 * {@link RuntimeContext}, once {@link #setAsInitial()} has registered it as initial context factory.
 */
public class MemoryContextFactory implements InitialContextFactory {

	private static final Object LOCK = new Object();
	private static String previousFactory;
	private static int setCount;

	/** registers this factory as the initial context factory of the JVM */
	public static void setAsInitial() {
		synchronized (LOCK) {
			if (setCount++ == 0) {
				previousFactory = System.getProperty(Context.INITIAL_CONTEXT_FACTORY);
				System.setProperty(Context.INITIAL_CONTEXT_FACTORY, MemoryContextFactory.class.getName());
			}
		}
	}

	/** restores the initial context factory that was registered before {@link #setAsInitial()} */
	public static void revertSetAsInitial() {
		synchronized (LOCK) {
			if (setCount == 0 || --setCount > 0) {
				return;
			}
			if (previousFactory == null) {
				System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
			} else {
				System.setProperty(Context.INITIAL_CONTEXT_FACTORY, previousFactory);
			}
		}
	}

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
		RuntimeContext runtimeContext = RuntimeContext.getRuntimeContext();
		if (runtimeContext == null) {
			throw new NoInitialContextException("no runtime context is set for thread " + Thread.currentThread().getName());
		}
		return runtimeContext.getRootContext();
	}
}
