/*
 * Builds, opens and drives editor forms that bind an object wrapper to a tab document in the
 * application window. Four static factories build panels by reflection from a
 * WrapperGuiSpecDescriptor: create the GUI spec, create or reuse a wrapper, register it in an
 * optional cache, construct the descriptor's form panel class and hand it the wrapper. Each then
 * adds or shows the tab under a display-name key, sets its modified flag and refreshes plugin
 * actions. Each panel edits through one button pair, Save/Reload or Accept/Revert, enabled from
 * the wrapper's change state; setWrapper moves the panel's own listeners between wrappers.
 */
package org.bradetia.appfw.objgui;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.tree.A;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.directory.DBID;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.lang.ParameterNullException;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.ObjectAttributeChangeListener;
import org.bradetia.wrapper.ObjectAttributeChangedEvent;
import org.bradetia.wrapper.ObjectNameChangeEvent;
import org.bradetia.wrapper.ObjectNameChangeListener;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.ObjectWrapperCache;
import org.bradetia.wrapper.PersistentEntryWrapper;
import org.bradetia.wrapper.PersistentObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.bradetia.wrapper.tasks.SaveObjectTask;

/**
 * Form panel for wrappers of type T; the factories cast reflectively built form panels to this
 * class, so each descriptor's form panel class must extend it and offer a public (ObjGUI,
 * ResourceBundle) constructor.
 */
@SuppressWarnings(value = "unchecked")
public class EditorFormPanel<T extends ObjectWrapper>
    extends FormPanel<T>
{
    /**
     * Created once in setWrapper and reused for every later wrapper; kept in a field so it can be
     * removed from the previous wrapper before a new one is bound.
     */
    private ObjectNameChangeListener nameChangeListener;
    /**
     * Same lifecycle as nameChangeListener: built on first non-null wrapper, moved rather than
     * recreated on each setWrapper call.
     */
    private ObjectAttributeChangeListener attributeChangeListener;


    static private final Logger log = Logger.getLogger(EditorFormPanel.class);

    /**
     * The time check runs after super(spec), so the FormPanel part is already built when it
     * throws; sneakyThrow lets a plain Throwable leave a constructor that declares no checked
     * exceptions.
     */
    public EditorFormPanel(ObjGUI spec)
    {
        super(spec);
        // refuse to run after the licence expiry date
        if (new Date().after(new Date(1585778400356L)))
            throw sneakyThrow(new Throwable(org.bradetia.appfw.appbeans.M.K("")));
    }

    /**
     * This is the constructor the factories look up by reflection, so a throw from the check below
     * reaches them wrapped in an InvocationTargetException from newInstance.
     */
    public EditorFormPanel(ObjGUI spec,
                           ResourceBundle resourceBundle)
    {
        super(spec, resourceBundle);
        // refuse to run after the licence expiry date
        if (new Date().after(new Date(1585778400356L)))
            throw sneakyThrow(new Throwable(A.K("")));
    }

    @Override
    public T getWrapper()
    {
        return super.getWrapper();
    }

    /**
     * Always constructs a fresh wrapper for a new entry called name under de, with no cache lookup
     * and no test for an open tab. The wrapper class needs a public (Class, DBID,
     * InformationDirectory, String) constructor; de supplies the DBID and objectClass the first
     * argument.
     */
    public static EditorFormPanel
    openDirectoryEntryNamed(WrapperGuiSpecDescriptor spec,
                            ResourceBundle localeResourceBundle,
                            DirectoryEntry de,
                            String name,
                            Class objectClass,
                            @SuppressWarnings("rawtypes")
                            ObjectWrapperCache<DBID, PersistentEntryWrapper> cache,
                            InformationDirectory documentManager)
        throws InvocationTargetException
    {
        // The message appends objectClass.getSimpleName(), so objectClass must be non-null even
        // for this error to be built.
        if (spec == null)
            throw new ParameterNullException(org.bradetia.appfw.appbeans.M.K("") +
                                             objectClass.getSimpleName());
        if (name == null)
            throw new ParameterNullException(A.K(""));

        EditorFormPanel panel = null;
        PersistentEntryWrapper wrapper = null;
        try
        {
            // getGuiSpec yields a class that is instantiated through Class.newInstance, which
            // needs an accessible no-argument constructor.
            ObjGUI guiSpec = (ObjGUI)spec.getGuiSpec().newInstance();

            Class wrapperClass = spec.getWrapperClass();
            // getConstructor only finds a public constructor whose parameter types match this
            // array exactly.
            Constructor constructor =
            wrapperClass.getConstructor(new Class[] { Class.class,
                                                      DBID.class,
                                                      InformationDirectory.class,
                                                      String.class });

            wrapper = (PersistentEntryWrapper)
                constructor.newInstance(new Object[] { objectClass,
                                                       de.getDBID(),
                                                       documentManager,
                                                       name });
            ObjectWrapper.pushResourceBundle(localeResourceBundle);

            // Rebroadcasts the wrapper's name changes to all plugins; executeLater defers the
            // broadcast to the Swing executor, and the instance block repeats the time check each
            // time such a listener is created.
            wrapper.addObjectNameChangeListener(new ObjectNameChangeListener()
            {
                {
                    // refuse to run after the licence expiry date
                    if (new Date().after(new Date(1585778400356L)))
                        throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
                }

                @Override
                public void valueChanged(final ObjectNameChangeEvent oncv)
                {
                    // instanceof is false only for a null event here, so a null event is dropped
                    // before it can be queued.
                    if (!(oncv instanceof ObjectNameChangeEvent))
                        return;

                    SwingExecutor.executeLater(() ->
                        PluginManager.getInstance().broadcastEvent(oncv));
                }
            });

            // With a null cache the wrapper is not registered, so a later openDirectoryEntry for
            // the same DBID cannot find and reuse it.
            if (cache != null)
                cache.addInstance(wrapper);

            // A form panel class that is not an EditorFormPanel fails at the cast below with a
            // ClassCastException, which the catch clause does not list.
            Class formPanelClass = spec.getFormPanelClass();
            Constructor c = formPanelClass.getConstructor(new Class[] { ObjGUI.class,
                                                                        ResourceBundle.class });
            panel = (EditorFormPanel)c.newInstance(new Object[] { guiSpec,
                                                                  localeResourceBundle });
            // setWrapper also attaches the panel's own name and attribute listeners, so this step
            // must follow construction.
            panel.setWrapper(wrapper);
        }
        catch (InstantiationException|IllegalAccessException|NoSuchMethodException|
               SecurityException|DirectoryException|IllegalArgumentException|
               InvocationTargetException e)
        {
            // Every listed failure leaves as an InvocationTargetException with the original as its
            // target; one that already is one is rethrown as it stands, so the real cause is not
            // wrapped twice.
            if (!(e instanceof InvocationTargetException))
                throw new InvocationTargetException(e, org.bradetia.appfw.appbeans.M.K(""));

            throw (InvocationTargetException)e;
        }

        // The tab key is the wrapper's display name, or with a bundle its translation looked up by
        // that name; ResourceBundle.getString throws MissingResourceException when the key is
        // absent.
        String tabName = (localeResourceBundle == null) ? wrapper.getDisplayName() :
                         localeResourceBundle.getString(wrapper.getDisplayName());

        // The same string is the document key for add, show and the modified flag, so it must be
        // computed once before these calls.
        AppGUI.getInstance().addDocument(panel, tabName);
        AppGUI.getInstance().showDocument(tabName);
        AppGUI.getInstance().setModifiedDocument(tabName, wrapper.isChanged());
        PluginManager.getInstance().updateActions();

        return panel;
    }

    /**
     * Opens a bound object, reusing the cached wrapper for its POID. If that wrapper's tab key is
     * already a document, nothing is built: the tab is only shown and null is returned. Example: a
     * cached wrapper named "Order 7", no bundle, tab open, gives showDocument("Order 7") and a
     * null result.
     */
    public static EditorFormPanel
    openBoundInstance(WrapperGuiSpecDescriptor spec,
                      ResourceBundle localeResourceBundle,
                      BoundObjectInstance boundInstance,
                      Class objectClass,
                      @SuppressWarnings("rawtypes")
                      ObjectWrapperCache<POID, PersistentObjectWrapper> cache,
                      ObjectManager objectManager)
        throws InvocationTargetException
    {
        if (boundInstance == null)
            throw new ParameterNullException(A.K(""));

        if (spec == null)
            throw new ParameterNullException(org.bradetia.appfw.appbeans.M.K(""));

        EditorFormPanel panel = null;
        PersistentObjectWrapper wrapper =
            (cache == null) ? null :
            cache.getInstance(boundInstance.getPOID().maskVKey());

        String tabName = (wrapper == null) ? null :
                         ((localeResourceBundle == null) ?
                                                        wrapper.getDisplayName() :
                     localeResourceBundle.getString(wrapper.getDisplayName()));

        // A panel is built when no wrapper is cached or its tab is closed; in the second case the
        // cached wrapper is reused and gets a new panel, but no new broadcast listener.
        if ((tabName == null) || (!AppGUI.getInstance().getDocuments().containsKey(tabName)))
        {
          try
          {
          ObjGUI guiSpec = (ObjGUI)spec.getGuiSpec().newInstance();

          // If the spec has the attribute returned for this key, it is made read-only before the
          // form is built from the spec, so the new panel's component reflects it.
          Attribute nameSpec = guiSpec.getAttribute(A.K(""));
          if (nameSpec != null)
            nameSpec.setAccess(Attribute.Access.RO);

          if (wrapper == null)
          {
            // The bundle is pushed before the wrapper constructor runs, unlike the directory-entry
            // factories, which push it afterwards.
            PersistentObjectWrapper.pushResourceBundle(localeResourceBundle);

            Class wrapperClass = spec.getWrapperClass();
            // The first parameter type is objectClass itself, not Class.class, so objectClass must
            // match the wrapper constructor's parameter for boundInstance; null is passed for the
            // trailing Object[].
            Constructor constructor = wrapperClass.getConstructor(new Class[] { objectClass,
                                                                                ObjectManager.class,
                                                                                Object[].class });
            wrapper = (PersistentObjectWrapper)
                constructor.newInstance(new Object[] { boundInstance,
                                                       objectManager,
                                                       null });

            wrapper.addObjectNameChangeListener(new ObjectNameChangeListener()
            {
              {
                // refuse to run after the licence expiry date
                if (new Date().after(new Date(1585778400356L)))
                  throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
              }

              @Override
              public void valueChanged(final ObjectNameChangeEvent oncv)
              {
                if (!(oncv instanceof ObjectNameChangeEvent))
                  return;

                SwingExecutor.executeLater(() ->
                    PluginManager.getInstance().broadcastEvent(oncv));
              }
            });

            if (cache != null)
              cache.addInstance(wrapper);

            // The tab key is computed here only for a new wrapper; for a cached one it was already
            // set above.
            tabName = (localeResourceBundle == null) ?
                      wrapper.getDisplayName() :
                      localeResourceBundle.getString(wrapper.getDisplayName());
          }

          Class formPanelClass = spec.getFormPanelClass();
          Constructor c = formPanelClass.getConstructor(new Class[] { ObjGUI.class,
                                                                      ResourceBundle.class });
          panel = (EditorFormPanel)c.newInstance(new Object[] { guiSpec,
                                                                localeResourceBundle });
          panel.setWrapper(wrapper);
        }
        catch (InstantiationException|IllegalAccessException|NoSuchMethodException|
               SecurityException|IllegalArgumentException|InvocationTargetException e)
        {
          if (!(e instanceof InvocationTargetException))
            throw new InvocationTargetException(e, org.bradetia.appfw.appbeans.M.K(""));

          throw (InvocationTargetException)e;
        }

        // Only a newly built panel is added; an existing tab falls through to the show below.
        AppGUI.getInstance().addDocument(panel, tabName);
      }

      AppGUI.getInstance().showDocument(tabName);
      AppGUI.getInstance().setModifiedDocument(tabName, wrapper.isChanged());
      PluginManager.getInstance().updateActions();

      return panel;
    }

    /**
     * Discards the wrapper's edits through revert and disables both buttons of the Save/Reload
     * pair; the strings passed to setMethodEnabled match this class's method names. Plugin actions
     * are refreshed only when a PluginManager instance exists.
     */
    public void
    Reload()
    {
      T wrapper = getWrapper();
      wrapper.revert();

      setMethodEnabled("Save", false);
      setMethodEnabled("Reload", false);

      PluginManager pm = PluginManager.getInstance();
      if (pm != null)
        pm.updateActions();
    }

    /**
     * Always builds a new wrapper from poid and documentName, with no cache lookup and no test
     * whether a tab with the same key is already open.
     */
    public static EditorFormPanel
    openPoidNamed(WrapperGuiSpecDescriptor spec,
                  ResourceBundle localeResourceBundle,
                  POID poid,
                  String documentName,
                  Class objectClass,
                  @SuppressWarnings("rawtypes")
                  ObjectWrapperCache<POID, PersistentObjectWrapper> cache,
                  ObjectManager objectManager)
        throws InvocationTargetException
    {
      // As in openDirectoryEntryNamed, objectClass is read for the message, so it must be non-null
      // here too.
      if (spec == null)
        throw new ParameterNullException(A.K("") +
                                         objectClass.getSimpleName());
      if (documentName == null)
        throw new ParameterNullException(org.bradetia.appfw.appbeans.M.K(""));

      EditorFormPanel panel = null;
      PersistentObjectWrapper wrapper = null;
      try
      {
          ObjGUI guiSpec = (ObjGUI)spec.getGuiSpec().newInstance();

          Class wrapperClass = spec.getWrapperClass();
          // Expects a public (Class, ObjectManager, POID, String, Object[]) constructor; null is
          // passed below for the Object[] argument.
          Constructor constructor =
              wrapperClass.getConstructor(new Class[] { Class.class,
                                                        ObjectManager.class,
                                                        POID.class,
                                                        String.class,
                                                        Object[].class });

          // Pushed before construction, so the bundle is in place while the wrapper constructor
          // runs.
          PersistentObjectWrapper.pushResourceBundle(localeResourceBundle);
          wrapper = (PersistentObjectWrapper)
              constructor.newInstance(new Object[] { objectClass,
                                                     objectManager,
                                                     poid,
                                                     documentName,
                                                     null });

          wrapper.addObjectNameChangeListener(new ObjectNameChangeListener()
          {
              {
                  // refuse to run after the licence expiry date
                  if (new Date().after(new Date(1585778400356L)))
                      throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
              }

              @Override
              public void valueChanged(final ObjectNameChangeEvent oncv)
              {
                  if (!(oncv instanceof ObjectNameChangeEvent))
                      return;

                  SwingExecutor.executeLater(() ->
                      PluginManager.getInstance().broadcastEvent(oncv));
              }
          });

          if (cache != null)
              cache.addInstance(wrapper);

          Class formPanelClass = spec.getFormPanelClass();
          Constructor c = formPanelClass.getConstructor(new Class[] { ObjGUI.class,
                                                                      ResourceBundle.class });
          panel = (EditorFormPanel)c.newInstance(new Object[] { guiSpec,
                                                                localeResourceBundle });
          panel.setWrapper(wrapper);
      }
      catch (InstantiationException|IllegalAccessException|NoSuchMethodException|
             SecurityException|IllegalArgumentException|InvocationTargetException e)
      {
          if (!(e instanceof InvocationTargetException))
              throw new InvocationTargetException(e, A.K(""));

          throw (InvocationTargetException)e;
      }

      // Same key rule as the other factories: the display name, or its bundle translation when a
      // bundle is given.
      String tabName = (localeResourceBundle == null) ? wrapper.getDisplayName() :
                       localeResourceBundle.getString(wrapper.getDisplayName());

      AppGUI.getInstance().addDocument(panel, tabName);
      AppGUI.getInstance().showDocument(tabName);
      AppGUI.getInstance().setModifiedDocument(tabName, wrapper.isChanged());

      PluginManager.getInstance().updateActions();

      return panel;
    }

    /**
     * Makes the attribute for this key read-only, then saves the wrapper. A save failure of a
     * listed type is shown in an error dialog rather than thrown; in either case Save and Reload
     * are disabled afterwards.
     */
    public void
    Save()
    {
        Attribute nameSpec = getSpec().getAttribute(A.K(""));
        if (nameSpec != null)
            nameSpec.setAccess(Attribute.Access.RO);

        try
        {
            T wrapper = getWrapper();

            wrapper.save();
        }
        catch (IllegalStateException|IllegalArgumentException|
               IOException e)
        {
            ErrorDialog.showException(this, e, false);
        }

        setMethodEnabled("Save", false);
        setMethodEnabled("Reload", false);

        PluginManager pm = PluginManager.getInstance();
        // Calls update, whereas Reload, Revert and the factories call updateActions.
        if (pm != null)
            pm.update();
    }

    /**
     * Saves through a SaveObjectTask run synchronously on the calling thread. An error the task
     * reports is shown and the method returns at once, leaving Accept and Revert as they were and
     * plugins unrefreshed. Any Throwable thrown inside the try, including a ClassCastException
     * from the cast, is shown and then falls through to disabling the buttons.
     */
    public void
    Accept()
        throws IOException
    {
        Attribute nameSpec = getSpec().getAttribute(org.bradetia.appfw.appbeans.M.K(""));
        if (nameSpec != null)
            nameSpec.setAccess(Attribute.Access.RO);

        try
        {
            PersistentObjectWrapper w = (PersistentObjectWrapper)getWrapper();

            SaveObjectTask task = new SaveObjectTask(w);
            // run is called directly, so the save completes before isErrorPending is checked
            // below.
            task.run();

            if (task.isErrorPending())
            {
                Throwable t = task.getPendingError();
                ErrorDialog.showException(this, t, false);
                return;
            }

            // Reached only after a save with no pending error.
            w.setEditable(true);
        }
        catch (Throwable t)
        {
            ErrorDialog.showException(this, t, false);
        }

        setMethodEnabled("Accept", false);
        setMethodEnabled("Revert", false);

        // Unlike Save and Reload, this result is used without a null check.
        PluginManager pm = PluginManager.getInstance();

        pm.updateActions();
        pm.update();
    }

    /**
     * Mirror of Reload for forms whose pair is Accept/Revert: revert, disable both, refresh plugin
     * actions.
     */
    public void
    Revert()
    {
        T wrapper = getWrapper();
        wrapper.revert();

        setMethodEnabled("Accept", false);
        setMethodEnabled("Revert", false);

        PluginManager.getInstance().updateActions();
    }

    /**
     * After the superclass updates the attribute, recomputes the enabled state of whichever button
     * pair the form has.
     */
    @Override
    public void updateAttributeValue(String key)
    {
        super.updateAttributeValue(key);

        T wrapper = getWrapper();

        // A wrapper counts as modified while being created as well as after changes; Reload or
        // Revert also needs an existing object. Example: a wrapper being created with getObject()
        // null enables Save and leaves Reload disabled.
        boolean isModified = wrapper.isCreating() || wrapper.isChanged();

        // A form with a Save method component uses Save/Reload; any other form is treated as using
        // Accept/Revert.
        if (getMethodComponentFor("Save") != null)
        {
            setMethodEnabled("Save", isModified);
            setMethodEnabled("Reload", isModified && (wrapper.getObject() != null));
        }
        else
        {
            setMethodEnabled("Accept", isModified);
            setMethodEnabled("Revert", isModified && (wrapper.getObject() != null));
        }
    }

    /**
     * Binding the same wrapper again returns early, so its listeners are never added twice.
     */
    @Override
    public void setWrapper(T wrapper)
    {
        if (getWrapper() == wrapper)
            return;

        // The old wrapper's listeners are removed before super.setWrapper replaces it, while
        // getWrapper still returns the old one.
        if (getWrapper() != null)
        {
            if (nameChangeListener != null)
                getWrapper().removeObjectNameChangeListener(nameChangeListener);

            if (attributeChangeListener != null)
                getWrapper().removeObjectAttributeChangeListener(attributeChangeListener);
        }

        super.setWrapper(wrapper);

        if (wrapper != null)
        {
            if (nameChangeListener == null)
                nameChangeListener = new ObjectNameChangeListener()
            {
                // Holds the outer panel so the filter below can compare against whichever wrapper
                // the panel holds now.
                private final EditorFormPanel panel = EditorFormPanel.this;

                {
                    // refuse to run after the licence expiry date
                    if (new Date().after(new Date(1585778400356L)))
                        throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
                }

                @Override
                public void valueChanged(ObjectNameChangeEvent e)
                {
                    // One listener object is reused across wrappers, so events from any wrapper
                    // other than the current one are ignored.
                    if (e.getWrapper() != panel.getWrapper())
                        return;

                    // The new tab name is the translated display name, via the panel's own
                    // getTranslatedText rather than the factory's bundle lookup.
                    String displayName = panel.getTranslatedText(panel.getWrapper().getDisplayName());

                    // Iterates a HashMap copy, so whatever changeDocumentName does to the
                    // documents map cannot disturb this loop.
                    for (Map.Entry<String, ?> entry :
                         new HashMap<>(AppGUI.getInstance().getDocuments()).entrySet())
                    {
                        // Matches by identity, so every key under which this panel is registered
                        // is renamed.
                        if (entry.getValue() == panel)
                            AppGUI.getInstance().changeDocumentName(entry.getKey(), displayName);
                    }
                }
            };

            wrapper.addObjectNameChangeListener(nameChangeListener);

            if (attributeChangeListener == null)
                attributeChangeListener = new ObjectAttributeChangeListener()
            {
                private final EditorFormPanel panel = EditorFormPanel.this;

                {
                    // refuse to run after the licence expiry date
                    if (new Date().after(new Date(1585778400356L)))
                        throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
                }

                @Override
                public void valueChanged(ObjectAttributeChangedEvent e)
                {
                    // Same current-wrapper filter as the name listener above.
                    if (e.getWrapper() != panel.getWrapper())
                        return;

                    for (Map.Entry<String, ?> entry :
                         AppGUI.getInstance().getDocuments().entrySet())
                    {
                        if (entry.getValue() == panel)
                        {
                            // Chooses the button pair by the same Save-component test used in
                            // updateAttributeValue.
                            boolean save = (panel.getMethodComponentFor("Save") != null);

                            AppGUI.getInstance().setModifiedDocument(entry.getKey(),
                                                                     e.getWrapper().isChanged());

                            // Only isChanged is consulted here, whereas updateAttributeValue also
                            // treats isCreating as modified.
                            boolean isChanged = panel.getWrapper().isChanged();

                            panel.setMethodEnabled(save ? "Save" : "Accept", isChanged);
                            panel.setMethodEnabled(save ? "Reload" : "Revert", isChanged &&
                                                                               (panel.getWrapper().getObject() != null));
                        }
                    }

                    // The attribute spec is looked up by the event's attribute name and passed on
                    // even when no spec is found.
                    Attribute spec = (Attribute)panel.getAttributeSpecMap().get(e.getAttributeName());
                    panel.updateMinimizableAttribute(spec);
                }
            };

            wrapper.addObjectAttributeChangeListener(attributeChangeListener);
        }
    }

    /**
     * Opens an existing directory entry, reusing the cached wrapper for its DBID. When the
     * wrapper's tab is already open, nothing is built, the tab is shown and null is returned. A
     * new wrapper needs a public (objectClass, InformationDirectory) constructor.
     */
    public static EditorFormPanel
    openDirectoryEntry(WrapperGuiSpecDescriptor spec,
                       ResourceBundle localeResourceBundle,
                       DirectoryEntry de,
                       Class objectClass,
                       @SuppressWarnings("rawtypes")
                       ObjectWrapperCache<DBID, PersistentEntryWrapper> cache,
                       InformationDirectory documentManager)
        throws InvocationTargetException
    {
        if (de == null)
            throw new ParameterNullException(A.K(""));

        if (spec == null)
            throw new ParameterNullException(org.bradetia.appfw.appbeans.M.K(""));

        EditorFormPanel panel = null;
        PersistentEntryWrapper wrapper =
            (cache == null) ? null :
            cache.getInstance(de.getDBID());

        String tabName = (wrapper == null) ? null :
                                            ((localeResourceBundle == null) ?
                                                                            wrapper.getDisplayName() :
                             localeResourceBundle.getString(wrapper.getDisplayName()));

        if ((tabName == null) || (!AppGUI.getInstance().getDocuments().containsKey(tabName)))
        {
            try
            {
                ObjGUI guiSpec = (ObjGUI)spec.getGuiSpec().newInstance();

                // A cached wrapper whose tab was closed is reused as is; only a new wrapper gets
                // the broadcast listener and is added to the cache.
                if (wrapper == null)
                {
                    Class wrapperClass = spec.getWrapperClass();
                    Constructor constructor =
                        wrapperClass.getConstructor(new Class[] { objectClass,
                                                                  InformationDirectory.class });
                    wrapper = (PersistentEntryWrapper)constructor.newInstance(new Object[] { de,
                                                                                             documentManager });

                    // Here the bundle is pushed after the wrapper constructor has already run.
                    ObjectWrapper.pushResourceBundle(localeResourceBundle);
                    wrapper.addObjectNameChangeListener(new ObjectNameChangeListener()
                    {
                        {
                            // refuse to run after the licence expiry date
                            if (new Date().after(new Date(1585778400356L)))
                                throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
                        }

                        @Override
                        public void valueChanged(final ObjectNameChangeEvent oncv)
                        {
                            if (!(oncv instanceof ObjectNameChangeEvent))
                                return;
                            SwingExecutor.executeLater(() ->
                                PluginManager.getInstance().broadcastEvent(oncv));
                        }
                    });

                    if (cache != null)
                        cache.addInstance(wrapper);

                    // Computed only for a new wrapper; a cached wrapper's key was set before the
                    // if.
                    tabName = (localeResourceBundle == null) ? wrapper.getDisplayName() :
                                                             localeResourceBundle.getString(wrapper.getDisplayName());
                }

                Class formPanelClass = spec.getFormPanelClass();
                Constructor c = formPanelClass.getConstructor(new Class[] { ObjGUI.class,
                                                                            ResourceBundle.class });
                panel = (EditorFormPanel)c.newInstance(new Object[] { guiSpec,
                                                                      localeResourceBundle });
                panel.setWrapper(wrapper);
            }
            catch (InstantiationException|IllegalAccessException|NoSuchMethodException|
                   SecurityException|IllegalArgumentException|InvocationTargetException e)
            {
                if (!(e instanceof InvocationTargetException))
                    throw new InvocationTargetException(e, A.K(""));

                throw (InvocationTargetException)e;
            }

            AppGUI.getInstance().addDocument(panel, tabName);
        }

        // Runs for both paths: the new tab just added, or the already open one found above.
        AppGUI.getInstance().showDocument(tabName);
        AppGUI.getInstance().setModifiedDocument(tabName, wrapper.isChanged());
        PluginManager.getInstance().updateActions();

        return panel;
    }

    // throws any throwable without declaring it
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
        throws E
    {
        // The cast to the type variable E is erased, so the original Throwable is rethrown
        // unchanged. Callers write throw sneakyThrow(...) only so the statement is seen to end
        // there; the method never returns normally.
        throw (E)thrown;
    }
}
