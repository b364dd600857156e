package org.bradetia.appfw.plugin.folders;

import java.awt.Color;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.JTree;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppWorkerThread;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.appfw.plugin.tree.PluginTreeCellRenderer;
import org.bradetia.appfw.plugin.tree.ProjectPluginTree;
import org.bradetia.binding.POID;
import org.bradetia.directory.schema.Project;
import org.bradetia.security.ProjectSession;

/**
 * The Class ProjectTreeView.
 */
public class ProjectTreeView {

	/** The enabled. */
	protected static boolean enabled = true;

	/** The tree. */
	protected JTree tree;

	/** The tree label. */
	protected final String projectLabel;

	/** The root node. */
	protected ProjectPluginTree rootNode;

	/** The log. */
	protected static Logger log = Logger.getLogger(ProjectTreeView.class);
	
	/** The preferences. */
	protected static Preferences preferences = Preferences
			.userRoot().node(AppWorkerThread.decodeString(""));

	/** The product poid. */
	protected POID productContextId = null;
	
	/** The project. */
	protected Project project = null;
	
	/** The node. */
	protected MutableTreeNode node;

	/**
	 * Gets the product poid.
	 *
	 * @return the product poid
	 */
	public POID getProductPOID() {
		return productContextId;
	}

	/**
	 * Instantiates a new project tree view.
	 * 
	 * @param project
	 *            the project
	 */
	public ProjectTreeView(Project project) {
		try {
			this.project = project;
			productContextId = project.getProductContext() != null ? project
					.getProductContext().getPOID() : null;
			rootNode = new ProjectPluginTree(project);
			rootNode.setCollatorMode(preferences.getInt(
					ChartDescriptor.decodeString((Object) ""),
					1074073397));
			tree = new JTree(rootNode.getDefaultTreeModel());
			tree.getSelectionModel().setSelectionMode(
					TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
			tree.putClientProperty(AppWorkerThread.decodeString(""),
					ChartDescriptor.decodeString((Object) ""));
			tree.putClientProperty(AppWorkerThread.decodeString(""), project);
			tree.putClientProperty(ChartDescriptor.decodeString((Object) ""), ProjectTreeHandler.class.getName());
			tree.setBackground(Color.WHITE);
			tree.setCellRenderer(new PluginTreeCellRenderer());
			tree.setShowsRootHandles(false);
			tree.setRootVisible(false);
			tree.expandRow(0);
			tree.expandRow(1);
			projectLabel = ProjectSession.projectAndContext2string(project);
			// refuse to run after the expiry date
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry)) {
				throw new Throwable(AppWorkerThread.decodeString(""));
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Gets the stored int.
	 *
	 * @return the stored int
	 */
	public static int getStoredInt() {
		return preferences.getInt(ChartDescriptor.decodeString((Object) ""),
				1074073397);
	}

	/**
	 * Gets the tree label.
	 *
	 * @return the tree label
	 */
	public String getProjectLabel() {
		return projectLabel;
	}

	/**
	 * Gets the tree.
	 *
	 * @return the tree
	 */
	public JTree getTree() {
		return tree;
	}
	
	/**
	 * Sets the row height.
	 *
	 * @param rowHeight the new row height
	 */
	public void setRowHeight(int rowHeight) {
		rootNode.setCollatorMode(rowHeight);
		preferences.putInt(
				AppWorkerThread.decodeString(""),
				rowHeight);
	}

	public Project getProject() {
		return project;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
