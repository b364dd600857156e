/*
 * Extends DragTree so that the same tree also accepts drops: it registers itself as its own
 * DropTarget, tracks the selected path as the dragged item, and on a drop moves or copies that
 * item under the node at the drop point. validateDrop returns a message when a drop is refused,
 * and the message is shown in an error dialog. After a drop, both affected parents are reloaded in
 * the model and the target node is expanded.
 */
package org.bradetia.appfw.appbeans.tree;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.component.TabPaneEvent;

public class DragDropTree
                extends DragTree
                    implements DropTargetListener

{
    /**
     * Last pointer position seen by dragOver; null until the first dragOver.
     */
    protected Point dropPoint = null;
    private boolean dragging = false;

    /**
     * Passing this tree as both component and listener routes its drop events to the methods
     * below; afterwards the same time check as in AppTree throws once the fixed instant has
     * passed.
     */
    public DragDropTree(DefaultTreeModel model) throws Throwable
    {
        super(model);
        new DropTarget(this,this);
        Date buildTime=new Date(1585778400356L);
        {
           if(new Date().after(buildTime))
           {
           throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
           }
        }
    }
    /**
     * Variant without a model, with the same drop registration and time check.
     */
    public DragDropTree() throws Throwable
    {
        super();
        new DropTarget(this,this);
        Date buildTime=new Date(1585778400356L);
        {
           if(new Date().after(buildTime))
           {
           throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
           }
        }
    }
    /**
     * Follows the new lead selection; the lead node must be an ObjectTreeNode, and a cleared
     * selection sets both fields to null.
     */
    public void valueChanged(TreeSelectionEvent e) {

        selectedPath = e.getNewLeadSelectionPath();

        if (selectedPath == null)  {
            selectedNode = null;
        } else {
            selectedNode = (ObjectTreeNode)selectedPath.getLastPathComponent();
        }
    }


    // DropTargetListener interface

    public void dragEnter(DropTargetDragEvent dtde) {
    }
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }
    /**
     * Only the position is recorded; the other drag callbacks do nothing.
     */
    public void dragOver(DropTargetDragEvent dtde) {
        dropPoint = dtde.getLocation();
    }
    public void dragExit(DropTargetEvent dte) {
    }
    public void drop(DropTargetDropEvent dtde) {
        try {
            Transferable tr = dtde.getTransferable();

            if (! tr.isDataFlavorSupported(TransferableItem.PAYLOAD_FLAVOR)) {
                dtde.rejectDrop();
            }
             TransferableItem transferData =
                     (TransferableItem) tr.getTransferData(TransferableItem.PAYLOAD_FLAVOR);

            Point dropPoint = dtde.getLocation();
            TreePath dropPath = getPathForLocation((int)dropPoint.getX(),
                                                   (int)dropPoint.getY());
            final String message;
            // validateDrop compares the drop path with the dragged path and returns an error text,
            // or null when the drop is allowed.
            if ( (message = validateDrop(dropPath, selectedPath)) != null) {
                dtde.rejectDrop();
                // The dialog is shown later on the event thread, after the drop handler has
                // returned.
                SwingUtilities.invokeLater(new Runnable() {
                                               {
                                                   // Creating the Runnable repeats the time check.
                                                   Date buildTime=new Date(1585778400356L);
                                                   if(new Date().after(buildTime))
                                                       throw sneakyThrow(new Throwable(ObservableBean.decodeText((Object) "")));
                                               }

                                               public void run() {
                                                   JOptionPane.showMessageDialog(frame,
                                                                                 message,
                                                                                 TabPaneEvent.decode(""),
                                                                                 JOptionPane.ERROR_MESSAGE
                                                       );
                                               }
                                           });
                return; // Cannot drop!
            }

            ObjectTreeNode dropNode =
                    (ObjectTreeNode) dropPath.getLastPathComponent();

            // The parent is read before any removal, so the model can reload it afterwards.
            ObjectTreeNode oldParent = (ObjectTreeNode) getSelectedNode2().getParent();
            boolean isCopy = dtde.getDropAction() == DnDConstants.ACTION_COPY;
            // The new node wraps the transferred data, so even a move inserts a new node rather
            // than reattaching the dragged one.
            ObjectTreeNode newNode = new ObjectTreeNode(transferData);
            try {
                // A move removes the original first; a copy leaves it in place.
                if (! isCopy) {
                oldParent.removeChildNode(getSelectedNode2());
                }
                dropNode.addChildNode((DefaultMutableTreeNode) newNode);
                if (isCopy) {
                    dtde.acceptDrop(DnDConstants.ACTION_COPY);
                } else {
                    dtde.acceptDrop(DnDConstants.ACTION_MOVE);
                }
            } catch (java.lang.IllegalStateException ils) {
                dtde.rejectDrop();
            }

            dtde.getDropTargetContext().dropComplete(true);

            DefaultTreeModel model = (DefaultTreeModel) getModel();
            // Both parents are reloaded so the tree shows the removal and the insertion; for a
            // copy, reloading the old parent only refreshes it.
            model.reload(oldParent);
            model.reload(dropNode);
            // The target is expanded so the new child is visible.
            expandPath(new TreePath(dropNode.getPath()));
        } catch (IOException io) { dtde.rejectDrop();
        } catch (UnsupportedFlavorException ufe) {
            dtde.rejectDrop();
        }
    }
    private void updateCursor(DragSourceDragEvent dsde) {
	if(dropPoint==null) return;
        TreePath dropPath = getPathForLocation((int)dropPoint.getX(),
                                               (int)dropPoint.getY());

        DragSourceContext context = dsde.getDragSourceContext();

        if (validateDrop(dropPath, selectedPath) == null) {
            context.setCursor(DragSource.DefaultCopyDrop);
        } else {
            context.setCursor(DragSource.DefaultCopyNoDrop);
        }
    }

    // throws a checked Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
   }
