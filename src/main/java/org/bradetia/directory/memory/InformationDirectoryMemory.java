/*
 * Keeps directory entries in a static map shared across the JVM. Each database is keyed by its
 * lower-cased base name and maps lower-cased DNs to attribute maps with case-insensitive names.
 * The constructor joins an existing database or creates it with its base entry. Reads, writes,
 * adds and exists checks all work under a lock on that database's map. searchDNs first parses the
 * whole filter once against an empty entry to check its syntax, then evaluates it on each entry
 * under the base with a recursive parser whose position lives in a one-element array.
 */
package org.bradetia.directory.memory;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.util.TimeStamp;

/**
 * An information directory held in the memory of this JVM. Each database is named by its base
 * entry (e.g. "dc=test") and lives until the JVM ends, so several connections see the same
 * entries. Searches take LDAP filters (RFC 4515: &amp;, |, !, =, *, &gt;=, &lt;=).
 */
public class InformationDirectoryMemory extends InformationDirectory {

	/** The databases of this JVM: base name to the entries, each keyed by its name in lower case. */
	private static final Map<String, Map<String, Map<String, Object>>> DATABASES = new LinkedHashMap<>();

	/**
	 * This is the same map object for every connection to the same base, and it also serves as
	 * their lock.
	 */
	private final Map<String, Map<String, Object>> entries;

	/**
	 * Connects to the database named by the path of the URI (memory://host/dc=name). A database
	 * that does not exist yet is made, with its base entry.
	 */
	public InformationDirectoryMemory(URI uri, String userId) throws DirectoryException {
		// The base is computed here for the superclass call, because no field can be set before
		// super returns.
		super(uri, userId, baseOf(uri));
		String base = baseOf(uri);
		// The base must have the form name=value, e.g. "dc=test"; both "test" and "" are refused.
		if (base.isEmpty() || !base.contains("=")) {
			throw new DirectoryException("no database named in " + uri);
		}
		// The lock on DATABASES ensures that two connections to a new base cannot both create it.
		synchronized (DATABASES) {
			Map<String, Map<String, Object>> db = DATABASES.get(base.toLowerCase());
			if (db == null) {
				db = new LinkedHashMap<>();
				DATABASES.put(base.toLowerCase(), db);
				entries = db;
				Map<String, Object> attributes = new HashMap<>();
				// The base entry is built from the first RDN, so "dc=test,dc=org" gives attribute
				// "dc" with the value "test".
				String rdn = base.split(",")[0];
				String attr = rdn.substring(0, rdn.indexOf('='));
				attributes.put("objectClass", new ArrayList<>(List.of("top", "dcObject")));
				attributes.put(attr, rdn.substring(rdn.indexOf('=') + 1));
				// entries must already be assigned at this point, because store writes into it.
				store(base, attributes);
			} else {
				entries = db;
			}
		}
		opened();
	}

	/** The base entry a memory URI names: its path without the leading slash and parameters. */
	private static String baseOf(URI uri) {
		String path = uri.getPath() == null ? "" : uri.getPath();
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		// Anything after ';' is dropped, so "/dc=test;x=y" names "dc=test".
		int semi = path.indexOf(';');
		return semi < 0 ? path : path.substring(0, semi);
	}

	/** The open memory directories of this JVM. */
	public static List<InformationDirectory> getBases() {
		List<InformationDirectory> result = new ArrayList<>();
		for (InformationDirectory d : InformationDirectory.getBases()) {
			if (d instanceof InformationDirectoryMemory) {
				result.add(d);
			}
		}
		return result;
	}

	/** The base names of the memory databases of this JVM, e.g. "dc=test". */
	public static List<String> listLocalDatabases() {
		synchronized (DATABASES) {
			List<String> result = new ArrayList<>();
			for (Map<String, Map<String, Object>> db : DATABASES.values()) {
				// The first entry of each database is taken as its base. This holds because the
				// base is stored first into a LinkedHashMap; the dn keeps its original case.
				Map<String, Object> base = db.values().iterator().next();
				result.add((String) base.get("dn"));
			}
			return result;
		}
	}

	private void store(String dn, Map<String, Object> attributes) {
		// The TreeMap makes attribute names case-insensitive. The dn, creator and time stamp set
		// next overwrite any values given for them.
		Map<String, Object> entry = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		entry.putAll(attributes);
		entry.put("dn", dn);
		entry.put("creatorsName", getUserId());
		entry.put("modifyTimestamp", new TimeStamp().getVersionString());
		entries.put(dn.toLowerCase(), entry);
	}

	@Override
	protected Object readAttribute(String dn, String name) {
		synchronized (entries) {
			Map<String, Object> entry = entries.get(dn.toLowerCase());
			Object v = entry == null ? null : entry.get(name);
			// A list value is copied, so changes made by the caller do not reach the stored entry.
			return v instanceof List ? new ArrayList<>((List<?>) v) : v;
		}
	}

	@Override
	protected void writeAttribute(String dn, String name, Object value) throws DirectoryException {
		synchronized (entries) {
			Map<String, Object> entry = entries.get(dn.toLowerCase());
			if (entry == null) {
				throw new DirectoryException("no entry " + dn);
			}
			if (value == null) {
				entry.remove(name);
			} else {
				// Collections are stored as a fresh ArrayList copy.
				entry.put(name, value instanceof Collection ? new ArrayList<>((Collection<?>) value) : value);
			}
			// Every write refreshes the time stamp, removals included.
			entry.put("modifyTimestamp", new TimeStamp().getVersionString());
		}
	}

	@Override
	protected void addEntry(String dn, Map<String, Object> attributes) throws DirectoryException {
		synchronized (entries) {
			String parent = parentDN(dn);
			// An entry can only be added below an existing parent; the base itself is stored
			// directly by the constructor.
			if (parent == null || !entries.containsKey(parent.toLowerCase())) {
				throw new DirectoryException("no parent entry for " + dn);
			}
			if (entries.containsKey(dn.toLowerCase())) {
				throw new DirectoryException("entry " + dn + " exists already");
			}
			store(dn, attributes);
		}
	}

	@Override
	protected boolean exists(String dn) {
		synchronized (entries) {
			return entries.containsKey(dn.toLowerCase());
		}
	}

	@Override
	protected List<String> searchDNs(String dn, String filter, boolean subtree) throws DirectoryException {
		// Unlike the LDAP directory, blanks are kept here, and skipBlanks steps over them while
		// parsing.
		String f = filter == null || filter.trim().isEmpty() ? "(objectClass=*)" : filter.trim();
		if (!f.startsWith("(")) {
			f = "(" + f + ")";
		}
		int[] end = {0};
		// The filter is evaluated against an empty entry only to check its syntax. end must then
		// reach the end of the text, so "(cn=a)(cn=b)" is refused.
		matches(f, end, Collections.emptyMap());
		if (end[0] != f.length()) {
			throw new DirectoryException("bad search filter " + f);
		}
		// Entries below dn end with "," plus dn, which leaves out the base itself; for example,
		// "cn=a,dc=test" ends with ",dc=test".
		String suffix = "," + dn.toLowerCase();
		List<String> result = new ArrayList<>();
		synchronized (entries) {
			for (Map.Entry<String, Map<String, Object>> e : entries.entrySet()) {
				String key = e.getKey();
				// For a one-level search, the entry's parent must be dn itself, compared ignoring
				// case.
				if (!key.endsWith(suffix) || !subtree && !dn.equalsIgnoreCase(parentDN(key))) {
					continue;
				}
				int[] pos = {0};
				if (matches(f, pos, e.getValue())) {
					// The stored dn is returned in its original case, not as the lower-cased key.
					result.add((String) e.getValue().get("dn"));
				}
			}
		}
		return result;
	}

	// ------------------------------------------------------------------ LDAP filters

	/** Moves pos past blanks: the filters the search panels build have them between components. */
	private static void skipBlanks(String f, int[] pos) {
		while (pos[0] < f.length() && f.charAt(pos[0]) == ' ') {
			pos[0]++;
		}
	}

	/** Evaluates the filter starting at pos[0] (an opening parenthesis) and moves pos past it. */
	private static boolean matches(String f, int[] pos, Map<String, Object> entry) throws DirectoryException {
		skipBlanks(f, pos);
		if (pos[0] >= f.length() || f.charAt(pos[0]) != '(') {
			throw new DirectoryException("bad search filter " + f);
		}
		pos[0]++;
		skipBlanks(f, pos);
		if (pos[0] >= f.length()) {
			throw new DirectoryException("bad search filter " + f);
		}
		char op = f.charAt(pos[0]);
		boolean result;
		// "&" starts true and "|" starts false, so "(&)" matches and "(|)" does not. Every child
		// is parsed and evaluated, so the position always moves past all of them.
		if (op == '&' || op == '|') {
			pos[0]++;
			result = op == '&';
			skipBlanks(f, pos);
			while (pos[0] < f.length() && f.charAt(pos[0]) == '(') {
				boolean m = matches(f, pos, entry);
				result = op == '&' ? result && m : result || m;
				skipBlanks(f, pos);
			}
		} else if (op == '!') {
			pos[0]++;
			// "!" negates exactly one child filter.
			result = !matches(f, pos, entry);
		} else {
			int end = f.indexOf(')', pos[0]);
			// A simple item ends at the first ')' that has no backslash directly before it.
			while (end > 0 && f.charAt(end - 1) == '\\') {
				end = f.indexOf(')', end + 1);
			}
			if (end < 0) {
				throw new DirectoryException("bad search filter " + f);
			}
			result = item(f.substring(pos[0], end), entry);
			// The position is left on the closing parenthesis, which the shared tail below checks
			// and steps over.
			pos[0] = end;
		}
		skipBlanks(f, pos);
		if (pos[0] >= f.length() || f.charAt(pos[0]) != ')') {
			throw new DirectoryException("bad search filter " + f);
		}
		pos[0]++;
		skipBlanks(f, pos);
		return result;
	}

	private static boolean item(String item, Map<String, Object> entry) throws DirectoryException {
		int eq = item.indexOf('=');
		// An item with no '=', or one that starts with '=', is refused.
		if (eq < 1) {
			throw new DirectoryException("bad search filter item " + item);
		}
		char before = item.charAt(eq - 1);
		// A '>', '<' or '~' before '=' is taken off the attribute name, so "cn>=m" gives attribute
		// "cn" with operator '>'. '~' is then matched like plain equality.
		String attr = item.substring(0, before == '>' || before == '<' || before == '~' ? eq - 1 : eq).trim();
		String pattern = item.substring(eq + 1);
		Object v = entry.get(attr);
		List<Object> values = v == null ? Collections.emptyList()
				: v instanceof Collection ? new ArrayList<>((Collection<?>) v) : List.of(v);
		if (values.isEmpty()) {
			// An attribute the entry lacks never matches, not even "(cn=*)".
			return false;
		}
		// "(cn=*)" is a presence test and is true once any value exists.
		if (pattern.equals("*") && before != '>' && before != '<') {
			return true;
		}
		for (Object value : values) {
			String s = String.valueOf(value);
			// ">=" and "<=" compare text ignoring case, not numbers, so "10" counts as less than
			// "9". One matching value is enough.
			if (before == '>' ? s.compareToIgnoreCase(unescape(pattern)) >= 0
					: before == '<' ? s.compareToIgnoreCase(unescape(pattern)) <= 0
					: wildcard(s.toLowerCase(), pattern.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/** Matches a value against a pattern whose * stand for any text; \xx escapes stand for one character. */
	private static boolean wildcard(String value, String pattern) {
		StringBuilder regex = new StringBuilder();
		// The limit -1 keeps empty parts, so "ab*" gives ["ab", ""] and the regex "ab" followed by
		// any text. Each part is quoted, so regex characters in it stay literal, and matches must
		// cover the whole value.
		String[] parts = pattern.split("\\*", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				regex.append(".*");
			}
			regex.append(java.util.regex.Pattern.quote(unescape(parts[i])));
		}
		return value.matches(regex.toString());
	}

	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// "\41" becomes 'A'. Unescaping happens after splitting on '*', so an escaped star is
			// matched literally rather than as a wildcard.
			if (c == '\\' && i + 2 < s.length()) {
				sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
