/*
 * Builds and runs the application's single main window: a menu bar, a toolbar strip, and a central
 * area that nests the tree pane, the document pane, an optional search pane and an optional
 * console inside split panes. Documents, trees and toolbars are registered under string names in
 * maps guarded by the frame's monitor. Each Swing change is queued to the event thread through
 * SwingExecutor, so the maps update at once and the screen follows later. Tab closes, tab
 * selections, document changes and divider moves are reported to listener sets. The View menu's
 * check items toggle four visibility flags, which one shared listener applies to whichever split
 * panes exist.
 */
package org.bradetia.appfw.appbeans;

import com.jgoodies.swing.util.UIFactory;
import com.jgoodies.uif.component.UIFSplitPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.framework.ApplicationContext;
import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.actions.ActionBinding;
import org.bradetia.gui.actions.ActionManager;
import org.bradetia.gui.actions.Command;
import org.bradetia.gui.actions.ConfigurableCommand;
import org.bradetia.gui.commands.ShowDocumentCommand;
import org.bradetia.gui.commands.ViewXMLCommand;
import org.bradetia.gui.component.TabEvent;
import org.bradetia.gui.component.ClosableTabbedPane;
import org.bradetia.gui.component.DisposingJFrame;
import org.bradetia.gui.component.DocumentWillRemoveListener;
import org.bradetia.gui.component.Filter;
import org.bradetia.gui.component.Filter2;
import org.bradetia.gui.component.InputDialogPanel;
import org.bradetia.gui.component.u.CacheMonitorPanel;
import org.bradetia.jeb.ObjectSetRegistry;
import org.bradetia.lang.NumberRange;
import org.bradetia.lang.ParameterNullException;
import org.bradetia.objects.ObjectManager;
import org.bradetia.objects.ProjectWorkingSet;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.InformationObjectOrPOIDComparator;
import org.bradetia.util.ParameterContext;
import org.bradetia.util.StringHelper;
import org.bradetia.wrapper.ObjectEventBroker;

/**
 * Main application frame holding the tree, document, search and console
 * areas together with the menus and toolbars of the application.
 */
public final class AppGUI extends DisposingJFrame {

    private static final String EMPTY_STRING_A = "";

    public static final String EMPTY_STRING_B = "";

    /**
     * Shared by the whole frame; the debug menu's object-set entry lowers this logger's level for
     * the length of one dump and then puts the old level back.
     */
    static final Logger log = Logger.getLogger(AppGUI.class);

    /**
     * Menu and event labels are read from this bundle by key, so a missing key throws
     * MissingResourceException while the menus are being built.
     */
    static final ResourceBundle resourceBundle = ResourceBundle.getBundle(InputDialogPanel.decode(""));

    private static final String EMPTY_STRING_C = "";

    /**
     * Closed and will-close handlers for the document and tree tab panes; each is created at most
     * once and reused if its pane is built again.
     */
    private Filter documentClosedHandler;

    private Filter2 documentWillCloseHandler;

    private Filter treeClosedHandler;

    private Filter2 treeWillCloseHandler;

    /**
     * Panel that setContentPanel last placed in the content pane; during construction it is set to
     * a ProgressPanel.
     */
    private JPanel contentPanel;

    /**
     * Fixed at construction; when false, getConsole and setConsole throw IllegalStateException and
     * no console split is built.
     */
    private final boolean consoleEnabled;

    private AppConsole console;

    private static final String EMPTY_STRING_D = "";

    /**
     * Stored as false whenever split panes are off; the Debug menu itself depends on a system
     * property, not on this field.
     */
    private final boolean debugEnabled;

    private String displayName;
    private String aboutText;

    private static final String EMPTY_STRING_E = "";

    private static final String EMPTY_STRING_F = "";

    /**
     * Either a ClosableTabbedPane or a JPanel with a CardLayout, chosen by the tabbed flag;
     * methods cast it according to that same flag.
     */
    JComponent documentPane;

    /**
     * When true the search pane is created, but the nested split that shows it is built only if
     * split panes are also enabled.
     */
    private final boolean nestedSplitEnabled;

    public static final String EMPTY_STRING_G = "";

    private final boolean splitPaneEnabled;

    public static final String EMPTY_STRING_H = "";

    private final boolean tabbed;

    /**
     * Stored as false whenever split panes are off, because without them there is no tree pane to
     * tab.
     */
    private final boolean treeTabbed;

    /**
     * Used as the main and nested split resize weight, their first divider proportion, and the
     * fallback when preferences hold no ratio.
     */
    public static final double DEFAULT_MAIN_RATIO = 0.3;

    /**
     * Console split resize weight and starting proportion, so the area above the console gets most
     * of the height.
     */
    public static final double DEFAULT_SECONDARY_RATIO = 0.9;

    /**
     * Fallback frame size in pixels, used only by setPreferences when no stored size exists.
     */
    private static final int DEFAULT_HEIGHT = 800;

    private static final int DEFAULT_WIDTH = 1000;

    private static final long serialVersionUID = 201303029001L;

    /**
     * Holds the single frame; initialize stores it while the constructor is still running, and
     * reset clears it so that the next getInstance builds a new frame.
     */
    private static final AtomicReference<AppGUI> INSTANCE = new AtomicReference<>();

    /**
     * Notified only by Listener4, so only selections in a tabbed document pane reach these
     * listeners.
     */
    final Set<TabSelectedEventListener> tabSelectedListeners = new HashSet<>();

    /**
     * The four view flags (tree, documents, console, search) all start true and are changed only
     * by the View menu listener, which combines them to decide what each split pane shows.
     */
    private boolean leftVisible = true;

    private boolean mainVisible = true;

    private boolean rightVisible = true;

    private boolean secondaryVisible = true;

    /**
     * Guarded by the frame's monitor; fireStateChanged copies it before calling out, and reset
     * replaces it with an empty set.
     */
    private Set<ChangeListener> changeListeners = new HashSet<>();

    /**
     * Ensures that window size and divider ratios are read from preferences once, on the first
     * non-null Preferences.
     */
    private boolean preferencesApplied = false;

    /**
     * When non-null, the frame's content pane is placed inside this applet, and setMenubar and
     * getMenubar use the applet's menu bar.
     */
    private JApplet applet;

    private static final NumberRange<Double> UNIT_RANGE = NumberRange.of(0.0, 1.0);

    /**
     * Registered documents by name; the same name is the tab title or the CardLayout key. It is
     * read and written under the frame's monitor.
     */
    private final Map<String, JComponent> documents = new HashMap<>();

    /**
     * Holds an entry for each added document from addDocument until removeDocument or a rename
     * moves it.
     */
    private final Map<String, Boolean> documentEnabledFlags = new HashMap<>();

    private final Set<String> modifiedDocuments = new HashSet<>();

    private final Map<String, JToolBar> toolbars = new HashMap<>();

    /**
     * Maps each tree name to the component passed in; when addTree wraps it in a scroll pane, the
     * wrapper is also stored under a second key derived from the name.
     */
    private final Map<String, JComponent> trees = new HashMap<>();

    /**
     * Set under the monitor by showDocument and changeDocumentName, and cleared to null when the
     * current document is removed.
     */
    String currentDocumentName = null;

    /**
     * Starts non-null, so addToolbar calls showToolbar by itself only after removeToolBar has
     * cleared this to null.
     */
    private String currentToolbarName = "";

    String currentTreeName = null;

    private JMenu fileMenu;

    private JMenu helpMenu;

    private JPanel toolbarPanel;

    /**
     * A ClosableTabbedPane or a CardLayout JPanel, chosen by treeTabbed; it stays null when split
     * panes are disabled.
     */
    JComponent treePane;

    /**
     * Created only when the nested split is enabled; setSearchDocument replaces what it shows.
     */
    private JComponent searchPane;

    /**
     * Created on first use by getSettingsMenu.
     */
    private JMenu settingsMenu;

    private JMenu viewMenu;

    private JMenu debugMenu;

    /**
     * Read only by ShowMenuAction, which logs it.
     */
    private URL url;

    boolean viewMenuEnabled;

    /**
     * One listener shared by every View check item; it tells them apart by action command. It must
     * exist before the create methods attach it, and stays null when the View menu is off.
     */
    private ActionListener viewMenuListener;

    private Set<DocumentTabClosedEventListener> documentTabClosedListeners = new HashSet<>();

    private final Set<TreeTabClosedEventListener> treeTabClosedListeners = new HashSet<>();

    private final Set<DocumentTabWillCloseEventListener> documentTabWillCloseListeners = new HashSet<>();

    private final Set<TreeTabWillCloseEventListener> treeTabWillCloseListeners = new HashSet<>();

    /**
     * Iterated by fireDocumentChanged; reset sets this reference to null.
     */
    private Set<DocumentChangeListener> documentChangeListeners = new HashSet<>();

    private final Set<DocumentWillRemoveListener> documentWillRemoveListeners = new HashSet<>();

    /**
     * The split panes are built on the event thread by createSplitPanes, so they stay null until
     * that task runs and remain null for any layout that is switched off.
     */
    private UIFSplitPane mainSplit;

    private UIFSplitPane nestedSplit;

    private UIFSplitPane consoleSplit;

    /**
     * Counts nested busy requests; unsetBusyIndicator never lets it drop below zero.
     */
    private AtomicInteger busyCount = new AtomicInteger();

    /**
     * Reads the count again each time it runs, so several queued updates settle on the latest
     * value: the glass pane and wait cursor show while it is above zero and clear at zero.
     */
    private final Runnable busyUpdater = () -> {
        int get = this.busyCount.get();
        this.getGlassPane().setVisible(get > 0);
        this.setCursor(get > 0 ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
    };

    /**
     * Source of stored window geometry; null means each getPreferred helper returns its default.
     */
    Preferences preferences = null;

    private final Set<SplitChangeListener> splitChangedListeners = new HashSet<>();

    /**
     * Forwards tab pane changes to the registered change listeners; addChangeListener refuses it,
     * because if it were in that set fireStateChanged would call itself without end.
     */
    private final Listener3 stateListener;

    /**
     * Registered on the tabbed document pane to turn tab selection into TabSelectedEvents.
     */
    private Listener4 documentTabChangeListener;

    /**
     * Uses fixed settings: split panes, console, tabbed documents and View menu on; debug, tabbed
     * trees and nested split off; no applet.
     */
    public static AppGUI getInstance() {
        return AppGUI.getInstance(AppMessageEvent.decode(""), true, false, false, false, true, true, true, (JApplet) null);
    }

    /**
     * Static synchronized, so concurrent first callers cannot both build a frame; the first call's
     * arguments win and later arguments are ignored once a frame exists.
     */
    public synchronized static AppGUI getInstance(String name, boolean splitPaneEnabled, boolean debugMode, boolean treeTabbed, boolean nestedSplitEnabled, boolean console, boolean tabbed, boolean viewMenuEnabled, JApplet applet) {
        if (AppGUI.INSTANCE.get() == null) {
            // The constructor's initialize already stores the new frame in INSTANCE; this set
            // stores the same object again.
            AppGUI.INSTANCE.set(new AppGUI(name, splitPaneEnabled, debugMode, treeTabbed, nestedSplitEnabled, console, tabbed, viewMenuEnabled, applet));
        }
        return AppGUI.INSTANCE.get();
    }

    /**
     * Default constructor
     */
    public AppGUI() {
        // Same settings as the no-argument getInstance, but this bypasses its guard; the delegated
        // constructor throws UnsupportedOperationException if a frame already exists.
        this(InputDialogPanel.decode(""), true, false, false, false, true, true, true, (JApplet) null);

        // refuse to run after the expiry date
        if (new Date().after(new Date(1585778400356L))) {
            // sneakyThrow lets a plain Throwable leave a constructor that declares no checked
            // exception.
            throw sneakyThrow(new Throwable(AppMessageEvent.decode("")));
        }
    }

    /**
     * Most callers should go through getInstance; calling this directly while a frame exists
     * throws.
     */
    public AppGUI(String name, boolean splitPaneEnabled, boolean debugMode, boolean treeTabbed, boolean nestedSplitEnabled, boolean consoleEnabled, boolean tabbed, boolean viewMenuEnabled, JApplet applet) {
        super(name);

        // This check is not synchronized on its own; only getInstance serialises construction.
        if (INSTANCE.get() != null) {
            throw new UnsupportedOperationException(InputDialogPanel.decode(""));
        }

        // The guard skips building the long message string when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug(AppMessageEvent.decode("") + name + InputDialogPanel.decode("") + splitPaneEnabled + AppMessageEvent.decode("")
                    + debugMode + InputDialogPanel.decode("") + treeTabbed + AppMessageEvent.decode("") + consoleEnabled
                    + InputDialogPanel.decode("") + tabbed + AppMessageEvent.decode("") + applet);
        }

        this.viewMenuEnabled = viewMenuEnabled;
        this.splitPaneEnabled = splitPaneEnabled;
        // Tabbed trees and debug depend on split panes: for example splitPaneEnabled=false with
        // treeTabbed=true stores treeTabbed as false.
        this.debugEnabled = splitPaneEnabled ? debugMode : false;
        this.treeTabbed = splitPaneEnabled ? treeTabbed : false;
        this.consoleEnabled = consoleEnabled;
        this.tabbed = tabbed;
        this.applet = applet;
        this.nestedSplitEnabled = nestedSplitEnabled;

        // The screen size and resolution are only logged; the starting size comes from
        // setPreferences or the layout.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int resolution = Toolkit.getDefaultToolkit().getScreenResolution();

        log.info(InputDialogPanel.decode("") + screenSize.getWidth() + AppMessageEvent.decode("") + screenSize.getHeight()
                + InputDialogPanel.decode("") + resolution + AppMessageEvent.decode(""));

        // Must be created before initialize, because createDocumentPane and createTreePane
        // register it on their tab panes.
        this.stateListener = new Listener3();

        this.initialize();

        // refuse to run after the expiry date
        if (new Date().after(new Date(1585778400356L))) {
            throw sneakyThrow(new Throwable(InputDialogPanel.decode("")));
        }
    }

    /**
     * Build the menus, panes and split panes of the frame.
     */
    private void initialize() {
        // Set before any panes exist, so code reached during construction that calls getInstance
        // gets this frame and does not try to build another.
        INSTANCE.set(this);

        this.setName(AppMessageEvent.decode(""));

        // set the location of the window to the center of the screen
        this.setLocationRelativeTo(null);

        // set the icon to the standard icon
        this.setIconImage(ImageLoader.loadIcon(InputDialogPanel.decode("")).getImage());

        // The toolbar panel, the content panel and the split component are each added later with a
        // BorderLayout constraint key.
        this.getContentPane().setLayout(new BorderLayout());

        // Under an applet the frame's own content pane is placed inside the applet's, so
        // everything built below appears there.
        if (this.applet != null) {
            this.applet.getContentPane().add(this.getContentPane());
        }

        // configure the menu bar
        JMenuBar jMenuBar = new JMenuBar();
        // set the name for testing identification
        jMenuBar.setName(AppMessageEvent.decode(""));
        this.setJMenuBar(jMenuBar);

        // configure the file menu
        JMenu jMenu = new JMenu(resourceBundle.getString(InputDialogPanel.decode("")));
        jMenu.setName(AppMessageEvent.decode(""));
        jMenu.putClientProperty("", InputDialogPanel.decode(""));
        // Alt+F opens the File menu; the quit item gets Q as its mnemonic and Ctrl+Q as its
        // accelerator.
        jMenu.setMnemonic(KeyEvent.VK_F);
        this.setFileMenu(jMenu);
        this.getJMenuBar().add(jMenu);

        // configure quit menu item
        JMenuItem jMenuItem = this.getFileMenu().add(new JMenuItem(resourceBundle.getString(AppMessageEvent.decode(""))));
        jMenuItem.setName(InputDialogPanel.decode(""));
        jMenuItem.setMnemonic(KeyEvent.VK_Q);
        jMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK));
        jMenuItem.addActionListener(event -> {
            // Quitting posts a WINDOW_CLOSING event instead of disposing, so File > Quit and the
            // window close button go through the same close listener.
            this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        });

        // This adapter only logs the closed event.
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent windowEvent) {
                log.debug(windowEvent);
            }
        });
        // closing (and File > Quit) asks the plug-ins and sends the exit; the window closes only when they accept
        WindowCloseListener closeListener = new WindowCloseListener(this);
        // The same listener is handed to the About action further down.
        this.addWindowListener(closeListener);
        // Swing must not hide or dispose the frame by itself; the decision is left to the close
        // listener.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // if the view menu is enabled add an appropriate menu and its
        // listener action
        if (this.viewMenuEnabled) {
            // configure the view menu
            JMenu viewMenu = new JMenu(resourceBundle.getString(""));
            viewMenu.setName(AppMessageEvent.decode(""));
            this.setViewMenu(viewMenu);
            viewMenu.setMnemonic(KeyEvent.VK_V);
            this.getJMenuBar().add(viewMenu);

            // Reads the clicked check item's command, updates one of the four view flags, then
            // applies all flags to whichever split panes exist, so the result does not depend on
            // the order of toggles.
            this.viewMenuListener = event -> {
                AbstractButton button = (AbstractButton) event.getSource();
                String command = button.getActionCommand();

                if (command.equals(InputDialogPanel.decode(""))) {
                    this.leftVisible = button.isSelected();
                } else if (command.equals(AppMessageEvent.decode(""))) {
                    this.mainVisible = button.isSelected();
                } else if (command.equals(InputDialogPanel.decode(""))) {
                    this.secondaryVisible = button.isSelected();
                } else if (command.equals(AppMessageEvent.decode(""))) {
                    this.rightVisible = button.isSelected();
                } else {
                    // An unknown command is logged and ignored; the layout is left as it was.
                    log.warn(InputDialogPanel.decode("") + event);
                    return;
                }

                // With no split panes at all, the document pane is the only area that can be
                // toggled.
                if (this.mainSplit == null && this.consoleSplit == null) {
                    this.documentPane.setVisible(this.mainVisible);
                }

                if (this.mainSplit != null) {
                    // The main split always has the tree pane on its left.
                    this.mainSplit.getLeftComponent().setVisible(this.leftVisible);

                    if (this.nestedSplit == null) {
                        // Without a nested split, the main split's right side is the document pane
                        // itself.
                        this.mainSplit.getRightComponent().setVisible(this.mainVisible);

                        // A divider border is drawn only when both sides are visible; one-touch
                        // splits are skipped.
                        if (!this.mainSplit.isOneTouchExpandable()) {
                            this.mainSplit.setDividerBorderVisible(this.leftVisible && this.mainVisible);
                        }
                    } else {
                        // The nested split has documents on the left and the search pane on the
                        // right.
                        this.nestedSplit.getLeftComponent().setVisible(this.mainVisible);
                        this.nestedSplit.getRightComponent().setVisible(this.rightVisible);

                        if (!this.nestedSplit.isOneTouchExpandable()) {
                            this.nestedSplit.setDividerBorderVisible(this.mainVisible && this.rightVisible);
                        }

                        // Putting the last divider location back forces a new layout after the
                        // visibility change.
                        this.nestedSplit.setDividerLocation(this.nestedSplit.getLastDividerLocation());
                    }

                    this.mainSplit.setDividerLocation(this.mainSplit.getLastDividerLocation());
                }

                if (this.consoleSplit != null) {
                    if (this.nestedSplit == null) {
                        // The area above the console stays visible while any area inside it is
                        // visible; for example, with the nested split, documents and tree hidden
                        // but search shown gives true.
                        this.consoleSplit.getLeftComponent().setVisible(this.mainSplit == null ? this.mainVisible : this.mainVisible || this.leftVisible);
                    } else {
                        this.consoleSplit.getLeftComponent().setVisible(this.mainSplit == null ? this.mainVisible : this.mainVisible || this.leftVisible || this.rightVisible);
                    }

                    // The console split's lower side is the console.
                    this.consoleSplit.getRightComponent().setVisible(this.secondaryVisible);

                    if (!this.consoleSplit.isOneTouchExpandable()) {
                        if (this.nestedSplit == null) {
                            // Same rule for the console divider border: it is drawn only when the
                            // console and at least one area above it are visible.
                            this.consoleSplit.setDividerBorderVisible(this.mainSplit == null ? this.secondaryVisible && this.mainVisible : this.secondaryVisible && (this.mainVisible || this.leftVisible));
                        } else {
                            this.consoleSplit.setDividerBorderVisible(this.mainSplit == null ? this.secondaryVisible && this.mainVisible : this.secondaryVisible && (this.mainVisible || this.leftVisible || this.rightVisible));
                        }
                    }

                    // Putting the last location back makes the console split lay out again after
                    // the change.
                    this.consoleSplit.setDividerLocation(this.consoleSplit.getLastDividerLocation());
                }
            };
        }
        // check for debug mode and add a menu if used
        if (Boolean.getBoolean(InputDialogPanel.decode(""))) {
            JMenu debugMenu = new JMenu(AppMessageEvent.decode(""));
            debugMenu.setMnemonic(KeyEvent.VK_D);
            this.setDebugMenu(debugMenu);
            this.getJMenuBar().add(debugMenu);

            // add xml view entry to debug menu
            this.getDebugMenu()
                    .add(InputDialogPanel.decode(""))
                    .addActionListener(new ViewXMLCommand()::run);

            // add the viewer entry only if its class is available
            try {
                // Looked up by reflection so that the entry is added only when the class and
                // method exist; if either lookup fails, the menu simply goes without it.
                Class clazz = Class.forName(AppMessageEvent.decode(""));
                Method method = clazz.getDeclaredMethod(InputDialogPanel.decode(""));

                JMenuItem listViewer = this.getDebugMenu()
                        .add(AppMessageEvent.decode(""));

                listViewer.addActionListener(event -> {
                    try {
                        // invoke with a null target requires a static no-argument method; call
                        // failures are logged and do not reach the menu.
                        method.invoke(null);
                    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException exception) {
                        log.error(AppMessageEvent.decode(""), exception);
                    }
                });
            } catch (ClassNotFoundException | NoSuchMethodException | SecurityException exception) {
                // viewer not available
            }

            this.getDebugMenu()
                    .addSeparator();
            // call the garbage collector
            JMenuItem managerEntry = this.getDebugMenu()
                    .add(resourceBundle.getString(InputDialogPanel.decode("")));
            managerEntry.addActionListener(event -> {
                log.info(AppMessageEvent.decode(""));
                // The elapsed time is converted from nanoseconds to microseconds by dividing by
                // 1000.
                long start = System.nanoTime();
                System.gc();
                log.info(InputDialogPanel.decode("")
                        + ((System.nanoTime() - start) / 1000L) + AppMessageEvent.decode(""));
            });

            JMenuItem transactionManagerListEntry = this.getDebugMenu()
                    .add(resourceBundle.getString(AppMessageEvent.decode("")));

            transactionManagerListEntry.addActionListener(event -> {
                // Dumps the current transaction of every object manager with unsaved changes; with
                // none, a single line is logged and nothing else.
                Set<ObjectManager> dirtyManagers = ObjectManager.getAllDirtyTransactionManagers();
                if (dirtyManagers.isEmpty()) {
                    log.info(InputDialogPanel.decode(""));

                    return;
                }

                StringBuilder buf = new StringBuilder(AppMessageEvent.decode("") + StringHelper.LINEFEED);

                for (ObjectManager objectManager : dirtyManagers) {
                    buf.append(InputDialogPanel.decode(""))
                            .append(objectManager.getContext().getCommonName())
                            .append(StringHelper.LINEFEED);
                    buf.append(AppMessageEvent.decode(""))
                            .append(StringHelper.LINEFEED);
                    buf.append(objectManager.currentTransaction().toString());
                }

                log.info(buf.toString());
            });

            JMenuItem cacheMonitorEntry = this.getDebugMenu()
                    .add(resourceBundle.getString(InputDialogPanel.decode("")));

            cacheMonitorEntry.addActionListener(event -> CacheMonitorPanel.getDialog());

            this.getDebugMenu()
                    .add(resourceBundle.getString(AppMessageEvent.decode("")))
                    .addActionListener(event -> {
                        // The broker is fetched from the application context on each click and
                        // cast without a check.
                        ObjectEventBroker broker = (ObjectEventBroker) ApplicationContext.getInstance()
                                .getEntry(ApplicationContext.Properties.OBJECT_EVENT_BROKER);

                        // The comparator orders the cached wrappers for the column listing;
                        // entries it ranks as equal appear once.
                        TreeSet objects = new TreeSet<>(new InformationObjectOrPOIDComparator());
                        objects.addAll(broker.getAllCachedWrappers());

                        log.info(InputDialogPanel.decode("") + CollectionsHelper.formatAsColumn(objects));
                    });

            this.getDebugMenu()
                    .add(resourceBundle.getString(InputDialogPanel.decode("")))
                    .addActionListener(event -> {
                        // The level is lowered to DEBUG only for this dump so that each registry's
                        // directory is written, then the saved level is restored.
                        Level oldLevel = log.getLevel();

                        if (!log.isDebugEnabled()) {
                            log.setLevel(Level.DEBUG);
                        }

                        ObjectSetRegistry.getRegistries()
                                .forEach(entry -> entry.logObjectSetDirectory(log));

                        log.setLevel(oldLevel);
                    });

            this.getDebugMenu()
                    .add(resourceBundle.getString(AppMessageEvent.decode("")))
                    .addActionListener(event -> {
                        log.info(InputDialogPanel.decode(""));
                        // Each working set logs its own active object sets; the entry below logs
                        // statistics instead.
                        for (ProjectWorkingSet workingSet : ProjectWorkingSet.getInstances()) {
                            workingSet.logActiveOS();
                        }
                    });

            this.getDebugMenu()
                    .add(resourceBundle.getString(InputDialogPanel.decode("")))
                    .addActionListener(event -> {
                        log.info(InputDialogPanel.decode(""));
                        for (ProjectWorkingSet workingSet : ProjectWorkingSet.getInstances()) {
                            log.info(workingSet.printStats());
                        }
                    });
        }

        // configure the help menu
        JMenu helpMenu = new JMenu(resourceBundle.getString(AppMessageEvent.decode("")));
        helpMenu.setMnemonic(KeyEvent.VK_H);
        this.setHelpMenu(helpMenu);
        this.getJMenuBar().add(helpMenu);

        JMenuItem contentsItem = this.getHelpMenu()
                .add(resourceBundle.getString(InputDialogPanel.decode("")));
        contentsItem.setName(AppMessageEvent.decode(""));

        // The help contents item only logs the stored URL.
        contentsItem.addActionListener(new ShowMenuAction());
        this.getHelpMenu()
                .addSeparator();

        JMenuItem aboutItem = this.getHelpMenu()
                .add(resourceBundle.getString(InputDialogPanel.decode("")));

        // The About action also gets the close listener.
        aboutItem.addActionListener(new AboutActionListener(this, closeListener));

        // The tree toggle exists only with split panes, because only then is there a tree pane to
        // hide.
        if (this.splitPaneEnabled && this.viewMenuEnabled) {
            // add left component (known as tree pane)
            JCheckBoxMenuItem toggleItem = (JCheckBoxMenuItem) this.getViewMenu()
                    .add(new JCheckBoxMenuItem(AppMessageEvent.decode("")));
            toggleItem.setActionCommand(InputDialogPanel.decode(""));
            toggleItem.addActionListener(this.viewMenuListener);
            toggleItem.setSelected(this.leftVisible);
        }

        // create tool bar panel
        this.toolbarPanel = new JPanel();
        this.toolbarPanel.setName(AppMessageEvent.decode(""));
        // Toolbars are added to this left-aligned flow panel by addToolbar, each under its
        // registered name.
        this.toolbarPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        this.getContentPane()
                .add(this.toolbarPanel, InputDialogPanel.decode(""));

        // Each create method below adds its View toggle in turn, so the menu lists tree,
        // documents, console and search, followed by a separator that sets off later entries.
        this.createDocumentPane(this.tabbed);

        if (this.splitPaneEnabled) {
            this.createTreePane(this.treeTabbed);
        }

        if (this.consoleEnabled) {
            this.createConsole();
        }

        if (this.nestedSplitEnabled) {
            this.createSearchPane();
        }

        if (this.viewMenuEnabled) {
            this.getViewMenu()
                    .addSeparator();
        }

        // A ProgressPanel fills the content area first and is registered with the event
        // controller.
        this.setDefaultContentPanel();

        // Listener2 collapses visible split sides when the frame is hidden.
        this.addComponentListener(new Listener2());

        // The split panes are only queued here, so right after construction the split fields may
        // still be null.
        this.createSplitPanes();
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return this.url;
    }

    public void setAboutMessage(String aboutText) {
        this.aboutText = aboutText;
    }

    public String getAboutText() {
        return this.aboutText;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public String toString() {
        // The title comes first, then the frame's default text.
        return this.getTitle() + AppMessageEvent.decode("") + super.toString();
    }

    /**
     * Synchronized with the copy taken in fireStateChanged; the forwarding stateListener is
     * refused so that firing cannot recurse.
     */
    public synchronized void addChangeListener(ChangeListener listener) {
        if (listener == this.stateListener) {
            throw new IllegalArgumentException(InputDialogPanel.decode(""));
        }
        log.debug(AppMessageEvent.decode("") + listener);
        this.changeListeners.add(listener);
    }

    /**
     * Removes the first listener equal to the argument under the frame's monitor; an unknown
     * listener leaves the set unchanged.
     */
    public void removeChangeListener(ChangeListener listener) {
        log.debug(InputDialogPanel.decode("") + listener);
        synchronized (this) {
            Iterator<ChangeListener> iter = this.changeListeners.iterator();
            while (iter.hasNext()) {
                if (iter.next()
                        .equals(listener)) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    /**
     * The listener sets from here down are hash sets: calling order is not kept, and adding the
     * same listener twice keeps one entry.
     */
    public void addTreeTabClosedEventListener(TreeTabClosedEventListener listener) {
        this.treeTabClosedListeners.add(listener);
    }

    public void removeTreeTabClosedEventListener(TreeTabClosedEventListener listener) {
        this.treeTabClosedListeners.remove(listener);
    }

    public void addDocumentTabClosedEventListener(DocumentTabClosedEventListener listener) {
        this.documentTabClosedListeners.add(listener);
    }

    public void removeDocumentTabClosedEventListener(DocumentTabClosedEventListener listener) {
        this.documentTabClosedListeners.remove(listener);
    }

    public void addTreeTabWillCloseEventListener(TreeTabWillCloseEventListener listener) {
        this.treeTabWillCloseListeners.add(listener);
    }

    public void removeTreeTabWillCloseEventListener(TreeTabWillCloseEventListener listener) {
        this.treeTabWillCloseListeners.remove(listener);
    }

    public void addDocumentWillRemoveEventListener(DocumentWillRemoveListener listener) {
        this.documentWillRemoveListeners.add(listener);
    }

    public void removeDocumentWillRemoveListener(DocumentWillRemoveListener listener) {
        this.documentWillRemoveListeners.remove(listener);
    }

    public void addDocumentTabWillCloseEventListener(DocumentTabWillCloseEventListener listener) {
        this.documentTabWillCloseListeners.add(listener);
    }

    public void removeDocumentTabWillCloseEventListener(DocumentTabWillCloseEventListener listener) {
        this.documentTabWillCloseListeners.remove(listener);
    }

    public void addDocumentChangeListener(DocumentChangeListener listener) {
        this.documentChangeListeners.add(listener);
    }

    public void removeDocumentChangeListener(DocumentChangeListener listener) {
        this.documentChangeListeners.remove(listener);
    }

    public void addSplitChangedListener(SplitChangeListener listener) {
        this.splitChangedListeners.add(listener);
    }

    public void removeSplitChangedListener(SplitChangeListener listener) {
        this.splitChangedListeners.remove(listener);
    }

    /**
     * Adds a submenu named after the view, so getViewMenuEntry and removeViewMenuEntry can find it
     * by name; throws if the frame has no View menu.
     */
    public JMenu addViewMenu(String viewName) {

        if (this.viewMenuEnabled) {
            JMenu menu = new JMenu(viewName);

            menu.setName(viewName);

            this.getViewMenu()
                    .add(menu);

            return menu;
        }
        throw new IllegalStateException(AppMessageEvent.decode(""));
    }

    public final JMenu getHelpMenu() {
        return this.helpMenu;
    }

    public final JMenu getDebugMenu() {
        return this.debugMenu;
    }

    public boolean isTabbed() {
        return this.tabbed;
    }

    /**
     * Requires a registered name; asking for the current toolbar again returns at once. Otherwise
     * the name is recorded as current under the monitor, and the panel is made visible on the
     * event thread.
     */
    public void showToolbar(String name) throws IllegalArgumentException, IllegalStateException {
        log.debug(InputDialogPanel.decode("") + name);

        synchronized (this) {
            if (!this.toolbars.containsKey(name)) {
                throw new IllegalArgumentException(name + AppMessageEvent.decode(""));
            }

            if (StringHelper.equals(this.currentToolbarName, name)) {
                return;
            }

            this.currentToolbarName = name;

            SwingExecutor.executeLater(() -> {
                this.toolbarPanel.setVisible(true);
            });
        }
    }

    /**
     * Moves a document from oldName to newName in the document map, the modified set, the enabled
     * flags and the current name, then updates the tab title.
     */
    public synchronized void changeDocumentName(String oldName, String newName) {
        JComponent document = this.documents.remove(oldName);

        if (document == null) {
            // Thrown when no document is registered under oldName.
            throw new IllegalArgumentException(AppMessageEvent.decode("") + oldName);
        }

        // Thrown when newName is already taken.
        if (this.documents.get(newName) != null) {
            throw new IllegalArgumentException(newName + InputDialogPanel.decode(""));
        }

        this.documents.put(newName, document);

        if (this.modifiedDocuments.contains(oldName)) {
            this.modifiedDocuments.remove(oldName);
            this.modifiedDocuments.add(newName);
        }

        // The enabled flag keeps its value under the new name.
        Boolean enabledFlag = this.documentEnabledFlags.remove(oldName);
        if (enabledFlag != null) {
            this.documentEnabledFlags.put(newName, enabledFlag);
        }
        if (StringHelper.equals(this.currentDocumentName, oldName)) {
            this.currentDocumentName = newName;
        }

        // Must come after the map updates, because refreshTabTitle looks the document up by its
        // new name.
        this.refreshTabTitle(newName);
    }

    /**
     * Never returns null: an unknown name throws IllegalArgumentException. The monitor is held
     * only around the map read.
     */
    public JComponent getDocument(String name) throws IllegalArgumentException {
        log.debug(AppMessageEvent.decode("") + name);

        JComponent document;

        synchronized (this) {
            document = this.documents.get(name);
        }

        if (document == null) {
            throw new IllegalArgumentException(name + InputDialogPanel.decode(""));
        }
        return document;
    }

    /**
     * Under the monitor this records the document as current and queues the visual switch; the
     * tab-selected event and any state change are fired after the monitor is released. Asking for
     * the current document again returns before any event.
     */
    public void showDocument(String name) throws IllegalArgumentException {
        JComponent document;

        synchronized (this) {
            if (log.isDebugEnabled()) {
                log.debug(AppMessageEvent.decode("") + name);
                log.debug(InputDialogPanel.decode("") + this.documents.keySet());
            }

            if ((document = this.getDocument(name)) == null) {
                throw new IllegalArgumentException(name + AppMessageEvent.decode(""));
            }

            if (StringHelper.equals(this.currentDocumentName, name)) {
                return;
            }

            this.currentDocumentName = name;

            SwingExecutor.executeLater(() -> {
                JComponent shown = document;

                if (this.tabbed) {
                    JTabbedPane pane = (JTabbedPane) this.documentPane;

                    int index = pane.indexOfComponent(shown);

                    // A negative index means the tab is no longer in the pane, for example after
                    // the user closed it; it is added again with the name as its title.
                    if (index < 0) {
                        pane.add(name, shown);
                        index = pane.indexOfComponent(shown);
                    }

                    log.debug(AppMessageEvent.decode("") + index + InputDialogPanel.decode(""));

                    pane.setSelectedIndex(index);

                    // After selecting, the tab's header component is scrolled into view so that
                    // the chosen tab is shown in a crowded tab strip.
                    shown = (JComponent) pane.getTabComponentAt(index);
                    shown.scrollRectToVisible(new Rectangle(0, 0, shown.getWidth(), shown.getHeight()));
                    return;
                }
                ((CardLayout) this.documentPane.getLayout()).show(this.documentPane, name);
            });
        }
        // The event name is a bundle prefix followed by the document name.
        AppEventController.get()
                .fireNamedEvent(resourceBundle.getString(InputDialogPanel.decode("")) + name, AppEvent.TAB_SELECTED);
        // A CardLayout switch sends no ChangeEvent of its own, so one is fired here; in tabbed
        // mode the tab pane's change reaches stateListener instead.
        if (!this.tabbed) {
            this.fireStateChanged(new ChangeEvent(document));
        }
    }

    /**
     * Replaces everything in the search pane with the given component inside a stripped scroll
     * pane; the search pane exists only when the nested split is enabled.
     */
    public void setSearchDocument(JComponent document) {
        if (document == null) {
            throw new ParameterNullException(AppMessageEvent.decode(""));
        }

        SwingExecutor.executeLater(() -> {
            this.searchPane.removeAll();

            JScrollPane scrollPane = UIFactory.createStrippedScrollPane(document);
            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

            this.searchPane.add(scrollPane);
        });
    }

    /**
     * Returns the flag stored by addDocument or setDocumentEnabled for this name.
     */
    public boolean isDocumentEnabled(String name) {
        synchronized (this) {
            return this.documentEnabledFlags.get(name);
        }

    }

    /**
     * The tab title is refreshed only when the flag actually changes.
     */
    public void setDocumentEnabled(String name, boolean enabled) {
        synchronized (this) {
            if (this.isDocumentEnabled(name) != enabled) {
                this.documentEnabledFlags.put(name, enabled);
                this.refreshTabTitle(name);
            }
        }

    }

    public boolean isNestedSplitEnabled() {
        return this.nestedSplitEnabled;
    }

    /**
     * The first non-null Preferences sets the window size and divider ratios once; later calls
     * only replace the reference. Ratios reach only split panes that already exist at that moment.
     */
    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;

        if (preferences != null && !this.preferencesApplied) {
            // The window is placed at the screen origin with the stored or default size, for
            // example 1000 by 800 pixels when nothing is stored.
            this.setBounds(0, 0, this.getPreferredInt("", Integer.valueOf(DEFAULT_WIDTH)).intValue(),
                    this.getPreferredInt("", Integer.valueOf(DEFAULT_HEIGHT)).intValue());

            if (this.mainSplit != null) {
                // The main and nested splits share the main default of 0.3; the console split uses
                // 0.9.
                this.mainSplit.setDividerLocation(this.getPreferredDouble("", Double.valueOf(DEFAULT_MAIN_RATIO), UNIT_RANGE).doubleValue());
            }

            if (this.nestedSplit != null) {
                this.nestedSplit.setDividerLocation(this.getPreferredDouble("", Double.valueOf(DEFAULT_MAIN_RATIO), UNIT_RANGE).doubleValue());
            }

            if (this.consoleSplit != null) {
                this.consoleSplit.setDividerLocation(this.getPreferredDouble("", Double.valueOf(DEFAULT_SECONDARY_RATIO), UNIT_RANGE).doubleValue());
            }

            this.preferencesApplied = true;
        }
    }

    /**
     * A missing key is detected with get(name, null) so that the default is used; a stored value
     * that is present but not an integer makes getInt return 0, not the default.
     */
    private Integer getPreferredInt(String name, Integer defaultValue) {
        if (this.preferences == null) {
            return defaultValue;
        } else if (this.preferences.get(name, null) == null) {
            return defaultValue;
        }
        return this.preferences.getInt(name, 0);
    }

    /**
     * Same scheme as getPreferredInt: missing key gives the default, and a stored value that does
     * not parse gives 0.0.
     */
    private Double getPreferredDouble(String name, Double defaultValue, NumberRange<Double> range) {
        if (this.preferences == null) {
            return defaultValue;
        } else if (this.preferences.get(name, null) == null) {
            return defaultValue;
        }
        return this.preferences.getDouble(name, 0.0);
    }

    /**
     * Missing key gives the default; a stored value other than true or false makes getBoolean
     * return false.
     */
    private Boolean getPreferredBoolean(String name, Boolean defaultValue) {
        if (this.preferences == null) {
            return defaultValue;
        } else if (this.preferences.get(name, null) == null) {
            return defaultValue;
        }
        return this.preferences.getBoolean(name, false);
    }

    /**
     * Preferences.get already returns the default for a missing key, so no extra presence check is
     * needed.
     */
    private String getPreferredString(String name, String defaultValue) {
        if (this.preferences == null) {
            return defaultValue;
        }
        return this.preferences.get(name, defaultValue);
    }

    public boolean isConsoleEnabled() {
        return this.consoleEnabled;
    }

    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    public boolean isSplitPaneEnabled() {
        return this.splitPaneEnabled;
    }

    /**
     * JSplitPane treats the value as a fraction of the space, so it must lie between 0 and 1; does
     * nothing without a main split.
     */
    public void setMainSplitRatio(double ratio) {
        if (this.mainSplit == null) {
            return;
        }
        log.debug(AppMessageEvent.decode("") + ratio);
        this.mainSplit.setDividerLocation(ratio);
    }

    public Double getMainSplitRatio() {
        if (this.mainSplit == null || this.mainSplit.getDividerLocation() < 0) {
            return null;
        }
        // Inverse of the proportional divider setter: for example a 1006 pixel wide split with a 6
        // pixel divider at 300 gives 300 / 1000 = 0.3. Null is returned before layout, while the
        // location is negative.
        return 0.0 + this.mainSplit.getDividerLocation() / (0.0 + this.mainSplit.getWidth() - this.mainSplit.getDividerSize());
    }

    /**
     * Removes a tree registered by addTree, using the raw entry or the scroll-wrapper entry to
     * find the component to take out of the pane. A name that is not registered is logged with a
     * stack trace instead of throwing.
     */
    public void removeTree(String name) throws IllegalArgumentException {
        log.debug(AppMessageEvent.decode("") + name);

        synchronized (this) {
            Component component = this.trees.get(name);

            if (component == null) {
                component = this.trees.get(name + "");
            }

            if (component == null || !this.trees.containsKey(name)) {
                log.warn(InputDialogPanel.decode("") + name + AppMessageEvent.decode("")
                        + CollectionsHelper.formatAsColumn(this.trees.keySet()), new Exception(InputDialogPanel.decode("")));
                return;
            }

            final Component finalComponent = component;

            // The pane removal runs later on the event thread; the map entries below are dropped
            // at once.
            SwingExecutor.executeLater(() -> {
                if (this.treeTabbed) {
                    this.treePane.remove(finalComponent);
                } else {
                    this.treePane.remove(finalComponent);
                }
            });

            // Both the raw entry and the wrapper entry are dropped, so neither name stays
            // registered.
            this.trees.remove(name);
            this.trees.remove(name + "");

            if (StringHelper.equals(this.currentTreeName, name)) {
                this.currentTreeName = null;
            }
        }
    }

    public final JMenu getViewMenu() {
        return this.viewMenu;
    }

    /**
     * Matches on the component name set when the entry was created; JMenu.getItem returns null for
     * separators, which are skipped.
     */
    public JMenuItem getViewMenuEntry(String name) {
        if (this.viewMenuEnabled) {
            for (int i = 0; i < this.getViewMenu()
                    .getItemCount(); i++) {
                JMenuItem item = this.getViewMenu()
                        .getItem(i);

                if (item == null || item.getName() == null) {
                    continue;
                }

                if (name.equals(item.getName())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Throws when the console is disabled; otherwise returns the console created at construction
     * or the one set by setConsole.
     */
    public AppConsole getConsole() {
        if (!this.consoleEnabled) {
            throw new IllegalStateException(InputDialogPanel.decode(""));
        }
        return this.console;
    }

    /**
     * Removes View entries whose component name equals the given name; does nothing when the View
     * menu is off.
     */
    public void removeViewMenuEntry(String name) {
        if (this.viewMenuEnabled) {
            for (int i = 0; i < this.getViewMenu()
                    .getItemCount(); i++) {
                JMenuItem item = this.getViewMenu()
                        .getItem(i);

                if (null != item && name.equals(item.getName())) {
                    this.getViewMenu()
                            .remove(item);
                }
            }
        }
    }

    public final JMenu getFileMenu() {
        return this.fileMenu;
    }

    /**
     * Builds the settings menu on first use and places it in the menu bar.
     */
    public JMenu getSettingsMenu() {
        if (this.settingsMenu == null) {
            this.createSettingsMenu();
        }
        return this.settingsMenu;
    }

    public void addViewMenuItem(String viewName) {
        if (this.viewMenuEnabled) {
            // The binding runs ShowDocumentCommand for the document named viewName and is
            // registered with ActionManager; the item's name allows lookup and removal later.
            ActionBinding binding = new ActionBinding<>(new ShowDocumentCommand(viewName), viewName);
            ActionManager.register(binding);

            JMenuItem item = new JMenuItem(binding);
            item.setName(viewName);

            this.getViewMenu()
                    .add(item);
        } else {
            throw new IllegalStateException(AppMessageEvent.decode(""));
        }
    }

    /**
     * Adds one submenu per configurable command that has a non-empty configuration; others are
     * skipped. The submenu label is the command's simple class name with two known suffixes
     * removed.
     */
    public void createSettingsSubMenus(Command[] settingsMenu) {
        for (Command command : settingsMenu) {
            if (!(command instanceof ConfigurableCommand)) {
                continue;
            }

            ConfigurableCommand configurableCommand = (ConfigurableCommand) command;

            if (configurableCommand.getConfig() == null || configurableCommand.getConfig()
                    .isEmpty()) {
                continue;
            }

            String name = StringHelper.stripSuffix(configurableCommand.getClass()
                    .getSimpleName(), AppMessageEvent.decode(""));

            name = StringHelper.stripSuffix(name, InputDialogPanel.decode(""));

            JMenu menu = new JMenu(name + AppMessageEvent.decode(""));

            this.getSettingsMenu()
                    .add(menu);

            this.addConfigMenuItems(menu, configurableCommand);
        }
    }

    /**
     * Finds a nested enum with a fixed simple name in the command's class, or failing that in its
     * first interface, and adds one menu item for each key collected from it and its nested enums.
     */
    public void addConfigMenuItems(JMenu menu, ConfigurableCommand command) {
        if (command == null) {
            throw new ParameterNullException(InputDialogPanel.decode(""));
        }

        List<String> keyEnumNames = new ArrayList<>();

        Class<?>[] commandClasses = command.getClass()
                .getDeclaredClasses();

        log.debug(AppMessageEvent.decode("") + command.getClass()
                .getName() + InputDialogPanel.decode("") + Arrays.asList(commandClasses));

        for (Class<?> declaredClass : commandClasses) {
            if (declaredClass.isEnum() && declaredClass.getSimpleName()
                    .equals(AppMessageEvent.decode(""))) {
                // The first matching enum wins; the loop stops there.
                keyEnumNames = this.collectEnumNames("", declaredClass);
                break;
            }
        }

        // Only when the class itself declares no matching enum is the first implemented interface
        // searched.
        if (keyEnumNames.isEmpty()) {
            commandClasses = command.getClass()
                    .getInterfaces()[0].getDeclaredClasses();

            for (Class<?> declaredClass : commandClasses) {
                if (declaredClass.isEnum() && declaredClass.getSimpleName()
                        .equals(InputDialogPanel.decode(""))) {

                    keyEnumNames = this.collectEnumNames("", declaredClass);

                    break;
                }
            }
        }

        for (String keyEnumName : keyEnumNames) {
            ParameterContext context = command.getConfig();

            // A null configuration gives every key a null value, which shows as a fixed
            // placeholder text.
            Object value = context == null ? null : context.get(keyEnumName);

            JMenuItem item;

            // String values equal, ignoring case, to either of two words become check items;
            // Boolean.parseBoolean then marks them checked only for "true" in any case.
            if (value instanceof String && (AppMessageEvent.decode("").compareToIgnoreCase((String) value) == 0 || InputDialogPanel.decode("")
                    .compareToIgnoreCase((String) value) == 0)) {
                item = new JCheckBoxMenuItem(keyEnumName, Boolean.parseBoolean((String) value));
            } else {
                item = new JMenuItem(keyEnumName + AppMessageEvent.decode("") + (value == null ? InputDialogPanel.decode("") : value.toString()));
            }

            menu.add(item);
        }
    }

    /**
     * Returns a read-only view, not a copy, so later additions and removals show through it.
     */
    public Map<String, JComponent> getDocuments() throws IllegalArgumentException {

        synchronized (this) {
            return Collections.unmodifiableMap(this.documents);
        }

    }

    public JPanel getContentPanel() {
        return this.contentPanel;
    }

    /**
     * Never returns null: an unknown name throws IllegalArgumentException.
     */
    public JToolBar getToolbar(String name) throws IllegalArgumentException, IllegalStateException {
        JToolBar toolbar;

        synchronized (this) {
            toolbar = this.toolbars.get(name);
        }

        if (toolbar == null) {
            throw new IllegalArgumentException(name + InputDialogPanel.decode(""));
        }
        return toolbar;
    }

    /**
     * Runs synchronously on the event thread; it clears the singleton so that getInstance will
     * build a new frame, drops several listener and handler references, and starts a fresh empty
     * change-listener set.
     */
    public void reset() {
        SwingExecutor.executeSync(() -> {
            log.debug(InputDialogPanel.decode(""));

            AppGUI.INSTANCE.set(null);

            this.documentChangeListeners = null;
            this.documentClosedHandler = null;
            this.documentWillCloseHandler = null;
            this.documentTabClosedListeners = null;
            this.viewMenuListener = null;
            this.changeListeners = new HashSet<>();
        });
    }

    public String getCurrentTreeName() {
        return this.currentTreeName;
    }

    public String getCurrentDocumentName() {
        return this.currentDocumentName;
    }

    /**
     * Null when no document is current; otherwise the lookup throws if the current name is no
     * longer registered.
     */
    public JComponent getCurrentDocument() {
        return Optional.ofNullable(this.getCurrentDocumentName())
                .map(this::getDocument)
                .orElse(null);
    }

    public String getCurrentToolbarName() {
        return this.currentToolbarName;
    }

    public void removeToolBarInternal(String viewName) throws IllegalArgumentException, IllegalStateException {
        this.removeToolBar(viewName);
    }

    /**
     * The toolbar is looked up first, so an unknown name throws before anything changes; the map
     * entry goes at once and the panel removal runs later.
     */
    public void removeToolBar(String viewName) throws IllegalArgumentException, IllegalStateException {

        log.debug(AppMessageEvent.decode("") + viewName);

        synchronized (this) {
            JToolBar toolbar = this.getToolbar(viewName);

            this.toolbars.remove(viewName);

            SwingExecutor.executeLater(() -> {
                this.toolbarPanel.remove(toolbar);
            });

            // Clearing the current name lets the next addToolbar show its toolbar automatically.
            if (StringHelper.equals(this.currentToolbarName, viewName)) {
                this.currentToolbarName = null;
            }
        }
    }

    /**
     * Registers the toolbar under a unique name and queues adding it to the toolbar panel; a
     * duplicate name throws before anything changes.
     */
    public void addToolbar(JToolBar jToolBar, String name) throws IllegalArgumentException, IllegalStateException {
        log.info(AppMessageEvent.decode("") + jToolBar + "" + name);

        synchronized (this) {
            if (this.toolbars.containsKey(name)) {
                throw new IllegalArgumentException(name + InputDialogPanel.decode(""));
            }

            // The toolbar takes its registered name as its component name.
            jToolBar.setName(name);

            this.toolbars.put(name, jToolBar);

            SwingExecutor.executeLater(() -> {
                this.toolbarPanel.add(jToolBar, name);
            });
        }
        // Read outside the monitor; it is null only after the current toolbar has been removed.
        if (this.currentToolbarName == null) {
            this.showToolbar(name);
        }
    }

    /**
     * Add the component as a tree, using the name as title.
     */
    public void addTree(JComponent component, String name) throws IllegalArgumentException {
        // The overloads fill in defaults in steps: title equals name, no icon, scroll wrapping on,
        // and a tab that cannot be closed.
        this.addTree(component, name, name, null);
    }

    public void addTree(JComponent component, String name, Icon icon) throws IllegalArgumentException {
        this.addTree(component, name, name, icon);
    }

    public void addTree(JComponent component, String name, String title, Icon icon) throws IllegalArgumentException {
        this.addTree(component, name, title, icon, true);
    }

    public void addTree(JComponent component, String name, String title, Icon icon, boolean scrollNeeded) throws IllegalArgumentException {
        this.addTree(component, name, title, icon, scrollNeeded, false);
    }

    /**
     *
     * @param component component object to add to the tree tab area
     * @param name component name
     * @param title component title
     * @param icon tab icon, may be null
     * @param scrollNeeded indicates whether a scroll pane is to be wrapped around the tree
     * @param addAsTab indicates whether the tab is created as closable
     */
    public void addTree(JComponent component, String name, String title, Icon icon, boolean scrollNeeded, boolean addAsTab) throws IllegalArgumentException {

        // Component and title are required; a null name is not checked here.
        if (component == null) {
            throw new ParameterNullException(AppMessageEvent.decode(""));
        }
        if (title == null) {
            throw new ParameterNullException(InputDialogPanel.decode(""));
        }

        log.debug(AppMessageEvent.decode("") + component.getClass() + InputDialogPanel.decode("") + component.getName() + "" + name
                + "" + title);

        // With wrapping, the component name gets a fixed marker before it so that wrapped trees
        // can be told apart.
        String prefix = scrollNeeded ? AppMessageEvent.decode("") + component.getName() : component.getName();

        final String finalTitle = title;

        synchronized (this) {
            // Tree names must be unique; a repeated name throws before anything is stored.
            if (this.trees.containsKey(name)) {
                throw new IllegalArgumentException(name + InputDialogPanel.decode(""));
            }

            // The registered name is kept as a client property on the raw component.
            component.putClientProperty(AppMessageEvent.decode(""), name);

            // The raw component goes under the plain name; when wrapped, the scroll pane is stored
            // under the second key and is what goes into the pane.
            this.trees.put(name, component);
            if (scrollNeeded) {
                component = UIFactory.createStrippedScrollPane(component);
                ((JScrollPane) component).setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                ((JScrollPane) component).setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                this.trees.put(name + "", component);
            }

            final JComponent finalScrolledComponent = component;

            SwingExecutor.executeLater(() -> {
                if (this.treeTabbed) {
                    if (this.treePane instanceof ClosableTabbedPane) {
                        ClosableTabbedPane pane = (ClosableTabbedPane) this.treePane;

                        // Locking the pane keeps the closable setting and the following add
                        // together, so another thread's add cannot take the wrong closable
                        // setting.
                        synchronized (pane) {
                            pane.setCreateAsClosable(addAsTab);

                            log.debug(AppMessageEvent.decode("") + finalTitle);

                            pane.add(finalTitle, finalScrolledComponent);

                            finalScrolledComponent.setName(pane.getName() + InputDialogPanel.decode("") + prefix + AppMessageEvent.decode("") + finalTitle);

                            // The tab is found by title, so with duplicate titles the first
                            // matching tab gets the icon.
                            int index = pane.indexOfTab(finalTitle);
                            pane.setTitleAt(index, finalTitle);
                            if (icon != null) {
                                pane.setIconAt(index, icon);
                            }
                        }
                    } else if (this.treePane instanceof JTabbedPane) {
                        JTabbedPane pane = (JTabbedPane) this.treePane;

                        log.debug(InputDialogPanel.decode("") + finalTitle);
                        pane.addTab(finalTitle, finalScrolledComponent);
                        finalScrolledComponent.setName(this.treePane.getName() + InputDialogPanel.decode("") + prefix + AppMessageEvent.decode("")
                                + finalTitle);

                    }
                } else {
                    log.debug(AppMessageEvent.decode("") + finalTitle);
                    // Non-tabbed trees become CardLayout cards under the second key, which
                    // showTree uses to pick the card.
                    this.treePane.add(finalScrolledComponent, name + "");
                    finalScrolledComponent.setName(this.treePane.getName() + InputDialogPanel.decode("") + prefix + AppMessageEvent.decode("")
                            + finalTitle);
                }
            });
        }
    }

    /**
     * An unknown name throws and lists the registered names; asking for the current tree again
     * returns early. Otherwise the tree is recorded as current and the switch is queued, with
     * events fired after the monitor is released.
     */
    public void showTree(String viewName) throws IllegalArgumentException {
        log.debug(AppMessageEvent.decode("") + viewName);
        Component component;
        synchronized (this) {
            if ((component = this.trees.get(viewName)) == null) {
                throw new IllegalArgumentException(viewName + InputDialogPanel.decode("")
                        + this.trees.keySet());
            }

            if (StringHelper.equals(this.currentTreeName, viewName)) {
                return;
            }

            this.currentTreeName = viewName;

            SwingExecutor.executeLater(() -> {
                if (this.treeTabbed) {
                    ((JTabbedPane) this.treePane).setSelectedComponent(this.trees.get(viewName));
                } else {
                    ((CardLayout) this.treePane.getLayout()).show(this.treePane, viewName + "");
                }
            });
        }
        AppEventController.get()
                .fireNamedEvent(resourceBundle.getString(AppMessageEvent.decode("")) + viewName, AppEvent.TAB_SELECTED);
        // Only the tabbed tree pane fires a state change here, with the tree component as the
        // event source.
        if (this.treeTabbed) {
            this.fireStateChanged(new ChangeEvent(component));
        }
    }

    /**
     * Returns the component stored under the name: the raw tree for a plain name.
     */
    public Component getTree(String name) throws IllegalArgumentException {
        log.debug(InputDialogPanel.decode("") + name);
        Component component;

        synchronized (this) {
            component = this.trees.get(name);
        }
        if (component == null) {
            throw new IllegalArgumentException(name + AppMessageEvent.decode(""));
        }
        return component;
    }

    public Double getSplitRatio() {
        if (this.consoleSplit == null || this.consoleSplit.getDividerLocation() < 0) {
            return null;
        }
        // Same calculation as getMainSplitRatio but vertical: for example height 806, divider 6,
        // location 720 gives 720 / 800 = 0.9.
        return 0.0 + this.consoleSplit.getDividerLocation() / (0.0 + this.consoleSplit.getHeight() - this.consoleSplit.getDividerSize());
    }

    /**
     * Takes a fraction of the console split's height; does nothing when there is no console split.
     */
    public void setSecondarySplitRatio(double ratio) {
        if (this.consoleSplit == null) {
            return;
        }

        log.debug(AppMessageEvent.decode("") + ratio);
        this.consoleSplit.setDividerLocation(ratio);
    }

    /**
     * The read-only key-set view also holds the extra keys of scroll-wrapped trees.
     */
    public synchronized Set<String> getTreeNames() throws IllegalStateException {
        return Collections.unmodifiableSet(this.trees.keySet());
    }

    public Set<String> listDocumentNames() {
        return getDocumentNames();
    }

    /**
     * Returns a copy taken under the monitor, so callers may iterate while documents change.
     */
    public synchronized Set<String> getDocumentNames() {
        return new HashSet<>(this.documents.keySet());
    }

    public synchronized Set<String> getToolbarNames() {
        return Collections.unmodifiableSet(this.toolbars.keySet());
    }

    /**
     * Add the component as a closable document.
     */
    public void addDocument(JComponent component, String name) throws IllegalArgumentException {
        // Documents added this way are closable in the tabbed pane.
        this.addDocument(component, name, true);
    }

    /**
     * Checks the arguments, registers the document as enabled and unmodified, queues adding it to
     * the pane, and fires DocumentAddedEvent after the monitor is released.
     */
    public void addDocument(JComponent component, String name, boolean closable) throws IllegalArgumentException {
        log.debug(AppMessageEvent.decode("") + name + InputDialogPanel.decode("")
                + component);

        if (name == null || component == null) {

            throw new IllegalArgumentException(AppMessageEvent.decode(""));
        }

        synchronized (this) {
            // A name already in use throws before anything changes.
            if (this.documents.get(name) != null) {
                throw new IllegalArgumentException(name + InputDialogPanel.decode(""));
            }

            this.documents.put(name, component);

            this.documentEnabledFlags.put(name, true);

            // A stale modified mark left under this name is cleared, so a new document starts
            // unmodified.
            this.modifiedDocuments.remove(name);

            SwingExecutor.executeLater(() -> {
                if (this.tabbed) {
                    if (this.documentPane instanceof ClosableTabbedPane) {
                        ClosableTabbedPane pane = (ClosableTabbedPane) this.documentPane;

                        synchronized (pane) {
                            // The closable setting applies to the next tab added, so it is set and
                            // used while holding the pane's lock.
                            pane.setCreateAsClosable(closable);
                            pane.add(name, component);
                        }
                    } else {
                        this.documentPane.add(name, component);
                    }
                } else {
                    // A hidden card is shown only when showDocument switches the CardLayout to it.
                    component.setVisible(false);

                    this.documentPane.add(component, name);
                }
            });
        }
        this.fireDocumentChanged(new DocumentAddedEvent(this, name));
    }

    /**
     * Removes the specified document and corresponding tab.
     */
    public void removeDocument(String name) throws IllegalArgumentException {
        // Finds the document, lets the will-remove listeners vote, and unregisters it only if all
        // agree. The listeners and the DocumentRemovedEvent both run while the frame's monitor is
        // held.
        log.debug(AppMessageEvent.decode("") + name);

        synchronized (this) {
            JComponent document = this.getDocument(name);

            if (document == null) {
                throw new IllegalArgumentException(InputDialogPanel.decode("") + name
                        + AppMessageEvent.decode("") + CollectionsHelper.formatAsColumn(this.documents.keySet()));
            }

            // Each will-remove listener is called even after one has said no; any single false
            // keeps the document.
            boolean removeDocument = this.fireDocumentWillRemove(new DocumentWillRemoveEvent(this, name, document));

            if (removeDocument) {
                SwingExecutor.executeLater(() -> {
                    if (this.tabbed) {
                        // In tabbed mode the tab is removed; in card mode the document is only
                        // taken out of the CardLayout.
                        this.documentPane.remove(document);
                    } else {
                        ((CardLayout) this.documentPane.getLayout()).removeLayoutComponent(document);
                    }
                });

                this.documents.remove(name);
                this.modifiedDocuments.remove(name);
                this.documentEnabledFlags.remove(name);

                // Clearing the current name means a later showDocument of another document is not
                // skipped.
                if (StringHelper.equals(this.currentDocumentName, name)) {
                    this.currentDocumentName = null;
                }
            }
            this.fireDocumentChanged(new DocumentRemovedEvent(this, name, document));
        }
    }

    /**
     * Removes the specified document and corresponding tab.
     */
    public void removeDocumentInternal(String name) throws IllegalArgumentException {
        this.removeDocument(name);
    }

    public boolean isModifiedDocument(String name) {
        synchronized (this) {
            return this.modifiedDocuments.contains(name);
        }

    }

    /**
     * Set whether a document is flagged as modified.
     */
    public void setModifiedDocument(String name, boolean modified) {
        synchronized (this) {
            // The tab title is refreshed only when the mark actually changes.
            if (modified != this.isModifiedDocument(name)) {
                if (modified) {
                    this.modifiedDocuments.add(name);
                } else {
                    this.modifiedDocuments.remove(name);
                }

                this.refreshTabTitle(name);
            }
        }

    }

    /**
     * The new console is placed by building a fresh set of split panes with it at the bottom.
     */
    public void setConsole(AppConsole console) {
        if (!this.consoleEnabled) {
            throw new IllegalStateException(InputDialogPanel.decode(""));
        }
        this.console = console;

        this.createSplitPanes();
    }

    @Override
    public void setDefaultCloseOperation(int closeOperation) {
        log.debug(InputDialogPanel.decode("") + closeOperation);

        // Logs each change of close operation before applying it.
        super.setDefaultCloseOperation(closeOperation);
    }

    @Override
    public void setVisible(boolean visibleFlag) {
        super.setVisible(visibleFlag);
    }

    public int getBusyIndicator() {
        return this.busyCount.get();
    }

    /**
     * Each call adds one level of busy state; on the event thread the display updates at once,
     * elsewhere it is queued. For example, two calls and one unset leave the count at 1 and the
     * wait cursor on.
     */
    public int setBusyIndicator() {
        int count = this.busyCount.incrementAndGet();
        if (SwingUtilities.isEventDispatchThread()) {
            SwingExecutor.executeSync(this.busyUpdater);
        } else {
            SwingExecutor.executeLater(this.busyUpdater);
        }
        return count;
    }

    public int unsetBusyIndicator() {
        // An unset at zero leaves the count at zero, so extra unsets cannot hide a later busy
        // state.
        final int count = this.busyCount.updateAndGet((originalValue) -> {
            return originalValue > 0 ? originalValue - 1 : originalValue;
        });
        if (SwingUtilities.isEventDispatchThread()) {
            SwingExecutor.executeSync(this.busyUpdater);
        } else {
            SwingExecutor.executeLater(this.busyUpdater);
        }
        return count;
    }

    /**
     * Takes the old panel out synchronously on the event thread, stores the new one under the
     * monitor and queues adding it; a ProgressPanel is also registered with the event controller.
     */
    public void setContentPanel(final JPanel contentPanel) {
        JPanel oldPanel = this.contentPanel;

        if (oldPanel != null) {
            SwingExecutor.executeSync(() -> {
                this.getContentPane()
                        .remove(oldPanel);
            });
        }

        synchronized (this) {
            this.contentPanel = contentPanel;

            SwingExecutor.executeLater(() -> {

                this.getContentPane()
                        .add(this.contentPanel, AppMessageEvent.decode(""));
            });
        }

        if (contentPanel instanceof ProgressPanel) {
            AppEventController.get()
                    .addItem((ProgressPanel) contentPanel);
        }
    }

    /**
     * Under an applet the applet's menu bar is replaced; otherwise the frame's own.
     */
    public void setMenubar(JMenuBar menuBar) {
        if (this.applet != null) {
            this.applet.setJMenuBar(menuBar);
        } else {
            this.setJMenuBar(menuBar);
        }
    }

    public JMenuBar getMenubar() {
        if (this.applet != null) {
            return this.applet.getJMenuBar();
        } else {
            return this.getJMenuBar();
        }
    }

    /**
     * Internal component listener of the frame.
     */
    private class Listener2 implements ComponentListener {

        /**
         * Hiding the frame moves each split divider to zero when the split's left side is visible;
         * the other events are only logged.
         */
        @Override
        public void componentHidden(ComponentEvent e) {
            if (AppGUI.this.mainSplit != null && AppGUI.this.mainSplit.getLeftComponent()
                    .isVisible()) {
                AppGUI.this.mainSplit.setDividerLocation(0);
            }

            if (AppGUI.this.nestedSplit != null && AppGUI.this.nestedSplit.getLeftComponent()
                    .isVisible()) {
                AppGUI.this.nestedSplit.setDividerLocation(0);
            }

            if (AppGUI.this.consoleSplit != null && AppGUI.this.consoleSplit.getLeftComponent()
                    .isVisible()) {
                AppGUI.this.consoleSplit.setDividerLocation(0);
            }
        }

        @Override
        public void componentMoved(ComponentEvent e) {
            log.debug(e);
        }

        @Override
        public void componentResized(ComponentEvent e) {
            log.debug(e);
        }

        @Override
        public void componentShown(ComponentEvent e) {
            log.debug(e);
        }
    }

    /**
     * Internal state change listener.
     */
    private class Listener3 implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent changeEvent) {
            // Passes tab pane changes on to the frame's change listeners, which are also used by
            // showDocument and showTree.
            AppGUI.this.fireStateChanged(changeEvent);
        }
    }

    private class ShowDialogAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            JDialog dialog = new JDialog(AppGUI.this, AppGUI.this.getTitle());
            dialog.getContentPane()
                    .add(new JLabel(AppGUI.this.getTitle()));
            dialog.setBounds(0, 0, 300, 100);
            dialog.setVisible(true);
        }
    }

    private class ShowMenuAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            // The help contents item only logs the stored URL.
            log.debug(AppGUI.this.url);
        }
    }

    /**
     * Listeners run in set order; an exception from one stops the others.
     */
    private void fireDocumentChanged(DocumentChangeEvent objectEvent) {
        for (DocumentChangeListener listener : this.documentChangeListeners) {
            listener.onDocumentChanged(objectEvent);
        }
    }

    /**
     * The &= does not short-circuit, so every listener is asked: for example replies true, false,
     * true give false.
     */
    private boolean fireDocumentWillRemove(DocumentWillRemoveEvent objectEvent) {
        boolean result = true;

        for (DocumentWillRemoveListener listener : this.documentWillRemoveListeners) {
            result &= listener.documentWillRemove(objectEvent);
        }
        return result;
    }

    private void fireTreeTabClosed(TreeTabClosedEvent objectEvent) {
        for (TreeTabClosedEventListener listener : this.treeTabClosedListeners) {
            listener.tabClosed(objectEvent);
        }
    }

    private void fireDocumentTabClosed(DocumentTabClosedEvent objectEvent) {
        for (DocumentTabClosedEventListener listener : this.documentTabClosedListeners) {
            listener.tabClosed(objectEvent);
        }
    }

    /**
     * Veto rule as for documents: closing goes ahead only if every listener returns true.
     */
    private boolean fireTreeTabWillClose(TreeTabWillCloseEvent objectEvent) {
        boolean result = true;

        for (TreeTabWillCloseEventListener listener : this.treeTabWillCloseListeners) {
            result &= listener.tabWillClose(objectEvent);
        }
        return result;
    }

    private boolean fireDocumentTabWillClose(DocumentTabWillCloseEvent objectEvent) {
        boolean result = true;

        for (DocumentTabWillCloseEventListener listener : this.documentTabWillCloseListeners) {

            result &= listener.tabWillClose(objectEvent);
        }
        return result;
    }

    /**
     * The integer in each event tells the split apart: 1 for the main and nested splits, 0 for the
     * console split.
     */
    private void fireSplitChanged(SplitChangedEvent event) {
        for (SplitChangeListener listener : this.splitChangedListeners) {
            listener.onSplitChanged(event);
        }
    }

    /**
     * Refresh the title of the document's tab.
     *
     * @param name
     */
    private void refreshTabTitle(String name) {
        // Looks the document up by name, which throws if it is unknown. In tabbed mode it updates
        // the tab title and scrolls the tab header into view if that tab is selected; card mode
        // changes nothing.
        JComponent document = this.getDocument(name);

        if (this.tabbed) {
            JTabbedPane pane = (JTabbedPane) this.documentPane;

            int index = pane.indexOfComponent(document);

            if (index < 0) {
                // Thrown when the document is registered but its tab is no longer in the pane, for
                // example after the user closed it.
                throw new IllegalStateException(AppMessageEvent.decode("") + name
                        + InputDialogPanel.decode(""));
            }

            int selIndex = pane.getSelectedIndex();

            pane.setTitleAt(index, name + (this.isDocumentEnabled(name) && this.isModifiedDocument(name) ? "" : ""));

            if (selIndex == index) {
                JComponent component = (JComponent) pane.getTabComponentAt(index);

                SwingExecutor.executeLater(() -> {
                    component.scrollRectToVisible(
                            new Rectangle(0, 0, component.getWidth(), component.getHeight()));
                });
            }
        }
    }

    public void addTabSelectedEventListener(TabSelectedEventListener listener) {
        this.tabSelectedListeners.add(listener);
    }

    public void removeTabSelectedEventListener(TabSelectedEventListener listener) {
        this.tabSelectedListeners.remove(listener);
    }

    /**
     * Called from showDocument, showTree and stateListener.
     */
    void fireStateChanged(ChangeEvent changeEvent) {
        log.debug(InputDialogPanel.decode("") + changeEvent);

        List<ChangeListener> changeListeners;

        synchronized (this) {
            // The set is copied under the monitor and called outside it, so a listener may add or
            // remove listeners without a ConcurrentModificationException and without holding the
            // frame's lock.
            changeListeners = new ArrayList<>(this.changeListeners);
        }

        for (ChangeListener changeListener : changeListeners) {
            changeListener.stateChanged(changeEvent);
        }
    }

    /**
     * In tabbed mode this wires the close filters, the tab-selection listener and the forwarding
     * stateListener onto a closable pane; otherwise it builds a CardLayout panel. Both get a 300
     * by 300 minimum size.
     */
    private void createDocumentPane(boolean tabbedParm) {

        if (tabbedParm) {
            JTabbedPane pane = new ClosableTabbedPane();

            if (this.documentWillCloseHandler == null) {
                this.documentWillCloseHandler = event -> {
                    boolean result = true;

                    // The documents are copied under the frame's monitor so that firing listeners
                    // afterwards does not hold it.
                    Map<String, JComponent> documents = new HashMap<>();

                    synchronized (AppGUI.this) {
                        documents.putAll(AppGUI.this.documents);
                    }

                    for (Map.Entry<String, JComponent> entry : documents.entrySet()) {
                        // Tabs are matched to names by identity; a tab whose component is not
                        // registered leaves the result true and may close.
                        if (entry.getValue() == event.getComponent()) {
                            result &= AppGUI.this.fireDocumentTabWillClose(new DocumentTabWillCloseEvent(AppGUI.this, entry.getKey()));

                            break;
                        }
                    }

                    return result;
                };
            }
            ((ClosableTabbedPane) pane).addTabWillCloseFilter(this.documentWillCloseHandler);

            if (this.documentClosedHandler == null) {
                // After a tab has closed, the registered name of its component is reported to the
                // document tab-closed listeners.
                this.documentClosedHandler = event -> {
                    Map<String, JComponent> documents = new HashMap<>();

                    synchronized (AppGUI.this) {
                        documents.putAll(AppGUI.this.documents);
                    }

                    for (Map.Entry<String, JComponent> entry : documents.entrySet()) {
                        if (entry.getValue() == event.getComponent()) {
                            AppGUI.this.fireDocumentTabClosed(new DocumentTabClosedEvent(AppGUI.this, entry.getKey()));

                            break;
                        }
                    }
                };
            }
            ((ClosableTabbedPane) pane).addTabClosedFilter(this.documentClosedHandler);

            if (this.documentTabChangeListener == null) {
                this.documentTabChangeListener = new Listener4();
            }
            // Listener4 is registered before stateListener, so tab-selected listeners are added
            // first.
            pane.addChangeListener(this.documentTabChangeListener);

            pane.setMinimumSize(new Dimension(300, 300));

            pane.addChangeListener(this.stateListener);

            this.documentPane = pane;
        } else {
            this.documentPane = new JPanel();

            this.documentPane.setMinimumSize(new Dimension(300, 300));

            this.documentPane.setLayout(new CardLayout());
        }

        // The documents toggle is added after the tree toggle and before the console and search
        // toggles.
        if (this.viewMenuEnabled) {
            JMenuItem toggleItem2 = this.getViewMenu()
                    .add(new JCheckBoxMenuItem(AppMessageEvent.decode("")));

            toggleItem2.setActionCommand(InputDialogPanel.decode(""));

            toggleItem2.addActionListener(this.viewMenuListener);

            toggleItem2.setSelected(this.mainVisible);
        }
    }

    /**
     * Create the search pane of the GUI.
     */
    private void createSearchPane() {
        // The search pane has the same 100 by 300 minimum as the tree pane.
        this.searchPane = new JPanel();

        this.searchPane.setMinimumSize(new Dimension(100, 300));

        if (this.viewMenuEnabled) {
            JMenuItem toggleItem3 = this.getViewMenu()
                    .add(new JCheckBoxMenuItem(InputDialogPanel.decode("")));

            toggleItem3.setActionCommand(AppMessageEvent.decode(""));
            toggleItem3.addActionListener(this.viewMenuListener);

            toggleItem3.setSelected(this.rightVisible);
        }
    }

    /**
     * The console starts with debug messages hidden; its View toggle follows the documents toggle.
     */
    private void createConsole() {
        this.console = new AppConsole();
        this.console.setName(InputDialogPanel.decode(""));

        this.console.setShowDebugMessages(false);

        if (this.viewMenuEnabled) {
            JCheckBoxMenuItem toggleItem2 = (JCheckBoxMenuItem) this.getViewMenu()
                    .add(new JCheckBoxMenuItem(AppMessageEvent.decode("")));

            toggleItem2.setActionCommand(InputDialogPanel.decode(""));
            toggleItem2.addActionListener(this.viewMenuListener);

            toggleItem2.setSelected(this.secondaryVisible);
        }
    }

    /**
     * Arrange tree, document, search pane and console in split panes.
     */
    private final void createSplitPanes() {
        // Runs on the event thread and nests the areas as: console split (vertical) holding the
        // main split (tree on the left, then the document pane or a nested split of documents and
        // search) above the console. Each split reports a divider property change as a
        // SplitChangedEvent.
        SwingExecutor.executeLater(() -> {
            Component component;

            if (this.splitPaneEnabled) {
                this.mainSplit = new UIFSplitPane(JSplitPane.HORIZONTAL_SPLIT);
                this.mainSplit.addPropertyChangeListener(event -> {
                    if (event.getPropertyName()
                            .equals(AppMessageEvent.decode(""))) {
                        if (log.isDebugEnabled()) {
                            log.debug(InputDialogPanel.decode("") + event.getPropertyName() + AppMessageEvent.decode("")
                                    + event.getOldValue() + InputDialogPanel.decode("") + event.getNewValue());
                        }

                        this.fireSplitChanged(new SplitChangedEvent(AppGUI.this, 1));
                    }
                });

                this.mainSplit.setDividerBorderVisible(false);
                // A resize weight of 0.3 gives the tree side 30 percent of any extra width: for
                // example 100 extra pixels go 30 to the tree and 70 to the right side.
                this.mainSplit.setResizeWeight(DEFAULT_MAIN_RATIO);
                this.mainSplit.setLeftComponent(this.treePane);

                if (this.nestedSplitEnabled) {
                    this.nestedSplit = new UIFSplitPane(JSplitPane.HORIZONTAL_SPLIT);
                    this.nestedSplit.addPropertyChangeListener(event -> {
                        if (event.getPropertyName()
                                .equals(InputDialogPanel.decode(""))) {
                            if (log.isDebugEnabled()) {
                                log.debug(AppMessageEvent.decode("") + event.getPropertyName()
                                        + InputDialogPanel.decode("") + event.getOldValue() + AppMessageEvent.decode("") + event.getNewValue());
                            }

                            this.fireSplitChanged(new SplitChangedEvent(AppGUI.this, 1));
                        }
                    });

                    this.nestedSplit.setDividerBorderVisible(false);
                    this.nestedSplit.setResizeWeight(DEFAULT_MAIN_RATIO);
                    this.nestedSplit.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
                    this.nestedSplit.setOneTouchExpandable(true);
                    this.nestedSplit.setDividerLocation(DEFAULT_MAIN_RATIO);
                    this.nestedSplit.setLeftComponent(this.documentPane);
                    this.nestedSplit.setRightComponent(this.searchPane);

                    // With the nested split, the main split's right side is the nested split, not
                    // the document pane.
                    this.mainSplit.setRightComponent(this.nestedSplit);
                } else {
                    this.mainSplit.setRightComponent(this.documentPane);
                }

                this.mainSplit.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

                this.mainSplit.setOneTouchExpandable(true);

                this.mainSplit.setDividerLocation(DEFAULT_MAIN_RATIO);

                // The outermost component built so far is wrapped by the console split if there is
                // one.
                component = this.mainSplit;
            } else {
                component = this.documentPane;
            }

            if (this.consoleEnabled) {
                // The console split takes whichever component was built above as its upper side
                // and the console as its lower side.
                this.consoleSplit = new UIFSplitPane(JSplitPane.VERTICAL_SPLIT, component, this.console);

                this.consoleSplit.addPropertyChangeListener(event -> {
                    if (event.getPropertyName()
                            .equals(InputDialogPanel.decode(""))) {
                        if (log.isDebugEnabled()) {
                            log.debug(AppMessageEvent.decode("") + event.getPropertyName()
                                    + InputDialogPanel.decode("") + event.getOldValue() + AppMessageEvent.decode("") + event.getNewValue());
                        }

                        this.fireSplitChanged(new SplitChangedEvent(AppGUI.this, 0));
                    }
                });

                // The console divider is 6 pixels wide; getSplitRatio subtracts it from the
                // height.
                this.consoleSplit.setDividerSize(6);

                // A weight of 0.9 gives the upper area 90 percent of any extra height.
                this.consoleSplit.setResizeWeight(DEFAULT_SECONDARY_RATIO);
                this.consoleSplit.setDividerLocation(DEFAULT_SECONDARY_RATIO);
                this.consoleSplit.setOneTouchExpandable(true);

                component = this.consoleSplit;
            }

            // The outermost split or the bare document pane goes into the content pane under a
            // BorderLayout constraint key.
            this.getContentPane()
                    .add(component, AppMessageEvent.decode(""));
        });
    }

    /**
     * Create the tree pane of the GUI.
     */
    private void createTreePane(boolean tabbedfFlag) {

        // The tabbed tree pane is closable by type but its tabs default to not closable; addTree
        // can allow closing per tab.
        if (tabbedfFlag) {
            // tree pane
            ClosableTabbedPane pane = new ClosableTabbedPane();

            pane.setCreateAsClosable(false);

            pane.setMinimumSize(new Dimension(100, 300));

            // add change listener to the pane
            pane.addChangeListener(this.stateListener);

            if (this.treeWillCloseHandler == null) {
                this.treeWillCloseHandler = event -> {
                    boolean result = true;

                    // The trees are copied under the monitor before listeners are called, so no
                    // lock is held while they run.
                    Map<String, JComponent> trees = new HashMap<>();

                    synchronized (AppGUI.this) {
                        trees.putAll(AppGUI.this.trees);
                    }

                    for (Map.Entry<String, JComponent> entry : trees.entrySet()) {
                        // Because the map holds both raw and wrapped components, a wrapped tab is
                        // matched through its wrapper entry, and the name reported is whichever
                        // key maps to that component.
                        if (entry.getValue() == event.getComponent()) {
                            result &= AppGUI.this.fireTreeTabWillClose(new TreeTabWillCloseEvent(AppGUI.this, entry.getKey()));

                            break;
                        }
                    }

                    return result;
                };
            }
            pane.addTabWillCloseFilter(this.treeWillCloseHandler);

            if (this.treeClosedHandler == null) {
                // After a tree tab has closed, the key of its component is reported to the tree
                // tab-closed listeners.
                this.treeClosedHandler = event -> {
                    Map<String, JComponent> trees = new HashMap<>();

                    synchronized (AppGUI.this) {
                        trees.putAll(AppGUI.this.trees);
                    }

                    for (Map.Entry<String, JComponent> entry : trees.entrySet()) {
                        if (entry.getValue() == event.getComponent()) {
                            AppGUI.this.fireTreeTabClosed(new TreeTabClosedEvent(AppGUI.this, entry.getKey()));

                            break;
                        }
                    }
                };
            }
            pane.addTabClosedFilter(this.treeClosedHandler);

            this.treePane = pane;
        } else {
            this.treePane = new JPanel();

            this.treePane.setMinimumSize(new Dimension(100, 300));

            this.treePane.setLayout(new CardLayout());

        }

        // The pane's name is the first part of every tree component name set by addTree.
        this.treePane.setName(InputDialogPanel.decode(""));
    }

    /**
     * Create the menu for system settings.
     */
    private void createSettingsMenu() {
        JMenu settingsMenu = new JMenu(resourceBundle.getString(InputDialogPanel.decode("")));
        settingsMenu.setMnemonic(KeyEvent.VK_E);
        this.setSettingsMenu(settingsMenu);

        // Settings goes just to the right of the View menu, or of the Help menu without one. For
        // example with File, View, Help it lands at index 2, between View and Help.
        int index = this.getJMenuBar()
                .getComponentIndex(this.viewMenuEnabled ? this.getViewMenu() : this.getHelpMenu());

        this.getJMenuBar()
                .add(settingsMenu, index + 1);

        // The menu bar is validated so that the inserted menu is laid out at once.
        this.getJMenuBar()
                .validate();
    }

    private void setDebugMenu(JMenu jMenu) {
        this.debugMenu = jMenu;
    }

    private void setFileMenu(JMenu fileMenu) {
        this.fileMenu = fileMenu;
    }

    private void setHelpMenu(JMenu jMenu) {
        this.helpMenu = jMenu;
    }

    private void setSettingsMenu(JMenu settingsMenu) {
        this.settingsMenu = settingsMenu;
    }

    private void setViewMenu(JMenu viewMenu) {
        this.viewMenu = viewMenu;
    }

    private void setDefaultContentPanel() {
        // The default content panel is a new ProgressPanel, which setContentPanel also registers
        // for progress events.
        this.setContentPanel(new ProgressPanel());
    }

    /**
     * Collect the names of the enum constants of the class and, recursively, of
     * its nested enum classes.
     *
     * @param namePrefix
     * @param clazz
     * @return
     */
    private List<String> collectEnumNames(String namePrefix, Class<?> clazz) {
        // Only enum classes are accepted; anything else throws IllegalArgumentException.
        if (!clazz.isEnum()) {
            throw new IllegalArgumentException(clazz.getName() + InputDialogPanel.decode(""));
        }

        List<String> result = new ArrayList<>();

        Object[] enumClasses = clazz.getEnumConstants();

        if (enumClasses != null) {
            // Constants are listed in order under the current prefix; for example with prefix p,
            // constants A and B give pA and pB.
            for (Object enumClass : enumClasses) {
                result.add(namePrefix + enumClass.toString());
            }
        }

        // Each nested enum is walked recursively with its simple name and a separator added to the
        // prefix, so for nested enum Sub with constant C the name is p, then Sub, the separator,
        // and C.
        for (Class<?> enumDeclaredClass : clazz.getDeclaredClasses()) {
            if (enumDeclaredClass.isEnum()) {
                result.addAll(this.collectEnumNames(namePrefix + enumDeclaredClass.getSimpleName() + AppMessageEvent.decode(""), enumDeclaredClass));
            }
        }

        return result;
    }

    /**
     * The cast to T is erased at runtime, so a checked Throwable leaves without being declared;
     * the RuntimeException return type lets callers write throw to end the statement.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Internal listener class for document tab changes
     */
    private class Listener4 implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent event) {
            // Reports the newly selected tab by looking up its document name by identity.
            JComponent selected = (JComponent) ((ClosableTabbedPane) event.getSource()).getSelectedComponent();

            // No tab is selected once the last tab has closed, so nothing is reported.
            if (selected == null) {
                return;
            }

            Map<String, JComponent> documents = new HashMap<>();

            synchronized (AppGUI.this) {
                // The document map is copied under the frame's monitor so that tab-selected
                // listeners run without holding it.
                documents.putAll(AppGUI.this.documents);
            }

            for (Map.Entry<String, JComponent> entry : documents.entrySet()) {
                // Only a registered document produces an event; the loop stops after the first
                // match.
                if (entry.getValue() == selected) {
                    TabSelectedEvent tabEvent = new TabSelectedEvent(entry.getKey());

                    for (TabSelectedEventListener listener : AppGUI.this.tabSelectedListeners) {
                        listener.tabSelected(tabEvent);
                    }
                    return;
                }
            }
        }
    }

}
