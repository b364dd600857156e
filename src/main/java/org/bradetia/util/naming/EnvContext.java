/*
 * Keeps a naming tree in memory, with each context holding its own bindings map and sub contexts
 * stored as EnvContext values in it. A String name goes through parse, which drops the "java:"
 * prefix. parentOf then walks every component but the last through nested sub contexts, and the
 * last component is the key read or written in that context's map. Sub contexts must already exist
 * before names are bound below them, because bind never creates intermediate contexts. Listings
 * work on snapshots taken under the map's lock, so a later bind or unbind does not change an
 * enumeration already returned.
 */
package org.bradetia.util.naming;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;

/**
 * A naming context held in memory. Names are composite names with '/' between their components;
 * a leading "java:" is dropped, so "java:comp/env" names the sub context "env" of the sub context
 * "comp". Sub contexts are EnvContexts themselves.
 */
public class EnvContext implements Context {

	private static final String JAVA_SCHEME = "java:";
	/**
	 * Names from getNameParser are plain CompositeNames, so unlike parse this parser keeps a
	 * "java:" prefix as part of the first component.
	 */
	private static final NameParser PARSER = CompositeName::new;

	private final String nameInNamespace;
	/**
	 * The LinkedHashMap keeps insertion order for listings. Compound steps such as check-then-put
	 * and iteration lock the map object itself, because the synchronized wrapper only guards
	 * single calls.
	 */
	private final Map<String, Object> bindings = Collections.synchronizedMap(new LinkedHashMap<>());
	private final Hashtable<Object, Object> environment;

	public EnvContext(Hashtable<?, ?> environment) {
		this("", environment);
	}

	private EnvContext(String nameInNamespace, Hashtable<?, ?> environment) {
		this.nameInNamespace = nameInNamespace;
		// The table is copied, so later changes to the caller's table do not reach this context;
		// null gives an empty environment.
		this.environment = environment == null ? new Hashtable<>() : new Hashtable<>(environment);
	}

	private static Name parse(String name) throws NamingException {
		// For example "java:comp/env" becomes "comp/env" with the components "comp" and "env".
		// Only a leading "java:" is removed.
		String n = name.startsWith(JAVA_SCHEME) ? name.substring(JAVA_SCHEME.length()) : name;
		return new CompositeName(n);
	}

	/** @return the context holding the last component of the name, following all others as sub contexts */
	private EnvContext parentOf(Name name) throws NamingException {
		if (name.isEmpty()) {
			throw new InvalidNameException("empty name");
		}
		EnvContext ctx = this;
		// The loop stops before the last component: for "a/b/c" it steps into "a", then "b", and
		// returns "b". If "a" is missing, the exception names the prefix "a".
		for (int i = 0; i < name.size() - 1; i++) {
			Object next = ctx.bindings.get(name.get(i));
			if (next == null) {
				throw new NameNotFoundException(name.getPrefix(i + 1) + " is not bound");
			}
			if (!(next instanceof EnvContext)) {
				throw new NotContextException(name.getPrefix(i + 1) + " is no context");
			}
			ctx = (EnvContext) next;
		}
		return ctx;
	}

	private static String last(Name name) {
		return name.get(name.size() - 1);
	}

	@Override
	public Object lookup(Name name) throws NamingException {
		// An empty name gives this context, while parentOf rejects an empty name, so bind("")
		// throws InvalidNameException where lookup("") succeeds.
		if (name.isEmpty()) {
			return this;
		}
		Object value = parentOf(name).bindings.get(last(name));
		if (value == null) {
			throw new NameNotFoundException(name + " is not bound");
		}
		return value;
	}

	@Override
	public Object lookup(String name) throws NamingException {
		return lookup(parse(name));
	}

	@Override
	public void bind(Name name, Object obj) throws NamingException {
		EnvContext parent = parentOf(name);
		// Locking the parent's map makes the containsKey check and the put one step, so of two
		// concurrent binds of one name exactly one fails.
		synchronized (parent.bindings) {
			if (parent.bindings.containsKey(last(name))) {
				throw new NameAlreadyBoundException(name + " is already bound");
			}
			parent.bindings.put(last(name), obj);
		}
	}

	@Override
	public void bind(String name, Object obj) throws NamingException {
		bind(parse(name), obj);
	}

	@Override
	public void rebind(Name name, Object obj) throws NamingException {
		// rebind replaces any value without a check, but the parent contexts must still exist.
		parentOf(name).bindings.put(last(name), obj);
	}

	@Override
	public void rebind(String name, Object obj) throws NamingException {
		rebind(parse(name), obj);
	}

	@Override
	public void unbind(Name name) throws NamingException {
		// Removing a name that is not bound does nothing here.
		parentOf(name).bindings.remove(last(name));
	}

	@Override
	public void unbind(String name) throws NamingException {
		unbind(parse(name));
	}

	@Override
	public void rename(Name oldName, Name newName) throws NamingException {
		// Binding the new name before unbinding the old one leaves the old binding in place if the
		// new name is already taken.
		Object value = lookup(oldName);
		bind(newName, value);
		unbind(oldName);
	}

	@Override
	public void rename(String oldName, String newName) throws NamingException {
		rename(parse(oldName), parse(newName));
	}

	private EnvContext contextAt(Name name) throws NamingException {
		Object ctx = lookup(name);
		if (!(ctx instanceof EnvContext)) {
			throw new NotContextException(name + " is no context");
		}
		return (EnvContext) ctx;
	}

	@Override
	public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
		List<NameClassPair> pairs = new ArrayList<>();
		for (Binding binding : contextAt(name).snapshot()) {
			pairs.add(new NameClassPair(binding.getName(), binding.getClassName()));
		}
		return new ListEnumeration<>(pairs);
	}

	@Override
	public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
		return list(parse(name));
	}

	@Override
	public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
		return new ListEnumeration<>(contextAt(name).snapshot());
	}

	@Override
	public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
		return listBindings(parse(name));
	}

	/**
	 * The copy is made under the map's lock, as iteration over a synchronized map requires.
	 * Callers then iterate a detached list that later changes cannot disturb.
	 */
	private List<Binding> snapshot() {
		List<Binding> list = new ArrayList<>();
		synchronized (bindings) {
			for (Map.Entry<String, Object> e : bindings.entrySet()) {
				list.add(new Binding(e.getKey(), e.getValue()));
			}
		}
		return list;
	}

	@Override
	public void destroySubcontext(Name name) throws NamingException {
		EnvContext sub = contextAt(name);
		// Only an empty sub context may be destroyed; the emptiness check and the unbind are
		// separate steps.
		if (!sub.bindings.isEmpty()) {
			throw new javax.naming.ContextNotEmptyException(name + " is not empty");
		}
		unbind(name);
	}

	@Override
	public void destroySubcontext(String name) throws NamingException {
		destroySubcontext(parse(name));
	}

	@Override
	public Context createSubcontext(Name name) throws NamingException {
		// In the root, creating "comp" gives "comp"; inside "comp", creating "env" gives
		// "comp/env".
		String full = nameInNamespace.isEmpty() ? name.toString() : nameInNamespace + "/" + name;
		// The sub context copies this context's environment at creation, so a later
		// addToEnvironment here does not reach it.
		EnvContext sub = new EnvContext(full, environment);
		// bind throws if the name is taken, so an existing sub context is never replaced.
		bind(name, sub);
		return sub;
	}

	@Override
	public Context createSubcontext(String name) throws NamingException {
		return createSubcontext(parse(name));
	}

	@Override
	public Object lookupLink(Name name) throws NamingException {
		// No links are stored, so resolving a link is the same as a plain lookup.
		return lookup(name);
	}

	@Override
	public Object lookupLink(String name) throws NamingException {
		return lookup(name);
	}

	@Override
	public NameParser getNameParser(Name name) throws NamingException {
		return PARSER;
	}

	@Override
	public NameParser getNameParser(String name) throws NamingException {
		return PARSER;
	}

	@Override
	public Name composeName(Name name, Name prefix) throws NamingException {
		// The prefix is cloned so addAll does not change the caller's Name: prefix "comp" with
		// name "env" gives "comp/env".
		return ((Name) prefix.clone()).addAll(name);
	}

	@Override
	public String composeName(String name, String prefix) throws NamingException {
		return composeName(parse(name), parse(prefix)).toString();
	}

	@Override
	public Object addToEnvironment(String propName, Object propVal) throws NamingException {
		return environment.put(propName, propVal);
	}

	@Override
	public Object removeFromEnvironment(String propName) throws NamingException {
		return environment.remove(propName);
	}

	@Override
	public Hashtable<?, ?> getEnvironment() throws NamingException {
		// A copy is returned, so callers cannot change this context's environment through it.
		return new Hashtable<>(environment);
	}

	@Override
	public void close() throws NamingException {
		// the bindings stay: other users of this context may still look names up
	}

	@Override
	public String getNameInNamespace() throws NamingException {
		return nameInNamespace;
	}

	/** a NamingEnumeration over a fixed list */
	private static final class ListEnumeration<T> implements NamingEnumeration<T> {
		private final Iterator<T> it;

		ListEnumeration(List<T> list) {
			this.it = list.iterator();
		}

		@Override
		public T next() {
			return it.next();
		}

		@Override
		public boolean hasMore() {
			return it.hasNext();
		}

		@Override
		public void close() {
			// nothing held
		}

		@Override
		public boolean hasMoreElements() {
			return it.hasNext();
		}

		@Override
		public T nextElement() {
			if (!it.hasNext()) {
				throw new NoSuchElementException();
			}
			return it.next();
		}
	}
}
