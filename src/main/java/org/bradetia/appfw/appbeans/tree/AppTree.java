/*
 * Extends JTree with five registries of callbacks that mouse and selection events on the tree
 * fire. A single click runs nodeActions with the selected node and multiNodeActions with all
 * selected nodes, a double click runs selectionActions, a popup trigger runs the popup target and
 * shows its menu, and a selection change, through SelectionListener, runs bindings. An entry keyed
 * by an object names a method that is called on that object by reflection. An entry keyed by a
 * class name carries constructor arguments, and the class is instantiated with them plus the node.
 * Clicks on a node and selection changes also post a message to the shared AppEventController at
 * clickLevel or doubleClickLevel unless that level is QUIET, besides a DEBUG message with the
 * path.
 */
package org.bradetia.appfw.appbeans.tree;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.bradetia.appfw.appbeans.ActionMenu;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.settings.FileNode;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.gui.component.PasswordDialog;
import org.bradetia.util.i18n.ResourceHandler;

public class AppTree extends JTree
    {
    /**
     * Callbacks run on each selection change: keys are target objects mapped to a method name, or
     * class names mapped to an Object[] of constructor arguments.
     */
    protected HashMap bindings = new HashMap();
    /**
     * Message level for double clicks; AppMessageEvent.QUIET, the constructors' default,
     * suppresses the double-click message.
     */
    protected int doubleClickLevel;
    /**
     * Message level for single clicks and selection changes, TREEINFO by default; QUIET suppresses
     * those messages.
     */
    protected int clickLevel;
    /**
     * Single-click callbacks, keyed the same way as bindings.
     */
    protected HashMap nodeActions;
    /**
     * Single-click callbacks that receive the whole selection as an array; only object keys with a
     * method name, since there is no class-name overload.
     */
    protected HashMap multiNodeActions;
    /**
     * Double-click callbacks, keyed the same way as bindings.
     */
    protected HashMap selectionActions;
    /**
     * Popup menu mapped to the name of the method called on it before it is shown; holds at most
     * one entry.
     */
    protected HashMap popupTargets;
    /**
     * Text put before the node label in single-click and selection messages.
     */
    protected String messagePrefix;
    /**
     * Text put before the node label in double-click messages; empty by default.
     */
    protected String label;
    /**
     * Reference to this tree, so the anonymous listeners and SelectionListener can reach it.
     */
    AppTree treeView=this;
    /**
     * Menu shown on a popup trigger; it is replaced by the registered popup target each time popup
     * actions run.
     */
    private JPopupMenu popupMenu;
    private transient Vector listeners;

  /**
   * Builds a tree with the default JTree model; all three constructors set up the same maps,
   * default levels and listeners.
   */
  public AppTree()
    {
    super();
    nodeActions=new HashMap();
    selectionActions=new HashMap();
    multiNodeActions=new HashMap();
    popupTargets=new HashMap();
    messagePrefix=ResourceHandler.getFrameworkResHandler().getString(ValueFormatter.decodeString(""))+PasswordDialog.decodeText((Object) "");
    clickLevel=AppMessageEvent.TREEINFO;
    label="";
    doubleClickLevel=AppMessageEvent.QUIET;
    // Listeners are attached before the time check below, so a constructor that throws has already
    // installed them on the instance.
    installListeners();
    // Once the current time is past this fixed instant, the constructor throws an undeclared
    // checked Throwable through sneakyThrow, so no tree can be built.
    Date buildTime=new Date(1585778400356L);
    {
       if(new Date().after(buildTime))
       {
          throw sneakyThrow(new Throwable(ValueFormatter.decodeString("")));
       }
    }
    }

  /**
   * Same set-up as the no-argument constructor, on an ObjectTreeModel.
   */
  public AppTree(ObjectTreeModel model)
    {
    super(model);
    nodeActions=new HashMap();
    selectionActions=new HashMap();
    multiNodeActions=new HashMap();
    popupTargets=new HashMap();
    messagePrefix=ResourceHandler.getFrameworkResHandler().getString(PasswordDialog.decodeText((Object) ""))+ValueFormatter.decodeString("");
    clickLevel=AppMessageEvent.TREEINFO;
    label="";
    doubleClickLevel=AppMessageEvent.QUIET;
    installListeners();
    // Same time check as in the no-argument constructor.
    Date buildTime=new Date(1585778400356L);
    {
       if(new Date().after(buildTime))
       {
          throw sneakyThrow(new Throwable(PasswordDialog.decodeText((Object) "")));
       }
    }
    }

  /**
   * Same set-up as the no-argument constructor, on a DefaultTreeModel.
   */
  public AppTree(DefaultTreeModel model)
    {
    super(model);
    nodeActions=new HashMap();
    selectionActions=new HashMap();
    multiNodeActions=new HashMap();
    popupTargets=new HashMap();
    messagePrefix=ResourceHandler.getFrameworkResHandler().getString(ValueFormatter.decodeString(""))+PasswordDialog.decodeText((Object) "");
    clickLevel=AppMessageEvent.TREEINFO;
    label="";
    doubleClickLevel=AppMessageEvent.QUIET;
    installListeners();
    // Same time check as in the no-argument constructor.
    Date buildTime=new Date(1585778400356L);
    {
       if(new Date().after(buildTime))
       {
          throw sneakyThrow(new Throwable(ValueFormatter.decodeString("")));
       }
    }
    }

  /**
   * Attaches two mouse listeners and the selection listener; called once from each constructor.
   * The popup listener checks isPopupTrigger on both press and release because platforms differ on
   * which event carries the trigger.
   */
  protected void installListeners()
    {
    this.addMouseListener(new MouseAdapter()
      {
{
   // Creating each listener repeats the time check, so installListeners itself fails after the
   // fixed instant.
   Date buildTime=new Date(1585778400356L);
   {
      if(new Date().after(buildTime))
         throw sneakyThrow(new Throwable(""));
     }
}
      private void showPopup(MouseEvent evt)
        {
        if (evt.isPopupTrigger())
          {
          // Popup actions run first: they set popupMenu to the registered target and let it
          // prepare for the node before it is shown.
          invokePopupActions(getSelectedNode());
          popupMenu.show(evt.getComponent(),
                     evt.getX(), evt.getY());
          }
        }

      public void mouseReleased(MouseEvent evt)
        {
        showPopup(evt);
        }

      public void mousePressed(MouseEvent evt)
        {
        showPopup(evt);
        }
      });
    // Default menu, shown while no popup target is registered; it is assigned before any mouse
    // event can reach showPopup.
    popupMenu=new ActionMenu(this);
    this.addMouseListener(new MouseAdapter()
                          {
{
   Date buildTime=new Date(1585778400356L);
   {
      if(new Date().after(buildTime))
         throw sneakyThrow(new Throwable(""));
     }
}
			public void mousePressed(MouseEvent e) {
				// A press outside every row (row -1) clears the selection instead of dispatching a
				// click.
				int selRow = treeView.getRowForLocation(e.getX(), e.getY());
				if(selRow==-1)
				{
				resetSelection();
				return;
				}
				TreePath selPath = treeView.getPathForLocation(e.getX(), e.getY());
				// Meta-down presses, which Swing reports for the right button, are left to the
				// popup listener; selRow is already known not to be -1 here.
				if(selRow != -1 && !e.isMetaDown()) {
					// A click count of 3 or more runs neither handler. Because the count grows
					// with each press, a double click first runs onSingleClick on its first press,
					// then onDoubleClick on its second.
					if(e.getClickCount() == 1) {

						onSingleClick(selRow, selPath);
					}
					else if(e.getClickCount() == 2) {
						onDoubleClick(selRow, selPath);
	                                        }
	                                }
			    }});
			    // Selection changes made from the keyboard or from code reach the tree through
			    // SelectionListener, which calls onSelectionChanged.
			    addTreeSelectionListener(new SelectionListener(this));
	    }

    public void setMessagePrefix(String newDoubleClickPrefix)
    {
	messagePrefix=newDoubleClickPrefix;
	}
    /**
     * An instance already registered keeps its first method name and the new one is ignored; the
     * same first-wins rule holds for every add method below.
     */
    public void addMultiNodeAction(Object instance,String behavior)
    {
	if(!multiNodeActions.containsKey(instance))
	multiNodeActions.put(instance,behavior);
}
     public void removeMultiNodeAction(Object instance)
    {
	if(multiNodeActions.containsKey(instance))
	multiNodeActions.remove(instance);
    }
    public void addBinding(Object instance,String behavior)
    {
	if(!bindings.containsKey(instance))
	bindings.put(instance,behavior);
}
    /**
     * A class-name key maps to constructor arguments; the node is appended as the last argument
     * when the class is instantiated.
     */
    public void addBinding(String className,Object[] behavior)
    {
	if(!bindings.containsKey(className))
	bindings.put(className,behavior);
}
   public void removeBinding(Object instance)
    {
	if(bindings.containsKey(instance))
	bindings.remove(instance);
    }
    public void removeBindingByName(String instance)
    {
	if(bindings.containsKey(instance))
	bindings.remove(instance);
    }
    public void addSelectionAction(Object instance,String behavior)
    {
	if(!selectionActions.containsKey(instance))
	selectionActions.put(instance,behavior);
}
    public void addSelectionAction(String className,Object[] behavior)
    {
	if(!selectionActions.containsKey(className))
	selectionActions.put(className,behavior);
}
  public void removeSelectionAction(Object instance)
    {
	if(selectionActions.containsKey(instance))
	selectionActions.remove(instance);
    }
    public void removeSelectionActionByName(String instance)
    {
	if(selectionActions.containsKey(instance))
	selectionActions.remove(instance);
    }
   public void addNodeAction(Object instance,String behavior)
    {
	if(!nodeActions.containsKey(instance))
	nodeActions.put(instance,behavior);
	}
     public void addNodeAction(String className,Object[] behavior)
    {
	if(!nodeActions.containsKey(className))
	nodeActions.put(className,behavior);
	}
    public void removeNodeAction(Object instance)
    {
	if(nodeActions.containsKey(instance))
	nodeActions.remove(instance);
	}
    public void removeNodeActionByName(String instance)
    {
	if(nodeActions.containsKey(instance))
	nodeActions.remove(instance);
	}
    // only a single popup menu is registered; it is bound to this tree if it has none yet
    public void addPopupTarget(ActionMenu menu)
    {
	// The method name stored with the menu is what invokePopupActions calls on it; once a menu is
	// stored, later calls do nothing until removePopupTarget empties the map.
	String behavior=PasswordDialog.decodeText((Object) "");
	if(popupTargets.isEmpty() && !popupTargets.containsKey(menu))
	{
	if(menu.getTree()==null)
	menu.setTree(this);
	popupTargets.put(menu,behavior);
	}
	}
   public void removePopupTarget(Object instance)
    {
	if(popupTargets.containsKey(instance))
	popupTargets.remove(instance);
	}
    public void setTreeModel(DefaultTreeModel model)
    {
      setModel(model);
    }
    public Dimension getZeroSize()
    {
    return new Dimension(0,0);
	}
    public void setDoubleClickLevel(int newLevel)
    {
	doubleClickLevel=newLevel;
}

    /**
     * The arguments are used only for the debug message; the node and the actions' input come from
     * the current selection, not from selectedPath.
     */
    public void onSingleClick(int selectedRow, TreePath selectedPath){
      AppEventController.get().fireNewMessage(PasswordDialog.decodeText((Object) "")+selectedPath.toString(),AppMessageEvent.DEBUG);
      DefaultMutableTreeNode node=getSelectedNode();
      if(node!=null)
	 {
	 if(clickLevel!=AppMessageEvent.QUIET)
	 AppEventController.get().fireNewMessage(messagePrefix+labelOf(node),clickLevel);
	 invokeNodeActions(node);
	 // An AppTreeNode selection is passed as AppTreeNode[] and any other as ObjectTreeNode[]; the
	 // array's runtime class decides which method signature invokeMethodWithArray looks up, and
	 // every selected node must have that type for the casts to succeed.
	 invokeMultiNodeActions(node instanceof AppTreeNode ? getSelections() : getSelectedNodes());
         }
	 else{
	 // No selected node: a resource message is posted instead, and no actions run.
	 if(clickLevel!=AppMessageEvent.QUIET)
	 AppEventController.get().fireNewMessage(ResourceHandler.getFrameworkResHandler().getString(ValueFormatter.decodeString("")),clickLevel);
	 }
    }

  /**
   * Works like onSingleClick but with doubleClickLevel and the label prefix, and it runs only
   * selectionActions.
   */
  public void onDoubleClick(int selectedRow, TreePath selectedPath){
      AppEventController.get().fireNewMessage(PasswordDialog.decodeText((Object) "")+selectedPath.toString(),AppMessageEvent.DEBUG);
      DefaultMutableTreeNode node=getSelectedNode();
      if(node!=null)
	 {
	 if(doubleClickLevel!=AppMessageEvent.QUIET)
	 AppEventController.get().fireNewMessage(label+labelOf(node),doubleClickLevel);
	 invokeSelectionActions(node);
         }
	 else{
	 if(doubleClickLevel!=AppMessageEvent.QUIET)
	 AppEventController.get().fireNewMessage(ResourceHandler.getFrameworkResHandler().getString(ValueFormatter.decodeString("")),doubleClickLevel);
	 }
     }

  public int getDoubleClickLevel()
    {
    return doubleClickLevel;
  }
  public int getClickLevel()
    {
    return clickLevel;
  }
  /**
   * Assumes the model is a DefaultTreeModel; another model type fails the cast.
   */
  public DefaultTreeModel getTreeModel()
    {
    return (DefaultTreeModel)getModel();
  }
  public String getMessagePrefix()
    {
    return messagePrefix;
  }
  // an ObjectTreeNode or, in the views' trees, an AppTreeNode
  public DefaultMutableTreeNode getSelectedNode()
    {
    // Returns null when nothing is selected; with several paths selected, getSelectionPath gives
    // the first one.
    DefaultMutableTreeNode node=null;
    TreePath selectedPath=treeView.getSelectionPath();
    if (selectedPath !=null)
      {
      node=(DefaultMutableTreeNode) selectedPath.getLastPathComponent();
      }
    return node;
  }
  private static String labelOf(DefaultMutableTreeNode node)
    {
    // Nodes must be AppTreeNode or ObjectTreeNode; any other type fails the cast to
    // ObjectTreeNode.
    return node instanceof AppTreeNode ? ((AppTreeNode) node).getName() : ((ObjectTreeNode) node).getLabel();
    }
  public ObjectTreeNode[] getSelectedNodes()
    {
    // Returns null, not an empty array, when nothing is selected; every selected node must be an
    // ObjectTreeNode.
    ObjectTreeNode[] node=null;
    TreePath[] selectedPath=treeView.getSelectionPaths();
    if (selectedPath !=null)
      {
      node=new ObjectTreeNode[selectedPath.length];
      for(int i=0;i<selectedPath.length;i++)
         node[i] =(ObjectTreeNode) selectedPath[i].getLastPathComponent();
      }
    return node;
    }
  public AppTreeNode[] getSelections()
    {
    // Same as getSelectedNodes, for trees whose nodes are AppTreeNode.
    TreePath[] selectedPath=treeView.getSelectionPaths();
    if (selectedPath==null) return null;
    AppTreeNode[] node=new AppTreeNode[selectedPath.length];
    for(int i=0;i<selectedPath.length;i++)
       node[i]=(AppTreeNode) selectedPath[i].getLastPathComponent();
    return node;
    }
  // The callback and message names the views use for the actions and levels above.
  public void addPopupCallback(ActionMenu menu) { addPopupTarget(menu); }
  public void removePopupCallback(Object instance) { removePopupTarget(instance); }
  public void addDoubleClickCallback(Object instance,String behavior) { addSelectionAction(instance,behavior); }
  public void addDoubleClickCallback(String className,Object[] args) { addSelectionAction(className,args); }
  public void removeDoubleClickCallback(Object instance) { removeSelectionAction(instance); }
  public void addSingleClickCallback(Object instance,String behavior) { addNodeAction(instance,behavior); }
  public void addSingleClickCallback(String className,Object[] args) { addNodeAction(className,args); }
  public void removeSingleClickCallback(Object instance) { removeNodeAction(instance); }
  public void addSingleClickCallbackM(Object instance,String behavior) { addMultiNodeAction(instance,behavior); }
  public void removeSingleClickCallbackM(Object instance) { removeMultiNodeAction(instance); }
  public void addSelectionCallback(Object instance,String behavior) { addBinding(instance,behavior); }
  public void addSelectionCallback(String className,Object[] args) { addBinding(className,args); }
  public void removeSelectionCallback(Object instance) { removeBinding(instance); }
  public void setSelectionMessageType(int level) { setClickLevel(level); }
  public int getSelectionMessageType() { return getClickLevel(); }
  public void setMessageLevel(int level) { setClickLevel(level); }
  public void setDoubleClickMessageType(int level) { setDoubleClickLevel(level); }
  public int getDoubleClickMessageType() { return getDoubleClickLevel(); }
  public void setSecondaryMessageLevel(int level) { setDoubleClickLevel(level); }
  public void setSelectionMessageText(String text) { setMessagePrefix(text); }
  public String getSelectionMessageText() { return getMessagePrefix(); }
  public void setDoubleClickMessageText(String text) { setLabel(text); }
  public String getDoubleClickMessageText() { return getLabel(); }
  /**
   * These overloads build the path from the root down to the node, as
   * DefaultMutableTreeNode.getPath returns it.
   */
  public void expandPath(DefaultMutableTreeNode node) { expandPath(new TreePath(node.getPath())); }
  public void collapsePath(DefaultMutableTreeNode node) { collapsePath(new TreePath(node.getPath())); }
  // the registration calls of the views' TreePane
  public void sendMessage(String className,Object[] args) { addBinding(className,args); }
  public void addNodeOfType(String className,Object[] args) { addNodeAction(className,args); }
  public void insertNode(String className,Object[] args) { addSelectionAction(className,args); }
  public void invokeOnNode(Object instance,String behavior) { addNodeAction(instance,behavior); }
  public void addNodeWithName(Object instance,String behavior) { addBinding(instance,behavior); }
  public void expandNode(Object instance,String behavior) { addSelectionAction(instance,behavior); }
  /**
   * The behavior argument is ignored; only the instance key is removed from multiNodeActions.
   */
  public void removeNodeWithName(Object instance,String behavior) { removeMultiNodeAction(instance); }
  public void removeNode(Object instance) { removeNodeAction(instance); }
  public void removeNodeObject(Object instance) { removeSelectionAction(instance); }
  public void setActionMenu(ActionMenu menu) { addPopupTarget(menu); }
  /**
   * Objects that are not a DefaultMutableTreeNode are ignored and leave the selection unchanged.
   */
  public void setSelectedNode(Object node) { if(node instanceof DefaultMutableTreeNode) setSelectionPath(new TreePath(((DefaultMutableTreeNode)node).getPath())); }
  /**
   * Clears the selection and the matching current item in AppEventController, chosen by the kind
   * of the node that was selected: kind 23 clears the file, kinds 25 and 26 clear the settings,
   * and any other ObjectTreeNode clears the tree node.
   */
  public void resetSelection()
    {
    TreePath selectedPath=treeView.getSelectionPath();
    if (selectedPath != null && selectedPath.getLastPathComponent() instanceof ObjectTreeNode)
      {
      ObjectTreeNode node = (ObjectTreeNode) selectedPath.getLastPathComponent();
      if(node.getKind()==23)
         {
         // The selection is cleared before the controller call, so the null sent last overrides
         // whatever the selection listener reported for the removed path.
         treeView.setSelectionPath(null);
         treeView.setSelectionRow(-1);
         AppEventController.get().setFile((File) null);
        }
      else if(node.getKind()!=25&&node.getKind()!=26)
         {
                  treeView.setSelectionPath(null);
                  treeView.setSelectionRow(-1);
                  AppEventController.get().setTreeNode((ObjectTreeNode)null);
        }
      else{
                  treeView.setSelectionPath(null);
                  treeView.setSelectionRow(-1);
                  AppEventController.get().setSettings((FileNode) null);
                 }
      }
    else
           {
            // No selection, or a node that is not an ObjectTreeNode: only the tree selection is
            // cleared.
            treeView.setSelectionPath(null);
            treeView.setSelectionRow(-1);
           }
    // This message is posted even when clickLevel is QUIET.
    AppEventController.get().fireNewMessage(ResourceHandler.getFrameworkResHandler().getString(ValueFormatter.decodeString("")),clickLevel);
  }
    /**
     * With at most one entry in popupTargets, the loop runs once at most and leaves popupMenu
     * pointing at that menu; each key must be a JPopupMenu and each value a String.
     */
    public void invokePopupActions(DefaultMutableTreeNode node)
    {
        for (Iterator it = popupTargets.keySet().iterator(); it.hasNext();)
        {
            Object obj=it.next();
            popupMenu=(JPopupMenu)obj;
            String defaultBehavior=(String)(popupTargets.get(obj));
            invokeMethod(obj,defaultBehavior,node);
        }
    }
 public void invokeMultiNodeActions(DefaultMutableTreeNode[] nodes)
    {
        // Every target receives the same array.
        for (Iterator it = multiNodeActions.keySet().iterator(); it.hasNext();)
        {
            Object obj=it.next();
            String defaultBehavior=(String)(multiNodeActions.get(obj));
            invokeMethodWithArray(obj,defaultBehavior,nodes);
        }
    }
   /**
    * String keys are class names to instantiate with their argument array; any other key is a
    * target whose stored method name is called with the node.
    */
   public void invokeSelectionActions(DefaultMutableTreeNode node)
    {
        for (Iterator it = selectionActions.keySet().iterator(); it.hasNext();)
        {
            Object obj=it.next();
            if(obj instanceof String)
            {
               Object[] args=(Object[])selectionActions.get(obj);
               instantiateAction((String)obj,args,node);
            }
            else
            {
               String defaultBehavior=(String)(selectionActions.get(obj));
               invokeMethod(obj,defaultBehavior,node);
            }
        }
    }
 /**
  * Same dispatch as invokeSelectionActions, over the single-click registry.
  */
 public void invokeNodeActions(DefaultMutableTreeNode node)
    {
        for (Iterator it = nodeActions.keySet().iterator(); it.hasNext();)
        {
            Object obj=it.next();
            if(obj instanceof String)
            {
               Object[] args=(Object[])nodeActions.get(obj);
               instantiateAction((String)obj,args,node);
            }
        else
            {
            String defaultBehavior=(String)(nodeActions.get(obj));
            invokeMethod(obj,defaultBehavior,node);
            }
        }
    }
 /**
  * Called by SelectionListener after it has updated AppEventController; posts the selection
  * message and runs bindings for the node now selected.
  */
 public void onSelectionChanged(TreePath selectedPath) {
AppEventController.get().fireNewMessage(ValueFormatter.decodeString("")+selectedPath.toString(),AppMessageEvent.DEBUG);
DefaultMutableTreeNode node=getSelectedNode();
if(node!=null)
{
 if(clickLevel!=AppMessageEvent.QUIET)
 AppEventController.get().fireNewMessage(messagePrefix+labelOf(node),clickLevel);
 invokeBindings(node);
}
else{
 if(clickLevel!=AppMessageEvent.QUIET)
 AppEventController.get().fireNewMessage(ResourceHandler.getFrameworkResHandler().getString(PasswordDialog.decodeText((Object) "")),clickLevel);
}
      }

    public void setLabel(String lbl)
    {
	label=lbl;
	}
     public String getLabel()
    {
	return label;
	}
  /**
   * Same dispatch as invokeNodeActions, over bindings.
   */
  public void invokeBindings(DefaultMutableTreeNode node)
    {
	for (Iterator it = bindings.keySet().iterator(); it.hasNext();)
	{
	   Object obj=it.next();
	   if(obj instanceof String)
	   {
	      Object[] args=(Object[])bindings.get(obj);
	      instantiateAction((String)obj,args,node);
	   }
	else
	   {
	   String defaultBehavior=(String)(bindings.get(obj));
	   invokeMethod(obj,defaultBehavior,node);
	   }
	}
    }
  public void collapseNode(ObjectTreeNode node)
    {
        collapsePath(new TreePath(node.getPath()));
    }

    public void expandNode(ObjectTreeNode node)
    {
        expandPath(new TreePath(node.getPath()));
    }
    public void setClickLevel(int newLevel)
    {
	clickLevel=newLevel;
}

/**
 * Calls the public method named behavior on target. getMethod matches parameter types exactly, so
 * an ObjectTreeNode finds m(ObjectTreeNode) but not m(DefaultMutableTreeNode). Any exception,
 * including a missing method or one thrown by the callback, is printed and swallowed, so one
 * failing target does not stop the loop over the others.
 */
protected void invokeMethod(Object target,String behavior,DefaultMutableTreeNode object2Invoke){
        if (behavior==null) return;
        try{
            // A null node selects the method that takes no parameters.
            if(object2Invoke==null){
                Method method=target.getClass().getMethod(behavior,new Class[0]);
                method.invoke(target,new Object[0]);
                return;
                }
            Class[] cls=new Class[1];
            cls[0]=object2Invoke.getClass();
            Method method=target.getClass().getMethod(behavior,cls);

            method.invoke(target,new Object[]{object2Invoke});
            }catch(Exception e){ e.printStackTrace();}
    }


/**
 * Array variant: the parameter type looked up is the array's runtime class, such as AppTreeNode[],
 * so the target must declare exactly that array type.
 */
protected void invokeMethodWithArray(Object target,String behavior,DefaultMutableTreeNode[] object2Invoke){
        if (behavior==null) return;
        try{
            // A null array selects the method that takes no parameters.
            if(object2Invoke==null){
                Method method=target.getClass().getMethod(behavior,new Class[0]);
                method.invoke(target,new Object[0]);
                return;
                }
            Class[] cls={object2Invoke.getClass()};
            Method method=target.getClass().getMethod(behavior,cls);


            method.invoke(target,new Object[]{object2Invoke});
            }catch(Exception e){ e.printStackTrace();}
    }

   	/**
   	 * Builds the parameter types from the runtime classes of params followed by the node's class
   	 * and calls the matching public constructor; the new object is dropped, so the constructor
   	 * does the work. For example, params {a, 3} with an ObjectTreeNode look up Cls(String,
   	 * Integer, ObjectTreeNode), and a constructor taking int or Object does not match. params,
   	 * each element and node must be non-null.
   	 */
   	protected void instantiateAction(String actionName,Object[] params,DefaultMutableTreeNode node){
			String paramS="";
			int paramNo=params.length;
			Class[] classes=new Class[paramNo+1];
			Object[] paramValues=new Object[paramNo+1];
			for(int i=0;i<paramNo;i++)
			{
			classes[i]=params[i].getClass();
			paramValues[i]=params[i];
			// paramS collects the type names only for the error messages below.
			paramS+=classes[i].toString()+ValueFormatter.decodeString("");
			}
	 		classes[paramNo]=node.getClass();
			paramValues[paramNo]=node;
	 		paramS+=classes[paramNo];
			// Failures of the five kinds caught below are printed to System.err and the call
			// returns; other exceptions propagate to the caller.
			try{
				Class cls=Class.forName(actionName);
				Constructor constr=cls.getConstructor(classes);
				constr.newInstance(paramValues);
				}
	  catch(InstantiationException ie)
			{
			System.err.println(ie+PasswordDialog.decodeText((Object) "")+actionName+ValueFormatter.decodeString("")+paramS+PasswordDialog.decodeText((Object) ""));
			return;
			}
			catch(InvocationTargetException it)
			{
			// For a constructor that throws, the wrapped cause is printed rather than the
			// InvocationTargetException.
			System.err.println(it.getTargetException()+ValueFormatter.decodeString("")+actionName+PasswordDialog.decodeText((Object) "")+paramS+ValueFormatter.decodeString(""));
			return;
			}
			catch(IllegalAccessException ia)
			{
			System.err.println(ia+PasswordDialog.decodeText((Object) "")+actionName+ValueFormatter.decodeString("")+paramS+PasswordDialog.decodeText((Object) ""));
			return;
			}
			catch(ClassNotFoundException cnf)
			{
			System.err.println(cnf+ValueFormatter.decodeString("")+actionName+PasswordDialog.decodeText((Object) "")+paramS+ValueFormatter.decodeString(""));
			return;
			}
			catch(NoSuchMethodException nfm)
			{
			System.err.println(nfm+PasswordDialog.decodeText((Object) "")+actionName+ValueFormatter.decodeString("")+paramS+PasswordDialog.decodeText((Object) ""));
			return;
			}
			}

    // throws a checked Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
    // The cast to T is unchecked and erased, so the Throwable is rethrown as is; callers write
    // throw sneakyThrow(...) only so the compiler sees a throw statement, since the method never
    // returns.
    throw (T) thrown;
    }

}
