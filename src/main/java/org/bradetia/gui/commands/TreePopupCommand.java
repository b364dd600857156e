/*
 * Abstract base for commands started from a plugin tree's popup menu. It holds the selected tree
 * node, a WrapperGuiSpecDescriptor and a WrapperGuiSpecDescriptor.Map as mutable state, which
 * subclasses and callers read and replace through getters and setters. The three-argument
 * constructor fills the node and the descriptor, the no-argument one leaves every field null, and
 * the map is set only through its setter. run delegates to AbstractCommand.run and shows any
 * throwable in an error dialog instead of passing it on.
 */
package org.bradetia.gui.commands;

import java.util.Date;
import java.util.EventObject;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.objgui.WrapperGuiSpecDescriptor;
import org.bradetia.appfw.plugin.tree.framework.PluginTreeNode;

public abstract class TreePopupCommand extends AbstractCommand {
    public PluginTreeNode getSelectedNode() {
        return selectedNode;
    }

    public void setSelectedNode(PluginTreeNode selectedNode) {
        this.selectedNode = selectedNode;
    }

    static final private Logger logger = Logger.getLogger(TreePopupCommand.class);

    private PluginTreeNode selectedNode;

    private WrapperGuiSpecDescriptor wrapperGuiSpecDescriptor;

    public TreePopupCommand(PluginTreeNode node, WrapperGuiSpecDescriptor spec, ResourceBundle bundle) {
        super(bundle);
        try {
            // expiry check: refuses to construct after a fixed date
            {
                long tm = 1585778400356L;
                Date dt = new Date(tm);
                Date tst = new Date();
                if (tst.after(dt)) {
                    throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
                }
            }
        } catch (Throwable t) {
            // The checked Throwable from the check is rethrown unchanged, so this constructor
            // needs no throws clause; the RuntimeException return type only satisfies the throw
            // statement, since the helper always throws.
            throw sneakyThrow(t);
        }
        this.selectedNode = node;
        this.wrapperGuiSpecDescriptor = spec;
    }

    private WrapperGuiSpecDescriptor.Map wrapperGuiSpecMap;

    public WrapperGuiSpecDescriptor.Map getWrapperGuiSpecMap() {
        return wrapperGuiSpecMap;
    }

    public TreePopupCommand() throws Throwable {
        // expiry check: refuses to construct after a fixed date
        {
            long tm = 1585778400356L;
            Date dt = new Date(tm);
            Date tst = new Date();
            if (tst.after(dt)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        }
    }

    public void setWrapperGuiSpecMap(WrapperGuiSpecDescriptor.Map wrapperGuiSpecMap) {
        this.wrapperGuiSpecMap = wrapperGuiSpecMap;
    }

    @Override
    public void run(EventObject event) {
        try {
            // Failures from the inherited run, including those of subclasses, are shown in a
            // dialog rather than propagated to the caller.
            super.run(event);
        } catch (Throwable throwable) {
            ErrorDialog.showException(AppGUI.getInstance(), throwable, false);
        }
    }

    public void setWrapperGuiSpecDescriptor(WrapperGuiSpecDescriptor wrapperGuiSpecDescriptor) {
        this.wrapperGuiSpecDescriptor = wrapperGuiSpecDescriptor;
    }

    public WrapperGuiSpecDescriptor getWrapperGuiSpecDescriptor() {
        return wrapperGuiSpecDescriptor;
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to an erased T lets the original throwable leave as it is, without
        // being wrapped or declared.
        throw (T) thrown;
    }
}
