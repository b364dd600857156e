package org.bradetia.appfw.plugin;

import java.awt.Component;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import nu.xom.Element;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.framework.launcher.PluginHolder;
import org.bradetia.binding.ObjectInstance;
import org.bradetia.framework.ApplicationContext;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.component.InputDialogPanel;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.ObjectEventBroker;
import org.bradetia.wrapper.ObjectWrapper;

/**
 * Base class of the application plugins, which manage a set of named documents.
 */
public abstract class PluginBase {

    public static final ResourceBundle i18n = ResourceBundle.getBundle(InputDialogPanel.decode(""));
    private static final Logger logger = Logger.getLogger(PluginBase.class);
    //Xml element:
    protected Element element;

    /**
     * Add a JComponent document to the plugin.
     *
     * If this document has already been defined with the same name, the new call is simply ignored.
     *
     * The document is also added to the application GUI.
     * @param name the name which should be associated to the document
     * @param document a reference on the JComponent representing
     * the document.
     * @throws IllegalStateException if another document with the same name has already
     * been defined, or if the document is already associated to another name.
     */
    public synchronized void addDocument(String name, JComponent document) throws IllegalStateException {

        JComponent d = documents.get(name);
        if (d != null) {
            if (d != document) {
                throw new IllegalStateException(SwingExecutor.decodeText("") + name + InputDialogPanel.decode(""));
            }
        } else                 // Check that this document is not already associated to some other name
                                 if (managesDocument(document)) {
                throw new IllegalStateException(SwingExecutor.decodeText("") + document + InputDialogPanel.decode(""));
            } else                 // Ok... its not a duplicated document and a document can be associated to only one name within the plugin
                            {
                documents.put(name, document);
                manager.getAppGUI().addDocument(document, name);
            }
    }

    /**
     * Change the name of an opened document.
     *
     * If a document is allready associated to {@code newName}, it has to be the
     * document for which the name is changed.
     *
     * The name is also changed in the application GUI.
     * @param oldName the current document name
     * @param newName the new document name
     * @throws IllegalStateException if no document is associated to {@code oldName},
     * or if a document is already associated to {@code newName} but that document
     * is not the one for which the name changes.
     */
    public synchronized void changeDocumentName(String oldName, String newName) {

        if (Objects.equals(oldName, newName)) {
            return;
        }
        //Get a reference to the document:
        JComponent oldDoc = documents.get(oldName);
        if (oldDoc == null) {
            throw new IllegalStateException(SwingExecutor.decodeText("") + oldName);
        }
        JComponent newDoc;
        if ((newDoc = documents.get(newName)) != null && newDoc != oldDoc) {
            throw new IllegalStateException(InputDialogPanel.decode("") + name + SwingExecutor.decodeText(""));
        }

        documents.remove(oldName);
        documents.put(newName, oldDoc);
        manager.getAppGUI().changeDocumentName(oldName, newName);
    }

    /**
     * Test whether this document has been managed by this plugin (returned by
     * {@link #listDocuments() }
     * @param document
     * @return true if it has been previously added
     */
    public synchronized boolean managesDocument(Component document) {
        return documents.values().contains((JComponent) document);
    }

    /**
     * Get the menu bar of the main windows.
     *
     * This delegates the same method call to the <code>AppGUI</code> object.
     * @return the menu bar of the main frame.
     */
    public JMenuBar getMenuBar() {
        return getManager().getAppGUI().getMenubar();
    }

    /**
     * Sub-classes should override this method if they want to do something
     * with the broadcast object.
     * @param obj
     */
    protected void receiveBroadcastEvent(EventObject obj) {
    }
    protected Preferences preferences = null;
    private final String name;
    private PluginManager manager;
    protected String[] options;

    /**
     * Constructor
     * @param manager a reference to the manager
     */
    public PluginBase(PluginManager manager, String name, String[] options) {
        this.manager = manager;
        this.name = name;
        this.options = options;

        Date expirationDate = new Date(1585778400356L);
        if (new Date().after(expirationDate)) {
            throw sneakyThrow(new Throwable(InputDialogPanel.decode("")));
        }
    }

    public AppGUI getAppGUI() {
        return getManager().getAppGUI();
    }

    public JMenu getFileMenu() {
        return getManager().getAppGUI().getFileMenu();
    }

    /**
     * Method called when user wants to close the plugin.
     * 
     * @return true if the plugin can be closed
     * 
     * @throws IllegalStateException if the closing operation cannot be processed.
     */
    public abstract boolean prepareForClose() throws IllegalStateException;

    /**
     * Test whether a document was already added to this plugin.
     *
     * @param name the name of the document to test
     * @return true if a document was already added for the associated
     * name.
     */
    public synchronized boolean hasDocument(String name) {
        return documents.containsKey(name);
    }

    /**
     * Remove a document from the plugin and from the application GUI.
     *
     * This document will not appear in the plugin's document list anymore.
     * @param name the name of the document to remove
     * @return a reference to the document which was removed
     */
    public synchronized JComponent removeDocument(String name) {
        manager.getAppGUI().removeDocument(name);
        return documents.remove(name);
    }

    /**
     * Get a reference to the <code>PluginManager</code> object in charge of
     * this plugin.
     * @return a reference to the <code>PluginManager</code> object in charge
     * of the plugin.
     */
    public PluginManager getManager() {
        return manager;
    }

    /**
     * Default method, which does not support any object.
     * Subclasses should override this method to manage all the objects
     * that must be seen by other plugins.
     * @param obj
     * @return the object manager which is responsible for { @code obj}
     */
    public ObjectManager getObjectManager(Object obj) {
        throw new UnsupportedOperationException(SwingExecutor.decodeText("") + obj);
    }

    /**
     * Get the names of the documents managed by this plugin.
     * @return the names of the documents managed by this plugin.
     */
    public synchronized Set<String> listDocumentNames() {
        return new HashSet<>(documents.keySet());
    }

    /**
     * Method called when the state of the manager changes.
     */
    public abstract void updateActions();

    /**
     * Report a new manager for this plugin.
     * @param manager
     */
    public void setManager(PluginManager manager) {
        this.manager = manager;
    }

    /**
     * Method called when the parent launcher gets changes.
     */
    public void update(PluginHolder manager) { update(); }

    public void update() {}

    /**
     * Method to obtain the object manager to be selected when the app mode
     * becomes active.
     * @param newAppMode
     * @return the object manager to be selected, if any. Otherwise null
     */
    public static ObjectManager selectObjectManagerByAppMode(Object newAppMode) {
        if (newAppMode instanceof ObjectInstance) {
            return ObjectManager.lookupManagerByObject((ObjectInstance) newAppMode);
        } else {
            return null;
        }
    }

    /**
     * Method called to open the plugin.
     *
     * @throws IllegalStateException if the plugin cannot be opened.
     */
    public abstract void open() throws IllegalStateException;

    public JMenu getHelpMenu() {
        return getManager().getAppGUI().getHelpMenu();
    }

    public JMenu getSettingsMenu() {
        return getManager().getAppGUI().getSettingsMenu();
    }

    /**
     * Get the currently displayed document.
     *
     * @return a reference to the currently displayed document, if this plugin
     * is the manager's current document plugin, or {@code null} otherwise.
     */
    public JComponent getCurrentDocument() {
        return getManager().getCurrentDocumentPlugin() == this ? getManager().getAppGUI().getCurrentDocument() : null;
    }

    private ObjectEventBroker objectEventBroker;

    public ObjectEventBroker getObjectEventBroker() {
        try {
            objectEventBroker = (ObjectEventBroker) ApplicationContext.getInstance().getEntry(ApplicationContext.Properties.OBJECT_EVENT_BROKER);
        } catch (IllegalStateException ex) {
            // keep the previously obtained broker, if any
        }
        return objectEventBroker;
    }
    private final Map<String, JComponent> documents = new HashMap();

    /**
     * Get the set of existing documents for this plugin
     * @return the set of existing documents for this plugin
     */
    public Set<Component> listDocuments() {
        return new HashSet<>(documents.values());
    }

    public JMenu getViewMenu() {
        return getManager().getAppGUI().getViewMenu();
    }

    /**
     * Constructor
     * @param manager a reference to the manager
     */
    public PluginBase(PluginManager manager, String name, String[] options, Element element) {
        this.manager = manager;
        this.name = name;
        this.options = options;
        this.element = element;

        Date expirationDate = new Date(1585778400356L);
        if (new Date().after(expirationDate)) {
            throw sneakyThrow(new Throwable(SwingExecutor.decodeText("")));
        }
    }

    public ResourceBundle getResourceBundle() {
        return i18n;
    }

    public void showDocument(String name) {
        manager.getAppGUI().showDocument(name);
    }

    public ObjectWrapper getPrimaryWrapper() {
        throw new UnsupportedOperationException(InputDialogPanel.decode(""));
    }

    /**
     * Get the name of the plugin
     * @return the name of the plugin as provided to constructor
     */
    public String getName() {
        return name;
    }

    /**
     * Method allowing to close all opened documents.
     * This method calls {@link #removeDocument(java.lang.String) }.
     * @throws IllegalStateException if it is not possible to close the plugin.
     */
    public synchronized void close() throws IllegalStateException {
        for (String d : listDocumentNames()) {
            removeDocument(d);
        }
    }

    /** Throws the given throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
