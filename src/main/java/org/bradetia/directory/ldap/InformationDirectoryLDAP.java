package org.bradetia.directory.ldap;

import java.net.URI;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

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
		env.put(javax.naming.Context.SECURITY_PRINCIPAL, userId == null ? "" : userId);
		env.put(javax.naming.Context.SECURITY_CREDENTIALS, password == null ? "" : new String(password));
		try {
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
		DirectoryEntry e = super.entry(dn);
		return e.getClass().equals(org.bradetia.directory.schema.InformationObjectEntry.class)
				? new InformationObjectEntryJNDIBased(this, dn) : e;
	}

	@Override
	protected Object readAttribute(String dn, String name) {
		try {
			Attribute a = context.getAttributes(dn, new String[] {name}).get(name);
			if (a == null) {
				return null;
			}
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

	private static String text(Object value) {
		return value instanceof byte[] ? new String((byte[]) value, java.nio.charset.StandardCharsets.UTF_8)
				: String.valueOf(value);
	}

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
			context.modifyAttributes(dn, new ModificationItem[] {new ModificationItem(
					value == null ? DirContext.REMOVE_ATTRIBUTE : DirContext.REPLACE_ATTRIBUTE, attribute(name, value))});
		} catch (NamingException e) {
			throw new DirectoryException("cannot write " + name + " of " + dn + ": " + e.getMessage(), e);
		}
	}

	@Override
	protected void addEntry(String dn, Map<String, Object> attributes) throws DirectoryException {
		Attributes attrs = new BasicAttributes(true);
		for (Map.Entry<String, Object> a : attributes.entrySet()) {
			attrs.put(attribute(a.getKey(), a.getValue()));
		}
		try {
			context.createSubcontext(dn, attrs).close();
		} catch (NamingException e) {
			throw new DirectoryException("cannot add " + dn + ": " + e.getMessage(), e);
		}
	}

	@Override
	protected List<String> searchDNs(String dn, String filter, boolean subtree) throws DirectoryException {
		SearchControls controls = new SearchControls();
		controls.setSearchScope(subtree ? SearchControls.SUBTREE_SCOPE : SearchControls.ONELEVEL_SCOPE);
		controls.setReturningAttributes(new String[0]);
		List<String> result = new ArrayList<>();
		try {
			NamingEnumeration<SearchResult> en = context.search(dn,
					filter == null || filter.isEmpty() ? "(objectClass=*)" : filter, controls);
			while (en.hasMore()) {
				result.add(en.next().getNameInNamespace());
			}
		} catch (NamingException e) {
			throw new DirectoryException("search below " + dn + " failed: " + e.getMessage(), e);
		}
		return result;
	}

	@Override
	protected boolean exists(String dn) {
		try {
			context.getAttributes(dn, new String[] {"objectClass"});
			return true;
		} catch (NamingException e) {
			return false;
		}
	}

	@Override
	public void close() {
		super.close();
		try {
			context.close();
		} catch (NamingException e) {
			// the connection is gone either way
		}
	}
}
