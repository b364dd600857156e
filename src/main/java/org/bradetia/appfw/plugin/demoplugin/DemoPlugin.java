/*
 * Builds a demonstration plugin that, on construction, hooks into whichever project-tree and
 * X500-tree plugins the manager lists, creates New, Edit and Save actions, and shows them on a
 * toolbar, a top-level menu and the trees' popup menus. It also opens a text-area document where
 * the commands and listeners append a running log. Selection events from either tree store their
 * source JTree in a shared field. updateActions then enables Edit only while that tree's selected
 * node is a PluginTreeNode. Edit also starts a worker that shows the glass pane and sends progress
 * messages for a few seconds.
 */
package org.bradetia.appfw.plugin.demoplugin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.prefs.Preferences;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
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
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.plugin.PluginBase;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.appfw.plugin.PluginPopupListener;
import org.bradetia.appfw.plugin.projectTree.ProjectTreePlugin;
import org.bradetia.appfw.plugin.tree.IOETreeNode;
import org.bradetia.appfw.plugin.tree.PluginEntryTreeNode;
import org.bradetia.appfw.plugin.tree.PluginTreeNode;
import org.bradetia.appfw.plugin.x500tree.X500TreePlugin;
import org.bradetia.gui.SwingWorker;
import org.bradetia.gui.actions.EditPropertiesAction;
import org.bradetia.gui.actions.EditPropertiesCommand;
import org.bradetia.gui.actions.FileNewAction;
import org.bradetia.gui.actions.FileNewCommand;
import org.bradetia.gui.actions.FileSaveAction;
import org.bradetia.gui.actions.FileSaveCommand;

public class DemoPlugin extends PluginBase {

    // ---------------------------------------
    // DemoPlugin variables
    //
    private static final Logger log = 
      Logger.getLogger( DemoPlugin.class );
    /**
     * The node path is the class name with dots turned into slashes, e.g.
     * "org/bradetia/appfw/plugin/demoplugin/DemoPlugin".
     */
    private static Preferences myPrefs = 
      Preferences.userRoot().node(
        DemoPlugin.class.getName().replace( '.', '/') );
    private DPMenuListener menuListener;
    /**
     * Model of the main text area; commands and listeners append to it with insertString at
     * getLength, so text always goes at the end.
     */
    private Document document;
    private EditPropertiesAction editA;
    private FileNewAction newA;
    private FileSaveAction saveA;
    /**
     * Set by DPTreeSelectionListener to the tree whose selection last changed; while null,
     * getSelectedNode returns null and Edit stays disabled.
     */
    private JTree myTree;
    
    public DemoPlugin( PluginManager manager, String name, String[] args ) {
	// Base setup must finish first because init relies on the inherited getManager and i18n.
	super( manager, name, args );
	init();
    }

    public void close() {
	// Shows a modal information dialog before the base class closes the plugin.
	JOptionPane.showMessageDialog(
	  getManager().getAppGUI(), 
	  i18n.getString( "Will_Close" ), 
	  i18n.getString( "Close" ),
	  JOptionPane.INFORMATION_MESSAGE );
	super.close();
    }

    public void open() throws IllegalStateException {
    }

    public void update() {
    }

    public String toString() {
	return "DemoPlugin";
    }

    public boolean prepareForClose() throws IllegalStateException {
	// Always allows closing; no unsaved state is checked.
	return true;
    }

    // ---------------------------------------
    // DemoPlugin methods
    //

    /**
     getSelectedNode tries to determine the last selected tree node
     * and return it if it's of type PluginTreeNode, else it returns null
     */ 
    private PluginTreeNode getSelectedNode() {
	if ( myTree == null ) {
	    return null;
	}
	// getSelectionPath gives null when nothing is selected, which is treated as no node.
	TreePath selPath = myTree.getSelectionPath();
	if ( selPath == null ) {
	    return null;
	}
	MutableTreeNode node;
        try {
            // A node that is not a MutableTreeNode is logged at debug level and treated as no
            // selection.
            node = (MutableTreeNode) selPath.getLastPathComponent();
        } catch (ClassCastException ccexp) {
            log.debug("last tree node is not a MutableTreeNode");
            return null;
        }
	PluginTreeNode retval = null;
	if ( PluginTreeNode.class.isAssignableFrom( 
          node.getClass() ) ) {
	    retval = (PluginTreeNode)node;
	} else {
	    // Other node types are reported in the text area, so calling this method can append text;
	    // insert failures are ignored and null is still returned.
	    try {
		document.insertString( document.getLength(), 
		  "\nSelected node is not derived from PluginTreeNode" + node.getClass(), null );
	    } catch( Exception exp ) { }
	}
	return retval;
    }

    /**
     * Create the toolbar for DemoPlugin and add the 
     * actions that are defined 
     */

    private void createToolbar() {
        JToolBar toolbar = new JToolBar();
        // Rollover makes the buttons draw flat until the mouse is over them.
        toolbar.putClientProperty( "JToolBar.isRollover", Boolean.TRUE );
        // These help IDs tie the toolbar and each button to a JavaHelp context-sensitive topic.
        CSH.setHelpIDString( toolbar, "dplguide.second.toolbar" );
        // The toolbar is registered under the plugin name from toString, the same key
        // DPChangeListener later passes to showToolbar.
        getManager().getAppGUI().addToolbar( toolbar, 
	  toString() );
        JButton but = toolbar.add( newA );
        but.setActionCommand( "choose" );
	but.setToolTipText( "Create a new node" );
	CSH.setHelpIDString( but, "dplguide.second.new" );
        but = toolbar.add( editA );
	but.setToolTipText( "Edit the current node and generate a new version" );
	CSH.setHelpIDString( but, "dplguide.second.edit" );
        but = toolbar.add( saveA );
	but.setToolTipText( "Save the currently edited node" );
	CSH.setHelpIDString( but, "dplguide.second.save" );
    }

    private void init() {
	// Scans every registered plugin; if several of one type are listed, the last one found is
	// kept.
	Iterator pit = getManager().listPlugins().iterator();
	X500TreePlugin x500TreePlugin = null;
	ProjectTreePlugin projectTreePlugin = null;
	Object obj;
	while ( pit.hasNext() ) {
	    obj = pit.next();
	    if ( obj instanceof ProjectTreePlugin ) {
		projectTreePlugin = (ProjectTreePlugin)obj;
	    } else if ( obj instanceof X500TreePlugin ) {
		x500TreePlugin = (X500TreePlugin)obj;
	    }
	}
	// With this flag false, neither check below can throw, and a missing tree plugin is simply not
	// hooked.
	boolean needOtherPlugins = false;
	if ( projectTreePlugin == null && needOtherPlugins ) {
	    throw new IllegalStateException( "no ProjectTreePlugin found" );
	}
	if ( x500TreePlugin == null && needOtherPlugins ) {
	    throw new IllegalStateException( "no X500TreePluging found" );
	}
        
	// Each tree plugin gets its own listeners, but all of them write the shared myTree, so the
	// tree clicked last decides what Edit acts on.
	if ( projectTreePlugin != null ) {
	    projectTreePlugin.addTreeSelectionListener( 
	      new DPTreeSelectionListener() );
	    projectTreePlugin.addPluginPopupListener( 
	      new DPTreePopupListener() );
	}
	if ( x500TreePlugin != null ) {
	    x500TreePlugin.addTreeSelectionListener( 
	      new DPTreeSelectionListener() );
	    x500TreePlugin.addPluginPopupListener( 
	      new DPTreePopupListener() );
	}
        
	// Each action wraps a command object; the actions must exist before createToolbar adds them as
	// buttons.
	DPCreateCommand newC = new DPCreateCommand();
	newA = new FileNewAction( newC, 
          i18n.getString( "Create_Object" ) );
        
	DPEditCommand editC = new DPEditCommand();
	editA = new EditPropertiesAction( editC, 
          i18n.getString( "Edit_Properties" ) );
        
	DPSaveCommand saveC = new DPSaveCommand();
	saveA = new FileSaveAction( saveC, 
          i18n.getString( "Save_Properties" ) );
	createToolbar();
                	
        // Find or create the Import submenu of the File menu
        JMenu fileMenu = getFileMenu();
        JMenu importMenu = null;
        // Matches submenus by their text against the localized "Import" string; if several match,
        // the last one is used.
        for ( int i = 0; i < fileMenu.getMenuComponentCount(); ++i ) {
	    Component comp = fileMenu.getMenuComponent(i);
	    if ( ( comp instanceof JMenu ) 
                 && ( i18n.getString( "Import" ).equals( 
                   ( (JMenu)comp ).getText() ) ) ) {
		importMenu = (JMenu)comp;
            } //end if
        } //end for   
        // When no Import submenu exists, inserting the separator and then the submenu at index 0
        // leaves the separator directly below the submenu.
        if ( importMenu == null ) {
	    fileMenu.insertSeparator( 0 );
	    importMenu = new JMenu ( i18n.getString( "Import" ) );
	    fileMenu.insert( importMenu, 0 );
	    fileMenu.insert( importMenu, 0 );
        } //end if
        // Add import "Plugin" to  Import Menu
        importMenu.add( "Import_Demo" );
                
	// Add new Menu
	JMenu menu = new JMenu( "DemoPlugin" );
	// The menu starts empty; DPMenuListener fills it each time it opens.
	getMenuBar().add( menu );
	menuListener = new DPMenuListener();
	menu.addMenuListener( menuListener );
        
	// Create document for the plugin main window
	JPanel myDocument = new JPanel();
	CSH.setHelpIDString( myDocument, "dplguide.index" );
	myDocument.setLayout( new BorderLayout() );
	JLabel label = new JLabel( "DemoPlugin" );
	label.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
	myDocument.add( label, BorderLayout.NORTH );
	JTextArea text = new JTextArea();
	// Only the model is kept, which is enough for every other method to append text.
	document = text.getDocument();
	JScrollPane sp = new JScrollPane( text );
	sp.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
	myDocument.add( sp, BorderLayout.CENTER );
        
	// Add document to the application
	addDocument( toString(), myDocument  );
	// The change listener registered next brings this plugin's toolbar forward whenever its
	// document becomes current.
	getManager().getAppGUI().showDocument(  toString() );
	getManager().getAppGUI().addChangeListener( new DPChangeListener() );
	// At this point myTree is still null, so Edit starts disabled.
	updateActions();
    }

    
    /**
     * New and Save are always enabled. Edit depends on getSelectedNode, which can also write a
     * message to the text area.
     */
    public void updateActions() {
	newA.setEnabled( true );
	editA.setEnabled( getSelectedNode() != null );
        saveA.setEnabled( true );
    }

    // -------------------------------------
    // DemoPlugin listeners
    //

    public class DPChangeListener implements ChangeListener {
	/**
	 * Logs every GUI state change. Only when the current document is this plugin's, matched by
	 * name, does it show the toolbar and refresh the actions.
	 */
	public void stateChanged( ChangeEvent ev ) {
	    try {
		document.insertString( document.getLength(), "\nThe state of the gui has changed " + ev, null );
	    } catch( Exception exp ) {}
	    if ( getManager().getAppGUI().getCurrentDocumentName().equals( toString() ) ) {
		getManager().getAppGUI().showToolbar( toString() );
		updateActions();
	    }
	}
    }

    public class DPCreateCommand implements FileNewCommand {
	/**
	 * Logs the press, switches to the plugin's document, then shows a modal message.
	 */
	public void run( EventObject ev ) {
	    try {
		document.insertString( document.getLength(), "\nPressed Create", null );
	    } catch( Exception exp ) {}
	    getManager().getAppGUI().showDocument( toString() );
	    JOptionPane.showMessageDialog( getManager().getAppGUI(), "You called the New command" );
	}
    }

    /**
     * Implements both interfaces so one object serves as a plain ActionListener and as an
     * EditPropertiesCommand.
     */
    public class DPEditCommand implements ActionListener, EditPropertiesCommand {

	public void actionPerformed( ActionEvent ev ) {
	    log.debug( "DPEditCommand" );
	    getManager().getAppGUI().showDocument( toString() );
	    try {
		document.insertString( document.getLength(), "\nPressed Edit", null );
	    } catch( Exception exp ) {}
	    PluginTreeNode selectedNode = getSelectedNode();
	    // With no PluginTreeNode selected it warns and returns, so no worker is started.
	    if ( selectedNode == null ) {
		JOptionPane.showMessageDialog( getManager().getAppGUI(), "Nothing selected", 
                  i18n.getString( "Input_Error" ), JOptionPane.WARNING_MESSAGE );
		return;
	    }
        // Each accepted press starts a new worker; nothing prevents several from running at once.
        SwingWorker worker = new DPEditWorker();
        worker.start();
	    
	}

	public void run( EventObject ev ) {
	    // run accepts only ActionEvents; any other event type raises
	    // UnsupportedOperationException.
	    if ( ev instanceof ActionEvent ) {
		this.actionPerformed( (ActionEvent)ev );
	    } else {
		throw new UnsupportedOperationException( "event of type " + ev.getClass() );
	    }
	}

    }

    /**
     This is an example usage of SwingWorker. It shows a glasspane
     * and displays a series of messages in the Application's MessageBox.
     * this procedure takes about six seconds to finish
     */
    public class DPEditWorker extends SwingWorker {

        /**
         * Shows the glass pane with a wait cursor and sends progress messages; finished undoes
         * this.
         */
        public Object construct() {
            Component glass = getManager().getAppGUI().getGlassPane();
            glass.setVisible(true);
            glass.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
            AppEventController.get().fireNewMessage( 
              ( i18n.getString( "Display_Properties" ) ), 
	      AppMessageEvent.I_PROGRESS );
            // Sends progress values 0, 5, ... 95, which is twenty steps of 200 ms, about four
            // seconds. The indeterminate message and a two-second pause follow, roughly six
            // seconds in all.
            for ( int i = 0; i < 100; i += 5 ) {
                AppEventController.get().fireNewMessage( 
                  Integer.toString( i ), AppMessageEvent.PROGRESS );
                // Interruptions are ignored, so all twenty steps always run.
                try {Thread.sleep( 200 );} catch( InterruptedException ie ) {} catch ( RuntimeException re ) {}
            }
            AppEventController.get().fireNewMessage( 
              ( "don't know how long it takes" ), 
              AppMessageEvent.I_PROGRESS );
            try {Thread.sleep( 2000 );} catch( InterruptedException ie ) {} catch ( RuntimeException re ) {}
            return null;
        }
        
        public void finished() {
            // Refreshes the actions, since the selection may have changed while the worker ran. It
            // then resets the progress display and hides the glass pane shown in construct.
            updateActions();
            AppEventController.get().fireNewMessage( 
              "0", AppMessageEvent.PROGRESS );
            AppEventController.get().fireNewMessage( 
              "", AppMessageEvent.APPINFO );
            getManager().getAppGUI().getGlassPane().setVisible(false);
        }
    }    

    public class DPMenuListener implements MenuListener {
	/**
	 * Rebuilds the items on every opening; removeAll first keeps items from piling up across
	 * openings.
	 */
	public void menuSelected( MenuEvent ev ) {
	    getManager().getAppGUI().showDocument( toString() );
	    JMenu menu = (JMenu)ev.getSource();
	    menu.removeAll();
	    JMenuItem item = menu.add( newA );
	    // Clearing the icon makes the menu item show only the action's text.
	    item.setIcon( null );
	    item = menu.add( editA );
	    item.setIcon( null );
	    item = menu.add( saveA );
	    item.setIcon( null );
	}

	public void menuCanceled( MenuEvent ev ) {}
	public void menuDeselected( MenuEvent ev ) {}
    }

    public class DPSaveCommand implements FileSaveCommand {
	/**
	 * Only logs the press; nothing is written anywhere else.
	 */
	public void run( EventObject ev ) {
	    try {
		document.insertString( document.getLength(), "\nPressed Save", null );
	    } catch( Exception exp ) {}
	}
    }

    public class DPTreePopupListener implements PluginPopupListener {
	/**
	 * Refreshes the actions first, so Edit's enabled state in the popup matches the current
	 * selection, then appends the three actions to the popup the tree plugin supplies.
	 */
	public void popupCalled( PluginPopupEvent ev ) {
	    log.debug( "DPProjPopupListener" );
	    updateActions();
	    JPopupMenu menu = ev.getMenu();
	    JMenuItem item = menu.add( newA );
	    item.setIcon( null );
	    item = menu.add( editA );
	    item.setIcon( null );
	    item = menu.add( saveA );
	    item.setIcon( null );
	}
    }

    public class DPTreeSelectionListener implements TreeSelectionListener {
	public void valueChanged( TreeSelectionEvent ev ) {
	    log.debug( "valueChanged " + ev );
	    // The cast requires events to come from a JTree. Storing it makes getSelectedNode read
	    // from whichever tree fired last.
	    myTree = (JTree)ev.getSource();
	    updateActions();
	    PluginTreeNode selectedNode = getSelectedNode();
	    try {
		// Logs the selection; a null node is printed as "null" and its class line is skipped.
		document.insertString( document.getLength(), "\nSelected node is " + selectedNode, null );
		if ( selectedNode != null ) {
		    document.insertString( 
				document.getLength(), 
                    "( " + selectedNode.getClass().getName() +")\n", 
				null );
		}
	    } catch( BadLocationException | RuntimeException exp ) {
		// Insert failures here are logged at warn level instead of being silently dropped.
		log.warn( "an error occured inserting text ", exp );
	    }	 
	    if ( selectedNode == null ) {
		return;
	    }
	    if ( ( selectedNode instanceof PluginEntryTreeNode ) || ( selectedNode instanceof IOETreeNode ) ) {
		
	    }
	
	}
    }

}
