/*
 * Builds the application's main frame. The frame has a tabbed tree area above an info docking
 * port, placed to the left of a document docking port. A card panel of toolbars is shown on top
 * when the stored preference allows it, and there is a File/View/Help menu bar. Documents
 * (AppDockables) are registered by persistent id and docked into the port that their dock location
 * names. The close-view command, registered with ActionManager, looks a document up by that id,
 * lets it veto closing and then removes it. Window size and the header and toolbar flags persist
 * in a Preferences node chosen by the constructor's id. Each constructor call publishes itself as
 * the static instance.
 */
package org.bradetia.appfw.appbeans;

import com.jgoodies.swing.panels.CardPanel;
import com.jgoodies.swing.util.UIFactory;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.gui.actions.ActionManager;
import org.bradetia.gui.actions.CloseViewAction;
import org.bradetia.gui.actions.CloseViewCommand;
import org.bradetia.gui.commands.AbstractCommand;
import org.flexdock.docking.DockingManager;
import org.flexdock.docking.DockingPort;

public class AppViewManager {
  private static final Logger log = Logger.getLogger(AppViewManager.class);
    
  /**
   * The Dockport name used for properties view.
   */
  public static final String DOCKINFO = "DOCKINFO";
  /**
   * The Dockport name used for editors & document views.
   */
  public static final String DOCKDOCUMENT = "DOCKDOCUMENT";
  public static final String DOCKTREE = "DOCKTREE";
  /**
   * Key under which the close-view action is registered with ActionManager; that action's command
   * expects a document id as its action command.
   */
  public static final String CLOSEVIEWACTION = "CloseViewAction";
  
  /**
   * Overwritten by every constructor call, so getInstance returns the most recently built manager,
   * or null before any exists.
   */
  private static AppViewManager instance;

  /**
   * One listener shared by every View menu item; those items are rebuilt each time the menu opens.
   */
  private ActionListener viewActionListener;

  /**
   * The Docking port for single AppDockables.
   */
  private final AppDockingPort dockDocument;
  /**
   * The Docking port for property sheets.
   */
  private final AppDockingPort dockInfo;
  /**
   * Holds the registered toolbars as cards keyed by the same name as the toolbars map.
   */
  private final CardPanel toolbarsCard;
  /**
   * The main frame of the application.
   */
  private final JFrame toplevel;
  /**
   * helpMenu is kept because addMenu positions new menus relative to it.
   */
  private JMenu fileMenu;
  private JMenu helpMenu;
  private JMenu viewMenu;
  private final JMenuBar menuBar;
  private final JTabbedPane dockTree;

  /**
   * All documents by name.
   */
  private final Map documents = new HashMap();
  private final Map toolbars = new HashMap();
  private final Map trees = new HashMap();
  /**
   * Per-application node: for id "Editor" the path is
   * org/bradetia/appfw/appbeans/ViewManager/Editor under the user root.
   */
  private Preferences appPrefs;

  /**
   * Loaded during class initialisation; a missing bundle or key makes the class fail to
   * initialise.
   */
  private static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");
	/**
	 * IDENTIFIER is the client-property key set on each menu, with the localized FILE, VIEW or
	 * HELP as its value.
	 */
	public static final String IDENTIFIER = i18n.getString("Identifier");
	public static final String FILE = i18n.getString("File");
	public static final String VIEW = i18n.getString("View");
	public static final String HELP = i18n.getString("Help");

  public AppViewManager(String id) {
  	appPrefs = Preferences.userRoot().node("org/bradetia/appfw/appbeans/ViewManager").node(id);
    dockTree = new JTabbedPane();
    dockInfo = new AppDockingPort();
    // The tree tabs sit above the info port; this pair then sits left of the document port in the
    // horizontal split.
    JSplitPane vertLeft = UIFactory.createStrippedSplitPane(JSplitPane.VERTICAL_SPLIT, dockTree, dockInfo, 0.9);
    dockDocument = new AppDockingPort();
    JSplitPane horiz = UIFactory.createStrippedSplitPane(JSplitPane.HORIZONTAL_SPLIT, vertLeft, dockDocument, 0.3);

    JPanel content = new JPanel(new BorderLayout());
		content.add(horiz, BorderLayout.CENTER);
		toolbarsCard = new CardPanel();
		// The preference is read only here, so changing it through the View menu takes effect for
		// the next manager built.
		if (isShowToolbar())
			content.add(toolbarsCard, BorderLayout.NORTH);

    toplevel = new JFrame(id);
    toplevel.setContentPane(content);
    instance = this;

    // register actions
    CloseViewAction cva = new CloseViewAction(new APVMCloseViewCommand(), i18n.getString("Close"));
    // The action is registered during construction so that other components can fetch it by
    // CLOSEVIEWACTION once a manager exists.
    ActionManager.register(cva, CLOSEVIEWACTION);

    menuBar = new JMenuBar();
    toplevel.setJMenuBar(menuBar);
    // Must run after menuBar is set on the frame, because createMenu adds its menus to menuBar.
    createMenu();
  }

  public static final AppViewManager getInstance() {
   return instance;
  }

  public void setIcon(Image icon) {
  	toplevel.setIconImage(icon);
  }

  public Image getIcon() {
  	return toplevel.getIconImage();
  }

	/**
	 * Only stores the flag; the View menu's "createInfoPanels" item reads and writes it.
	 */
	public void setShowHeader(boolean stb) {
	  appPrefs.putBoolean("showHeader", stb);
	}

	public boolean isShowHeader() {
	  return appPrefs.getBoolean("showHeader", true);
	}

	/**
	 * Final so that the call from the constructor cannot reach a subclass override before the
	 * subclass is initialised.
	 */
	public final void setShowToolbar(boolean stb) {
	  appPrefs.putBoolean("showToolbar", stb);
	}

	/**
	 * Defaults to true when nothing has been stored for this id.
	 */
	public final boolean isShowToolbar() {
	  return appPrefs.getBoolean("showToolbar", true);
	}
  public final void setTitle(String title) {
    toplevel.setTitle(title);
  }
  
  public final String getTitle() {
    return toplevel.getTitle();
  }

  public JComponent getDocument(String id) throws IllegalArgumentException {
		log.debug("getDocument" + id);	  
    if (!documents.containsKey(id)) {
      throw new IllegalArgumentException(id + i18n.getString(":_no_such_name_registered"));
    }

    return (JComponent) documents.get(id);
  }

  public JMenuBar getMenuBar() {
    return menuBar;
  }

  public JToolBar getToolbar(String name)  throws IllegalArgumentException, IllegalStateException {
    if (!toolbars.containsKey(name)) {
      throw new IllegalArgumentException(name  + i18n.getString(":_no_such_name_registered"));
    }

    return (JToolBar) toolbars.get(name);
  }

  /**
   * A null name that is not a key returns null instead of throwing; any other unknown name throws
   * IllegalArgumentException.
   */
  public JComponent getTree(String name) throws IllegalArgumentException {
  	JComponent retval = null;
		log.debug("getTree " + name);
  	if (!trees.containsKey(name)) {
  		if (name != null)	
  			throw new IllegalArgumentException(name + i18n.getString(":_no_such_name_registered"));
  	}	
  	else 
  		retval = (JComponent) trees.get(name);
    return retval;
  }

  /**
   * Null and duplicate ids are rejected before anything is registered, so a failed call leaves
   * neither the docking manager nor the map changed.
   */
  public void addDocument(AppDockable component) throws IllegalArgumentException {
		log.debug("addDocument" + component);	  
    if (component == null) {
      throw new IllegalArgumentException(i18n.getString("component_was_null"));
    }

    String id = component.getPersistentId();
    if (documents.containsKey(id)) {
      throw new IllegalArgumentException(id + i18n.getString(":_name_already_registered"));
    }

    DockingManager.registerDockable(component);

    documents.put(id, component);

    // Comparing on the constant lets a null dock location fall through to the warning branch,
    // which docks into the document port.
    if (DOCKINFO.equals(component.getDockLocation())) {
      dockInfo.dock(component, DockingPort.CENTER_REGION);
    }
    else if (DOCKDOCUMENT.equals(component.getDockLocation())) {
      dockDocument.dock(component, DockingPort.CENTER_REGION);
    }
    else {
      log.warn(i18n.getString("got_unknown_dock_location_") + component.getDockLocation());
      dockDocument.dock(component, DockingPort.CENTER_REGION);
    }
  }

  /**
   * Inserts the passed menu into the menu bar at the position one
   * before the help menu's index, i.e. in front of the menu that
   * precedes the help menu.
   *
   * @param menu the menu to add.
   */
  public void addMenu(JMenu menu)
  {
    // With File, View, Help at indexes 0..2, hi becomes 1 and the menu goes between File and View;
    // a second call inserts after the first added menu, still before View.
    int hi = menuBar.getComponentIndex(helpMenu);
    menuBar.add(menu, --hi);
  }

  public void addToolbar(JToolBar toolbar, String name) throws IllegalArgumentException, IllegalStateException {
	  	log.debug(" addToolbar " + toolbar + "," + name);
	    if (toolbars.containsKey(name)) {
	      throw new IllegalArgumentException(name + i18n.getString(":_name_already_registered"));
	    }
	
		// The toolbar is made non-floatable and added as a card even when the card panel is not
		// attached to the frame.
		toolbar.setFloatable(false);
	    toolbars.put(name, toolbar);
	    toolbarsCard.add(toolbar, name);
	  }

  /**
   * Undocks first, then tells the view it is disposed, then drops it from the map; the id is not
   * checked against the map.
   */
  public void removeDocument(AppDockable dockable) {
    DockingManager.undock(dockable);
    dockable.disposed();
    documents.remove(dockable.getPersistentId());
  }

  public void show() {
    toplevel.pack();
    // The stored size (default 600x400) replaces the packed size, and the frame is placed at the
    // screen origin.
    toplevel.setBounds(0, 0, appPrefs.getInt("windowWidth", 600), appPrefs.getInt("windowHeight",400));
   toplevel.setVisible(true);
   // The resize listener is attached only once the frame has been shown, and it stores each new
   // size in the preferences.
   toplevel.addComponentListener(new AVMPropertyListener());
  }

  private final void createMenu() {
    fileMenu = new JMenu(i18n.getString("File"));
    fileMenu.putClientProperty(IDENTIFIER, FILE);
    // The mnemonics are fixed letters whatever the localized menu labels are.
    fileMenu.setMnemonic('F');
    menuBar.add(fileMenu);

    JMenuItem exit = new JMenuItem(i18n.getString("Exit"));
    exit.setMnemonic('Q');
    exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
    fileMenu.add(exit);
    
    exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Exit does not close the frame itself; it fires AppEvent.EXIT through
				// AppEventController and leaves the shutdown to its listeners.
				AppEventController.get().fireAppEvent(i18n.getString("Menu"), AppEvent.EXIT);
			}
    });
    
    // Stops Swing from closing the frame, so the window's close button goes through the same EXIT
    // event as the menu item.
    toplevel.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    toplevel.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // TODO fragen, ob alle ViewFenster geschlossen werden können und
        // eventuell eine fragen ob im modified Fenster gespeichert werden soll

				AppEventController.get().fireAppEvent("windowmanager", AppEvent.EXIT);
      }
    });

		viewActionListener = new APVMViewActionListener();

	  viewMenu = new JMenu(i18n.getString("View"));
    viewMenu.putClientProperty(IDENTIFIER, VIEW);
	  menuBar.add(viewMenu);
    // The View menu is left empty here; the listener fills it each time the menu is opened.
    viewMenu.addMenuListener(new APVMViewMenuListener());

    helpMenu = new JMenu(i18n.getString("Help"));
    helpMenu.putClientProperty(IDENTIFIER, HELP);
    menuBar.add(helpMenu);
  }

  private class APVMCloseViewCommand extends AbstractCommand implements CloseViewCommand {
    /**
     * Handles the closing of views. The id corresponding to the view
     * must be passed as the <i>ActionCommand</i> of the event.
     */
    public void run(ActionEvent actionEvent) {
      // The document id arrives as the event's action command; a missing or unknown id is logged
      // and the command does nothing.
      String docName = actionEvent.getActionCommand();
      if (docName == null) {
        log.error(i18n.getString("no_action_command_given_for_close_action"));
        return;
      }

      if (!documents.containsKey(docName)) {
        log.error(i18n.getString("no_document_known_for:_") + docName);
        return;
      }

      AppDockable view = (AppDockable) documents.get(docName);

      // give the view a chance to veto closing
      try {
        // A view vetoes closing by throwing IllegalStateException from willDispose, which leaves
        // it docked and registered.
        view.willDispose();
      }
      catch (IllegalStateException ilexp) {
        log.debug(i18n.getString("may_not_close_view"));
        return;
      }

      removeDocument(view);
    }

  }

  private class APVMViewActionListener implements ActionListener {
    public void actionPerformed(ActionEvent actionEvent) {
			String actionCommand = actionEvent.getActionCommand();
			// Each item is dispatched by its action command string; the toggle items read their
			// new selected state from the source check box.
			if ("showToolbar".equals(actionCommand)) {
				JCheckBoxMenuItem cb = (JCheckBoxMenuItem) actionEvent.getSource();
				setShowToolbar(cb.isSelected());
			}
				else if ("showStatusbar".equals(actionCommand)) {
				  	JCheckBoxMenuItem cb = (JCheckBoxMenuItem) actionEvent.getSource();
	        log.warn(i18n.getString("not_implemented"));
			}
			else if ("createInfoPanels".equals(actionCommand)) {
				JCheckBoxMenuItem cb = (JCheckBoxMenuItem) actionEvent.getSource();
				setShowHeader(cb.isSelected());
			}
			else if ("resetView".equals(actionCommand)) {

        // undock all docked views
        Iterator it = documents.keySet().iterator();
        // All views are undocked first, then redocked by the same location rule as addDocument, so
        // each returns to its default port.
        while (it.hasNext()) {
          String key = (String) it.next();
          AppDockable dockable = (AppDockable) documents.get(key);
          DockingManager.undock(dockable);
        }

        // redock all documents
        it = documents.keySet().iterator();
        while (it.hasNext()) {
          String key = (String) it.next();
          AppDockable dockable = (AppDockable) documents.get(key);

          if (DOCKINFO.equals(dockable.getDockLocation())) {
            dockInfo.dock(dockable, DockingPort.CENTER_REGION);
          }
          else if (DOCKDOCUMENT.equals(dockable.getDockLocation())) {
            dockDocument.dock(dockable, DockingPort.CENTER_REGION);
          }
          else {
            log.warn(i18n.getString("got_unknown_dock_location_") + dockable.getDockLocation());
            dockDocument.dock(dockable, DockingPort.CENTER_REGION);
          }
        }
      }
      else {
        log.warn(i18n.getString("got_unsupported_actionCommand_") + actionCommand);
      }
    }

  }

	private class APVMViewMenuListener implements MenuListener {

		public void menuCanceled(MenuEvent ev) {
		}

		public void menuDeselected(MenuEvent ev) {
		}

		public void menuSelected(MenuEvent ev) {
			JMenu menu = (JMenu)ev.getSource();
			// Clears the previous items so that repeated opening does not duplicate them; each
			// check box is initialised from the stored preference.
			menu.removeAll();
			JCheckBoxMenuItem cb;
			cb = new JCheckBoxMenuItem(i18n.getString("Show_Toolbar"));
			cb.setActionCommand("showToolbar");
			// The default true matches isShowToolbar, so the check box agrees with the frame when
			// nothing has been stored.
			cb.setSelected(appPrefs.getBoolean("showToolbar", true));
	    cb.addActionListener(viewActionListener);
			menu.add(cb);
			cb = new JCheckBoxMenuItem(i18n.getString("Show_Statusbar"));
			cb.setActionCommand("showStatusbar");
			cb.setSelected(appPrefs.getBoolean("showStatusbar", true));
	    cb.addActionListener(viewActionListener);
			menu.add(cb);

			cb = new JCheckBoxMenuItem(i18n.getString("Create_Info_Panels"));
			cb.setActionCommand("createInfoPanels");
			cb.setSelected(appPrefs.getBoolean("showHeader",true));
	    cb.addActionListener(viewActionListener);
			menu.add(cb);

			menu.addSeparator();
			JMenuItem item3 = new JMenuItem(i18n.getString("Reset_View"));
			item3.setActionCommand("resetView");
			item3.addActionListener(viewActionListener);
			menu.add(item3);
		}
		
	}
	/**
	 * Only resizes are handled; moving, hiding and showing the frame store nothing.
	 */
	private class AVMPropertyListener implements ComponentListener {

		public void componentHidden(ComponentEvent componentEvent) {
			
		}
		
		public void componentMoved(ComponentEvent componentEvent) {
			
		}
		
		public void componentResized(ComponentEvent componentEvent) {
			// Saves the frame's current width and height, which show() reads back as the starting
			// size next time.
			int width = toplevel.getBounds().width;
			int height = toplevel.getBounds().height;
			appPrefs.putInt("windowWidth", width);
			appPrefs.putInt("windowHeight", height);
		}
		
		public void componentShown(ComponentEvent componentEvent) {
			
		}
		
	}
}
