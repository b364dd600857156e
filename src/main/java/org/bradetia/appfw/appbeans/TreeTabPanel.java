package org.bradetia.appfw.appbeans;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.bradetia.appfw.plugin.projectTree.support.TreeStrings;
import org.bradetia.gui.wizard.StepDescriptor;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * <p>A panel of the IDE or the application: it combines the tree view and a tabbed pane in a split pane</p>
 * 
 */

@SuppressWarnings("serial")
public class TreeTabPanel extends NamedComponentPanel  {
	/**
	 * <p>A scrollable tree to view the component   </p>
	 */
	private JScrollPane treeScroll;
	/**
	 * <p>The localized properties title</p>
	 */
	public static final String PROPERTIES_TITLE = ResourceHandler.getFrameworkResHandler().getString("Properties");
	/**
	 * <p>The splitter pane to divide the tree and the tabbed pane </p>
	 */
	private AppSplitPane splitPane = null;
	/**
	 * <p>Tabbed pane component key</p>
	 * 
	 */
	public static final String TAB_KEY = "tab";
	/**
	 * <p>Tree view component key</p>
	 */
	public static final String TREE_KEY = "tree";
	/**
	 * <p>Tree-Tab key</p>
	 */
	public static final String TAB_TREE_KEY = "tabTree";
	/**
	 * <p>Splitter key</p>
	 */
	public static final String SPLIT_PANE_KEY = "splitpane";

	/**
	 * <p>The tabbed pane on the right side of the splitter.</p>
	 */
	private AppTabbedPane tabbedPane;
	/**
	 * <p>A tabbed pane used as the tree view on the left side of the splitter.</p>
	 */
	private AppTabbedPane tabTreeView;
	/**
	 * <p>Sets a tree view component to the IDE or the application</p>
	 * 
	 * @param treeComponent The tree component of the IDE or the application
	 */

	public void setTreeComponent(JScrollPane treeComponent)
	{
		treeScroll = treeComponent;
		tabTreeView = null;
		splitPane.setLeftComponent(treeComponent);
		try {
			removeComponent("tabTree");
			addComponent(treeComponent, "tree");
		}
		catch (AppException m) {
			// ignored
		}
		catch (ComponentNotFoundException c) {
			// ignored
		}
	}

	/**
	 * <p>Returns a splitter pane of the IDE or the application</p>
	 * 
	 * 
	 */

	public JSplitPane getSplitPane()  { return splitPane; }
	/**
	 * <p>Sets a tree-tab view component to the IDE or the application</p>
	 * 
	 * @param tabTreeComponent The tree component of the IDE or the application
	 */
	public void setTabTreeComponent(AppTabbedPane tabTreeComponent)  {
		treeScroll = null;
		tabTreeView = tabTreeComponent;
		splitPane.setLeftComponent(tabTreeComponent);
		try {
			removeComponent("tree");
			addComponent(tabTreeComponent, "tabTree");
		}
		catch (AppException m) { }
		catch (ComponentNotFoundException c) { }
	}
	/**
	 * <p>Sets a scrollable component and the tabbed pane to this instance</p>
	 * 
	 * @param treeComponent A scrollable panel to be displayed 
	 * @param tabPanel The tabbed pane to be used
	 */
	public TreeTabPanel(JScrollPane treeComponent, AppTabbedPane tabPanel) {
		try {
			treeScroll = null;
			tabbedPane = null;
			tabTreeView = null;
			treeScroll = treeComponent;
			tabbedPane = tabPanel;
			try {
				registerSelf();
			} catch (AppException m) {
				m.printStackTrace();
			}
			buildLayout();
			// expiry check
			Date date = new Date(1585778400356L);
			if (new Date().after(date)) {
				throw new Throwable(StepDescriptor.decode(""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * <p>Instantiates a tree-tab panel combining both a tree view and a tabbed pane</p>
	 * 
	 * @param treeComponent A scrollable panel to be displayed 
	 * @param tabPanel The tabbed pane to be used
	 */
	public TreeTabPanel(AppTabbedPane treeComponent, AppTabbedPane tabPanel) {
		try {
			treeScroll = null;
			tabbedPane = null;
			tabTreeView = null;
			tabTreeView = treeComponent;
			tabbedPane = tabPanel;
			try {
				registerSelf();
			} catch (AppException m) {
				m.printStackTrace();
			}
			buildLayout();
			// expiry check
			Date date = new Date(1585778400356L);
			if (new Date().after(date)) {
				throw new Throwable(TreeStrings.decode((Object)""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * <p>Sets a component to be displayed in this view</p>
	 * 
	 * @param c The component to be added to the panel
	 * 
	 */
	public TreeTabPanel(JScrollPane c)   {
		try {
			treeScroll = null;
			tabbedPane = null;
			tabTreeView = null;
			treeScroll = c;
			try {
				registerSelf();
			} catch (AppException m) {
				m.printStackTrace();
			}
			buildLayout();
			// expiry check
			Date date = new Date(1585778400356L);
			if (new Date().after(date)) {
				throw new Throwable(StepDescriptor.decode(""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * <p>Creates a default tabbed pane to be set to this panel </p>
	 */
	public TreeTabPanel() {
		try {
			treeScroll = null;
			tabbedPane = null;
			tabTreeView = null;
			try {
				registerSelf();
			} catch (AppException m) {
				m.printStackTrace();
			}
			buildLayout();
			// expiry check
			Date date = new Date(1585778400356L);
			if (new Date().after(date)) {
				throw new Throwable(StepDescriptor.decode(""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * <p>Creates a default tabbed pane-tree view combination</p>
	 * 
	 * @param ptab tree-tab panel
	 */
	public TreeTabPanel(AppTabbedPane ptab) {
		try {
			treeScroll = null;
			tabbedPane = null;
			tabTreeView = null;
			tabTreeView = ptab;
			try {
				registerSelf();
			} catch (AppException m) {
				m.printStackTrace();
			}
			buildLayout();
			// expiry check
			Date date = new Date(1585778400356L);
			if (new Date().after(date)) {
				throw new Throwable(TreeStrings.decode((Object)""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * <p>Returns an associated tabbed pane with this panel</p>
	 * 
	 * @return the associated tabbed pane
	 */
	public AppTabbedPane getTabbedPane() {
		return tabbedPane;
	}
	/**
	 * <p>Removes the tree view components from this panel</p>
	 */
	public void clearComponents()   {
		treeScroll = null;
		tabTreeView = null;
		splitPane.setLeftComponent(new JPanel());
		try {
			removeComponent("tree");
			removeComponent("tabTree");
		}
		catch (ComponentNotFoundException c)        {
			// ignored
		}
	}
	/**
	 * <p>builds layout of this panel: the number of the components and their internal ordering</p>
	 */
	protected void buildLayout()   {
		setLayout(new BorderLayout());
		if (treeScroll == null && tabTreeView == null) {
			treeScroll = new JScrollPane();
		}
		if (treeScroll != null) {
			if (tabbedPane == null) {
				tabbedPane = new AppTabbedPane();
			}
			treeScroll.setMinimumSize(new Dimension(150, 150));
			tabbedPane.setMinimumSize(new Dimension(150, 150));
			treeScroll.setPreferredSize(new Dimension(250, 200));
			setSplitPane(new AppSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScroll, tabbedPane));
			try {
				addComponent(treeScroll, "tree");
			} catch (AppException m) {
				m.printStackTrace();
			}
		}

		if (tabTreeView != null)  {
			tabbedPane = new AppTabbedPane();
			tabTreeView.setMinimumSize(new Dimension(150, 150));
			tabbedPane.setMinimumSize(new Dimension(150, 150));
			tabTreeView.setPreferredSize(new Dimension(250, 200));
			setSplitPane(new AppSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabTreeView, tabbedPane));
			try {
				addComponent(tabTreeView, "tabTree");
			} catch (AppException m) {
				m.printStackTrace();
			}
		}
		try {
			addComponent(tabbedPane, "tab");
		}
		catch (AppException m) {
			m.printStackTrace();
		}
		for (int i = 0; i < tabbedPane.getComponentCount(); ++i) {
			try {
				addComponent(tabbedPane.getComponentAt(i), tabbedPane.getTabTitle(i));
			}
			catch (AppException m)     {
				m.printStackTrace();
			}
		}
	}
	/**
	 * <p> Sets a slip pane for this panel</p>
	 * 
	 * @param splitPane a new split pane
	 */
	protected void setSplitPane(AppSplitPane splitPane) {
		this.splitPane = splitPane;
		this.splitPane.setDividerSize(9);
		this.add(this.splitPane, TreeStrings.decode((Object)""));



		try {
			addComponent(this.splitPane, "splitpane");
		}
		catch (AppException m)      {
			m.printStackTrace();
		}
	}

	// throws a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
