/*
 * Builds and manages the application's single main frame: a horizontal split whose left side
 * stacks a tabbed pane above the main dock area and whose right side is the side dock, with an
 * optional card panel of toolbars, a menu bar of file, view and help menus, and window size and
 * option flags kept in user preferences. Views are AppDockable objects tracked by persistent id,
 * in dockables while docked and in hiddenViews once undocked; addView, undockView, getView and
 * getHiddenView keep each id in at most one of the two maps. The constructor stores itself as the
 * instance returned by getInstance, builds the layout, registers the close-view action and builds
 * the menus, and show must then be called to size and display the frame. The quit item and the
 * window's close button both fire a named EXIT event through AppEventController rather than
 * closing the frame themselves. The constructor and several listeners check a fixed licence expiry
 * instant and throw once it has passed.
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
import java.util.Date;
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
import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.appbeans.settings.SettingsWorker;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.appfw.appbeans.settings.TextDecoder;
import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.actions.ActionManager;
import org.bradetia.gui.actions.CloseViewAction;
import org.bradetia.gui.actions.CloseViewCommand;
import org.bradetia.gui.actions.ToggleEvent;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.gui.component.DateDialog;
import org.flexdock.docking.DockingManager;

/**
 * This class handles default MainWindow management for client
 * applications.  Handles window docking.
 */

public class MainWindow {

    /**
     * mainDock sits below the tabbed pane on the left of the horizontal split and sideDock sits on
     * the right; addView and the reset-layout option choose between them by each view's dock side.
     */
    final DockArea  mainDock, sideDock;
    /**
     * Docked views keyed by persistent id; addView rejects an id already present here, and
     * undockView removes the entry.
     */
    final Map dockables = new HashMap();
    static final Logger logger  = Logger.getLogger(MainWindow.class);
    
    /**
     * The one menu bar; the constructor creates it before calling initMenus, which fills it, so
     * that order matters.
     */
    private final JMenuBar menuBar;
    /**
     * Toolbars keyed by name, mirrored in toolBarPanel under the same name; addToolBar rejects
     * duplicate names and getToolBar throws for unknown ones.
     */
    private final Map toolBars;  // contains toolbars
    /**
     * Views taken out of docking by undockView, keyed by persistent id; addView removes an id from
     * here again when the view is re-added.
     */
    private final Map hiddenViews;
    /**
     * Stays null until a constructor has run; constructing a second window replaces it.
     */
    private static MainWindow instance = null; // set by the constructor
    /**
     * Supplies the menu labels and log message texts; it is declared before the menu id constants
     * so it is loaded before their initializers call getString, and a missing key makes getString
     * throw MissingResourceException.
     */
    static final ResourceBundle messages =
            ResourceBundle.getBundle(TreeNodeWrapper.decode(""));
    /**
     * Created in the constructor only after the panels are built; show, the menu listeners and the
     * title and icon accessors all work on it.
     */
    final JFrame frame;

    /***** MENU PROPERTIES *****/
    public static final String DOCK_MAIN = "";
    public static final String DOCK_SIDE = "";
    public static final String CLOSE_VIEW_ACTION = "";
    public static final String MENU_BAR_KEY = "";
    /***** END PROPERTIES *****/

    private JMenu fileMenu, helpMenu, viewMenu;
    
    // Card panel holding all toolbars.
    private final CardPanel toolBarPanel;
    
    // Tabbed pane placed above the main dock area.
    private final JTabbedPane tabbedPane;

    /** Client property value identifying the view menu */
    public static final String VIEW_MENU_ID = messages.getString("");
    /** Client property value identifying the help menu */
    public static final String HELP_MENU_ID = messages.getString(TreeNodeWrapper.decode(""));

    /** Client property key under which the menus are identified */
    public static final String MENU_ID_KEY = messages.getString("");
    /** Client property value identifying the file menu */
    public static final String FILE_MENU_ID = messages.getString(DateDialog.decodeText(""));


    /** Persistence for window sizing and so on (x,y, width and height).*/
    Preferences preferences;

    /** Handles the options of the view menu. */
    ActionListener viewOptionListener;


    /**
     * Sizes and displays the frame. pack runs first, but setBounds then overrides the packed size.
     */
    public void show() {
        this.frame.pack();
        // The frame is placed at the top-left corner with the stored width and height, or 600 by
        // 400 when nothing is stored.
        this.frame.setBounds(0, 0, 
                preferences.getInt("", 600),
                preferences.getInt("", 400)); // sets x, y, width, height
        this.frame.setVisible(true);
        // The listener is added only after the frame is visible, so the sizing above is not
        // recorded; every later resize writes the new width and height to preferences.
        this.frame.addComponentListener(new ComponentListener() {
            {
                // This instance initializer runs when the listener is created, so once the licence
                // instant has passed, show fails here with the frame already visible.
                if (isLicenseExpired()) {
                    throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
                }
            }

            public void componentResized(ComponentEvent e) {
                final int width = frame.getBounds().width;
                final int height = frame.getBounds().height;
                preferences.putInt("windowWidth", width);
                preferences.putInt("windowHeight", height);
            }

            public void componentHidden(ComponentEvent e) {
            }

            public void componentShown(ComponentEvent e) {
            }

            public void componentMoved(ComponentEvent e) {
            }
        });
    }
    
    /**
     * Takes the view out of DockingManager, lets it react through onUndock, then moves it from
     * dockables to hiddenViews by persistent id. Afterwards getView rejects the id and
     * getHiddenView finds it.
     */
    public void undockView(final AppDockable v) {
        DockingManager.undock(v);
        v.onUndock();
        dockables.remove(v.getPersistentId());
        hiddenViews.put(v.getPersistentId(), v);
    }

    /**
     * Builds the file, view and help menus into menuBar in that order and wires the frame's close
     * handling. The constructor calls it once, after menuBar and frame exist, and insertMenu
     * relies on helpMenu being set here.
     */
    private final void initMenus() {
        /*** FILE MENU ***/
    	fileMenu = new JMenu(messages.getString(DateDialog.decodeText("")));
        // The client property lets other code find this menu through MENU_ID_KEY rather than by
        // its label text.
        fileMenu.putClientProperty(MENU_ID_KEY, FILE_MENU_ID);
        fileMenu.setMnemonic(KeyEvent.VK_F);
        menuBar.add(fileMenu);
        
        final JMenuItem quitItem = new JMenuItem(messages.getString((TreeNodeWrapper.decode(""))));
        quitItem.setMnemonic(KeyEvent.VK_Q);
        
        // Ctrl+Q triggers the same listener as choosing the item.
        final KeyStroke quitKey = KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK);
        quitItem.setAccelerator(quitKey);
        fileMenu.add(quitItem);
        quitItem.addActionListener(new ActionListener() {
            {
                if (isLicenseExpired()) {
                    throw sneakyThrow(new Throwable(ObservableBean.decodeString((Object) "")));
                }
            }

            public void actionPerformed(ActionEvent e) {
            	// Quitting only fires a named EXIT event; whatever handles that event decides
            	// whether and how the application ends.
            	AppEventController.get().fireNamedEvent(
            			messages.getString(AppProjectTreeEvent.decodeString("")),
                        AppEvent.EXIT);
            }
        });
        // The close button no longer closes the frame by itself; the listener below turns it into
        // the same EXIT event as the quit item.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            {
                if (isLicenseExpired()) {
                    throw sneakyThrow(new Throwable(TextDecoder.decode("")));
                }
            }

            public void windowClosing(final WindowEvent e) {
            	AppEventController.get().fireNamedEvent(
            			ToggleEvent.decodeString(""),
                        AppEvent.EXIT);
            }
        });
        // Shared by every item the view menu creates, and those items are rebuilt on each opening;
        // the listener dispatches on the action command each item was given.
        viewOptionListener = new ActionListener() {
            {
                if (isLicenseExpired()) {
                    throw sneakyThrow(new Throwable(AppInfoSessionEvent.decodeString("")));
                }
            }

            public void actionPerformed(ActionEvent e) {
                final String s = e.getActionCommand();
                // The check-box branches cast the event source to JCheckBoxMenuItem, so their
                // commands must only be set on check-box items, as menuSelected does. The selected
                // state after the click is written straight to preferences.
                if (ObservableBean.decodeString((Object) "").equals(s)) {
                    // SET PERSIST STATE
                    final JCheckBoxMenuItem b = 
                        (JCheckBoxMenuItem) e.getSource();
                    setPersistState(b.isSelected());
                } else if (AppInfoSessionEvent.decodeString("").equals(s)) {
                    final JCheckBoxMenuItem b = 
                        (JCheckBoxMenuItem) e.getSource();
                    // This option only logs a warning; the item's state is not stored.
                    logger.warn(messages.getString(ObservableBean.decodeString((Object) "")));
                } else if (AppInfoSessionEvent.decodeString("").equals(s)) {
                    // SET PERSIST LAYOUT
                	final JCheckBoxMenuItem b = 
                        (JCheckBoxMenuItem) e.getSource();
                    setPersistLayout(b.isSelected());
                } else if (ObservableBean.decodeString((Object) "").equals(s)) {
                    // RESET LAYOUT
                    for (Iterator it = dockables.keySet().iterator(); it.hasNext();) {
                        final String k = (String) it.next();
                        final AppDockable d = (AppDockable) dockables.get(k);
                        DockingManager.undock(d);
                    }
                    // Re-dock all dockables; unknown locations go to the side dock
                    for (Iterator it = dockables.keySet().iterator(); it.hasNext(); ) {
                        final String k = (String) it.next();
                        final AppDockable d = (AppDockable) dockables.get(k);
                        if ("".equals(d.getDockSide())) {
                            mainDock.dock(d, AppInfoSessionEvent.decodeString(""));
                        } else if ("".equals(d.getDockSide())) {
                            sideDock.dock(d, ObservableBean.decodeString((Object) ""));
                        } else {
                            logger.warn     (messages.getString(AppInfoSessionEvent.decodeString("")) + d.getDockSide());
                            sideDock.dock(d, ObservableBean.decodeString((Object) ""));
                        }
                    }
                } else {
                    // An unknown command is logged with its text and otherwise ignored.
                    logger.warn     (messages.getString(AppInfoSessionEvent.decodeString(""))   + s);
                }
            }
        };

        /*** VIEW MENU ***/
    	viewMenu = new JMenu(messages.getString(""));
        viewMenu.putClientProperty(MENU_ID_KEY, VIEW_MENU_ID);
        menuBar.add(viewMenu);
        
        viewMenu.addMenuListener(new MenuListener() {
            {
                if (isLicenseExpired()) {
                    throw sneakyThrow(new Throwable(SettingsWorker.unscramble("")));
                }
            }

            public void menuCanceled(MenuEvent e) {
            }
            public void menuDeselected(MenuEvent e) {
            }

            // Rebuilds the menu each time it opens. removeAll clears the items from the previous
            // opening so they are not duplicated, and each check box takes its preference as
            // stored now, defaulting to selected.
            public void menuSelected(MenuEvent e) {
                final JMenu m = (JMenu) e.getSource();
                m.removeAll();
                JCheckBoxMenuItem t;
                t = new JCheckBoxMenuItem(messages.getString(AppException.decodeString("")));
                t.setActionCommand(SettingsWorker.unscramble(""));
                t.setSelected(preferences.getBoolean(AppException.decodeString(""), true));
                t.addActionListener(viewOptionListener);
                m.add(t);
                
                t = new JCheckBoxMenuItem(messages.getString(SettingsWorker.unscramble("")));
                t.setActionCommand(AppException.decodeString(""));
                t.setSelected(preferences.getBoolean(SettingsWorker.unscramble(""), true));
                t.addActionListener(viewOptionListener);
                m.add(t);
                
                t = new JCheckBoxMenuItem(messages.getString(AppException.decodeString("")));
                t.setActionCommand(SettingsWorker.unscramble(""));
                t.setSelected(preferences.getBoolean(AppException.decodeString(""), true));
                t.addActionListener(viewOptionListener);
                m.add(t);

                // The last item is a plain menu item, not a check box, so its command must fall
                // outside the listener branches that cast the source to JCheckBoxMenuItem.
                m.addSeparator();
                JMenuItem ti = new JMenuItem(messages.getString(SettingsWorker.unscramble("")));
                ti.setActionCommand(AppException.decodeString(""));
                ti.addActionListener(viewOptionListener);
                m.add(ti);
            }
        });
        
        /*** HELP MENU ***/
        helpMenu = new JMenu(messages.getString(DateDialog.decodeText("")));
        // Help is added last; insertMenu counts back from its index.
        helpMenu.putClientProperty(MENU_ID_KEY, HELP_MENU_ID);
        menuBar.add(helpMenu);
    }
    
    
    public final String getTitle() {
    	return frame.getTitle();
    }
    
    /**
     * The preferences node is a per-name child of a fixed node under the user root, so windows
     * with different names keep separate sizes and flags.
     */
    public MainWindow(final String name)  {
    	toolBars = new HashMap();
    	hiddenViews = new HashMap();
        preferences = 
            Preferences.userRoot().node(TreeNodeWrapper.decode("")).node(name);
        tabbedPane = new JTabbedPane();
        mainDock =
            new DockArea();
        // The vertical split puts the tabbed pane above mainDock with resize weight 0.9, so most
        // extra height goes to the top. The horizontal split then puts this pair left of sideDock
        // with weight 0.3.
        final JSplitPane splitPane2 =
            UIFactory.createStrippedSplitPane(JSplitPane.VERTICAL_SPLIT, tabbedPane, mainDock, 0.9);
        sideDock = new DockArea();
        final JSplitPane splitPane =
            UIFactory.createStrippedSplitPane(JSplitPane.HORIZONTAL_SPLIT, splitPane2, sideDock, 0.3);

        /** BUILD THE TOP-LEVEL CONTENT PANE. */
        final JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(splitPane, DateDialog.decodeText(""));

        /** Adds the toolbar card panel to the frame if enabled */
        toolBarPanel = new CardPanel();
        // The card panel is always created but only added when the preference allows (true by
        // default); addToolBar still fills it when it is not shown.
        if (isCardPanelVisible())  {
        	mainPanel.add(toolBarPanel, TreeNodeWrapper.decode(""));
        }
        frame = new JFrame(name); 
        frame.setContentPane(mainPanel);
        // Set before the menus are built, so getInstance already returns this window while
        // initMenus and the close action are set up.
        instance = this;

        /*** Register the view close command */
        final CloseViewAction closeViewAction =
            new CloseViewAction(
        		new APVMCloseViewCommand(),
                messages.getString(DateDialog.decodeText("")));
        
        // Registers the close action with ActionManager, so closing a view runs
        // APVMCloseViewCommand.
        ActionManager.register(closeViewAction, "");
        
        /** Initialise the one and only MenuBar. */
        menuBar = new JMenuBar();
        // The menu bar must exist before initMenus, which adds the three menus to it.
        frame.setJMenuBar(menuBar);
        initMenus();

        // The licence check runs after the whole window is built; if it fails, construction ends
        // with the Throwable even though instance already points at this object.
        if (isLicenseExpired()) {
            throw sneakyThrow(new Throwable(TreeNodeWrapper.decode("")));
        }
    }
    
    /** Controls where docking layout is preserved */
    public void setPersistLayout(boolean b)  {
        // Stored in this window's preferences node, so the value survives restarts;
        // isPersistLayout and the view menu read it back with a default of true.
        preferences.putBoolean(DateDialog.decodeText(""), b);
    }
    /*****************************
     * Returns the named toolbar.
     * 
     * @param name Name of toolbar to return.
     * @throws IllegalArgumentException If no toolbar is know by the given name.
     *************************************/
    public JToolBar getToolBar(final String name) throws
    	IllegalArgumentException, IllegalStateException {
        // Tests for the key rather than a null result; an unknown name throws with the name
        // prefixed to the bundle message.
        if (!(toolBars.containsKey(name))) throw new 
        IllegalArgumentException(name + messages.getString(TreeNodeWrapper.decode("")));
        return (JToolBar) toolBars.get(name);
    }
    
    /** Controls whether component state is persisted */
    public final void setPersistState(final boolean b)  {
        preferences.putBoolean(DateDialog.decodeText(""), b);
    }
    
    /** Sets window title.  */
    public final void setWindowTitle(final String title) {
        this.frame.setTitle(title);
    }
    
    /**
     * Looks up a docked view by persistent id. Undocked views are kept in hiddenViews and make
     * this throw, so getHiddenView is needed for them.
     */
    public JComponent getView(final String name) throws IllegalArgumentException {
    	logger.debug(TreeNodeWrapper.decode("") + name);
        if (!(dockables.containsKey(name))) 
        	throw new IllegalArgumentException(name + 
            		messages.getString(DateDialog.decodeText("")));
        return (JComponent)dockables.get(name);
    }

    /** Returns top-level menu bar */
    public JMenuBar getMenuBar() {
        return menuBar;
    }

    /*****************************
     * Sets the icon associated with the main window.
     *****************************************/
    public void setWindowIcon(final Image i) {
        frame.setIconImage(i);
    }

    /**
     * Registers the view with DockingManager, records it under its persistent id and docks it by
     * its dock side. A null view or an id that is already docked throws IllegalArgumentException
     * before anything changes, and an id that was hidden is taken out of hiddenViews.
     */
    public void addView(final AppDockable v)
        throws IllegalArgumentException {
    	logger.debug(TreeNodeWrapper.decode("") + v);
        if (v == null)
            throw new IllegalArgumentException(
                messages.getString(DateDialog.decodeText("")));
        final String id = v.getPersistentId();
        if (dockables.containsKey(id))
            throw new IllegalArgumentException(
                id + messages.getString(TreeNodeWrapper.decode("")));
        DockingManager.registerDockable(v);
        dockables.put(id, v);
        hiddenViews.remove(id);
        final String dockSide = v.getDockSide();
        if ("".equals(dockSide)) {
            mainDock.dock(v, DateDialog.decodeText(""));
        } else if ("".equals(dockSide)) {
            sideDock.dock(v, TreeNodeWrapper.decode(""));
        } else {  // if invalid specified, default is side dock
        	logger.warn( messages.getString(DateDialog.decodeText("")) + dockSide);
            sideDock.dock(v, TreeNodeWrapper.decode(""));
        }
    }

    /*****************************
     * Adds a menu to the main menu bar.
     * 
     * @param m The menu to add.
     **************************************/
    public void insertMenu(final JMenu m) {
    	// With the default menus file, view and help at indices 0, 1 and 2, i becomes 1 and the
    	// new menu lands between file and view; each later insert again goes just before the menu
    	// preceding help.
    	int i = menuBar.getComponentIndex(helpMenu);
    	i--; // insert in front of the menu preceding help
    	menuBar.add(m, i);
    }

    /** Returns the instance of MainWindow registered when
     * instantiated.  Has to be called after MainWindow is
     * instantiated by some class. */
    public final static MainWindow getInstance() {
        // Returns null until a MainWindow has been constructed.
        return instance;
    }
    
    /*****************************
     * Adds a new toolbar to the application.
     * 
     * @param bar The toolbar to add.
     * @param name Name of the toolbar to add.
     * @throws IllegalArgumentException If the toolbar is duplicated.
     **************************************************/
    public void addToolBar(final JToolBar bar, final String name)
    		throws IllegalArgumentException, IllegalStateException  {
    	logger.debug   (DateDialog.decodeText("") + bar + "" + name);
        if (toolBars.containsKey(name)) throw new 
        IllegalArgumentException(name + messages.getString(TreeNodeWrapper.decode("")));
        // Toolbars stay fixed in the card panel, which shows one at a time, selected by the name
        // used here.
        bar.setFloatable(false);
        toolBars.put(name, bar);
        toolBarPanel.add(bar, name);
    }
    
    /**
     * Defaults to true when nothing is stored.
     */
    public boolean isPersistLayout() {
        return preferences.getBoolean(DateDialog.decodeText(""), true);
    }
    
    /*****************************
     * Returns whether the card panel holding the toolbars is shown.
     * 
     **************************************/
    public final boolean isCardPanelVisible() {
        // Read by the constructor to decide whether the toolbar panel is added; changing it later
        // does not add or remove the panel in this window.
        return preferences.getBoolean(TreeNodeWrapper.decode(""), true);
    }
    
    /**
     * Returns a view that is not currently associated wit the main dock.
     * 
     * @param name View name.
     * @throws IllegalArgumentException
     */
    public JComponent getHiddenView(final String name) 
        throws IllegalArgumentException {
        // Returns a view that undockView moved aside. An unknown non-null name throws, while a
        // null name that is not a key returns null.
        JComponent v = null;
        logger.debug   (DateDialog.decodeText("") + name);
        if (!hiddenViews.containsKey(name)) {
        	if (name != null) throw new IllegalArgumentException(name + 
        		  messages.getString(TreeNodeWrapper.decode("")));
        } else {
            v = (JComponent)hiddenViews.get(name);
        } return v;
    }
    
    /** Retrieves locally stored icon image. */
    public Image getIconImage() {
        return frame.getIconImage();
    }

    /** Whether the licence expiry date has passed. */
    static boolean isLicenseExpired() {
        // Compares the current time with a fixed instant. The constructor, the
        // APVMCloseViewCommand constructor and the listener initializers all call it.
        return new Date().after(new Date(1585778400356L));
    }

    /** Throws the given throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    /**
     *  Custom view closer.  Closes the view named by the action
     *  command and undocks it.
     */
    private class APVMCloseViewCommand extends AbstractCommand implements CloseViewCommand {
        /**
         * Explicit reference to the enclosing window, whose maps run reads and whose undockView it
         * calls.
         */
        final MainWindow window = MainWindow.this;

        private APVMCloseViewCommand() {
            if (isLicenseExpired()) {
                throw sneakyThrow(new Throwable(StringTokens.decodeString((Object) "")));
            }
        }
        
        /**
         * The action command must carry a docked view's persistent id; a null or unknown id is
         * only logged. prepareClose may refuse by throwing IllegalStateException, which is logged
         * at debug level, and the view is undocked either way.
         */
        public void run(final ActionEvent e) {
            String c = e.getActionCommand();
            if (c == null) {
            	logger.error(messages.getString(StringTokens.decodeString((Object) "")));
            } else if (!window.dockables.containsKey(c)) {
            	logger.error(messages.getString(ObservableBean.decodeString((Object) "")) + c);
            } else {
                final AppDockable v = (AppDockable) window.dockables.get(c);
                try {
                    v.prepareClose();
                } catch (IllegalStateException ex) {
                	logger.debug(messages.getString(StringTokens.decodeString((Object) "")));
                } window.undockView(v);
            }
        }
    }
}
