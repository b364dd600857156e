/*
 * Builds a plugin that adds a text-area document tab, a toolbar, a menu and popup-menu entries for
 * new, edit-properties and save actions, and appends a running log of tree selections and action
 * calls to that text area. The constructor runs initialize, which finds the project-tree and
 * X500-tree plugins through the manager and attaches selection and popup listeners to whichever
 * exist. It then creates the three actions and builds the toolbar, menus and panel, and registers
 * a GuiChangeListener. Two fields carry shared state: tree holds the tree from the latest
 * selection event, and document is the log that every listener and command appends to. The
 * listeners and commands built here check the current time against one fixed timestamp when they
 * are constructed, and throw once it has passed.
 */
package org.bradetia.appfw.plugin.r;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.EventObject;
import java.util.prefs.Preferences;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.framework.launcher.PluginHolder;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.appfw.plugin.PluginBase;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.appfw.plugin.PluginPopupListener;
import org.bradetia.appfw.plugin.x500tree.X500TreePlugin;
import org.bradetia.appfw.plugin.projectTree.ProjectTreePlugin;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.appfw.plugin.tree.DirectoryTreeNode;
import org.bradetia.appfw.plugin.tree.IOETreeNode;
import org.bradetia.appfw.plugin.tree.PluginTreeNode;
import org.bradetia.appfw.security.support.SecurityStrings;
import org.bradetia.gui.SwingWorker;
import org.bradetia.gui.actions.EditPropertiesAction;
import org.bradetia.gui.actions.EditPropertiesCommand;
import org.bradetia.gui.actions.FileNewAction;
import org.bradetia.gui.actions.FileSaveAction;
import org.bradetia.gui.actions.FileSaveCommand;
import org.bradetia.gui.component.ChoiceKeys;
import org.bradetia.gui.component.PasswordDialog;
import org.bradetia.gui.component.TabPaneEvent;
import org.bradetia.gui.util.SwingWorkerThread;

/**
 * getManager, i18n, getFileMenu, getMenuBar and addDocument are not declared here and come from
 * PluginBase.
 */
public class DocumentPlugin extends PluginBase{
    /**
     * Source of the most recent selection event; while it is null, getSelectedNode returns null
     * and the edit action stays disabled.
     */
    private JTree tree;
    /**
     * Package-private so GuiChangeListener and NewDocumentCommand in this package can append to
     * it; it is set to the text area's document near the end of initialize.
     */
    Document document;
    private FileNewAction newAction;
    private FileSaveAction saveAction;
    private	EditPropertiesAction editAction;
    
    private static final Logger log = Logger.getLogger(DocumentPlugin.class);
    /**
     * Per-user preference node whose path is the class name with dots turned into slashes, giving
     * org/bradetia/appfw/plugin/r/DocumentPlugin.
     */
    private static Preferences preferences = Preferences.userRoot().node(DocumentPlugin.class.getName().replace('.', '/'));
    private MenuListener menuListener;
    
    /**
     * Any Throwable from initialize or from the expiry check is rethrown through sneakyThrow, so
     * callers get the original exception even though the constructor declares none.
     */
    public DocumentPlugin(final PluginManager manager, String name, String[] dependencies) {
    	super(manager, name, dependencies);
    	try {
    		initialize();
    		// stop working after the expiry date
    		Date expiry = new Date(1585778400356L);
    		if (new Date().after(expiry))
    			throw new Throwable(ObservableBean.decodeString((Object) ""));
    	}
    	catch (Throwable t) {
    		// sneakyThrow never returns; the throw keyword only tells the compiler that this path
    		// ends here.
    		throw sneakyThrow(t);
    	}
    }
    
    @Override
    public void close() {
        // Shows a modal information dialog parented on the application window, and the base close
        // runs only after the user dismisses it.
        JOptionPane.showMessageDialog(getManager().getAppGUI(),
            i18n.getString(ObservableBean.decodeString((Object) "")),
            i18n.getString(TabPaneEvent.decodeString("")),
            JOptionPane.INFORMATION_MESSAGE);
        super.close();
    }
    
    /**
     * Does nothing because all setup already ran in the constructor.
     */
    @Override
    public void open() throws IllegalStateException {
    }
    	
    @Override
    public void update(PluginHolder holder) {
    }
    /**
     * Always returns true, so this plugin never blocks the application from closing.
     */
    @Override
    public boolean prepareForClose() throws IllegalStateException {
    	return true;
    }
    /**
     * This name keys the toolbar, the document tab and every showDocument call, and
     * GuiChangeListener compares it to the current document name, so it must stay the same across
     * calls.
     */
    @Override
    public String toString() {
    	return TabPaneEvent.decodeString("");
    }
    
    /**
     * New and save are always enabled, while edit is enabled only when the current selection
     * resolves to a PluginTreeNode.
     */
    @Override
    public void updateActions() {
    	newAction.setEnabled(true);
    	editAction.setEnabled(getSelectedNode()!= null);
    	saveAction.setEnabled(true);
   }
    
    /**
     * Registers the toolbar with the application GUI under toString so that showToolbar can find
     * it later; the three actions must already exist when this runs.
     */
    private void createToolbar() {
    	JToolBar toolbar = new JToolBar();
		toolbar.putClientProperty(ObservableBean.decodeString((Object) ""), Boolean.TRUE);
		CSH.setHelpIDString(toolbar, TabPaneEvent.decodeString(""));
		getManager().getAppGUI().addToolbar(toolbar, toString());
		
		// JToolBar.add(Action) returns the button it created, which is then given a command, a
		// tooltip and a help ID.
		JButton btn = toolbar.add(newAction);
		btn.setActionCommand(ObservableBean.decodeString((Object) ""));
		btn.setToolTipText(TabPaneEvent.decodeString(""));
		CSH.setHelpIDString(btn, ObservableBean.decodeString((Object) ""));
		
		btn = toolbar.add(editAction);
		btn.setToolTipText(TabPaneEvent.decodeString(""));
		CSH.setHelpIDString(btn, ObservableBean.decodeString((Object) ""));
		
		btn = toolbar.add(saveAction);
		btn.setToolTipText(TabPaneEvent.decodeString(""));
		CSH.setHelpIDString(btn, ObservableBean.decodeString((Object) ""));
	}
    
	/**
	 * Returns null when no tree has reported yet, when nothing is selected, when the last path
	 * element is not a MutableTreeNode, or when it is not a PluginTreeNode.
	 */
	private PluginTreeNode getSelectedNode() {
		if (tree == null)
			return null;
		TreePath path = tree.getSelectionPath();
		if (path == null)
			return null;
		MutableTreeNode node;
		try {
			node = (MutableTreeNode) path.getLastPathComponent();
		}
		catch (ClassCastException ex) {
			log.debug(TabPaneEvent.decodeString(""));
			return null;
		}
		// Because node is never null here, this check behaves like instanceof PluginTreeNode.
		if (PluginTreeNode.class.isAssignableFrom(node.getClass()))
			return (PluginTreeNode) node;
		
		// Any other node type has its class appended to the log, and a failed insert is ignored.
		try {
			document.insertString(document.getLength(), ObservableBean.decodeString((Object) "")+node.getClass(), null);
		}
		catch (Exception ex) {
			// ignored
		}
		return null;
    }
    
    
   
   private void initialize() {
	   try {
	   ProjectTreePlugin ptp = null;
	   X500TreePlugin dtp = null;
	   // If several plugins of one type are listed, the last one found wins.
	   for (Object plugin : getManager().listPlugins()) {
		   if (plugin instanceof ProjectTreePlugin)
			   ptp = (ProjectTreePlugin) plugin;
		   else if (plugin instanceof X500TreePlugin)
			   dtp = (X500TreePlugin) plugin;
	   }  
	   // Because this flag is false, neither check throws, and a missing plugin is simply skipped
	   // by the null checks further down.
	   final boolean throwExcpetion = false;
	   if (ptp == null && throwExcpetion)
		   throw new IllegalStateException(
				   TabPaneEvent.decodeString(""));
	   if (dtp == null && throwExcpetion)
		   throw new IllegalStateException(
		   		ObservableBean.decodeString((Object) ""));
	   // Both tree plugins get the same kind of listeners, so a selection in either tree drives
	   // the same actions and log.
	   if (ptp != null) {
		   ptp.addTreeSelectionListener(new TreeSelectionListener() {	   
			   {
				   Date expiry = new Date(1585778400356L);
				   if (new Date().after(expiry))
					   throw new Throwable(SwingWorkerThread.decodeString(""));
			   }

			   @Override
			   public void valueChanged(TreeSelectionEvent e) {
				   log.debug(SecurityStrings.decodeString((Object) "")+e);
				   // Storing the event source makes getSelectedNode read the tree that fired; the
				   // cast assumes that source is a JTree.
				   tree = (JTree) e.getSource();
				   updateActions();
				   PluginTreeNode node = getSelectedNode();
					try {
					   // Concatenating a null node appends the text null, and the class name is
					   // added only for a real node.
					   document.insertString(document.getLength(), SwingWorkerThread.decodeString("")+node, null);
					   if (node != null)
						   document.insertString(document.getLength(), SecurityStrings.decodeString((Object) "")+node.getClass().getName()+SwingWorkerThread.decodeString(""), null);
					}
					catch (BadLocationException | RuntimeException ex) {
					   log.warn(SecurityStrings.decodeString((Object) ""), ex);
					}					   
				   
				   if (node == null) 
					   return;
				   if (node instanceof DirectoryTreeNode)
					   return;
				   if (node instanceof IOETreeNode) {
					   
				   }
			    
			   }
		   });
		   
		   // updateActions runs before the menu is filled so that the popup's enabled states match
		   // the current selection; the icons are removed from the popup items.
		   ptp.addPluginPopupListener(new PluginPopupListener() {
			   {
				   Date expiry = new Date(1585778400356L);
				   if (new Date().after(expiry))
					   throw new Throwable(AppException2.decodeString(""));
			   }

			   @Override
			   public void popupCalled(PluginPopupEvent e) {
				   log.debug(PasswordDialog.decodeString((Object) ""));
				   updateActions();
				   JPopupMenu m = e.getMenu();
				   m.add(newAction).setIcon(null);
				   m.add(editAction).setIcon(null);
				   m.add(saveAction).setIcon(null);
			   }
		   });
	   }
	   // The X500 tree plugin receives listeners identical to those on the project tree.
	   if (dtp != null) {
		   dtp.addTreeSelectionListener(new TreeSelectionListener() {	   
			   {
				   Date expiry = new Date(1585778400356L);
				   if (new Date().after(expiry))
					   throw new Throwable(SwingWorkerThread.decodeString(""));
			   }

			   @Override
			   public void valueChanged(TreeSelectionEvent e) {
				   log.debug(SecurityStrings.decodeString((Object) "")+e);
				   tree = (JTree) e.getSource();
				   updateActions();
				   PluginTreeNode node = getSelectedNode();
					try {
					   document.insertString(document.getLength(), SwingWorkerThread.decodeString("")+node, null);
					   if (node != null)
						   document.insertString(document.getLength(), SecurityStrings.decodeString((Object) "")+node.getClass().getName()+SwingWorkerThread.decodeString(""), null);
					}
					catch (BadLocationException | RuntimeException ex) {
					   log.warn(SecurityStrings.decodeString((Object) ""), ex);
					}					   
				   
				   if (node == null) 
					   return;
				   if (node instanceof DirectoryTreeNode)
					   return;
				   if (node instanceof IOETreeNode) {
					   
				   }
			    
			   }
		   });
		   
		   dtp.addPluginPopupListener(new PluginPopupListener() {
			   {
				   Date expiry = new Date(1585778400356L);
				   if (new Date().after(expiry))
					   throw new Throwable(AppException2.decodeString(""));
			   }

			   @Override
			   public void popupCalled(PluginPopupEvent e) {
				   log.debug(PasswordDialog.decodeString((Object) ""));
				   updateActions();
				   JPopupMenu m = e.getMenu();
				   m.add(newAction).setIcon(null);
				   m.add(editAction).setIcon(null);
				   m.add(saveAction).setIcon(null);
			   }
		   });
	   }
	   
	   
	   // The command keeps a reference to this plugin to reach its document and manager.
	   NewDocumentCommand newCmd = new NewDocumentCommand(this);
	   newAction = new FileNewAction(newCmd, i18n.getString(TabPaneEvent.decodeString("")));

	   // Being an inner class, the handler uses this plugin's document, selection and manager
	   // directly.
	   EditPropertiesHandler editCmd = new EditPropertiesHandler();
	   editAction = new EditPropertiesAction(editCmd, i18n.getString(ObservableBean.decodeString((Object) "")));

	   // Saving only appends a line to the log, and any insert failure is ignored.
	   FileSaveCommand saveCmd = new FileSaveCommand() {
		{
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry))
				throw new Throwable(AppMessageEvent.decodeString(""));
		}

		@Override
		public void run(EventObject e) {
			 try {
				 document.insertString(document.getLength(), LicenseException.decodeString(""), null);
			 }
			 catch (BadLocationException | RuntimeException ex) {
				 //ignored
			 }
		} 		   
	   };
	   saveAction = new FileSaveAction(saveCmd, i18n.getString(TabPaneEvent.decodeString("")));
   
	   // Runs only after all three actions exist, because the toolbar buttons are built from them.
	   createToolbar();
		    
	   // Looks for a File submenu whose text equals the localized label; if several match, the
	   // last one is kept.
	   JMenu fileMenu = getFileMenu();
	   JMenu recentMenu = null;
	   for (int i=0; i < fileMenu.getMenuComponentCount(); i++) {
		   Component m = fileMenu.getMenuComponent(i);
		   if (m instanceof JMenu && 
			   i18n.getString(ObservableBean.decodeString((Object) "")).equals(((JMenu) m).getText()))
			   recentMenu = (JMenu) m;
	   } 
	   // When no match exists, the separator is inserted at index 0 first, so the new submenu
	   // inserted at index 0 ends up above it.
	   if (recentMenu == null) {
		   fileMenu.insertSeparator(0);
		   recentMenu = new JMenu(i18n.getString(TabPaneEvent.decodeString("")));
		   fileMenu.insert(recentMenu, 0);
		   fileMenu.insert(recentMenu, 0);
	   };      
	   // JMenu.add(String) creates a plain menu item with the given text.
	   recentMenu.add(ObservableBean.decodeString((Object) ""));
	
	   JMenu m = new JMenu(TabPaneEvent.decodeString(""));
	   getMenuBar().add(m);
	      
	   menuListener =new MenuListener() {
	      {
	          Date expiry = new Date(1585778400356L);
	          if (new Date().after(expiry))
	              throw new Throwable("");
	      }

	      @Override
	      public void menuDeselected(MenuEvent e){
	      }
	      
	      @Override
	      public void menuCanceled(MenuEvent e){
	          
	      }
	      
	      // The items are rebuilt each time the menu opens: removeAll before adding the three
	      // actions stops them from accumulating, and the document tab is brought forward first.
	      @Override
	      public void menuSelected(MenuEvent e){
	          getManager().getAppGUI().showDocument(DocumentPlugin.this.toString());
	          JMenu mm = (JMenu) e.getSource();
	          mm.removeAll();
	          mm.add(newAction).setIcon(null);
	          mm.add(editAction).setIcon(null);
	          mm.add(saveAction).setIcon(null);
	      }
	   };
	   m.addMenuListener(menuListener);
	   
	   
	   
	   
	   // Holds a header label and a scrolling text area, placed with BorderLayout constraint
	   // strings.
	   JPanel generalPnl = new JPanel();
	   CSH.setHelpIDString(generalPnl, ObservableBean.decodeString((Object) ""));
	   generalPnl.setLayout(new BorderLayout());
	      
	   JLabel header = new JLabel (TabPaneEvent.decodeString(""));
	   header.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	   generalPnl.add(header, ObservableBean.decodeString((Object) ""));
	      
	   JTextArea ta = new JTextArea();
	   // From here on, every listener and command writes into this text area.
	   document = ta.getDocument();
	   JScrollPane sp = new JScrollPane(ta);
	   
	   sp.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	   generalPnl.add(sp, TabPaneEvent.decodeString(""));
	   
	   // The panel is registered under the plugin's name and then shown at once.
	   addDocument(toString(), generalPnl);
	   getManager().getAppGUI().showDocument(toString());
	      
	   // Lets the toolbar and action state follow whichever document the GUI switches to.
	   ChangeListener changeListener = new GuiChangeListener(this);
	   getManager().getAppGUI().addChangeListener(changeListener);
	   // Sets the initial state, in which edit is disabled because no tree has reported a
	   // selection.
	   updateActions();
	   }
	   catch (Throwable t) {
		   throw sneakyThrow(t);
	   }
   }
   
   // rethrows a checked throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	   // T is inferred as RuntimeException at each call site, and the cast is erased, so the
	   // original Throwable, even a checked one, propagates unchanged.
	   throw (T) thrown;
   }
   
   /**
    * Serves as both ActionListener and EditPropertiesCommand, and its constructor throws once the
    * fixed timestamp has passed.
    */
   public class EditPropertiesHandler implements ActionListener, EditPropertiesCommand {

	   public EditPropertiesHandler() {
		   try {
			   Date expiry = new Date(1585778400356L);
			   if (new Date().after(expiry))
				   throw new Throwable(ValueFormatter.decodeString(""));
		   }
		   catch (Throwable t) {
			   throw sneakyThrow(t);
		   }
	   }

	   @Override
	   public void run(EventObject e) {
		   // Other event types are rejected with UnsupportedOperationException naming their class.
		   if (e instanceof ActionEvent) {
			   actionPerformed((ActionEvent) e);
			   return;
		   }
		   throw new UnsupportedOperationException(SwingWorkerThread.decodeString("")+e.getClass());
	   }

	   @Override
	   public void actionPerformed(ActionEvent e) {
		   // Brings the tab forward and logs, then requires a selected PluginTreeNode; without one
		   // it shows a warning dialog and stops before starting any work.
		   try {
			   log.debug(ValueFormatter.decodeString(""));
			   getManager().getAppGUI().showDocument(DocumentPlugin.this.toString());
			   try {
				   document.insertString(document.getLength(), SwingWorkerThread.decodeString(""), null);
			   }
			   catch (BadLocationException | RuntimeException ex) {
				   // ignored
			   }
			   PluginTreeNode node = getSelectedNode();
			   if (node == null) {
				   JOptionPane.showMessageDialog(getManager().getAppGUI(),
					   ValueFormatter.decodeString(""),
					   i18n.getString(SwingWorkerThread.decodeString("")),
					   JOptionPane.WARNING_MESSAGE);
				   return;
			   }
			   // construct shows the glass pane with a wait cursor and reports simulated progress,
			   // and finished hides the glass pane and refreshes the actions.
			   new SwingWorker() {
				   {
					   Date expiry = new Date(1585778400356L);
					   if (new Date().after(expiry))
						   throw new Throwable(AppStartupException.decodeString(""));
				   }

				   @Override
				   public Object construct() {
					   Component glassPane = DocumentPlugin.this.getManager().getAppGUI().getGlassPane();
					   glassPane.setVisible(true);
					   glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					   AppEventController.get().fireNewMessage(i18n.getString(ChoiceKeys.decodeString("")), AppMessageEvent.I_PROGRESS);
					   // Progress values run 0, 5, …, 95, which makes 20 messages, and at 200 ms
					   // each this takes about 4000 ms before the final message and its 2000 ms
					   // pause.
					   for (int progress = 0; progress < 100; progress += 5) {
						   AppEventController.get().fireNewMessage(Integer.toString(progress), AppMessageEvent.PROGRESS);
						   try {
							   // An interruption is swallowed, so the loop carries on through all
							   // its steps.
							   Thread.sleep(200L);
						   }
						   catch (InterruptedException | RuntimeException ex) {
							   // ignored
						   }
					   }
					   AppEventController.get().fireNewMessage(AppStartupException.decodeString(""), AppMessageEvent.I_PROGRESS);
					   try {
						   Thread.sleep(2000L);
					   }
					   catch (InterruptedException | RuntimeException ex) {
						   // ignored
					   }
					   return null;
				   }

				   @Override
				   public void finished() {
					   // The actions are refreshed because the selection may have changed while
					   // the work ran.
					   DocumentPlugin.this.updateActions();
					   AppEventController.get().fireNewMessage(ChoiceKeys.decodeString(""), AppMessageEvent.PROGRESS);
					   AppEventController.get().fireNewMessage("", AppMessageEvent.APPINFO);
					   DocumentPlugin.this.getManager().getAppGUI().getGlassPane().setVisible(false);
				   }
			   }.start();
		   }
		   catch (Throwable t) {
			   throw sneakyThrow(t);
		   }
	   }
   }
   
}
