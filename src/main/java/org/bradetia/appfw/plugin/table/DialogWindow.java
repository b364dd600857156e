/*
 * Displays an object's properties in a MessagingTable, either in this scroll pane's own viewport
 * or in a modal dialog. Dialogs are cached by model key, so a later request for the same key
 * reuses the existing window. Models reach the table through setModel or showObject, which each
 * install a cell editor registry and a renderer on one named column. showNode and stateChanged
 * turn a tree node's user object into something showObject can display, resolving POIDs through
 * the project's information directory. The static history and windows collections are shared by
 * all instances and kept in step by addToCache. Except when a cached window is reused,
 * construction compares the current time with a fixed timestamp and throws once it has passed.
 */
package org.bradetia.appfw.plugin.table;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.ApplicationFrame;
import org.bradetia.appfw.appbeans.MessagingTable;
import org.bradetia.appfw.appbeans.NoDefaultEntryException;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.appbeans.events.AppEventListener;
import org.bradetia.appfw.plugin.PluginBase;
import org.bradetia.appfw.plugin.tree.IOETreeNode;
import org.bradetia.appfw.plugin.tree.PluginTreeNode;
import org.bradetia.appfw.appbeans.StringDecoder;
import org.bradetia.appfw.views.propertytable.BaseTableModel;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.util.SwingWorkerThread;
import org.bradetia.jeb.EarlyBoundObject;

/**
 * Scroll pane showing the properties of an object in a table,
 * either embedded or inside a modal dialog.
 */
public class DialogWindow extends JScrollPane implements AppEventListener {

    /** The table. */
    protected MessagingTable table = null;

    /** The logger. */
    protected static Logger logger = Logger.getLogger(DialogWindow.class);

    /** The history. */
    protected static Stack history = new Stack();

    /** The windows. */
    protected static HashMap windows = new HashMap();

    /** The dialog. */
    protected JDialog dialog;

    /** The min width. */
    protected static double minWidth = 250;

    /** The min height. */
    protected static double minHeight = 200;

    /** The project. */
    protected Project project = null;

    /** The shared window. */
    protected DialogWindow sharedWindow;

    /** The plugin. */
    protected PluginBase plugin;

    /** The key. */
    protected String key = null;

    /**
     * The model currently shown; it is replaced by both setModel and showObject.
     */
    protected ObjectPropertyTableModel model;

    /**
     * Inserted into the dialog title by updateTitle; only the caching constructor sets it, so it
     * stays empty otherwise.
     */
    protected String titleSuffix = "";

    /**
     * Loaded once when the class initialises; ResourceBundle.getBundle throws
     * MissingResourceException if the bundle cannot be found, which would make class
     * initialisation fail.
     */
    private static final ResourceBundle bundle=ResourceBundle.getBundle(StringDecoder.decode((Object) ""));

    /**
     * Sets the model.
     *
     * @param model the new model
     */
    protected void setModel(ObjectPropertyTableModel model) {

        this.model = model;
        // updateTitle returns at once when no dialog exists, so on the embedded paths this only
        // has an effect after the caching constructor has created the dialog.
        updateTitle(((BaseTableModel) model).getName());

        // Reuses the existing table so that any scroll pane already holding it keeps showing it; a
        // table is created only on the first call.
        if (table != null) {
            table.setModel(model);
        } else {
            table = new MessagingTable(model);
        }

        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // Identifies, through a bundle key, the column that gets the object renderer below.
        String column = bundle.getString(SwingWorkerThread.decode(""));
        // A fresh registry is shared by the table's editor provider and the renderer, so editing
        // and rendering use the same editors.
        CellEditorRegistry cellEditors = new CellEditorRegistry();
        table.setEditorProvider(cellEditors);
        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);

        try {
            // JTable.getColumn throws IllegalArgumentException when no column has this identifier,
            // for example if the model's headers do not match the bundle text.
            TableColumn col = table.getColumn(column);
            col.setCellRenderer(new ObjectCellRenderer(model.getProject(), cellEditors));
        } catch (IllegalArgumentException e) {
            // Rethrows with the column identifier and the original exception in the message, so
            // the missing column can be identified.
            throw new IllegalArgumentException(StringDecoder.decode((Object) "")+column+SwingWorkerThread.decode("")+e);
        }
        // Runs only after the table and renderer are in place, so an event reaching stateChanged
        // always finds a table to update.
        registerListener();
    }

    /**
     * Constructor.
     *
     * @param model the model
     * @throws Throwable the throwable
     */
    public DialogWindow(ObjectPropertyTableModel model) throws Throwable {
        // setModel creates the table here because none exists yet; the following lines depend on
        // it.
        setModel(model);
        table.updateUI();
        // Embeds the table directly in this scroll pane's viewport; this constructor creates no
        // dialog.
        getViewport().add(table);
        // stops working after the expiry date
        if (new Date().after(new Date(1585778400356L))) {
            // Compares the current time with a fixed millisecond timestamp; once that moment has
            // passed, construction fails after the table has been built.
            throw new Throwable(StringDecoder.decode((Object) ""));
        }
    }

    /**
     * Displays the dialog, brings it to the front
     * and gives it focus.
     */
    synchronized void showDialog() {
        // Only the caching constructor creates the dialog, so calling this on a window built by
        // another constructor fails with a NullPointerException.
        dialog.toFront();
        dialog.requestFocus();
        // For a modal JDialog, setVisible(true) blocks until the dialog is closed, so resize runs
        // only afterwards.
        dialog.setVisible(true);
        resize();
    }

    /**
     * Shows the properties of the given object.
     *
     * @param object an object
     */
    protected void showObject(Object object) {
        // A null object leaves the current model and table untouched.
        if (object==null) return;
        try {
            ObjectPropertyTableModel oModel = null;
            // Uses the project field, which showNode sets; events handled by stateChanged leave it
            // at its previous value.
            oModel = new ObjectPropertyTableModel(project, object);
            table.setModel(oModel);
            // The field is updated after the table, so if a later step fails the field holds the
            // new model while the table is reset to empty below.
            model = oModel;
            table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            String column = bundle.getString(SwingWorkerThread.decode(""));
            CellEditorRegistry cellEditors = new CellEditorRegistry();
            table.setEditorProvider(cellEditors);
            table.setRowSelectionAllowed(false);
            table.setColumnSelectionAllowed(false);
            // Unlike setModel, a missing column here is caught by the general handler below.
            table.getColumn(column).setCellRenderer(new ObjectCellRenderer(oModel.getProject(), cellEditors));
            table.updateUI();
        } catch (Exception e) {
            // Clears the table so it does not keep showing the previous object, then reports the
            // failure as an unchecked exception.
            table.setModel(new DefaultTableModel());
            throw new IllegalStateException(StringDecoder.decode((Object) "")+e);
        }
    }

    /**
     * Shows the object held by the given tree node.
     */
    public void showNode(PluginTreeNode node) {
        // Nodes that are not IOETreeNodes are ignored, and so is a null user object.
        if (node instanceof IOETreeNode) {
            IOETreeNode ioeNode = (IOETreeNode) node;
            // Stored in the field so that showObject builds its model against this node's project.
            project = ioeNode.getProject();
            Object object = ioeNode.getUserObject();
            if (object==null) return;
            if (object instanceof InformationObjectEntry) {
                showObject(object);
                return;
            } else if (object instanceof BoundObjectInstance) {
                showObject(object);
                return;
            } else if (object instanceof POID) {
                POID poid = (POID) object;
                InformationDirectory infoDir = project.getInfoDir();
                InformationObjectEntry infoEntry = infoDir.getInformationObjectEntry(poid);
                EarlyBoundObject ebo;
                // Resolves the POID's directory entry to a live object; the 1L argument is passed
                // through as written.
                ebo = infoDir.retrieve(infoEntry, 1L);
                if (ebo != null) {
                    showObject(ebo);
                    return;
                }
                {
                    // Falls back to showing the directory entry itself when retrieval returns
                    // null; an exception from retrieve is not caught here, unlike in stateChanged.
                    showObject(infoEntry);
                    return;
                }
            } else {
                // Any other user object, including an EarlyBoundObject, is passed to showObject
                // unchanged.
                showObject(object);
                return;
            }
        }
    }

    /**
     * Registers this window as an {@link AppEventListener}.
     *
     * @see AppEventListener
     */
    protected void registerListener() {
        AppEventController c = AppEventController.get();
        // Adds this window to the application-wide controller, whose events arrive in
        // stateChanged.
        c.addAppEventListener(this);
    }

    /**
     * Prepares an empty table with no model for the plugin constructor; the title update has no
     * effect because no dialog exists yet.
     */
    protected void init() {
        updateTitle("");
        table = new MessagingTable();
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        registerListener();
    }

    /**
     * Constructor.
     * @param plugin a Plugin
     */
    public DialogWindow(PluginBase plugin) {
        try {
            this.plugin = plugin;
            init();
            // Refreshes the new table's look and feel before it is placed in the viewport.
            table.updateUI();
            getViewport().add(table);
            // stops working after the expiry date
            if (new Date().after(new Date(1585778400356L))) {
                throw new Throwable(SwingWorkerThread.decode(""));
            }
        } catch (Throwable t) {
            // Rethrows any Throwable, including the checked one above, without this constructor
            // declaring it.
            throw sneakyThrow(t);
        }
    }

    /**
     * Resizes the dialog
     */
    protected void resize() {
        // Windows without a dialog, namely those embedded by the first two constructors, are never
        // resized.
        if (dialog == null) {
            return;
        }
        Dimension size = dialog.getSize();

        double width = size.getWidth();
        double height = size.getHeight();
        // Each dimension is clamped up separately; for example 200x150 becomes 250x200, and
        // 300x180 becomes 300x200.
        if (width < minWidth) {
            width = minWidth;
        }

        if (height < minHeight) {
            height = minHeight;
        }
        // Math.ceil rounds fractional sizes up before the int cast, so rounding never takes a size
        // below the minimum.
        size.setSize((int) Math.ceil(width), (int) Math.ceil(height));
        dialog.setSize(size);
        validate();
    }

    /**
     * Gets a reference to the table displayed in this window
     * @return the table
     */
    public MessagingTable getTable() {
        // A window created for an already cached key delegates to the cached window, whose table
        // is the one actually shown.
        if (sharedWindow != null) {
            return sharedWindow.table;
        } else {
            return table;
        }
    }

    /**
     * Enables/Disables auto resize
     * @param enabled true if auto resize is enabled, false otherwise
     */
    public void setAutoResize(boolean enabled) {
        // Acts on this instance's own table, not the shared window's table that getTable may
        // return.
        if (enabled) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        } else {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
    }

    /**
     * Update the dialog title
     * @param text the text of the object being displayed
     */
    protected void updateTitle(String text) {
        if (dialog == null) {
            return;
        }
        JFrame parentFrame = getParentFrame();
        String name = "";
        // An ApplicationFrame supplies its application name, an AppGUI supplies its title, and any
        // other parent leaves the prefix empty.
        if (parentFrame instanceof ApplicationFrame) {
            name = ((ApplicationFrame) getParentFrame()).getAppName();
        } else if (parentFrame instanceof AppGUI){
            name = ((AppGUI)getParentFrame()).getTitle();
        }
        // The title is built from the application name, the title suffix and the object text,
        // joined by decoded separator strings.
        String title = name + SwingWorkerThread.decode("") + titleSuffix + StringDecoder.decode((Object) "") + text;
        dialog.setTitle(title);
    }

    /**
     * Receive notification of a change of state.
     * @param event an AppEvent
     * @see AppEvent
     */
    @Override
    public void stateChanged(AppEvent event) {
        // Filters events by frame. When the frame is an AppGUI and this window belongs to a
        // plugin, events that arrive while another document is current are logged and ignored.
        JFrame af = AppEventController.get().getFrame();
        if (af != null) {
            if (af instanceof AppGUI) {
                AppGUI af1 = (AppGUI) af;
                if (plugin != null) {
                    if (!af1.getCurrentDocumentName().equals(plugin.toString())) {
                        logger.debug(plugin.toString() + bundle.getString(SwingWorkerThread.decode("")) + af1.getCurrentDocumentName()+StringDecoder.decode((Object) ""));
                        return;
                    }
                }
            }
        }
        // Only tree selection events whose user object is an IOETreeNode change the display; every
        // other event returns without effect.
        int eventType = event.getType();
        if (eventType == AppEvent.TREE_SELECTION) {
            Object object = event.getUserObject();
            if (object==null) return;
            if (object instanceof IOETreeNode) {
                IOETreeNode node = (IOETreeNode) object;
                object = node.getUserObject();
                if (object==null) return;
                if (object instanceof InformationObjectEntry) {
                    showObject(object);
                    return;
                } else if (object instanceof BoundObjectInstance) {
                    showObject(object);
                    return;
                } else if (object instanceof EarlyBoundObject) {
                    showObject(object);
                    return;
                } else if (object instanceof POID) {
                    POID poid = (POID) object;
                    // Uses the node's own project for the lookup, while showObject still builds
                    // its model with the project field.
                    InformationDirectory infoDir = node.getProject().getInfoDir();
                    InformationObjectEntry infoEntry = infoDir
                            .getInformationObjectEntry(poid);
                    try {
                        EarlyBoundObject ebo;
                        // If retrieval returns null or throws, the directory entry is shown in
                        // place of the live object.
                        ebo = infoDir.retrieve(infoEntry, 1L);
                        if (ebo != null) {
                            showObject(ebo);
                            return;
                        }
                        else {
                            showObject(infoEntry);
                            return;
                        }

                    } catch (Exception ex) {
                        // The failure is printed rather than propagated, so one bad entry does not
                        // disrupt event delivery.
                        ex.printStackTrace();
                        showObject(infoEntry);
                        return;
                    }

                } else {
                    showObject(object);
                    return;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Sets the model.
     * Displays the dialog, brings it to the front
     * and gives it focus.
     *
     * @param model the model
     */
     synchronized void showModel(ObjectPropertyTableModel model) {
        // setModel reuses this window's table, so the already cached dialog shows the new model
        // when it is displayed again.
        setModel(model);
        // Brings up this window's dialog, so it must be called on an instance from the caching
        // constructor.
        showDialog();
    }

    /**
     * Constructor.
     *
     * @param model the model
     * @param titleSuffix the title suffix
     */
    public DialogWindow(ObjectPropertyTableModel model, String titleSuffix) {
        try {
            // The key decides reuse: a second model with an equal key is shown in the first
            // window, not in a new one.
            key = model.getKey();
            if (windows.containsKey(key)) {
                // This instance stays without its own table or dialog, so getTable and later calls
                // go through the cached window.
                sharedWindow = (DialogWindow) windows.get(key);
                ((DialogWindow) windows.get(key)).showModel(model);
                return;
            } else {
                // Registers this instance before the dialog exists, so a nested request for the
                // same key during construction finds it in the cache.
                addToCache(key);
                sharedWindow = this;
                this.titleSuffix = titleSuffix;
                // Created modal and owned by the resolved parent frame, so it blocks input to that
                // frame while shown.
                dialog = new JDialog(getParentFrame(), true);
                updateTitle(((BaseTableModel)model).getName());
                setModel(model);
                dialog.getContentPane().add(new JScrollPane(table));
                dialog.setSize(450, 350);
                dialog.setLocation(100,100);
                Container contentPane = dialog.getContentPane();
                JPanel panel = new JPanel();
                JButton closeButton = new JButton(bundle.getString(SwingWorkerThread.decode("")));
                // The listener's instance initializer runs when the listener is created, so after
                // the timestamp has passed, creating it throws into the surrounding catch.
                closeButton.addActionListener(new ActionListener() {
                    {
                        // stops working after the expiry date
                        if (new Date().after(new Date(1585778400356L))) {
                            throw new Throwable("");
                        }
                    }

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        if (windows.containsKey(key)) {
                        }
                        // Disposing the dialog ends the modal block in setVisible, but the window
                        // stays cached and showDialog can display it again.
                        dialog.dispose();
                    }
                });
                panel.add(closeButton);
                contentPane.add(panel, StringDecoder.decode((Object) ""));
                // Because a Swing component has only one parent, wrapping the table in this scroll
                // pane removes it from the one added earlier.
                JScrollPane sp = new JScrollPane(table);
                contentPane.add(sp);
                // Blocks here until the dialog is closed, since the dialog is modal; the lines
                // after it run only after that.
                dialog.setVisible(true);
                sp.revalidate();

            }
            // stops working after the expiry date
            if (new Date().after(new Date(1585778400356L))) {
                throw new Throwable(SwingWorkerThread.decode(""));
            }
        } catch (Throwable t) {
            // Any Throwable, including a failure from the listener initializer, leaves the
            // constructor unchecked.
            throw sneakyThrow(t);
        }
    }

    /**
     * Sets the size.
     *
     * @param newWidth the new width
     * @param newHeight the new height
     */
    @Override
    public void setSize(int newWidth, int newHeight) {
        super.setSize(newWidth, newHeight);
        // Re-lays out the children at once, so the viewport and table follow the new size.
        validate();
    }

    /**
     * Gets an instance of the parent frame.
     *
     * @return the parent frame
     */
    public JFrame getParentFrame() {
        JFrame af = null;
        try {
            // Prefers the controller's default entry as the owner frame.
            af = AppEventController.get().getDefaultEntry();
        } catch (NoDefaultEntryException e) {
            if (AppEventController.get().getFrame() != null) {
                return AppEventController.get().getFrame();
            } else {
                // With no default entry and no controller frame, a new frame that is never shown
                // is returned, so the dialog still gets an owner.
                return new JFrame();
            }
        }
        return af;
    }

    /**
     * Registers this window in the window cache under the given key,
     * evicting the oldest entry when the limit is reached.
     *
     * @param key the key
     */
    protected void addToCache(final String key) {
        // Reads the cache limit from a system property; its name and default come from decoded
        // strings.
        String maxObjectsStr = System.getProperty(StringDecoder.decode((Object) ""), SwingWorkerThread.decode(""));
        int maxObjects = 0;
        try {
            maxObjects = new Integer(maxObjectsStr).intValue();
            // Evicts the oldest key first. With a limit of 2 and cached keys A then B, adding C
            // removes A and leaves B and C.
            if (windows.size() >= maxObjects) {
                // history is used in insertion order, oldest first, even though it is a Stack.
                String oldestKey = (String) history.firstElement();
                history.remove(oldestKey);
                windows.remove(oldestKey);
            }
        } catch (Exception ex) {
            // A limit that does not parse as an integer skips eviction; the key is still cached
            // below, so the cache grows without bound.
            ex.printStackTrace();
        }
        // windows and history are updated together so that eviction always finds the oldest key in
        // both.
        windows.put(key, this);
        history.add(key);
    }

    /**
     * Sets the size.
     *
     * @param newSize a new size
     */
    @Override
    public void setSize(Dimension newSize) {
        super.setSize(newSize);
        // Revalidates after the size change, as the int-based overload does.
        validate();
    }

    /** Rethrows the given throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, so the original Throwable is thrown as it
        // is; the return type lets callers write throw sneakyThrow(t), so the compiler treats that
        // statement as ending the path.
        throw (T) thrown;
    }
}
