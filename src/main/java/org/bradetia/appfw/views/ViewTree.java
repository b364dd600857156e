/*
 * Wraps an AppTree in a scroll pane and passes model, callback, popup and message settings
 * straight to that tree, so callers set up the tree through this pane. The constructors fill the
 * public tree, root and model fields. The no-argument form builds a drag tree with one root node.
 * The other two forms take the caller's tree and derive the model from a root, or the root from a
 * model. Two protected helpers let subclasses call a named method or construct a named class by
 * reflection, with a tree node as the last argument.
 */
package org.bradetia.appfw.views;

import java.awt.Dimension;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.bradetia.appfw.appbeans.AppDefaultPopup;
import org.bradetia.appfw.appbeans.tree.AppDragTree;
import org.bradetia.appfw.appbeans.tree.AppNodeInfo;
import org.bradetia.appfw.appbeans.tree.AppTree;
import org.bradetia.appfw.appbeans.tree.AppTreeModel;
import org.bradetia.appfw.appbeans.tree.AppTreeNode;
import org.bradetia.appfw.appbeans.tree.ProjectTreeModel;

/**
* <p>Title: ViewTree
*/
public class ViewTree extends JScrollPane
{
    public AppTree           tree     = null;
    public AppTreeNode       root     = null;
    public AppTreeModel      model    = null;

    public ViewTree()
    {
        defaultSetup();
    }

    /**
     * super(tree) makes the given tree the viewport view. A model is built only for a non-null
     * root; with a null root the model field stays null and the tree's own model is left alone.
     */
    public ViewTree( AppTree tree, AppTreeNode root )
    {
	    super(tree);

        this.tree = tree;
        this.root = root;

        if ( root != null ) {
            model = new ProjectTreeModel(root,true);
            setTreeModel(model);
        }
    }

    public ViewTree( AppTree tree, AppTreeModel model )
    {
        super(tree);

        this.tree = tree;
        // Reads the root back from the model so the root and model fields agree; a null model
        // leaves both null.
        this.root = (model != null) ? (AppTreeNode)(model.getRoot()) : null;
        this.model = model;

        if ( model != null ) {
            setTreeModel(model);
        }
    }

    /**
     * Adds the tree to the viewport itself because the no-argument constructor gave the scroll
     * pane no view.
     */
    protected void defaultSetup()
    {
        tree = new AppDragTree();
        AppNodeInfo pi = new AppNodeInfo("Yard",false);
        pi.setNodeType(0);
        root = new AppTreeNode(pi,true);
        model = new ProjectTreeModel(root,true);
        setTreeModel(model);
        viewport.add(tree);
    }
    public void setTreeModel( DefaultTreeModel model ) { tree.setTreeModel(model); }
    public DefaultTreeModel getTreeModel() { return tree.getTreeModel(); }
    /**
     * The model field is not reapplied to the new tree here; call setTreeModel afterwards if the
     * new tree needs it.
     */
    public void setTree( AppTree tree )
    {
        this.tree = tree;
        viewport.add(tree);
    }

    public AppTree getTree() { return tree; }
    public Dimension getMinimumSitze() { return new Dimension( 10, 10 ); }
    /**
     * An explicitly set minimum size wins; otherwise the pane may shrink to 10 by 10 pixels.
     */
    public Dimension getMinimumSize() { return isMinimumSizeSet() ? super.getMinimumSize() : getMinimumSitze(); }
    public void addPopupCallback( AppDefaultPopup object ) { tree.addPopupCallback(object);}
    public void removePopupCallback( Object object ) { tree.removePopupCallback(object);}

    /**
     * Every delegate here uses the tree field as it is at call time, so it acts on whichever tree
     * setTree last installed.
     */
    public void addDoubleClickCallback( Object object, String command ) { tree.addDoubleClickCallback( object, command );}
    public void addDoubleClickCallback( String className, Object[] args ) { tree.addDoubleClickCallback( className, args );}
    public void addSelectionCallback( Object object, String command ) { tree.addSelectionCallback( object, command );}
    public void addSingleClickCallback( Object object, String command ) { tree.addSingleClickCallback( object, command );}
    public void addSingleClickCallbackM( Object object, String command ) { tree.addSingleClickCallbackM( object, command );}

    public void addSelectionCallback( String className, Object[] args ) { tree.addSelectionCallback( className, args );}
    public void addSingleClickCallback( String className, Object[] args ) { tree.addSingleClickCallback( className, args );}
    public void removeDoubleClickCallback( Object object ) { tree.removeDoubleClickCallback( object );}
    public void removeSelectionCallback( Object object ) { tree.removeSelectionCallback( object );}
    public void removeSingleClickCallback( Object object ) { tree.removeSingleClickCallback( object );}
    public void removeSingleClickCallbackM( Object object ) { tree.removeSingleClickCallbackM( object );}


    public void setSelectionMessageText( String singleClickMessageText )
    {
        tree.setSelectionMessageText( singleClickMessageText );
    }

    public void setDoubleClickMessageText( String doubleClickMessageText )
    {
        tree.setDoubleClickMessageText( doubleClickMessageText );
    }

    public void setSelectionMessageType( int selectionMessageType )
    {
        tree.setSelectionMessageType( selectionMessageType );
    }

    public void setDoubleClickMessageType( int doubleClickMessageType )
    {
        tree.setDoubleClickMessageType( doubleClickMessageType );
    }

    public String getSelectionMessageText()
    {
        return tree.getSelectionMessageText();
    }

    public String getDoubleClickMessageText()
    {
        return tree.getDoubleClickMessageText();
    }

    public int getSelectionMessageType()
    {
        return tree.getSelectionMessageType();
    }

    public int getDoubleClickMessageType()
    {
        return tree.getDoubleClickMessageType();
    }

    /**
     * With no node it looks up a public no-argument method named command. Otherwise it looks up a
     * one-argument method whose parameter type is exactly the node's runtime class. A null command
     * does nothing, and failures are printed, not thrown.
     */
    protected void invokeCommandOn( Object target, String command, DefaultMutableTreeNode arg )
    {
        if ( command == null ) { return; }

        if ( arg == null ) {
            try {
                Method m = target.getClass().getMethod(command);
                m.invoke(target);
            }
            catch (NoSuchMethodException nse) {
                nse.printStackTrace();
            } catch (Exception e) { e.printStackTrace(); }

            return;
        }

        try {
            Class attrClass = arg.getClass();
            Method m = target.getClass().getMethod(command,attrClass);
            m.invoke(target,arg);
        }
        catch (Exception e) { System.err.println(e); e.printStackTrace(); }
    }

    /**
     * Builds an instance of the class named by action, passing args in order and then the node if
     * there is one. The instance is discarded, so any effect comes from its constructor. Failures
     * go to standard error with the argument types.
     */
    protected void invokeObjectOn( String action, Object[] args, DefaultMutableTreeNode node )
    {
        String errorString = "";
        int i =0;
        int imaxArgs = args.length;
        // imax is the node's index. Two args and a node give imax 2 and arrays of three; without a
        // node imax is 1 and the arrays hold just the two args.
        int imax = (node != null) ? imaxArgs : imaxArgs -1;

        Class[] ctorArgTypes = new Class[imax + 1];
        Object[] ctorArgs    = new Object[imax + 1];

        for (; i < imaxArgs; i++) {
            // Types come from each argument's runtime class, so the constructor must declare those
            // exact types.
            ctorArgTypes[i] = args[i].getClass();
            ctorArgs[i]     = args[i];
            errorString    += ctorArgTypes[i].toString() + " , ";
        }

        if ( node != null ) {
            ctorArgTypes[imax] = node.getClass();
            ctorArgs[imax]     = node;
            errorString       += ctorArgTypes[imax];
        }

        try {
            Class actionClass = Class.forName(action);
            Constructor actionConstructor = actionClass.getConstructor(ctorArgTypes);
            actionConstructor.newInstance(ctorArgs);
        }
        catch (InstantiationException e) { System.err.println(e +", ctor " + action + "(\""+errorString+"\")"); } 
        catch (InvocationTargetException ite) { System.err.println(ite.getTargetException() + ", ctor " + action + "(\"" + errorString + "\")"); } 
        catch (IllegalAccessException e) {  System.err.println(e + ", ctor " + action + "(\"" + errorString + "\")"); } 
        catch (ClassNotFoundException e) { System.err.println(e + ", ctor " + action + "(\"" + errorString + "\")"); } 
        catch (NoSuchMethodException e) { System.err.println(e + ", ctor " + action + "(\"" + errorString + "\")"); } 
    }
}
