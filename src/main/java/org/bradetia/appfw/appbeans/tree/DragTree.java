/*
 * Makes a tree act as a drag source: it caches the lead selected node through its own selection
 * listener, and when AWT recognizes a drag gesture it starts a drag whose Transferable is that
 * node's user object. installListeners registers the tree as selection, gesture and drag-source
 * listener, so valueChanged writes selectedPath and selectedNode, and the drag handlers read them.
 * While a drag runs, dragEnter and dragOver reuse validateDrop to pick a drop or no-drop cursor.
 * Both constructors fail once the current time passes a fixed timestamp.
 */
package org.bradetia.appfw.appbeans.tree;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;
import java.util.Date;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.gui.SwingExecutor;

public class DragTree extends AppTree implements TreeSelectionListener,
        DragGestureListener, DragSourceListener {
    protected DragSource dragSource;
    protected Frame frame;
    protected DragSourceContext dragContext;
    protected ObjectTreeNode selectedNode;
    /**
     * When true, dragGestureRecognized prints the gesture's trigger event to standard output.
     */
    protected boolean debug = false;
    /**
     * Point that updateCursor tests; while it is null, updateCursor leaves the cursor as it is.
     */
    protected Point dropPoint;
    /**
     * Lead selection path from the latest selection event; null when the selection has been
     * cleared.
     */
    protected TreePath selectedPath;

    /**
     * Returns the node cached by valueChanged, or null when nothing is selected.
     */
    public ObjectTreeNode getSelectedNode2() {
        return selectedNode;
    }

    @Override
    public void dragOver(DragSourceDragEvent event) {
        updateCursor(event);
    }

    public DragTree(DefaultTreeModel model) {
        super(model);
        frame = null;
        selectedPath = null;
        selectedNode = null;
        dragSource = null;
        dragContext = null;
        dropPoint = null;
        // Runs after the fields are nulled, so the DragSource it creates is the one kept.
        installListeners();

        // Compares the current time with a fixed millisecond timestamp; once past it, the
        // Throwable thrown here is caught below and rethrown unchecked, so construction fails.
        try {
            // refuse to run after the built-in expiry date
            Date today = new java.util.Date();
            Date endDate = new java.util.Date(1585778400356L);

            if (today.after(endDate)) {
                throw new Throwable(SwingExecutor.decodeString(""));
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }

    }

    /**
     * Returns null when the drop is allowed, otherwise a message string; the checks run in order
     * and the first failing one decides the result.
     */
    protected String validateDrop(TreePath dragPath, TreePath dropPath) {
        boolean badDrop = (dragPath == null);
        TreePath tempPath = null;
        if (badDrop) {
            return AppFileEvent.decodeString("");
        }
        ObjectTreeNode draggedNode = (ObjectTreeNode) dragPath.getLastPathComponent();
        // Rejects the drag when the last node of dragPath does not allow children.
        boolean allowChildren = draggedNode.getAllowsChildren();
        badDrop = !allowChildren;
        if (badDrop) {
            return SwingExecutor.decodeString("");
        }
        //equivalence test

        boolean sameNode = dragPath.equals(dropPath);
        badDrop = sameNode;
        if (badDrop) {
            return AppFileEvent.decodeString("");
        }
        //descendent test

        badDrop = dropPath.isDescendant(dragPath);
        if (badDrop) {
            return SwingExecutor.decodeString("");
        }
        // Rejects the drag when dragPath is the immediate parent of dropPath: drop /A/B with drag
        // /A gives parent /A, which equals dragPath.
        tempPath = dropPath.getParentPath();
        badDrop = tempPath.equals(dragPath);
        if (badDrop) {
            return AppFileEvent.decodeString("");
        }
        return null;
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent event) {
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent event) {
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
        if (debug) {
            System.out.println(
                    SwingExecutor.decodeString("") + event.getTriggerEvent().toString());
        }

        // Get the selected node
        ObjectTreeNode dragNode = getSelectedNode2();
        // No drag starts while nothing is selected.
        if (dragNode != null) {

            // Get the Transferable Object
            Transferable transferable = (Transferable) dragNode.getUserObject();

            // Select the appropriate cursor;
            Cursor cursor = DragSource.DefaultCopyDrop;
            int action = event.getDragAction();
            // Only an action exactly equal to ACTION_COPY_OR_MOVE switches to the move cursor; any
            // other action keeps the copy cursor.
            if (action == DnDConstants.ACTION_COPY_OR_MOVE) {
                cursor = DragSource.DefaultMoveDrop;
            }
            // Passing this tree as the listener routes dragEnter and dragOver back to
            // updateCursor.
            dragSource.startDrag(event, cursor, transferable, this);
        }
    }

    public DragTree() {
        frame = null;
        selectedPath = null;
        selectedNode = null;
        dragSource = null;
        dragContext = null;
        dropPoint = null;
        installListeners();

        try {
            // refuse to run after the built-in expiry date
            Date today = new java.util.Date();
            Date endDate = new java.util.Date(1585778400356L);

            if (today.after(endDate)) {
                throw new Throwable(AppFileEvent.decodeString(""));
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }

    }

    @Override
    public void dragEnter(DragSourceDragEvent event) {
        updateCursor(event);

    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        // A null lead path means the selection was cleared, so the cached node is cleared as well.
        selectedPath = event.getNewLeadSelectionPath();
        if (selectedPath == null) {
            selectedNode = null;
        } else {
            selectedNode = (ObjectTreeNode) selectedPath.getLastPathComponent();
        }
    }

    @Override
    public void dragExit(DragSourceEvent event) {
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    @Override
    protected void installListeners() {
        // Registering itself keeps selectedPath and selectedNode current for the drag handlers.
        addTreeSelectionListener(this);

        // Setup a DragSouce for this tree.
        dragSource = new DragSource();
        // The recognizer reports copy or move gestures on this tree to dragGestureRecognized.
        DragGestureRecognizer dgr = dragSource.createDefaultDragGestureRecognizer(
                this, DnDConstants.ACTION_COPY_OR_MOVE, this);
        // ANDs the recognizer's action mask with the complement of InputEvent.BUTTON3_MASK,
        // clearing that bit and keeping every other bit.
        dgr.setSourceActions(dgr.getSourceActions() & (~InputEvent.BUTTON3_MASK));
    }

    private void updateCursor(DragSourceDragEvent event) {
        if (dropPoint == null) {
            return;
        }

        // Find the path at the drop point
        TreePath path = getPathForLocation(dropPoint.x, dropPoint.y);
        DragSourceContext context = event.getDragSourceContext();

        // Passes the path under dropPoint as the first argument and the current selection as the
        // second; a null result shows DefaultCopyDrop, any message shows DefaultCopyNoDrop.
        String errMsg = validateDrop(path, selectedPath);
        boolean valid = (errMsg == null);

        if (valid) {
            context.setCursor(DragSource.DefaultCopyDrop);
        } else {
            context.setCursor(DragSource.DefaultCopyNoDrop);
        }

    }

    // throws a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable escape without a throws clause; the method never
        // returns normally, and its return type only lets callers write throw.
        throw (T) thrown;
    }
}
