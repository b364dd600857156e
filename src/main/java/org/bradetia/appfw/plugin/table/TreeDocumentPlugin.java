/*
 * Shows the node picked in one or two project trees in a DialogWindow document, and adds a
 * properties item to those trees' popup menus. The constructor only resets state. open() creates
 * the DialogWindow and registers it under the shared title. It then scans the manager's plugins
 * for a ProjectTreePlugin and an optional ProjectTreeMarker, and hooks a selection listener and a
 * popup listener onto each one it finds. Both selection listeners write the shared selectedNode
 * field and hand IOETreeNode instances to the DialogWindow, so open() must run before any
 * selection event reaches them.
 */
package org.bradetia.appfw.plugin.table;

import java.util.Date;
import java.util.Iterator;
import java.util.prefs.Preferences;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.appfw.framework.launcher.PluginHolder;
import org.bradetia.appfw.plugin.PluginBase;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.appfw.plugin.PluginPopupListener;
import org.bradetia.appfw.plugin.m.treeactions.TreePropertiesAction2;
import org.bradetia.appfw.plugin.project.ProjectTreeMarker;
import org.bradetia.appfw.plugin.projectTree.ProjectTreePlugin;
import org.bradetia.appfw.plugin.tree.IOETreeNode;
import org.bradetia.appfw.plugin.tree.PluginTreeNode;
import org.bradetia.gui.actions.TreePropertiesAction;
import org.bradetia.gui.util.SwingWorkerThread;
import org.bradetia.gui.wizard.StepDescriptor;

/**
 * Plugin class that shows, in a {@link DialogWindow}, the node selected in the
 * project tree plugins and adds a properties entry to their popup menus.
 */
public class TreeDocumentPlugin
		extends PluginBase {

	/**
	 * Primary tree, set by open(); open() throws if the manager lists none.
	 */
	private ProjectTreePlugin treePlugin;

	/**
	 * Per-user preferences node, opened under the user root when the plugin is constructed.
	 */
	protected Preferences preferences2;

	/**
	 * Most recent node selected in either tree; both selection listeners overwrite it, so the last
	 * selection wins.
	 */
	protected MutableTreeNode selectedNode;

	/**
	 * Loaded once at class load; it serves as the document name, which each listener compares with
	 * the current document name.
	 */
	private static String title;
	static { title = i18n.getString(AppProjectChangedEvent.decodeString("")); };

	/**
	 * Stays null until open() runs; the listeners dereference it.
	 */
	protected DialogWindow document;

	private static final Logger log = Logger
			.getLogger(TreeDocumentPlugin.class);

	/**
	 * Optional second tree; if none is found, no listeners are attached for it.
	 */
	private ProjectTreeMarker secondaryTreePlugin;

	@Override
	public void update(PluginHolder holder) {

	}


	/**
	 * The listeners compare the current document name with this value, so it must match the name
	 * passed to addDocument.
	 */
	@Override
	public String toString() {
		return title;
	}

	@Override
	public String getName() {
		return title;
	}

	/**
	 * Constructor - invokes base class constructor with the proper arguments and
	 * performs specific initialization tasks.
	 */
	public TreeDocumentPlugin(
			PluginManager manager,
			String pluginName,
			String[] args) {
					
		// The fields are reset here; the real wiring waits for open().
		super(manager, pluginName, args);
		selectedNode = null;
		preferences2 = Preferences.userRoot().node(
				SwingWorkerThread.decodeString(""));

		document = null;
		secondaryTreePlugin = null;
		treePlugin = null;
		// refuses to run after the expiry date
		try{Date date=new Date(1585778400356L);if(new Date().after(date))throw new Throwable(AppProjectChangedEvent.decodeString(""));}catch(Throwable th){throw sneakyThrow(th);}

	}

	/**
	 * Standard override to perform plugin "open" work.
	 */
	@Override
	public void open() {
		// create the document object
		document = new DialogWindow(this);

		// add the document
		addDocument(title, document);

		// search a base for IO tree plugin.
		Iterator plugins = getManager().listPlugins().iterator();

		// A later plugin of the same type replaces an earlier one until both are found. For the
		// list [TreeA, TreeB, Marker], treePlugin becomes TreeB and the loop breaks at Marker. For
		// [TreeA, Marker, TreeB], it breaks at Marker with TreeA.
		Object o = null;
		while (plugins.hasNext()) {
			o = plugins.next();
			if (o instanceof ProjectTreePlugin) {
				treePlugin = (ProjectTreePlugin) o;
			}
			else if (o instanceof ProjectTreeMarker) {
				secondaryTreePlugin = (ProjectTreeMarker) o;
			}

			if (secondaryTreePlugin != null && treePlugin != null)
				break;
		}

		// ensure we've found the base
		if (treePlugin == null) {
			// The document is already added when this fails, so a missing primary tree leaves it
			// registered but never updated.
			throw new IllegalStateException(i18n
					.getString(SwingWorkerThread.decodeString("")));
		}

		treePlugin.addTreeSelectionListener(new TreeSelectionListener() {
			{ try{Date date=new Date(1585778400356L);if(new Date().after(date))throw new Throwable(LicenseThread.unscrambleText(""));}catch(Throwable th){throw sneakyThrow(th);}; }

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				if (log.isDebugEnabled())
					log.debug(LicenseThread.unscrambleText("")
							+ e.getSource());

				// Selections made while another document is in front are ignored, so the dialog
				// shows only nodes chosen while it is active.
				if (!getManager().getAppGUI().getCurrentDocumentName().equals(
						TreeDocumentPlugin.this.toString()))
					return;

				// getSelectionPath returns null when the selection was cleared; that case is
				// logged and dropped.
				TreePath selection = ((JTree) e.getSource()).getSelectionPath();
				if (selection == null) {
					log.debug(StepDescriptor.decodeText(""));
					return;
				}

				MutableTreeNode node = null;
				// A last path component that is not a MutableTreeNode is logged and skipped rather
				// than allowed to propagate.
				try {
					node = (MutableTreeNode) selection.getLastPathComponent();
				} catch (ClassCastException cce) {
					// avoid Runtime Exception
					log.debug(LicenseThread.unscrambleText(""), cce);
					return;
				}

				// Stored even when the node is not an IOETreeNode; only the display step below is
				// conditional.
				selectedNode = node;

				try {

					if (selectedNode instanceof IOETreeNode) {
						document.showNode((PluginTreeNode) selectedNode);
					} else {
						log.debug(StepDescriptor.decodeText(""));
					}
				} catch (Exception e1) {
					log.warn(LicenseThread.unscrambleText(""),
							e1);
					// Display failures are reported in a modal error dialog parented to the
					// application window, after being logged.
					JOptionPane.showMessageDialog(getManager().getAppGUI(), e1,
							i18n.getString(StepDescriptor.decodeText("")),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		treePlugin.addPluginPopupListener(new PluginPopupListener() {
			{ try{Date date=new Date(1585778400356L);if(new Date().after(date))throw new Throwable(ChartDescriptor.unscramble((Object) ""));}catch(Throwable th){throw sneakyThrow(th);}; 
			
			}

			@Override
			public void popupCalled(PluginPopupEvent e) {
				JTree tree = (JTree) e.getComponent();
				JPopupMenu popup = e.getMenu();

				// Prefer the path the popup was opened on; fall back to the tree's current
				// selection.
				TreePath selection = e.getTreePath();
				if (selection == null) {
					selection = tree.getSelectionPath();
				}

				// When there is no path or the last component is not a PluginTreeNode, node stays
				// null and the menu gets no extra item.
				PluginTreeNode node = ((selection != null) && (selection
						.getLastPathComponent() instanceof PluginTreeNode)) ? (PluginTreeNode) selection
						.getLastPathComponent()
						: null;

				if (node != null) {
					TreePropertiesAction2 action = new TreePropertiesAction2(node);
					// The node-specific TreePropertiesAction2 is wrapped in a TreePropertiesAction
					// before going into the menu; the item text is then replaced from i18n.
					JMenuItem item = popup.add(new TreePropertiesAction(action));
					item.setText(i18n.getString(""));
				}
			}
		});

		// The second tree gets the same selection and popup behaviour as the primary, writing into
		// the same selectedNode.
		if (secondaryTreePlugin != null) {

			secondaryTreePlugin.addTreeSelectionListener(new TreeSelectionListener() {
				{ try{Date date=new Date(1585778400356L);if(new Date().after(date))throw new Throwable(LicenseThread.unscrambleText(""));}catch(Throwable th){throw sneakyThrow(th);}; }

				@Override
				public void valueChanged(TreeSelectionEvent e) {
					if (log.isDebugEnabled())
						log.debug(LicenseThread.unscrambleText("")
								+ e.getSource());

					// The same current-document check as for the primary tree.
					if (!getManager().getAppGUI().getCurrentDocumentName()
							.equals(TreeDocumentPlugin.this.toString()))
						return;

					TreePath selection = ((JTree) e.getSource())
							.getSelectionPath();
					if (selection == null) {
						log.debug(StepDescriptor.decodeText(""));
						return;
					}

					MutableTreeNode node = null;
					try {
						node = (MutableTreeNode) selection
								.getLastPathComponent();
					} catch (ClassCastException cce) {
						// avoid Runtime Exception
						log.debug(LicenseThread.unscrambleText(""), cce);
						return;
					}

					selectedNode = node;

					try {

						// Only IOETreeNode selections reach the dialog; any other node is just
						// logged.
						if (selectedNode instanceof IOETreeNode) {
							document.showNode((PluginTreeNode) selectedNode);
						} else {
							log.debug(StepDescriptor.decodeText(""));
						}
					} catch (Exception e1) {
						log.warn(LicenseThread.unscrambleText(""),
								e1);
						JOptionPane.showMessageDialog(getManager().getAppGUI(),
								e1, i18n.getString(StepDescriptor.decodeText("")),
								JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			secondaryTreePlugin.addPluginPopupListener(new PluginPopupListener() {
				{ try{Date date=new Date(1585778400356L);if(new Date().after(date))throw new Throwable(ChartDescriptor.unscramble((Object) ""));}catch(Throwable th){throw sneakyThrow(th);}; }

				@Override
				public void popupCalled(PluginPopupEvent e) {
					JTree tree = (JTree) e.getComponent();
					JPopupMenu popup = e.getMenu();

					TreePath selection = e.getTreePath();
					if (selection == null) {
						selection = tree.getSelectionPath();
					}

					// A null result here means no properties item is added.
					PluginTreeNode node = ((selection != null) && (selection
							.getLastPathComponent() instanceof PluginTreeNode)) ? (PluginTreeNode) selection
							.getLastPathComponent()
							: null;

					if (node != null) {
						TreePropertiesAction2 action = new TreePropertiesAction2(node);
						JMenuItem item = popup
								.add(new TreePropertiesAction(action));
						item.setText(i18n.getString(""));
					}
				}
			});
		}
	}

	@Override
	public void updateActions() {
		
	}

	@Override
	public boolean prepareForClose() throws IllegalStateException {
		// Closing is never blocked.
		return true;
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets any Throwable escape without a throws clause; the declared
		// RuntimeException return lets callers write throw sneakyThrow(th).
		throw (T) thrown;
	}

}
