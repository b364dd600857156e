package org.bradetia.appfw.plugin.tree.framework;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.component.PasswordDialog;

/**
 * Tree cell renderer to display nicely. Delegates the component rendering to the
 * base object but adds the tooltip functionality to it.
 *
 */
@SuppressWarnings("serial")
public class PluginTreeCellRenderer extends DefaultTreeCellRenderer {

	/** Our default constructor */
	public PluginTreeCellRenderer() {
		try {
			// stop working after the licence expiry date
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry)) {
				throw new Throwable(ObservableBean.K((Object) ""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/** Our logger */
    private static final Logger logger = Logger.getLogger(PluginTreeCellRenderer.class);

    @Override
    /**
     * Apply any desired customization of the renderer. This calls up to the
     * base class implementation then applies only any additional customization
     * on top of this.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {

    	getText();
    	PluginTreeModel model;
    	
    	// check the type of object and immediate alert
		if (value instanceof PluginTreeNode) {
	    	PluginTreeNode node = (PluginTreeNode)value;
	    	// initialize the text
	           model = (PluginTreeModel) tree.getModel();
	            
	            // select view specific color.
	        	Color c = model.getViewSpec().getNodeColor(node);
	        	
            	if (c != null) {
            		setTextNonSelectionColor(c);
            	} else {
            		setTextNonSelectionColor(Color.BLACK);
            	}

	    	/* Let parent class set fonts and background etc. */
	    	super.getTreeCellRendererComponent(
	                tree, node, sel, expanded, leaf, row, hasFocus);
	            
            /* Ask the view specific model to return the icon to display. Null
             * is acceptable. */
            Icon icon = model.getViewSpec().getIcon(node);
            
            /* Set icon back for view if not null. This might actually
             * be a null icon (i.e. empty) which will display nothing. */
            if (icon != null) {
                setIcon(icon);
            }
	            
            /* Get the view specific name. This should be defined. */
            setText(model.getViewSpec().getName(node));
            
            // but override color with that specified in the object.
            Color nodeColor = node.getColor();
            if (nodeColor != null) {
            	setForeground(nodeColor);
            }
            
            /* Get the tooltip for the node from view. Null
             * is acceptable */
            String t = model.getViewSpec().getTooltip(node);
            if (t != null) {
                setToolTipText(t);
            }
	    } else {
	    	logger.warn(PasswordDialog.K((Object) "") + value.getClass());
	    }
        
        return this;            
    }

	/** Throws any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
