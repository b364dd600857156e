/*
 * Wraps an AppTree host in a scroll pane and forwards almost every public call, such as selection,
 * labels, node insertion, removal, expansion and click levels, directly to that host. The
 * constructors either take a host and a root node, which is wrapped in a ProjectTreeFactory model,
 * or a host and a ready model, or build a DragTree with a placeholder root. Two protected helpers
 * use reflection to build an object or call a method, adding a tree node as the last argument when
 * one is given. Each constructor throws once the current time passes a fixed expiry instant.
 */
package org.bradetia.appfw.views;

import java.awt.Dimension;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.bradetia.appfw.appbeans.ActionMenu;
import org.bradetia.appfw.appbeans.tree.AppTree;
import org.bradetia.appfw.appbeans.tree.DragTree;
import org.bradetia.appfw.appbeans.tree.ObjectTreeModel;
import org.bradetia.appfw.appbeans.tree.ObjectTreeNode;
import org.bradetia.appfw.appbeans.tree.ProjectTreeFactory;
import org.bradetia.appfw.appbeans.tree.TransferableItem;
import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;
import org.bradetia.gui.component.TabPaneEvent;

/**
 * <p>Title: TreePane</p>
 * <p>Description: Class to show the built project tree on a JTree component</p>
 */
public class TreePane
    extends JScrollPane
{
    /** root node of the tree */
    public ObjectTreeNode rootNode = null;

    /**
     * Model that is handed to the host; a ProjectTreeFactory when built from a root node, and null
     * when the root node given was null.
     */
    public ObjectTreeModel tree = null;

    /** object tree that will show the nodes of the tree model instanced */
    public AppTree treeHost = null;

    // Constructors
    //================================================================================

    /**
     * <P>Select the node that holds the given text in the tree</P>
     * @param atext String Text more likely to be part of the node
     */
    public void selectNode(String atext)
    {

        // Selection is passed to the host as its message prefix, and getNodeText reads the same
        // value back.
        treeHost.setMessagePrefix(atext);
    }

    public void sendNodeMessage(String atext, Object[] aParameter)
    {
        treeHost.sendMessage(atext, aParameter);
    }

    public String getNodeLabel()
    {
        return treeHost.getLabel();
    }

    public void addChild(Object newNode)
    {
        // Delegates to the host's removeBinding with the object; this method does not create a
        // node itself.
        treeHost.removeBinding(newNode);
    }

    public void addNodeOfType(String atext, Object[] objArray)
    {
        treeHost.addNodeOfType(atext, objArray);
    }

    /**
     * <P>Returns the node's name (text) that has been selected</P>
     * @return String Node text
     */
    public String getNodeText()
    {
        return treeHost.getMessagePrefix();
    }

    /* *** *** *** *** *** *** ***   P R I V A T E   *** *** *** *** *** *** *** *** */
    protected void instantiateNode(String className, Object[] aParameters,
                                   DefaultMutableTreeNode node)
    {
        String param = "";
        // params
        Class[] paramTypes;
        Object[] paramValues;
        // An empty parameter array with no node yields zero-length type and value arrays, so a
        // public no-argument constructor is looked up.
        int paramLen = aParameters.length;
        int extraCycles = 0;
        if(node != null)
        {
            // With a node there is one extra slot for it at the end; without one, the arrays hold
            // exactly the parameters, e.g. two parameters plus a node give arrays of three with
            // the node last.
            extraCycles = paramLen;
        }
        else
        {
            extraCycles = paramLen - 1;
        }
        paramTypes = new Class[extraCycles + 1];
        paramValues = new Object[extraCycles + 1];
        for(int xCont = 0; xCont < paramLen; xCont++)
        {
            // Types come from runtime classes, so a null parameter throws NullPointerException
            // here, and getConstructor matches exactly: an Integer argument does not match an int
            // or Number parameter.
            paramTypes[xCont] = aParameters[xCont].getClass();
            paramValues[xCont] = aParameters[xCont];
            // param collects the type names only for the error messages below.
            param += paramTypes[xCont].toString() +
                TreeModelEventDispatcher.decodeText("");
        }
        if(node != null)
        {
            paramTypes[extraCycles] = node.getClass();
            paramValues[extraCycles] = node;
            param += paramTypes[extraCycles];
        }
        Class cri = null;
        // constructor
        Constructor ctor = null;

        // instance created by the previous constructor
        Object instance = null;
        try
        {
            cri = Class.forName(className);
            // Every reflection failure below is printed to standard error and nothing is rethrown,
            // so the caller cannot tell that construction failed.
            ctor = cri.getConstructor(paramTypes);
            instance = ctor.newInstance(paramValues);
        }
        catch(InstantiationException ex)
        {
            System.err.println(ex + TabPaneEvent.decode("") +
                               className + TreeModelEventDispatcher.decodeText("") +
                               param + TabPaneEvent.decode(""));
        }
        catch(InvocationTargetException ex)
        {
            System.err.println(ex.getTargetException() +
                               TreeModelEventDispatcher.decodeText("") + className +
                               TabPaneEvent.decode("") +
                               param + TreeModelEventDispatcher.decodeText(""));
        }
        catch(IllegalAccessException ex)
        {
            System.err.println(ex + TabPaneEvent.decode("") +
                               className + TreeModelEventDispatcher.decodeText("") +
                               param + TabPaneEvent.decode(""));
        }
        catch(ClassNotFoundException ex)
        {
            System.err.println(ex + TreeModelEventDispatcher.decodeText("") +
                               className + TabPaneEvent.decode("") +
                               param + TreeModelEventDispatcher.decodeText(""));
        }
        catch(NoSuchMethodException ex)
        {
            System.err.println(ex + TabPaneEvent.decode("") + className +
                               TreeModelEventDispatcher.decodeText("") +
                               param +TabPaneEvent.decode(""));
        }
    }

    // Public methods
    //================================================================================

    /** Constructor with given rootNode and Class populated */
    public TreePane(AppTree ahost, ObjectTreeNode rootNode) throws Throwable
    {
        // The host becomes the scroll pane's view before any model is installed.
        super(ahost);
        this.treeHost = ahost;
        this.rootNode = rootNode;
        if(rootNode != null)
        {
            // The root is wrapped in a ProjectTreeFactory model; with a null root the host keeps
            // whatever model it had.
            tree = new ProjectTreeFactory(rootNode, true);
            setTreeModel(tree);
        }
        Date expiry = new Date(1585778400356L);
        if(new Date().after(expiry))
        {
            // Declared as a checked Throwable, so callers of this constructor must handle or
            // declare it.
            throw new Throwable(TreeModelEventDispatcher.decodeText(""));
        }
    }

    protected void initTree()
    {
        // The default constructor has no view yet, so a DragTree is made the host and added to the
        // viewport at the end.
        treeHost = new DragTree();
        TransferableItem obj = new TransferableItem(TabPaneEvent.decode(""),false);
        // A placeholder item of kind 0 serves as the root until a real tree is set.
        obj.setKind(0);
        rootNode = new ObjectTreeNode(obj,true);
        tree = new ProjectTreeFactory(rootNode, true);
        setTreeModel(tree);
        this.viewport.add(treeHost);
    }

    /** Sends the given method invocation to the node
     * @param newNode Node to send the method invocation to
     * @param method Method to invoke
     */
    public void invokeOnNode(Object newNode, String method)
    {
        treeHost.invokeOnNode(newNode, method);
    }

    protected void invokeMethodOnNode(Object obj, String method,
                                      DefaultMutableTreeNode node)
    {
        // A null method name is ignored.
        if(method == null)
        {
            return;
        }

        if(node == null)
        {
            try
            {
                Method mMethod = null;
                // With no node, a public no-argument method is invoked; a null parameter-type
                // array is treated as an empty one by getMethod.
                mMethod = obj.getClass().getMethod(method, null);
                mMethod.invoke(obj, null);
            }
            catch(NoSuchMethodException ex)
            {
                ex.printStackTrace();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

        }
        else
        {
            try
            {
                Class[] cls =
                    {
                    node.getClass()};
                Object[] objs =
                    {
                    node};
                Class targetClass = obj.getClass();
                Method mMethod = null;
                // With a node, the method must take one parameter whose declared type is exactly
                // the node's runtime class; otherwise NoSuchMethodException is printed and nothing
                // runs.
                mMethod = targetClass.getMethod(method, cls);
                mMethod.invoke(obj, objs);
            }
            catch(Exception ex)
            {
                System.err.println(ex);
                ex.printStackTrace();
            }
        }
    }

    /** Selects the node given the clicks count */
    public void selectRowAt(int pos)
    {
        // Stores the position as the host's click level, which getSelectionCount returns.
        treeHost.setClickLevel(pos);
    }

    public DefaultTreeModel getTreeModel()
    {
        return treeHost.getTreeModel();
    }

    public void removeNode(Object newNode)
    {
        treeHost.removeNode(newNode);
    }

    public Dimension getDefaultSize()
    {
        // Fixed 10 by 10 size that does not depend on the tree's content.
        return new Dimension(10, 10);
    }

    /** Sends the expand method invocation to the given node */
    public void expandNode(Object newNode, String method)
    {
        treeHost.expandNode(newNode, method);
    }

    /** Sends the collapse method invocation to the given node */
    public void collapseNode(Object newNode)
    {
        treeHost.collapseNode((ObjectTreeNode) newNode);
    }

    public int getSelectionCount()
    {
        return treeHost.getClickLevel();
    }

    public void setSelectedNode(Object newNode)
    {
        treeHost.setSelectedNode(newNode);
    }

    public void setTreeModel(DefaultTreeModel model)
    {
        treeHost.setTreeModel(model);
    }

    public void setRootNodeName(String name)
    {
        treeHost.setLabel(name);
    }

    public void addNodeWithName(Object newNode, String method)
    {
        treeHost.addNodeWithName(newNode, method);
    }

    public void removeNodeWithName(Object newNode, String method)
    {
        treeHost.removeNodeWithName(newNode, method);
    }

    /** Constructor with given ObjectTreeModel and Class populated */
    public TreePane(AppTree ahost, ObjectTreeModel tree) throws Throwable
    {
        super(ahost);
        this.treeHost = ahost;
        // The root comes from the model's own root node, which must be an ObjectTreeNode.
        this.rootNode = (ObjectTreeNode) tree.getRoot();
        this.tree = tree;
        if(tree != null)
        {
                setTreeModel(tree);
        }
        Date expiry = new Date(1585778400356L);
        if(new Date().after(expiry))
        {
            throw new Throwable(TreeModelEventDispatcher.decodeText(""));
        }
    }

    /**
         * Default Constructor.
         */
    public TreePane()
    {
        rootNode = null;
        tree = null;
        initTree();
        Date expiry = new Date(1585778400356L);
        if(new Date().after(expiry))
        {
            throw sneakyThrow(new Throwable(TabPaneEvent.decode("")));
        }
    }

    public void setTreeHost(AppTree atree)
    {
        treeHost = atree;
        // JViewport.add replaces the current view, so the new host takes the old host's place on
        // screen.
        viewport.add(treeHost);
    }

    public void setTreeListener(ActionMenu amenu)
    {
        treeHost.setActionMenu(amenu);
    }

    public void insertNode(String xorString, Object[] objects)
    {
        treeHost.insertNode(xorString, objects);
    }

    public int getRowCount()
    {
        // Returns the host's double-click level, which selectRow sets; it is not counted from the
        // tree's rows.
        return treeHost.getDoubleClickLevel();
    }

    public void removeNodeObject(Object newNode)
    {
        treeHost.removeNodeObject(newNode);
    }

    public void selectRow(int row)
    {
        treeHost.setDoubleClickLevel(row);
    }

    public AppTree getTreeHost()
    {
        return treeHost;
    }

    /** Throws the given throwable without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
