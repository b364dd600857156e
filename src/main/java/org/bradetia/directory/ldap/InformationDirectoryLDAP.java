/*
 * Connects to an LDAP server through JNDI with a simple bind and carries out the directory's
 * storage operations (read, write, add, search, exists) on that one context. The constructor
 * derives the base entry from the URI path and the provider URL from the scheme and authority,
 * then calls opened only once the bind has succeeded. Entry names go through name() as single
 * composite components, and attribute values come back as text. Searches first normalize and check
 * their filter, then leave the search base out of the results. close shuts the superclass state
 * first and the context after it.
 */
package org.bradetia.directory.ldap;

import java.net.URI;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;

import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.ldap.schema.InformationObjectEntryJNDIBased;

/**
 * An information directory on an LDAP server, reached through JNDI. The server and base entry
 * come from the URI the caller names (ldap://host:port/dc=base); the user id is the DN bound with.
 */
public class InformationDirectoryLDAP extends InformationDirectory {

	private final DirContext context;

	public InformationDirectoryLDAP(URI uri, String userId, char[] password) throws DirectoryException {
		super(uri, userId, uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", ""));
		Hashtable<String, Object> env = new Hashtable<>();
		env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(javax.naming.Context.PROVIDER_URL, uri.getScheme() + "://" + uri.getAuthority());
		env.put(javax.naming.Context.SECURITY_AUTHENTICATION, "simple");
		// A null user or password is bound as an empty string, since a Hashtable refuses null
		// values.
		env.put(javax.naming.Context.SECURITY_PRINCIPAL, userId == null ? "" : userId);
		env.put(javax.naming.Context.SECURITY_CREDENTIALS, password == null ? "" : new String(password));
		try {
			// The bind happens here; any failure is wrapped with the URI, and opened below is then
			// never reached.
			context = new InitialDirContext(env);
		} catch (NamingException e) {
			throw new DirectoryException("cannot connect to " + uri + ": " + e.getMessage(), e);
		}
		opened();
	}

	@Override
	public DirContext getDirContext() {
		return context;
	}

	@Override
	protected DirectoryEntry entry(String dn) {
		// Only entries the superclass makes as exactly InformationObjectEntry are replaced by the
		// JNDI-based kind, which can hand out this context. Subclasses are kept as made, because
		// the test is class equality, not instanceof.
		DirectoryEntry e = super.entry(dn);
		return e.getClass().equals(org.bradetia.directory.schema.InformationObjectEntry.class)
				? new InformationObjectEntryJNDIBased(this, dn) : e;
	}

	@Override
	protected Object readAttribute(String dn, String name) {
		try {
			// Only this one attribute is requested from the server.
			Attribute a = context.getAttributes(name(dn), new String[] {name}).get(name);
			// An absent attribute and any NamingException, such as a missing entry, both give
			// null.
			if (a == null) {
				return null;
			}
			// One value comes back as a String and several as a List of Strings, so callers see a
			// different type depending on the count.
			if (a.size() == 1) {
				return text(a.get());
			}
			List<String> values = new ArrayList<>();
			for (NamingEnumeration<?> en = a.getAll(); en.hasMore();) {
				values.add(text(en.next()));
			}
			return values;
		} catch (NamingException e) {
			return null;
		}
	}

	/** The entry name as one whole component, so JNDI reads no "/" in it as a composite-name separator. */
	private static Name name(String dn) throws InvalidNameException {
		return new CompositeName().add(dn);
	}

	/**
	 * Binary values arrive as byte arrays and are decoded as UTF-8; anything else goes through
	 * String.valueOf.
	 */
	private static String text(Object value) {
		return value instanceof byte[] ? new String((byte[]) value, java.nio.charset.StandardCharsets.UTF_8)
				: String.valueOf(value);
	}

	/**
	 * A List becomes the several values of one attribute, and null gives an attribute with no
	 * values.
	 */
	private static Attribute attribute(String name, Object value) {
		BasicAttribute a = new BasicAttribute(name);
		if (value instanceof List) {
			for (Object v : (List<?>) value) {
				a.add(v);
			}
		} else if (value != null) {
			a.add(value);
		}
		return a;
	}

	@Override
	protected void writeAttribute(String dn, String name, Object value) throws DirectoryException {
		try {
			// A null value removes the whole attribute; any other value replaces all of its old
			// values.
			context.modifyAttributes(name(dn), new ModificationItem[] {new ModificationItem(
					value == null ? DirContext.REMOVE_ATTRIBUTE : DirContext.REPLACE_ATTRIBUTE, attribute(name, value))});
		} catch (NamingException e) {
			throw new DirectoryException("cannot write " + name + " of " + dn + ": " + e.getMessage(), e);
		}
	}

	@Override
	protected void addEntry(String dn, Map<String, Object> attributes) throws DirectoryException {
		// Passing true makes attribute names case-insensitive, so two map keys that differ only in
		// case fall together.
		Attributes attrs = new BasicAttributes(true);
		for (Map.Entry<String, Object> a : attributes.entrySet()) {
			attrs.put(attribute(a.getKey(), a.getValue()));
		}
		try {
			// The new entry's context is not needed, so it is closed at once.
			context.createSubcontext(name(dn), attrs).close();
		} catch (NamingException e) {
			throw new DirectoryException("cannot add " + dn + ": " + e.getMessage(), e);
		}
	}

	@Override
	protected List<String> searchDNs(String dn, String filter, boolean subtree) throws DirectoryException {
		SearchControls controls = new SearchControls();
		controls.setSearchScope(subtree ? SearchControls.SUBTREE_SCOPE : SearchControls.ONELEVEL_SCOPE);
		// No attributes are requested, because only the names of the hits are used.
		controls.setReturningAttributes(new String[0]);
		List<String> result = new ArrayList<>();
		try {
			NamingEnumeration<SearchResult> en = context.search(name(dn), filter(filter), controls);
			while (en.hasMore()) {
				// getNameInNamespace gives the full DN, not a name relative to the search base.
				String found = en.next().getNameInNamespace();
				// as in the memory directory, the entries below dn, not dn itself
				if (!new LdapName(found).equals(new LdapName(dn))) {
					result.add(found);
				}
			}
		} catch (NamingException e) {
			throw new DirectoryException("search below " + dn + " failed: " + e.getMessage(), e);
		}
		return result;
	}

	/**
	 * The filter as the server takes it: the search panels put blanks around its parentheses, and a
	 * text that is not one parenthesized filter is refused here, as the memory directory does (JNDI
	 * would send it garbled and lose the connection).
	 */
	private static String filter(String filter) throws DirectoryException {
		// A blank filter matches every entry. Blanks around parentheses are dropped, so " ( &
		// (cn=a) (sn=b) ) " becomes "(&(cn=a)(sn=b))".
		String f = filter == null || filter.trim().isEmpty() ? "(objectClass=*)" : filter.trim().replaceAll("\\s*([()])\\s*", "$1");
		// A bare item such as "cn=a" is wrapped as "(cn=a)".
		f = f.startsWith("(") ? f : "(" + f + ")";
		int depth = 0;
		for (int i = 0; i < f.length(); i++) {
			depth += f.charAt(i) == '(' ? 1 : f.charAt(i) == ')' ? -1 : 0;
			// Depth may never go below zero and may reach zero only at the last character. For
			// "(cn=a)(cn=b)", depth is zero at index 5 of 12 characters, so the filter is refused.
			if (depth < 0 || depth == 0 && i < f.length() - 1) {
				throw new DirectoryException("bad search filter " + filter);
			}
		}
		return f;
	}

	@Override
	protected boolean exists(String dn) {
		try {
			// Reading objectClass serves as a cheap probe; any NamingException counts as a missing
			// entry.
			context.getAttributes(name(dn), new String[] {"objectClass"});
			return true;
		} catch (NamingException e) {
			return false;
		}
	}

	@Override
	public void close() {
		// The superclass is closed first; a failure when closing the context is then ignored.
		super.close();
		try {
			context.close();
		} catch (NamingException e) {
			// the connection is gone either way
		}
	}
}
