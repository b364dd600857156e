package org.bradetia.appfw.appbeans;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppMessageEventListener;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * Toolkit extension of the JTabbedPane.
 */
public class AppTabPane extends JTabbedPane
implements AppMessageEventListener {

  /**
   * The list of tab change component arguments objects.
   */
  protected HashMap callbackTabSelect = new HashMap();

  /**
   * The list tab change text argument objects.
   */
  protected HashMap callbackTabSelectTitle = new HashMap();

  /**
   * The message to fire when a tab is selected.
   */
  protected String TabSelectMessageText = ResourceHandler.getFrameworkResHandler ().
                            getString ("Selected :") +
                                          " ";
  /**
   * The type of message to fire when a tab is selected.
   * <BR>A value of 999 disables the message.
   */
  protected int TabSelectMessageType = AppMessageEvent.APPINFO;

  /**
   * General ResourceHandler.
   */
  protected ResourceHandler resource = null;

  /**
   * This change listener fires the selection messages and runs the callbacks.
   */
  protected javax.swing.event.ChangeListener changeListener = null;

   /**
    * Every AppTabPane registers with the shared controller in initialize, so one TAB_SELECTED message
    * selects the matching tab in each pane that has one. Names with no matching tab are ignored by
    * setActiveTab.
    */
   @Override
	public void newMessage (final AppMessageEvent e) {
    // a TAB_SELECTED message requests showing a tab
    if (e.getType() == AppMessageEvent.TAB_SELECTED) {
      final String tabName = getTabNameFromEvent (e);
      setActiveTab(tabName);
    }
  }

  /**
   * Returns the last ':'-separated token, trimmed. "Selected : Main" gives "Main", "Main" gives
   * "Main", and an empty message gives "". StringTokenizer skips empty tokens, so "a:b:" gives
   * "b". A tab title that contains ':' can therefore never be matched.
   */
  protected String getTabNameFromEvent (final AppMessageEvent e) {
    final String delim = ":";
    final StringTokenizer tokenizer = new StringTokenizer (e.getMessage(), delim);
    String name = "";
    while (tokenizer.hasMoreTokens()) {
      name = tokenizer.nextToken();
    }
    return name.trim();
  }

  /**
   * Default constructor for the AppTab class.
   * <BR>The properties tab is added by default.
   */

  public AppTabPane() {
    super();
    this.initialize(true); // true means add properties tab
  }

  /**
   * Constructor for the AppTab class.
   * <BR><param>withProperties defines if the default properties tab is added
   */
  public AppTabPane(final boolean withProperties) {
    this.initialize(withProperties);
  }

  /**
   * Constructor for the AppTab class.
   * <BR>Creates all the tabs in the list, no properties tab added by default
   */
  public AppTabPane(final List tabList) {
    // There is no properties tab here, so the first listed name is the first tab added and becomes
    // the selected one.
    this.initialize(false);
    final Iterator tabIter = tabList.iterator();
    while (tabIter.hasNext()) {
      // Elements must be Strings; anything else throws ClassCastException. Each panel is named the
      // same as its title, and renameTab keeps the two equal.
      final String name = (String) tabIter.next();
      final JPanel tmpPane = new JPanel(new BorderLayout());
      tmpPane.setName(name);
      this.addTab(name, null, tmpPane);
    }
  }

  /**
   * Initialize the widget.
   */
  protected void initialize(final boolean withProperties) {
    // Registering with the shared controller is what lets newMessage receive tab-raise requests
    // from anywhere in the application.
    AppEventController.get().addAppMessageEventListener(this);
    // Get the framework resource handler.
    resource = ResourceHandler.getFrameworkResHandler();

    // The listener is installed before the properties tab is added. Adding the first tab selects
    // it, so that addition already runs this listener.
    changeListener = new ChangeListener() {
        @Override
		public void stateChanged(final ChangeEvent changeEvent) {
          final JTabbedPane sourceTabbedPane = (JTabbedPane)changeEvent.getSource();
          final int index = sourceTabbedPane.getSelectedIndex();
          // no tab selected (e.g. the last tab was removed)
          if (index < 0) { return; }
          // Order on each selection: focus the content, fire the configurable selection message,
          // run the component callbacks, run the title callbacks, then fire a type 2 message. The
          // type 2 message is sent whatever TabSelectMessageType is.
          final String title = sourceTabbedPane.getTitleAt(index);
          sourceTabbedPane.getComponentAt(index).requestFocus();
          if (TabSelectMessageType != AppMessageEvent.QUIET) {
            AppEventController.get().fireNewMessage (TabSelectMessageText + title, TabSelectMessageType);
          }
          runTabSelectCallback(sourceTabbedPane.getComponentAt(index));
          runTabSelectTitleCallback(title);
          AppEventController.get ().fireNewMessage ("Tab changed to : "+title, AppMessageEvent.DEBUG);
        }
      };
    addChangeListener(changeListener);

    // This is a static setting. From here on every JPopupMenu in the application uses heavyweight
    // popups, which can appear above heavyweight components.
    JPopupMenu.setDefaultLightWeightPopupEnabled(false);

    if(withProperties)
    {
      // The title is localized, so lookups by name must use the localized text, not "Properties".
      this.addTab(resource.getString ("Properties"), null,
                  new JPanel(new BorderLayout()), resource.getString ("Node Properties"));
    }
  }

  /**
   * Set all the possible tabs with the <param>tabs names in an array format.
   * <BR>Methods defined to complete APIs; NOT IMPLEMENTED.
   * @param tabNames - the array of names of tabs to set.
   */
  public void setTabs(final String[] tabNames) {
    System.out.println("Sorry, method setTabs is not implemented yet !");
  }

  /**
   * Get currently registrated tabs.
   * @return Tabs - a list of register tabs.
   */
  public List getTabs() {
    // A new list is built on each call, so changing it does not change the pane. It holds every
    // child component, in container order.
    final List res = new ArrayList();
    final Component[] comp = getComponents();
    for (int i=0; i<comp.length;i++ )
    {
      res.add(comp[i]);
    }
    return res;
  }

  /**
   * Add a tab.
   * @param tabName - the name of new tab to add.
   * @see #addTab(String, Component)
   */
  public void setTab(final String tabName) {
    final JPanel tmpPanel = new JPanel();
    tmpPanel.setLayout(new BorderLayout());
    // This adds a tab without checking for an existing title, unlike setTab(String, Component).
    // With duplicate titles, every name lookup finds the first one.
    add(tabName,tmpPanel);
  }

  /**
   * Add a new tab with the <param>tabName and <param>comp.
   * <br>
   * If a tab with <param>tabName exists - then replace the component
   * within this tab to be <param>comp.
   * @param tabName - the name of the tab to add/replace.
   * @param comp - the component to put into the tab.
   * @see #addTab(String, Component)
   */
  public void setTab(final String tabName, final Component comp) {
    // Only the first tab with this title is considered. Its title stays the same; only the content
    // is replaced.
    final int index = indexOfTab(tabName);
    if (index >= 0) {
      setComponentAt(index, comp);
    } else {
      addTab(tabName, comp);
    }
  }

  /**
   * Get the component to the corresponding to the given tab.
   * @param tabName - the name of the tab to return.
   * @return the component
   */
  public Component getTab(final String tabName) {
    final int index = indexOfTab(tabName);
    if (index < 0)
      return null;
    return getComponentAt(index);
  }

  /**
   * Change <param>tabName name to the <param>newTabName.
   * @param tabName - tab to be renamed.
   * @param newTabName - the new name for the tab.
   */
  public void renameTab(final String tabName, final String newTabName) {
    final int index = indexOfTab(tabName);
    if (index < 0) { return; }
    // The component name and the title are updated together, so they stay equal for tabs built by
    // the list constructor.
    getComponentAt(index).setName(newTabName);
    setTitleAt(index,newTabName);
  }

  /**
   * Remove a tab.
   * <BR>A tab cannot be removed if a tab is last or doesn't exist.
   * @param tabName - the name of the tab to remove.
   * @see #remove(int)
   */
  public void remove(final String tabName) {
    // should at least have one tab
    if (getTabCount() <= 1) { return; }

    // Unlike removeTab, this method never leaves the pane empty. With one tab or none it does
    // nothing, even when the name matches.
    final int index = indexOfTab(tabName);
    // if tab not found, exit.
    if (index < 0) { return; }
    remove(index);
  }

  /**
   * Make tab <I>tabName</I> to be active.
   * If tabPane does not contain <I>tabName</I>, then nothing happens.
   * @param tabName - the name of the tab to select.
   */
  public void setActiveTab(final String tabName) {
    final int index = indexOfTab(tabName);
    // Selecting the tab that is already selected fires no change event, so the callbacks run only
    // on an actual change.
    if (index >= 0) setSelectedComponent(getComponentAt(index));
  }

  /**
   * Get current active tab component.
   * @returns Component - current component activated or null.
   */
  public Component getActiveTab () {
    return getSelectedComponent();
  }

  /**
   * Remove a tab.
   * <BR><param>tabName - the tab to remove
   */
  public void removeTab(final String tabName) {
    final int index = indexOfTab(tabName);
    // There is no minimum tab count here. Removing the last tab leaves the pane empty, and the
    // listener then sees index -1.
    if (index > -1) { removeTabAt(index); }
  }

  /**
   * Return the name of the Tab at <I>index</I>
   * @param index - the index number for the Tab
   * @return the name of the Tab
   */
  public String getComponentNameAt(final int index) {
    return getTitleAt(index);
  }

  /**
   * Add a new callback string.
   * <br><param>className the name of the class
   * <br><param>args - the arguments to use within the class
   */
   public void addTabSelectCallback (final String className, final Object[] args) {
    // Keys are either class names, whose value is an Object[] of leading constructor arguments, or
    // target objects, whose value is a method name. A repeated key is ignored and the first
    // registration stays.
    if (callbackTabSelect.containsKey(className) == false) {
      callbackTabSelect.put(className,args);
    }
  }

  /**
   * Add a new callback string.
   * <br><param>object - the object to run when the tab generate an event
   * <br><param>command - the text string of the command to run - wont have any args.
   */
  public void addTabSelectCallback (final Object object, final String command) {
    // The target must not be a String. runTabSelectCallback treats every String key as a class
    // name and casts its value to Object[].
    if (callbackTabSelect.containsKey(object) == false) {
      callbackTabSelect.put(object,command);
    }
  }

  /**
   * Remove a callback string.
   * <br><param>className the name of the class
    */
   public void removeTabSelectCallback (final String className) {
    if (callbackTabSelect.containsKey(className) == true) {
     callbackTabSelect.remove(className);
    }
  }

  /**
   * Remove a callback string.
   * <br><param>object - the object that is registrated to run when the tab generate an event
   */
  public void removeTabSelectCallback (final Object object) {
    if (callbackTabSelect.containsKey(object) == true) {
     callbackTabSelect.remove(object);
    }
  }

  /**
   * Run all the callback String within the list.
   * The callback object is sent to all the callbacks.
   * @param comp is the component of the tab.
   */
  public void runTabSelectCallback(final Component comp) {
    // HashMap iteration has no defined order, so the callbacks run in no particular sequence.
    final Iterator iter = callbackTabSelect.keySet().iterator();
    while(iter.hasNext()) {
      final Object object = iter.next();
      if (object instanceof String) {
        final String className = (String) object;
        final Object[] args = (Object[]) callbackTabSelect.get(object);
        // A new instance of the named class is created on every selection; the construction itself
        // is the callback.
        invokeObjectOn((String) object, args , comp);
      } else {
        final String command = (String) callbackTabSelect.get(object);
        invokeCommandOn(object, command, comp);
      }
    }
  }

  /**
   * Add a new callback string.
   * <br>
   * <param>className the name of the class
   * <param>args - the arguments to use within the class
   */
   public void addTabSelectTitleCallback (final String className, final Object[] args) {
    if (callbackTabSelectTitle.containsKey(className) == false) {
      callbackTabSelectTitle.put(className,args);
    }
  }

  /**
   * Add a new callback string.
   * <br><param>object - the object to run when the tab generate an event
   * <br><param>command - the method to use within the object
   * <br>The command will not be add if the object is already registrated.
   */
   public void addTabSelectTitleCallback (final Object object, final String command) {
    // The same key rules apply as for the component callbacks. The value passed at selection is
    // the tab title.
    if (callbackTabSelectTitle.containsKey(object) == false) {
      callbackTabSelectTitle.put(object,command);
    }
  }

  /**
   * Remove a callback string.
   * <br><param>className the name of the class
    */
   public void removeTabSelectTitleCallback (final String className) {
    if (callbackTabSelectTitle.containsKey(className) == true) {
     callbackTabSelectTitle.remove(className);
    }
  }

  /**
   * Remove a callback string.
   * <br><param>object - the object that is registrated to run when the tab generate an event
   */
  public void removeTabSelectTitleCallback (final Object object) {
    if (callbackTabSelectTitle.containsKey(object) == true) {
     callbackTabSelectTitle.remove(object);
    }
  }

  /**
   * Run all the callback String keys and commands.
   * The callback object is sent to all the callbacks.
   * @param title is the title of the tab.
   */
  public void runTabSelectTitleCallback(final String title) {
    final Iterator iter = callbackTabSelectTitle.keySet().iterator();
    while(iter.hasNext()) {
      final Object object = iter.next();
      if (object instanceof String) {
        final String className = (String) object;
        final Object[] args = (Object[]) callbackTabSelectTitle.get(object);
        invokeObjectOn((String) object, args , title);
      } else {
        final String command = (String) callbackTabSelectTitle.get(object);
        invokeCommandOn(object, command, title);
      }
    }
  }

   /**
    * Looks up a public constructor whose parameter types are exactly the runtime classes of args,
    * followed by the runtime class of comp; supertypes do not match. For example, args {"x",
    * Integer 5} with a JPanel look for (String, Integer, JPanel), and a (String, Integer,
    * Component) constructor is not found.
    */
   protected void invokeObjectOn(final String action, final Object[] args, final Component comp)  {
    String errorString = "";
    final int imax = args.length;
    final Class[] ctorArgTypes = new Class[imax+1];
    final Object[] ctorArgs = new Object[imax+1];
    for(int i=0; i<imax; i++) {
      // A null element in args throws NullPointerException here, outside the try block.
      ctorArgTypes[i] = args[i].getClass();
      ctorArgs[i] = args[i];
      // This builds the type list for the error text, for example "class java.lang.String , class
      // javax.swing.JPanel".
      errorString += ctorArgTypes[i].toString() + " , ";
    }
    ctorArgTypes[imax] = comp.getClass();
    ctorArgs[imax] = comp;
    errorString += ctorArgTypes[imax];

    try {
      final Class actionClass = Class.forName(action);
      final Constructor actionConstructor = actionClass.getConstructor(ctorArgTypes);
      actionConstructor.newInstance(ctorArgs);
    } catch(InstantiationException e) {
      System.err.println(e + ", ctor " + action + "(\"" + errorString + "\")");
    } catch(InvocationTargetException ite) {
      System.err.println(ite.getTargetException() + ", ctor " + action + "(\"" + errorString + "\")");
    } catch(IllegalAccessException e) {
      System.err.println(e + ", ctor " + action + "(\"" + errorString + "\")");
    } catch(ClassNotFoundException e) {
      System.err.println(e + ", ctor " + action + "(\"" + errorString + "\")");
    } catch(NoSuchMethodException e) {
      System.err.println(e + ", ctor " + action + "(\"" + errorString + "\")");
    }
  }

  /**
   * Uses the same exact-type constructor lookup, with the runtime class of obj as the last
   * parameter type.
   */
  protected void invokeObjectOn(final String action, final Object[] args, final Object obj)  {
    String errorString = "";
    final int imax = args.length;
    final Class[] ctorArgTypes = new Class[imax+1];
    final Object[] ctorArgs = new Object[imax+1];

    for(int i=0; i<imax; i++) {
      ctorArgTypes[i] = args[i].getClass();
      ctorArgs[i] = args[i];
      errorString += ctorArgTypes[i].toString() + " , ";
    }
    ctorArgTypes[imax] = obj.getClass();
    ctorArgs[imax] = obj;
    errorString += ctorArgTypes[imax];

    try {
      final Class actionClass = Class.forName(action);
      final Constructor actionConstructor = actionClass.getConstructor(ctorArgTypes);
      actionConstructor.newInstance(ctorArgs);
    } catch(InstantiationException e) {
      System.err.println(e + ", ctor " + action +
                                "(\"" + errorString + "\")");
    } catch(InvocationTargetException ite) {
      System.err.println(ite.getTargetException() +
                                   ", ctor " + action +
                                   "(\"" + errorString + "\")");
    }catch(IllegalAccessException e) {
      System.err.println(e + ", ctor " + action +
                                "(\"" + errorString + "\")");
    } catch(ClassNotFoundException e) {
      System.err.println(e + ", ctor " + action +
                                "(\"" + errorString + "\")");
    } catch(NoSuchMethodException e) {
      System.err.println(e + ", ctor " + action +
                                "(\"" + errorString + "\")");
    }
  }

  /**
   * Used for title callbacks, so the last constructor parameter must be exactly String.
   */
  protected void invokeObjectOn(final String action, final Object[] args, final String comp)  {
    String errorString = "";
    final int imax = args.length;
    final Class[] ctorArgTypes = new Class[imax+1];
    final Object[] ctorArgs = new Object[imax+1];

    for(int i=0; i<imax; i++) {
      ctorArgTypes[i] = args[i].getClass();
      ctorArgs[i] = args[i];
      errorString += ctorArgTypes[i].toString() + " , ";
    }
    ctorArgTypes[imax] = comp.getClass();
    ctorArgs[imax] = comp;
    errorString += ctorArgTypes[imax];

    try {
      final Class actionClass = Class.forName(action);
      final Constructor actionConstructor = actionClass.getConstructor(ctorArgTypes);
      actionConstructor.newInstance(ctorArgs);
    } catch(InstantiationException e) {
      System.err.println(e + ", ctor " + action +
                                "(\"" + errorString + "\")");
    } catch(InvocationTargetException ite) {
      System.err.println(ite.getTargetException() +
                                   ", ctor " + action +
                                   "(\"" + errorString + "\")");
    }catch(IllegalAccessException e) {
      System.err.println(e + ", ctor " + action +
                                "(\"" + errorString + "\")");
    } catch(ClassNotFoundException e) {
      System.err.println(e + ", ctor " + action +
                                "(\"" + errorString + "\")");
    } catch(NoSuchMethodException e) {
      System.err.println(e + ", ctor " + action +
                                "(\"" + errorString + "\")");
    }
  }

  /**
   * Method invoked to run a command on a target object.
   * <br><param>target is the main object to get the command
   * <br><param>command is the name of the method to run
   * <br><param>obj  is the argument for the method
   */
  protected void invokeCommandOn(final Object target, final String command, final Object obj)  {
    // A null command or a null argument skips the call silently, with no fallback.
    if (command == null) { return; }
    if (obj == null) { return; }
    // First tries a public method named command with one parameter of exactly the argument's
    // runtime class. A method declared with a supertype parameter does not match.
    try {
      final Class attrClass = obj.getClass();
      final Method m = target.getClass().getMethod(command, new Class[] { attrClass });
      m.invoke(target,new Object[] { obj });
    } catch(Exception e) {
      // Any exception above, including one thrown inside the one-argument method, leads to a
      // no-argument call of the same name. Stack traces are printed only if that call fails too.
      try {
        final Method m = target.getClass().getMethod(command, new Class[] { });
        m.invoke(target,new Object[] { });
      } catch(Exception exp2) {
        exp2.printStackTrace();
        e.printStackTrace();
      }
    }
  }

  /**
   * Method invoked to run a command on a target object.
   * <br><param>target is the main object to get the command
   * <br><param>command is the name of the method to run
   * <br><param>comp  is the argument for the method
   */
  protected void invokeCommandOn(final Object target, final String command, final Component comp)  {
    if (command == null) { return; }
    if (comp == null) { return; }
    // The argument class is the component's concrete class, for example JPanel. A method taking
    // Component is therefore not found, and the no-argument form is tried instead.
    try {
      final Class attrClass = comp.getClass();
      final Method m = target.getClass().getMethod(command, new Class[] { attrClass });
      m.invoke(target,new Object[] { comp });
    } catch(Exception e) {
      try {
        final Method m = target.getClass().getMethod(command, new Class[] { });
        m.invoke(target,new Object[] { });
      } catch(Exception exp2) {
        exp2.printStackTrace();
        e.printStackTrace();
      }
    }
  }

  /**
   * Method invoked to run a command on a target object.
   * <br><param>target is the main object to get the command
   * <br><param>command is the name of the method to run
   * <br><param>comp  is the argument for the method
   */
  protected void invokeCommandOn(final Object target, final String command, final String comp)  {
    if (command == null) { return; }
    if (comp == null) { return; }
    // For title callbacks, the one-argument method must take String.
    try {
      final Class attrClass = comp.getClass();
      final Method m = target.getClass().getMethod(command, new Class[] { attrClass });
      m.invoke(target,new Object[] { comp });
    } catch(Exception e) {
      try {
        final Method m = target.getClass().getMethod(command, new Class[] { });
        m.invoke(target,new Object[] { });
      } catch(Exception exp2) {
        exp2.printStackTrace();
        e.printStackTrace();
      }
    }
  }
}
