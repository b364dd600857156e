package org.bradetia.security;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.bradetia.binding.POID;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.Context;
import org.bradetia.directory.schema.Project;

/**
 * A named working session of the user: the connections ("user@providerURL") and projects
 * ("user@providerURL#project") it uses, kept in the user preferences below
 * org/bradetia/security/sessions in a node named by the hash code of the session name (as Login
 * looks it up) that holds the name, and the directories open for it now.
 */
public class ProjectSession {

	private static final Preferences ROOT = Preferences.userRoot().node("org/bradetia/security/sessions");

	private final String name;

	private final List<String> connectionNames = new ArrayList<>();

	private final List<String> sessionConnectionNames = new ArrayList<>();

	private final List<String> projectNames = new ArrayList<>();

	private final List<InformationDirectory> connections = new ArrayList<>();

	private final List<InformationDirectory> sessionConnections = new ArrayList<>();

	private final List<Project> projects = new ArrayList<>();

	/** The session of that name, with what the preferences hold for it; looking it up stores nothing. */
	public ProjectSession(String name) {
		this.name = name;
		try {
			if (!ROOT.nodeExists(Integer.toString(name.hashCode()))) {
				return;
			}
		} catch (BackingStoreException e) {
			return;
		}
		Preferences node = node(name);
		connectionNames.addAll(split(node.get("connections", "")));
		sessionConnectionNames.addAll(split(node.get("sessionConnections", "")));
		projectNames.addAll(split(node.get("projects", "")));
	}

	/** The preference node of the session of that name. */
	private static Preferences node(String name) {
		return ROOT.node(Integer.toString(name.hashCode()));
	}

	private static List<String> split(String s) {
		return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split("\n")));
	}

	public String getName() {
		return name;
	}

	/** The names of the stored sessions. */
	public static List<String> listSessionNames() {
		try {
			List<String> names = new ArrayList<>();
			for (String child : ROOT.childrenNames()) {
				names.add(ROOT.node(child).get("name", child));
			}
			return names;
		} catch (BackingStoreException e) {
			return new ArrayList<>();
		}
	}

	public static String infodir2string(InformationDirectory infoDir) {
		return LDAPSession.infodir2string(infoDir);
	}

	public static String project2string(Project project) {
		return infodir2string(project.getInfoDir()) + "#" + project.getCommonName();
	}

	/** The product context as text, "|POID", or "" for none. */
	public static String productContext2string(POID product) {
		return product == null ? "" : "|" + product.getFullID();
	}

	public static String projectAndContext2string(Context context) {
		if (context instanceof Project) {
			return project2string((Project) context) + productContext2string(
					((Project) context).getProductContext() == null ? null : ((Project) context).getProductContext().getPOID());
		}
		return infodir2string(context.getInfoDir()) + "#" + context.getCommonName();
	}

	public static String string2connection(String s) {
		int hash = s.indexOf('#');
		return hash < 0 ? s : s.substring(0, hash);
	}

	public static String string2projectName(String s) {
		int hash = s.indexOf('#');
		if (hash < 0) {
			return null;
		}
		int bar = s.indexOf('|', hash);
		return bar < 0 ? s.substring(hash + 1) : s.substring(hash + 1, bar);
	}

	/** The POID of the product context in the text, or null. */
	public static POID string2context(String s) {
		int bar = s == null ? -1 : s.indexOf('|', Math.max(0, s.indexOf('#')));
		return bar < 0 || bar + 1 >= s.length() ? null : new POID(s.substring(bar + 1));
	}

	public void addConnection(InformationDirectory infoDir) {
		if (!connections.contains(infoDir)) {
			connections.add(infoDir);
		}
		if (!connectionNames.contains(infodir2string(infoDir))) {
			connectionNames.add(infodir2string(infoDir));
		}
	}

	public void addSessionConnection(InformationDirectory infoDir) {
		addConnection(infoDir);
		if (!sessionConnections.contains(infoDir)) {
			sessionConnections.add(infoDir);
		}
		if (!sessionConnectionNames.contains(infodir2string(infoDir))) {
			sessionConnectionNames.add(infodir2string(infoDir));
		}
	}

	public void addProject(Project project) {
		if (project == null) {
			return;
		}
		if (!projects.contains(project)) {
			projects.add(project);
		}
		if (!projectNames.contains(project2string(project))) {
			projectNames.add(project2string(project));
		}
	}

	public List<String> listConnectionNames() {
		return new ArrayList<>(connectionNames);
	}

	public List<String> listSessionConnectionNames() {
		return new ArrayList<>(sessionConnectionNames);
	}

	public List<InformationDirectory> listConnections() {
		return new ArrayList<>(connections);
	}

	public List<InformationDirectory> listSessionConnections() {
		return new ArrayList<>(sessionConnections);
	}

	/** The projects of the session that its open connections hold; they are looked up anew. */
	public List<Project> listProjects() {
		for (String p : projectNames) {
			for (InformationDirectory d : connections) {
				if (infodir2string(d).equals(string2connection(p))) {
					addProject(d.getProjectByName(string2projectName(p)));
				}
			}
		}
		return new ArrayList<>(projects);
	}

	/** Whether a connection of the session is not open yet. */
	public boolean needsLogin() {
		List<String> open = new ArrayList<>();
		for (InformationDirectory d : InformationDirectory.getBases()) {
			open.add(infodir2string(d));
		}
		return !open.containsAll(connectionNames);
	}

	/** Forgets the connections and projects, open and named; save stores the session without them. */
	public void clear() {
		connectionNames.clear();
		sessionConnectionNames.clear();
		projectNames.clear();
		connections.clear();
		sessionConnections.clear();
		projects.clear();
	}

	/** The stored form of the session, as preference lines. */
	public String getPreferences() {
		return "connections=" + String.join(",", connectionNames) + "\nsessionConnections="
				+ String.join(",", sessionConnectionNames) + "\nprojects=" + String.join(",", projectNames);
	}

	public void save() {
		saveToPrefs();
	}

	public void saveToPrefs() {
		Preferences node = node(name);
		node.put("name", name);
		node.put("connections", String.join("\n", connectionNames));
		node.put("sessionConnections", String.join("\n", sessionConnectionNames));
		node.put("projects", String.join("\n", projectNames));
		try {
			node.flush();
		} catch (BackingStoreException e) {
			throw new IllegalStateException("cannot store session " + name, e);
		}
	}

	/** Deletes the stored session. */
	public void remove() {
		try {
			node(name).removeNode();
			ROOT.flush();
		} catch (BackingStoreException e) {
			throw new IllegalStateException("cannot remove session " + name, e);
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
