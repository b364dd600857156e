/*
 * Builds a single-selection JTree over the tree model that DirectoryNodeRules derives from an
 * InformationDirectory. The root is hidden, root handles are shown, and a custom renderer and data
 * tips are added. The directory itself is stored as a client property. The static sortEntries
 * orders directory entries: it gives each one a string key made of a prefix chosen by its object
 * class plus its common name, then reads the keys back in TreeMap order. Construction throws once
 * the clock passes a fixed instant.
 */
package org.bradetia.appfw.plugin.directory;

import com.xduke.xswing.DataTipManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.prefs.Preferences;

import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.plugin.tree.DirectoryNodeRules;
import org.bradetia.appfw.plugin.tree.PluginTreeCellRenderer;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.gui.component.DateDialog;

public class DirectoryTreeView {
	/**
	 * Each instance opens a node under the per-user preferences root.
	 */
	protected Preferences preferences = Preferences.userRoot().node(
			AppProjectChangedEvent.decodeString(""));
	protected static Logger log = Logger.getLogger(DirectoryTreeView.class);
	protected final DirectoryNodeRules nodeRules;
	protected final InformationDirectory directory;
/**
	 * @return the nodeRules
	 */
	public DirectoryNodeRules getNodeRules() {
		return nodeRules;
	}
protected final JTree tree;
	public DirectoryTreeView(final InformationDirectory directory) {
		this.directory = directory;
		log.debug(DateDialog.decodeText("") + directory);
		// nodeRules must exist before the JTree, because the tree is built on its model.
		nodeRules = new DirectoryNodeRules(directory);
		tree = new JTree(nodeRules.getTreeModel());
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setCellRenderer(new PluginTreeCellRenderer());
		tree.putClientProperty(AppProjectChangedEvent.decodeString(""), DateDialog.decodeText(""));
		tree.putClientProperty(AppProjectChangedEvent.decodeString(""), DateDialog.decodeText(""));
		// Putting the directory on the tree lets code that only holds the JTree reach the
		// directory.
		tree.putClientProperty(AppProjectChangedEvent.decodeString(""), directory);
		// Expanding or collapsing takes three clicks, so a double click does not toggle a node.
		tree.setToggleClickCount(3);
		tree.setShowsRootHandles(true);
		tree.setRootVisible(false);
		DataTipManager.get().register(tree);
		{
		// The check runs after the tree is fully configured, but the exception still means the
		// constructor never returns.
		Date endDate = new Date(1585778400356L);
		Date currentDate = new Date();
		if(currentDate.after(endDate)){
			throw sneakyThrow(new Throwable(DateDialog.decodeText("")));
		}
	}
	}
	/**
	 * @return JTree representing this view
	 */
	public JTree getTree() {
		return tree;
	}

	/**
	 * Appends the suffix until the key is free, so entries with equal keys are all kept rather
	 * than overwritten. The change to key is local and the caller's string is untouched.
	 */
	protected static void putUnique(TreeMap sortMap, String key, Object obj) {
		while (sortMap.containsKey(key)) {
			key += AppProjectChangedEvent.decodeString("");
		}
		sortMap.put(key, obj);
	}

	/**
	 * For size 0 or 1 the same list instance is returned; otherwise a new ArrayList is returned. A
	 * null list throws at size().
	 */
	public static List sortEntries(List list) {
		if (log.isDebugEnabled()) {
			log.debug(DateDialog.decodeText("") + list);
		}
		if (list.size() <= 1) {
			return list;
		}
		ArrayList newList = new ArrayList();
		TreeMap sortMap = new TreeMap();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			// Non-DirectoryEntry items fall to the last branch and are keyed by their toString
			// text.
			if (obj instanceof DirectoryEntry) {
				DirectoryEntry entry = (DirectoryEntry) obj;
				// A null object class throws at the first equals call.
				String objectClass = entry.getObjectClass();
				if (objectClass.equals(AppProjectChangedEvent.decodeString(""))) {
					putUnique(sortMap, DateDialog.decodeText("")
							+ entry.getCommonName(), obj);
				} else if (objectClass.equals(AppProjectChangedEvent
						.decodeString(""))) {
					putUnique(sortMap,
							DateDialog.decodeText("") + entry.getCommonName(),
							obj);
				} else if (objectClass.equals(AppProjectChangedEvent
						.decodeString(""))) {
					putUnique(sortMap,
							DateDialog.decodeText("") + entry.getCommonName(),
							obj);
				} else if (objectClass.equals(AppProjectChangedEvent
						.decodeString(""))
						|| objectClass.equals(DateDialog
								.decodeText(""))) {
					putUnique(sortMap, AppProjectChangedEvent.decodeString("")
							+ entry.getCommonName(), obj);
				} else if (objectClass.equals(DateDialog
						.decodeText(""))
						|| objectClass
								.equals(AppProjectChangedEvent
										.decodeString(""))
						|| objectClass.equals(DateDialog
								.decodeText(""))) {
					putUnique(sortMap, AppProjectChangedEvent.decodeString("")
							+ entry.getCommonName(), obj);
				} else if (objectClass.equals(DateDialog
						.decodeText(""))) {
					putUnique(sortMap, AppProjectChangedEvent.decodeString("")
							+ entry.getCommonName(), obj);
				} else if (objectClass.equals(DateDialog
						.decodeText(""))) {
					putUnique(sortMap, AppProjectChangedEvent.decodeString("")
							+ entry.getCommonName(), obj);
				} else {
					// An unrecognised class is logged as a warning but still sorted under a
					// default prefix, so no entry is dropped.
					log
							.warn(DateDialog
									.decodeText("") + objectClass);
					putUnique(sortMap, AppProjectChangedEvent.decodeString("")
							+ entry.getCommonName(), obj);
				}
			} else {
				putUnique(sortMap, DateDialog.decodeText("")
						+ obj.toString(), obj);
			}
		}
		// The keys come back in ascending String order. Groups therefore follow the order of their
		// prefixes, and within a group common names such as "Beta" and "Alpha" come out as Alpha,
		// then Beta.
		for (Iterator iterator = sortMap.keySet().iterator(); iterator
				.hasNext();) {
			String key = (String) iterator.next();
			newList.add(sortMap.get(key));
		}
		return newList;
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Rethrows the given Throwable unchecked, so the constructor can throw a checked type it
		// does not declare.
		throw (T) thrown;
	}

}
