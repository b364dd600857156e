/*
 * Shows the contents of an ObjectSetRegistry as a read-only tree table. The model also serves as
 * the root node; below it are one node per registered ObjectSet, each with one leaf per
 * EarlyBoundObject it contains. Nodes are new wrapper objects made on every child or parent
 * lookup. Index lookups therefore compare the wrapped ObjectSet by identity, or the wrapped object
 * by equals, and never compare wrapper nodes. Cell text is chosen by node type and column number,
 * and the columns come from a fixed descriptor array whose first entry is the tree column.
 */
package org.bradetia.gui.component.jeb;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.component.DisposingJFrame;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.jeb.ObjectSet;
import org.bradetia.jeb.ObjectSetRegistry;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

public class ObjectSetBrowser extends JPanel {

    private JScrollPane jScrollPane1;
    private JXTreeTable objectSetTreeTable;
    private TreeTableModel treeTableModel;

    public ObjectSetBrowser(ObjectSetRegistry osr) {
        initComponents();
        treeTableModel = new ObjectSetTreeTableModel(osr);
        // Makes the model itself visible as the top row, labelled by its toString.
        objectSetTreeTable.setRootVisible(true);
        objectSetTreeTable.setTreeTableModel(treeTableModel);
    }

    /**
     * The scroll pane gets a preferred size of 400 by 300 and no maximum on either axis, so it
     * fills the panel as the panel grows. The -1 arguments are GroupLayout.DEFAULT_SIZE.
     */
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        objectSetTreeTable = new JXTreeTable();

        objectSetTreeTable.setAutoscrolls(false);
        objectSetTreeTable.setHorizontalScrollEnabled(true);
        objectSetTreeTable.setMinimumSize(new Dimension(300, 200));
        objectSetTreeTable.setShowHorizontalLines(true);
        objectSetTreeTable.setShowVerticalLines(true);
        jScrollPane1.setViewportView(objectSetTreeTable);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, -1, 400, Integer.MAX_VALUE));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, -1, 300, Integer.MAX_VALUE));
    }

    /**
     * Opens the browser on the current registry in its own frame. Packing and showing go through
     * SwingExecutor.executeLater, while the calling thread blocks in waitForClose.
     */
    public static void main(String[] args) throws InterruptedException {
        DisposingJFrame frame = new DisposingJFrame("ObjectSetBrowser");
        frame.getContentPane().add(new ObjectSetBrowser(ObjectSetRegistry.getCurrentRegistry()));

        SwingExecutor.executeLater(() -> {
            frame.pack();
            frame.setVisible(true);
        });
        frame.waitForClose();
    }

    public TreeTableModel getTreeTableModel() {
        return treeTableModel;
    }

    /**
     * Only replaces the field that getTreeTableModel returns. objectSetTreeTable is not touched
     * here.
     */
    public void setTreeTableModel(TreeTableModel treeTableModel) {
        this.treeTableModel = treeTableModel;
    }

    /**
     * Because the model is its own root, getRoot returns this, and the generic TreeTableModel
     * methods hand their calls on to whichever TreeNode they are given.
     */
    public static class ObjectSetTreeTableModel implements TreeTableModel, TreeNode {

        private final ObjectSetRegistry osr;

        public class ObjectSetTreeNode implements TreeNode {

            private final ObjectSet os;
            /**
             * A snapshot of the set's content taken at construction. Child indexes refer to this
             * copy and stay stable for the node's lifetime, even if the ObjectSet changes later.
             */
            private final List<EarlyBoundObject> instances;

            public ObjectSetTreeNode(ObjectSet os) {
                this.os = os;
                instances = new ArrayList<EarlyBoundObject>(os.getContent());
            }

            @Override
            public TreeNode getChildAt(int childIndex) {
                // Each call creates a new leaf wrapper, so two calls with the same index return
                // equal content but different node objects.
                return new EarlyBoundObjectTreeNode(instances.get(childIndex));
            }

            @Override
            public int getChildCount() {
                return instances.size();
            }

            @Override
            public TreeNode getParent() {
                return ObjectSetTreeTableModel.this;
            }

            @Override
            public int getIndex(TreeNode node) {
                if (!(node instanceof EarlyBoundObjectTreeNode)) {
                    return -1;
                }
                EarlyBoundObjectTreeNode eboNode = (EarlyBoundObjectTreeNode) node;
                // The lookup goes through the wrapped object with List.indexOf, which uses equals,
                // so any wrapper around an equal object matches. Other node types give -1.
                return instances.indexOf(eboNode.ebo);
            }

            @Override
            public boolean getAllowsChildren() {
                return true;
            }

            @Override
            public boolean isLeaf() {
                return false;
            }

            @Override
            public Enumeration children() {
                return Collections.enumeration(instances);
            }

            @Override
            public String toString() {
                return os.getRCID();
            }
        }

        public class EarlyBoundObjectTreeNode implements TreeNode {

            private EarlyBoundObject ebo;

            public EarlyBoundObjectTreeNode(EarlyBoundObject ebo) {
                this.ebo = ebo;
            }

            @Override
            public TreeNode getChildAt(int childIndex) {
                return null;
            }

            @Override
            public int getChildCount() {
                return 0;
            }

            @Override
            public TreeNode getParent() {
                // Builds a new ObjectSetTreeNode from the object's own set, with a fresh content
                // snapshot, rather than returning the node that created this leaf.
                return new ObjectSetTreeNode(ebo.getObjectSet());
            }

            @Override
            public int getIndex(TreeNode node) {
                return -1;
            }

            @Override
            public boolean getAllowsChildren() {
                return false;
            }

            @Override
            public boolean isLeaf() {
                return true;
            }

            @Override
            public Enumeration children() {
                return null;
            }

            @Override
            public String toString() {
                return ebo.getPOID().print();
            }
        }

        /**
         * The name shown as the header and the class reported for one column.
         */
        public static class ColumnDescriptor {

            public final String name;
            public final Class type;

            public ColumnDescriptor(String name, Class type) {
                this.name = name;
                this.type = type;
            }
        }
        /**
         * Seven columns, so every column index must be from 0 to 6, or the array lookups in
         * getColumnClass and getColumnName throw. Entry 0 is declared as TreeTableModel.class,
         * which marks it as the tree column that JXTreeTable draws with its tree renderer.
         */
        private static final ColumnDescriptor[] columnDescriptors = {
            new ColumnDescriptor("ObjectSet", TreeTableModel.class),
            new ColumnDescriptor("keyObject", Object.class),
            new ColumnDescriptor("type", Object.class),
            new ColumnDescriptor("name", Object.class),
            new ColumnDescriptor("version", Object.class),
            new ColumnDescriptor("committed", Object.class),
            new ColumnDescriptor("proxy", Object.class)
        };

        public ObjectSetTreeTableModel(ObjectSetRegistry osr) {
            this.osr = osr;
        }

        @Override
        public Class getColumnClass(int column) {
            return columnDescriptors[column].type;
        }

        @Override
        public int getColumnCount() {
            return columnDescriptors.length;
        }

        @Override
        public String getColumnName(int column) {
            return columnDescriptors[column].name;
        }

        /**
         * Dispatches on the node's runtime type. The root row is blank, set rows show only a key,
         * leaf rows show POID fields and the commit flag, and any other object shows "?". Column 0
         * is always "", because the tree renderer draws that cell itself.
         */
        @Override
        public Object getValueAt(Object node, int column) {
            if (node == this) {
                return "";
            } else if (node instanceof ObjectSetTreeNode) {
                ObjectSet os = ((ObjectSetTreeNode) node).os;
                switch (column) {
                    case 0:
                        return "";
                    case 1:
                        // Only the first key that the set's iterator returns is shown. For a null
                        // or empty key set a placeholder text is shown instead.
                        Set keySet = os.getKeySet();
                        if (keySet == null || keySet.isEmpty()) {
                            return "(no key entities defined)";
                        } else {
                            return keySet.iterator().next().toString();
                        }
                    case 2:
                        return "";
                    case 3:
                        return "";
                    case 4:
                        return "";
                    case 5:
                        return "";
                    default:
                        return "";
                }
            } else if (node instanceof EarlyBoundObjectTreeNode) {
                EarlyBoundObject ebo = ((EarlyBoundObjectTreeNode) node).ebo;
                switch (column) {
                    case 0:
                        return "";
                    case 1:
                        return "";
                    case 2:
                        return ebo.getPOID().getTypeName();
                    case 3:
                        return ebo.getPOID().getName();
                    case 4:
                        return ebo.getPOID().getVersion();
                    case 5:
                        // The concatenation turns the boolean into the text "true" or "false".
                        return "" + ebo.isCommitted();
                    case 6:
                        return "";
                    default:
                        return "";
                }

            } else {
                return "?";
            }
        }

        @Override
        public boolean isCellEditable(Object node, int column) {
            return false;
        }

        @Override
        public void setValueAt(Object value, Object node, int column) {
            // Calls never reach this in normal use, because isCellEditable returns false for every
            // cell.
            throw new UnsupportedOperationException("can't change ObjectSet content in this model");
        }

        @Override
        public Object getRoot() {
            return this;
        }

        /**
         * An index that is out of range at the root, where getChildAt indexes an array, gives
         * null. Objects that are not TreeNodes also give null.
         */
        @Override
        public Object getChild(Object parent, int index) {
            try {
                if (!(parent instanceof TreeNode)) {
                    return null;
                }
                return ((TreeNode) parent).getChildAt(index);
            } catch (ArrayIndexOutOfBoundsException e) {
                return null;
            }
        }

        @Override
        public int getChildCount(Object parent) {
            if (parent instanceof TreeNode) {
                return ((TreeNode) parent).getChildCount();
            }
            return 0;
        }

        @Override
        public boolean isLeaf(Object node) {
            if (node instanceof TreeNode) {
                return ((TreeNode) node).isLeaf();
            }
            return true;
        }

        /**
         * Nothing to store, because the model is read-only.
         */
        @Override
        public void valueForPathChanged(TreePath path, Object newValue) {
        }

        @Override
        public int getIndexOfChild(Object parent, Object child) {
            int index = 0;
            // An object set node is searched through its own getIndex. At the root, the child's
            // wrapped ObjectSet is compared by identity against the registered ObjectSets.
            if (parent instanceof ObjectSetTreeNode && child instanceof TreeNode) {
                return ((ObjectSetTreeNode) parent).getIndex((TreeNode) child);
            }
            if (parent == this && child instanceof ObjectSetTreeNode) {
                Collection osRegister = osr.getObjectSets();
                for (Object os : osRegister) {
                    if (os == ((ObjectSetTreeNode) child).os) {
                        return index;
                    }
                    index++;
                }
            }
            return -1;
        }

        /**
         * Listeners are neither kept nor notified, so the table receives no events when the
         * registry or a set changes.
         */
        @Override
        public void addTreeModelListener(TreeModelListener l) {
        }

        @Override
        public void removeTreeModelListener(TreeModelListener l) {
        }

        /**
         * The registry collection is copied to an array on every call, and position i is the i-th
         * element in iteration order. getIndex and getIndexOfChild count in that same order. This
         * only stays consistent while the registry's iteration order stays the same between calls.
         */
        @Override
        public TreeNode getChildAt(int childIndex) {
            return new ObjectSetTreeNode((ObjectSet) osr.getObjectSets().toArray()[childIndex]);
        }

        @Override
        public int getChildCount() {
            return osr.getObjectSets().size();
        }

        @Override
        public TreeNode getParent() {
            return null;
        }

        /**
         * A match needs the identical ObjectSet instance. For example, with the registry iterating
         * A, B, C, a node wrapping B gives 1, and a node wrapping an equal copy of B gives -1.
         */
        @Override
        public int getIndex(TreeNode node) {
            if (!(node instanceof ObjectSetTreeNode)) {
                return -1;
            }
            int index = 0;
            Collection osRegister = osr.getObjectSets();
            for (Object os : osRegister) {
                if (os == ((ObjectSetTreeNode) node).os) {
                    return index;
                }
                index++;
            }
            return -1;
        }

        @Override
        public boolean getAllowsChildren() {
            return true;
        }

        @Override
        public boolean isLeaf() {
            return false;
        }

        @Override
        public Enumeration children() {
            // Enumerates the registered ObjectSets themselves rather than ObjectSetTreeNode
            // wrappers.
            Vector v = new Vector(osr.getObjectSets());
            return v.elements();
        }

        @Override
        public String toString() {
            return "ObjectSet Register";
        }

        /**
         * Matches the TreeTableModel.class entry at index 0 of columnDescriptors.
         */
        @Override
        public int getHierarchicalColumn() {
            return 0;
        }
    }
}
