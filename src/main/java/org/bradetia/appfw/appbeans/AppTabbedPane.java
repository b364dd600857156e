/*
 * Extends a Swing tabbed pane with lookup by tab title and two registries of callbacks that fire
 * on every selection change. The change listener is built in initListeners, which each constructor
 * calls before adding any tab. On each change it announces the selected title through
 * AppEventController, then runs the componentActions entries with the selected component and the
 * pendingActions entries with its title. Each registry entry is either a class name with
 * constructor arguments, instantiated by reflection, or an object with a method name, invoked by
 * reflection. Incoming TAB_SELECTED messages are parsed back into a title, and that tab is
 * selected.
 */
package org.bradetia.appfw.appbeans;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lombok.SneakyThrows;

import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppMessageListener;
import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.gui.component.ChoiceDialog;
import org.bradetia.util.i18n.ResourceHandler;

/* A TabbedPane that runs registered actions whenever the selected tab changes.
 * Actions are either full class names that get instantiated
 * or objects whose named method gets invoked.
 */
public class AppTabbedPane extends JTabbedPane implements
                                                  AppMessageListener {

  /**
   * Keys are class names (String, value an Object[] of leading constructor arguments) or any other
   * object (value the method name to call). HashMap iteration order is unspecified, so actions do
   * not run in registration order.
   */
  protected HashMap pendingActions = new HashMap();
  /**
   * Same key and value scheme as pendingActions, but the extra argument passed is the selected
   * tab's component instead of its title.
   */
  protected HashMap componentActions = new HashMap();
  /**
   * Set by initListeners; every constructor calls it, so this is non-null once construction
   * succeeds.
   */
  protected ChangeListener changeListener;
  protected ResourceHandler resources;
  /**
   * Prepended to the selected title in the informational message fired on each change; built once
   * per instance.
   */
  protected String messagePrefix = ResourceHandler.
      getFrameworkResHandler().
      getString(AppStartupException.decodeString("")) +
      ChoiceDialog.decodeString("");
  /**
   * Type of the per-change message; AppMessageEvent.QUIET turns only that message off, while
   * actions and the debug message still run.
   */
  protected int messageType = AppMessageEvent.APPINFO;

  /**
   * indexOfTab matches the first tab with this title, and an unknown title leaves the selection
   * unchanged. Reselecting the current tab fires no change, so no actions run.
   */
  public void selectTab(String tabTitle) {
    int index = indexOfTab(tabTitle);

    if (index >= 0)
      setSelectedComponent(getComponentAt(index));
  }

  /**
   * Copies the pane's current child components into a new list, so changing the list does not
   * change the pane.
   */
  public List getTabComponents() {
    List tabComponents = new ArrayList();

    Component[] comps = getComponents();

    for (int i = 0; i < comps.length; i++) {
      tabComponents.add(comps[i]);
    }

    return tabComponents;
  }

  /**
   * Returns null when no tab has this title; with duplicate titles the first one wins.
   */
  public Component getTabComponent(String tabName) {
    int tab = indexOfTab(tabName);
    if (tab < 0) {
      return null;
    }
    return getComponentAt(tab);
  }

  /**
   * Renames both the component and the tab, so lookups by component name and by title stay in
   * step; an unknown old name is ignored.
   */
  public void renameTab(String oldName,
                        String newName) {
    int index = indexOfTab(oldName);

    if (index < 0)
      return;

    getComponentAt(index).setName(newName);
    setTitleAt(index, newName);
  }

  /**
   * Refuses to remove the only remaining tab, so this method never leaves the pane empty;
   * removeTab has no such guard.
   */
  public void closeTab(String title) {
    if (getTabCount() <= 1)
      return;

    int index = indexOfTab(title);

    if (index < 0)
      return;

    remove(index);
  }

  public String getTabTitle(int index) {
    return getTitleAt(index);
  }

  /**
   * Unlike closeTab, this can remove the last tab. The selected index then becomes -1, and the
   * change listener returns early.
   */
  public void removeTab(String tabTitle) {
    int index = indexOfTab(tabTitle);

    if (index > -1)
      removeTabAt(index);
  }

  /**
   * Replaces the component of an existing tab with this title and keeps its position; otherwise
   * appends a new tab at the end.
   */
  public void putTab(String tabName, Component component) {
    int tab = indexOfTab(tabName);

    if (tab >= 0) {
      setComponentAt(tab, component);
      return;
    }

    addTab(tabName, component);
  }

  /**
   * The new panel gets no component name, unlike the panels made by the list constructor.
   */
  public void addPanelTab(String tabName) {
    JPanel tipPanel = new JPanel();
    tipPanel.setLayout(new BorderLayout());
    add(tabName, tipPanel);
  }

  /*
   * instantiates the named class with the given arguments
   * followed by the tab title.
   */
  protected void instantiateWithString(String classname,
                                       Object args[],
                                       String tabTitle) {

    // Used only in the error output below, to list the parameter types that were searched for.
    String typestring = "";

    // The signature is the runtime class of each argument plus String for the title, and
    // getConstructor needs an exact public match. For args {"a", Integer 5} it looks for (String,
    // Integer, String), so a constructor taking (String, int, String) is not found. A null element
    // in args fails on getClass before the try block.
    Class[] type = new Class[args.length + 1];
    Object[] obj = new Object[args.length + 1];

    for (int i = 0; i < args.length; i++) {
      type[i] = args[i].getClass();

      obj[i] = args[i];

      typestring += type[i].toString() + 
          ChoiceDialog.decodeString("");
    }

    type[args.length] = tabTitle.getClass();

    obj[args.length] = tabTitle;

    typestring += type[args.length];

    // Each failure listed below is printed to standard error and swallowed, so runActions
    // continues with the next entry.
    try {
      Constructor con = Class.forName(classname).getConstructor(type);
      // The instance is not stored, so an action's effect must come from its constructor.
      Object newjavaobject = con.newInstance(obj);
    } catch (InstantiationException exc) {
      System.err.println(exc + 
                         AppStartupException.
                         decodeString("") + classname +
                         ChoiceDialog.decodeString("") + typestring +
                         AppStartupException.
                         decodeString(""));
    } catch (InvocationTargetException exc) {
      // Reports the exception thrown inside the constructor rather than the reflective wrapper.
      Throwable ex = exc.getTargetException();

      System.err.println(ex +
                         ChoiceDialog.decodeString("") + classname +
                         AppStartupException.
                         decodeString("") + typestring +
                         ChoiceDialog.decodeString(""));
    } catch (IllegalAccessException exc) {
      System.err.println(exc +
                         AppStartupException.
                         decodeString("") + classname +
                         ChoiceDialog.decodeString("") + typestring +
                         AppStartupException.
                         decodeString(""));
    } catch (ClassNotFoundException exc) {
      System.err.println(exc +
                         ChoiceDialog.decodeString("") + classname +
                         AppStartupException.
                         decodeString("") + typestring +
                         ChoiceDialog.decodeString(""));
    } catch (NoSuchMethodException exc) {
      System.err.println(exc +
                         AppStartupException.
                         decodeString("") + classname +
                         ChoiceDialog.decodeString("") + typestring +
                         AppStartupException.
                         decodeString(""));
    }

  }

  /*
   * instantiates the named class with the given arguments
   * followed by the extra object.
   */
  protected void instantiateWithObject(String classname,
                                       Object args[],
                                       Object tabTitle) {

    String typestring = "";

    // Same lookup as instantiateWithString, but the last parameter type is the runtime class of
    // the extra object, which must not be null.
    Class[] type = new Class[args.length + 1];
    Object[] obj = new Object[args.length + 1];

    for (int i = 0; i < args.length; i++) {
      type[i] = args[i].getClass();

      obj[i] = args[i];

      typestring += type[i].toString() + 
          ChoiceDialog.decodeString("");
    }

    type[args.length] = tabTitle.getClass();

    obj[args.length] = tabTitle;

    typestring += type[args.length];

    try {
      Constructor con = Class.forName(classname).getConstructor(type);
      Object newjavaobject = con.newInstance(obj);
    } catch (InstantiationException exc) {
      System.err.println(exc + 
                         AppStartupException.
                         decodeString("") + classname +
                         ChoiceDialog.decodeString("") + typestring +
                         AppStartupException.
                         decodeString(""));
    } catch (InvocationTargetException exc) {
      Throwable ex = exc.getTargetException();

      System.err.println(ex +
                         ChoiceDialog.decodeString("") + classname +
                         AppStartupException.
                         decodeString("") + typestring +
                         ChoiceDialog.decodeString(""));
    } catch (IllegalAccessException exc) {
      System.err.println(exc +
                         AppStartupException.
                         decodeString("") + classname +
                         ChoiceDialog.decodeString("") + typestring +
                         AppStartupException.
                         decodeString(""));
    } catch (ClassNotFoundException exc) {
      System.err.println(exc +
                         ChoiceDialog.decodeString("") + classname +
                         AppStartupException.
                         decodeString("") + typestring +
                         ChoiceDialog.decodeString(""));
    } catch (NoSuchMethodException exc) {
      System.err.println(exc +
                         AppStartupException.
                         decodeString("") + classname +
                         ChoiceDialog.decodeString("") + typestring +
                         AppStartupException.
                         decodeString(""));
    }

  }

  /*
   * instantiates the named class with the given arguments
   * followed by the selected tab component.
   */
  protected void instantiateWithComponent(String classname,
                                       Object args[],
                                       Component comp) {

    String typestring = "";

    // The last parameter type is the component's concrete class, for example JPanel, so a
    // constructor declared with Component is not matched.
    Class[] type = new Class[args.length + 1];
    Object[] obj = new Object[args.length + 1];

    for (int i = 0; i < args.length; i++) {
      type[i] = args[i].getClass();

      obj[i] = args[i];

      typestring += type[i].toString() + 
          AppStartupException.
          decodeString("");
    }

    type[args.length] = comp.getClass();

    obj[args.length] = comp;

    typestring += type[args.length];

    try {
      Constructor con = Class.forName(classname).getConstructor(type);
      Object newjavaobject = con.newInstance(obj);
    } catch (InstantiationException exc) {
      System.err.println(exc + 
                         ChoiceDialog.decodeString("") + classname +
                         AppStartupException.
                         decodeString("")
                         + typestring +
                         ChoiceDialog.decodeString(""));
    } catch (InvocationTargetException exc) {
      Throwable ex = exc.getTargetException();

      System.err.println(ex +
                         AppStartupException.
                         decodeString("") + classname +
                         ChoiceDialog.decodeString("") + typestring +
                         AppStartupException.
                         decodeString(""));
    } catch (IllegalAccessException exc) {
      System.err.println(exc +
                         ChoiceDialog.decodeString("") + classname +
                         AppStartupException.
                         decodeString("") + typestring +
                         ChoiceDialog.decodeString(""));
    } catch (ClassNotFoundException exc) {
      System.err.println(exc +
                         AppStartupException.
                         decodeString("") + classname +
                         ChoiceDialog.decodeString("") + typestring +
                         AppStartupException.
                         decodeString(""));
    } catch (NoSuchMethodException exc) {
      System.err.println(exc +
                         ChoiceDialog.decodeString("") + classname +
                         AppStartupException.
                         decodeString("") + typestring +
                         ChoiceDialog.decodeString(""));
    }

  }
  
  /**
   * Ignores its arguments and prints one fixed line to standard output.
   */
  public void printNotice(String args[]) {
    System.out.println(ChoiceDialog.decodeString(""));
  }
  

  /*
   * calls the named method of some object with the argument,
   * falling back to the method without arguments.
   */
  protected void invokeMethod(Object object,
                              String method,
                              String tabName) {
    // A null method name or title means nothing is called and nothing is reported.
    if (method == null)
      return;

    if (tabName == null)
      return;

    // Tries method(String) first. Any exception, including one thrown inside that method, falls
    // through to a no-argument method of the same name, so a failing one-argument call can be
    // followed by the no-argument call.
    try {
      Class type = tabName.getClass();

      Method m = object.getClass().getMethod(method,
                                             new Class[] {type});

      m.invoke(object, new Object[] {tabName});
    } catch (Exception exc) {
      try {
        Method m = object.getClass().getMethod(method,
                                               new Class[] {});

        m.invoke(object, new Object[] {});

        return;
      } catch (Exception ee) {
        // Both traces are printed only when neither form could be called successfully.
        ee.printStackTrace();
        exc.printStackTrace();
      }
    }
  }
  
  /*
   * calls the named method of some object with the argument,
   * falling back to the method without arguments.
   */
  protected void invokeMethod(Object object,
                              String method,
                              Object tabName) {
    // Looks up the method by the argument's exact runtime class, so an Integer argument will not
    // match a method declared with Number or Object; that case falls back to the no-argument form.
    if (method == null)
      return;

    if (tabName == null)
      return;

    try {
      Class type = tabName.getClass();

      Method m = object.getClass().getMethod(method,
                                             new Class[] {type});

      m.invoke(object, new Object[] {tabName});
    } catch (Exception exc) {
      try {
        Method m = object.getClass().getMethod(method,
                                               new Class[] {});

        m.invoke(object, new Object[] {});

        return;
      } catch (Exception ee) {
        ee.printStackTrace();
        exc.printStackTrace();
      }
    }
  }
  
  /*
   * calls the named method of some object with the component,
   * falling back to the method without arguments.
   */
  protected void invokeMethod(Object object,
                              String method,
                              Component comp) {
    if (method == null)
      return;

    if (comp == null)
      return;

    try {
      // A handler declared as method(Component) is not found for a JPanel tab, so the no-argument
      // method is tried instead.
      Class type = comp.getClass();

      Method m = object.getClass().getMethod(method,
                                             new Class[] {type});

      m.invoke(object, new Object[] {comp});
    } catch (Exception exc) {
      try {
        Method m = object.getClass().getMethod(method,
                                               new Class[] {});

        m.invoke(object, new Object[] {});

        return;
      } catch (Exception ee) {
        ee.printStackTrace();
        exc.printStackTrace();
      }
    }
  }

  /**
   * The change listener calls this after invokeComponentActions. It is also public, so actions can
   * be run for a title without changing the selection.
   */
  public void runActions(String tabTitle) {
    Iterator it = pendingActions.keySet().iterator();

    while (it.hasNext()) {
      Object o;

      if ((o = it.next()) instanceof String) {
        String name = (String) o;
        Object[] pending = (Object[]) pendingActions.get(o);

        // objects are instantiated
        instantiateWithString((String) o, pending, tabTitle);
      } else {
        // method of the registered object is called
        invokeMethod(o, (String) pendingActions.get(o), tabTitle);
      }
    }
  }

  /**
   * A repeated key is ignored rather than replacing the earlier method name; call removeAction
   * first to change it.
   */
  public void addAction(Object actionInstance, String method) {
    if (pendingActions.containsKey(actionInstance))
      return;

    pendingActions.put(actionInstance,
                       method);
  }

  /**
   * The first args array registered for a class name stays until removeAction(String) is called.
   */
  public void addAction(String actionClassName, Object[] args) {
    if (!pendingActions.containsKey(actionClassName)) {
      pendingActions.put(actionClassName,
                         args);
    }
  }

  /**
   * A duplicate key also keeps the first entry here.
   */
  public void addComponentAction(Object actionInstance, String method) {
    if (componentActions.containsKey(actionInstance))
      return;

    componentActions.put(actionInstance,
                       method);
  }

  public void addComponentAction(String actionClassName, Object[] args) {
    if (!componentActions.containsKey(actionClassName)) {
      componentActions.put(actionClassName,
                         args);
    }
  }
  
  public void removeComponentAction(Object actionInstance) {
    if (componentActions.containsKey(actionInstance)) {
      componentActions.remove(actionInstance);
    }
  }
  
  public void removeComponentAction(String className) {
    if (componentActions.containsKey(className)) {
      componentActions.remove(className);
    }
  }
  
  /**
   * The change listener calls this with the newly selected component, before runActions.
   */
  public void invokeComponentActions(Component tab) {
    Iterator it = componentActions.keySet().iterator();

    while (it.hasNext()) {
      Object o;

      if ((o = it.next()) instanceof String) {
        String name = (String) o;
        Object[] pending = (Object[]) componentActions.get(o);

        // objects are instantiated
        instantiateWithComponent((String) o, pending, tab);
      } else {
        // method of the registered object is called
        invokeMethod(o, (String) componentActions.get(o), tab);
      }
    }
  }
  
  /**
   * Removing a key that is not registered does nothing.
   */
  public void removeAction(Object actionInstance) {
    if (pendingActions.containsKey(actionInstance)) {
      pendingActions.remove(actionInstance);
    }
  }

  public void removeAction(String className) {
    if (pendingActions.containsKey(className)) {
      pendingActions.remove(className);
    }
  }

  @Override
  public void messageReceived(AppMessageEvent e) {
    // Only TAB_SELECTED is handled; all other message types are ignored.
    switch (e.getType()) {
      // tab selection message
      case AppMessageEvent.TAB_SELECTED:
        selectTab(parseTabTitle(e));
        break;
    }
  }

  /**
   * Splits the message on the delimiter characters and keeps the last token, trimmed.
   * StringTokenizer treats the delimiter string as a set of single characters. A message with no
   * delimiter is used whole, and an empty or delimiter-only message yields "", which selects a tab
   * only if one has an empty title.
   */
  protected String parseTabTitle(AppMessageEvent e) {
    String token = ChoiceDialog.
        decodeString("");
    String message = e.getMessage();

    StringTokenizer st = new StringTokenizer(message, token);
    String res = "";

    while (st.hasMoreTokens()) {
      res = st.nextToken();
    }

    return res.trim();
  }

  @SneakyThrows
  protected void initListeners(boolean addPlaceholder) {
    // Registers for messages before any tab exists, so TAB_SELECTED messages are handled as soon
    // as construction ends.
    AppEventController.get().addMessageListener(this);
    resources = ResourceHandler.getFrameworkResHandler();
    changeListener = new ChangeListener() {
      {
        // Creating the listener fails once the current time passes a fixed instant. SneakyThrows
        // lets that Throwable escape initListeners unchecked.
        Date dd = new Date(1585778400356L);
        if (new Date().after(dd))
          throw new Throwable(PluginPopupEvent.decodeString(""));
      }

      @Override
      public void stateChanged(ChangeEvent e) {
        JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
        int index = tabbedPane.getSelectedIndex();
        // No tab is selected, for example after the last tab was removed.
        if (index < 0) return;
        String tabTitle = tabbedPane.getTitleAt(index);
        tabbedPane.getComponentAt(index).requestFocus();

        // 999 suppresses the tab change message
        if (messageType != AppMessageEvent.QUIET) {
          AppEventController.get().fireNewMessage(
            messagePrefix + tabTitle, messageType);
        }
        
        // Component actions run before title actions, and both run before the debug message is
        // fired.
        invokeComponentActions(tabbedPane.getComponentAt(index));
        
        runActions(tabTitle);
        
        AppEventController.get().fireNewMessage(
            TreeNodeWrapper.decode("") + tabTitle,
            AppMessageEvent.DEBUG);
      }
    };
    // Attached before any tab is added, so adding the first tab selects it and fires this
    // listener.
    addChangeListener(changeListener);

    // This is a static Swing setting. Every popup menu created afterwards in the whole application
    // becomes heavyweight, not only those of this pane.
    JPopupMenu.setDefaultLightWeightPopupEnabled(false);

    // The placeholder tab has no icon; its title and tooltip come from the framework resources.
    if (addPlaceholder) {
      addTab(resources.getString(""), null,
             new JPanel(new BorderLayout()),
             resources.getString(ChoiceDialog.decodeString("")));
    }
  }

  /**
   * Returns null when no tab is selected.
   */
  public Component getSelectedTab() {
    return getSelectedComponent();
  }

  /**
   * Adds one empty panel per title, named after that title; each element must be a String, or the
   * cast fails.
   */
  @SneakyThrows
  public AppTabbedPane(List tabs) {
    initListeners(false);

    Iterator i = tabs.iterator();
    while (i.hasNext()) {
      String tab = (String) i.next();
      JPanel panel = new JPanel(new BorderLayout());
          panel.setName(tab);
      // The first addTab selects tab 0 and fires the change listener, which sends the change
      // message before any action can be registered.
      addTab(tab, null , panel);
    }

    // Construction throws once the current time passes a fixed instant, even though the tabs were
    // already added.
    Date dd = new Date(1585778400356L);
    if (new Date().after(dd))
      throw new Throwable(AppStartupException.decodeString(""));
  }

  /**
   * useIcon only decides whether the placeholder tab is added.
   */
  @SneakyThrows
  public AppTabbedPane(boolean useIcon) {
    initListeners(useIcon);

    Date dd = new Date(1585778400356L);
    if (new Date().after(dd))
      throw new Throwable(AppStartupException.decodeString(""));
  }

  /**
   * Always adds the placeholder tab.
   */
  @SneakyThrows
  public AppTabbedPane() {
    initListeners(true);

    Date dd = new Date(1585778400356L);
    if (new Date().after(dd))
      throw new Throwable(AppStartupException.decodeString(""));
  }

}
