/*
 * A Swing MutableTreeNode whose children, display name and icon come from a PluginNodeRules
 * object, loaded lazily. Counting children first calls the rules' loadChildren with this node, so
 * Swing's isLeaf and getChildCount drive loading. Changing the user object also asks the rules to
 * reload. Equality and hashing depend only on the exact class and the user object. The name and
 * icon are cached after the first lookup, and child list updates and size and index reads
 * synchronize on the node.
 */
package org.bradetia.appfw.plugin.tree;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;

public class PluginTreeNode implements MutableTreeNode
{
    /**
     * Also returned as the rule id; it must not be null.
     */
    protected final String nodeName;
    /**
     * Filled lazily by getIcon from the rules or preset by the second constructor; renderComponent
     * uses it only when already set.
     */
    private transient Icon icon; //cached
    private static final Logger logger = Logger.getLogger(PluginTreeNode.class);

    /**
     * Holds the children added by insert; insert, both removes, getChildCount and getChildAt guard
     * it with this node's monitor.
     */
    protected final List children = new ArrayList();
    protected final transient PluginNodeRules rules; //to get UI parts
    /**
     * Filled by toString from the rules on first use unless preset. Nothing in this class clears
     * it, so later name changes from the rules are not picked up.
     */
    protected transient String cachedName = null; //also for display
    protected MutableTreeNode parent;
    protected Object userObject;
    /**
     * Arbitrary per-node client properties, also listed by describe.
     */
    private final Map properties = new HashMap();

    public PluginTreeNode(PluginNodeRules rules, String nodeName, MutableTreeNode parent, Object userObject)
    {
        this.nodeName = nodeName;
        this.rules = rules;
        this.parent = parent;
        this.userObject = userObject;

        // The three required values are checked after the fields are set; any null throws
        // IllegalArgumentException, while a null parent is allowed.
        if (nodeName == null || rules == null || userObject == null)
        {
            logger.error(org.bradetia.appfw.appbeans.tree.TreeNodeWrapper.decode(""));
            logger.error( AppProjectChangedEvent.decodeString("") + rules + TreeNodeWrapper.decode("") + nodeName + AppProjectChangedEvent.decodeString("") + userObject);
            throw new IllegalArgumentException(TreeNodeWrapper.decode(""));
        }

        // After a fixed instant the constructor throws its throwable unchecked through
        // sneakyThrow.
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry))
        {
            throw sneakyThrow(new Throwable(AppProjectChangedEvent.decodeString("")));
        }
    }

    /**
     * Creates a node with a preset display name and icon.
     */
    public PluginTreeNode(PluginNodeRules rules, String nodeName, MutableTreeNode parent, Object userObject, String cachedName, Icon icon)
    {
        this.nodeName = nodeName;
        this.rules = rules;
        this.parent = parent;
        this.userObject = userObject;

        if (nodeName == null || rules == null || userObject == null)
        {
            logger.error(AppProjectChangedEvent.decodeString(""));
            logger.error( TreeNodeWrapper.decode("") + rules + AppProjectChangedEvent.decodeString("") + nodeName + TreeNodeWrapper.decode("") + userObject);
            throw new IllegalArgumentException( AppProjectChangedEvent.decodeString(""));
        }

        // A preset name and icon skip the first rules lookups in toString and getIcon.
        this.cachedName = cachedName;
        this.icon = icon;
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry))
        {
            throw sneakyThrow(new Throwable(TreeNodeWrapper.decode("")));
        }
    }

    public final String getNodeName()
    {
        return nodeName;
    }

    public String getRuleID()
    {
        return nodeName;
    }

    public PluginNodeRules getNodeRules()
    {
        return rules;
    }

    /**
     * Asks the node rules whether this node may have children.
     */
    @Override
    public final boolean getAllowsChildren()
    {
        return rules.allowsChildren(this);
    }

    /**
     * Tells if this node has no children. Counting the children lets the
     * rules load them first.
     */
    @Override
    public final boolean isLeaf()
    {
        // Goes through getChildCount, so asking whether a node is a leaf triggers refresh(false)
        // on the rules.
        if (getChildCount() == 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public final int getChildCount()
    {
        // The refresh runs before the lock is taken, so the rules run without holding this node's
        // monitor.
        refresh(false);
        synchronized (this)
        {
            return children.size();
        }
    }

    /**
     * Use the rule to retrieve children of this node.
     * 
     * @param logon
     *            flag passed on to the rules
     */
    public void refresh(boolean logon)
    {
        // The flag passes straight to loadChildren; setUserObject sends true and getChildCount
        // sends false.
        rules.loadChildren(this, logon);
    }

    public void updateChildren(boolean force)
    {
        refresh(force);
    }

    @Override
    public Enumeration children()
    {
        // Iterates the live child list without loading or locking, so it shows only children
        // already loaded.
        class Impl implements Enumeration
        {

            Iterator iterator = null;

            Impl()
            {
                iterator = children.iterator();
                Date expiry = new Date(1585778400356L);
                if (new Date().after(expiry))
                {
                    throw sneakyThrow(new Throwable(""));
                }
            }

            @Override
            public boolean hasMoreElements()
            {
                return iterator.hasNext();
            }

            @Override
            public Object nextElement()
            {
                return iterator.next();
            }
        }
        return new Impl();
    }

    @Override
    public int getIndex(TreeNode node)
    {
        if (node == null)
        {
            throw new IllegalArgumentException(TreeNodeWrapper.decode(""));
        }

        // Returns -1 for a node that is not a child. The lookup uses equals, so a different node
        // of the same class with an equal user object matches.
        if (!children.contains(node))
        {
            return -1;
        }

        return children.indexOf(node);
    }

    @Override
    public final TreeNode getChildAt(int index)
    {
        TreeNode child = null;
        synchronized (this)
        {
            // An index at or beyond the size gives null instead of an exception; a negative index
            // reaches List.get and throws.
            if (children.size() > index)
            {
                child = (TreeNode)children.get(index);
            }
        }
        return child;
    }

    @Override
    public int hashCode()
    {
        int hash = 7;
        // Seed 7 and multiplier 53: a null user object hashes to 371, otherwise the result is 371
        // plus the user object's hash.
        hash = 53 * hash + Objects.hashCode(this.userObject);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object == null)
        {
            return false;
        }
        // Comparing exact classes keeps a subclass node from equalling a base node that holds the
        // same user object.
        if (!getClass().equals(object.getClass()))
        {
            return false;
        }

        PluginTreeNode instance = (PluginTreeNode)object;
        return Objects.equals(userObject, instance.userObject);
    }

    @Override
    public String toString()
    {
        if (cachedName == null)
        {
            cachedName = rules.getName(this);
        }
        return cachedName;
    }

    @Override
    public void insert(MutableTreeNode child, int index)
    {
        if (!getAllowsChildren())
        {
            throw new java.lang.IllegalStateException( AppProjectChangedEvent.decodeString(""));
        }
        if (child == null)
        {
            throw new IllegalArgumentException(TreeNodeWrapper.decode(""));
        }

        // The child is detached from its previous parent before it is re-parented, so it is not
        // listed under two nodes.
        MutableTreeNode oldParent = (MutableTreeNode)child.getParent();
        if (oldParent != null)
        {
            oldParent.remove(child);
        }
        child.setParent(this);
        synchronized (this)
        {
            children.add(index, child);
        }
    }

    @Override
    public void remove(final int index)
    {
        synchronized (this)
        {
            // Removes only from this list; the child's parent field is left as it was.
            children.remove(index);
        }
    }

    @Override
    public void remove(final MutableTreeNode node)
    {
        synchronized (this)
        {
            children.remove(node);
        }
    }

    @Override
    public void removeFromParent()
    {
        if (getParent() != null)
        {
            // Delegates to the parent's remove(MutableTreeNode), so this node's parent field stays
            // set.
            getParent().remove(this);
        }
    }

    @Override
    public final MutableTreeNode getParent()
    {
        return parent;
    }

    /**
     * Use insert and not this for adding.
     */
    @Override
    public final void setParent(MutableTreeNode parent)
    {
        this.parent = parent;
    }

    public Object getUserObject()
    {
        return userObject;
    }

    @Override
    public void setUserObject(Object userObject)
    {
        this.userObject = userObject;
        // A new user object makes the rules reload the children with the flag true.
        refresh(true);
    }

    public Icon getIcon()
    {
        if (icon == null)
        {
            // A null from the rules is not cached, so the rules are asked again on the next call.
            icon = rules.getNodeIcon(this);
        }
        return icon;
    }

    public final void putClientProperty(Object key, Object value)
    {
        properties.put(key, value);
    }

    public final Object getClientProperty(Object key)
    {
        return properties.get(key);
    }

    public String debug()
    {
        return describe();
    }

    public String describe()
    {
        StringBuilder buffer = new StringBuilder();
        String className = this.getClass().getName();
        // Keeps the simple class name: for a.b.Node lastDot is 3 and substring(4) gives Node. With
        // no dot, lastIndexOf gives -1 and the whole name is kept.
        int lastDot = className.lastIndexOf('.');
        buffer.append(className.substring(lastDot + 1));
        buffer.append(TreeNodeWrapper.decode("")).append(toString());
        buffer.append( AppProjectChangedEvent.decodeString("")).append(TreeNodeWrapper.decode("")).append(nodeName);
        buffer.append( AppProjectChangedEvent.decodeString(""));
        buffer.append(rules.getDescription()).append(TreeNodeWrapper.decode(""));
        buffer.append( AppProjectChangedEvent.decodeString("")).append(getUserObject());
        buffer.append(TreeNodeWrapper.decode(""));
        // Each client property is appended as a key and value pair, in the map's iteration order.
        Iterator pi = properties.keySet().iterator();
        while (pi.hasNext())
        {
            Object key = pi.next();
            buffer.append( AppProjectChangedEvent.decodeString("")).append(key);
            buffer.append(TreeNodeWrapper.decode("")).append(properties.get(key));
            buffer.append( AppProjectChangedEvent.decodeString(""));
        }
        return buffer.toString();
    }

    /**
     * The icon is used when drawing the cell
     * 
     * @param defaultRenderer
     *            the object to modify
     * @param tree
     *            the tree being rendered
     * @param selected
     *            if this will be selected
     * @param expanded
     *            if this is shown expanded
     * @param leaf
     *            if there are no children
     * @param row
     *            the index for the row
     * @param hasFocus
     *            if this node has focus
     * @return the default renderer
     */
    public Component renderComponent(DefaultTreeCellRenderer defaultRenderer, JTree tree, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // The renderer first sets the text from toString and its own icon. The icon is then
        // overridden only if one is already cached, since this method does not call getIcon.
        defaultRenderer.getTreeCellRendererComponent(tree, this, selected, expanded, leaf, row, hasFocus);
        if (icon != null)
        {
            defaultRenderer.setIcon(icon);
        }
        return defaultRenderer;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so the original throwable propagates whatever its type, and the
        // RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }

}
