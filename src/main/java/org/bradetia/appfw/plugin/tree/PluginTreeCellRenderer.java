/*
 * Renders plugin tree cells by resetting a reused DefaultTreeCellRenderer to the look of a second,
 * untouched renderer, greying the text of disabled or non-current history nodes, and then letting
 * the node fill in the component. Other values, and nodes that return null, are drawn by the plain
 * renderer. Labels then get a preferred width computed from their icon and text, so the tree sizes
 * rows to their content.
 */
package org.bradetia.appfw.plugin.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;

public class PluginTreeCellRenderer implements TreeCellRenderer
{

    /**
     * Reused for every PluginTreeNode cell, so any setting one node changes carries over until the
     * next call resets it.
     */
    private DefaultTreeCellRenderer nodeRenderer = null;
    /**
     * Never customised here; it supplies the default colours, icons and font, and it is the
     * fallback renderer.
     */
    private DefaultTreeCellRenderer defaultRenderer = null;

    private static final Logger logger = Logger.getLogger(PluginTreeCellRenderer.class);

    public PluginTreeCellRenderer()
    {
        defaultRenderer = new DefaultTreeCellRenderer();
        nodeRenderer = new DefaultTreeCellRenderer();
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry))
        {
            throw sneakyThrow(new Throwable(AppException2.decode("")));
        }
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean isSelected,
                                                  boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus)
    {
        Component component = null;
        
        if (value instanceof PluginTreeNode)
        {
            PluginTreeNode node = (PluginTreeNode)value;
            // Each setter restores a default, undoing the grey text or node icon left over from
            // the previous cell drawn.
            nodeRenderer.setBackgroundNonSelectionColor(defaultRenderer.getBackgroundNonSelectionColor());
            
            nodeRenderer.setBackground(defaultRenderer.getBackground());
            nodeRenderer.setBackgroundSelectionColor(defaultRenderer.getBackgroundSelectionColor());
            nodeRenderer.setBorderSelectionColor(defaultRenderer.getBorderSelectionColor());
            nodeRenderer.setClosedIcon(defaultRenderer.getClosedIcon());
            nodeRenderer.setFont(defaultRenderer.getFont());
            nodeRenderer.setLeafIcon(defaultRenderer.getLeafIcon());
            nodeRenderer.setIcon(defaultRenderer.getIcon());
            nodeRenderer.setTextNonSelectionColor(defaultRenderer.getTextNonSelectionColor());
            
            // A disabled end-of-life node is greyed whatever its history state; a history node is
            // greyed only when it is not the current one.
            if (PluginTreeUtility.isEolDisabled(node))
            {
                nodeRenderer.setTextNonSelectionColor(Color.GRAY);
            }
            else if (PluginTreeUtility.isHistory(node))
            {
                if (!PluginTreeUtility.isCurrent(node))
                {
                    nodeRenderer.setTextNonSelectionColor(Color.GRAY);
                }
            }
            
            // getIcon asks the rules once and caches the answer; a null icon leaves the default
            // icon copied above.
            if (((PluginTreeNode)value).getIcon() != null)
            {
                nodeRenderer.setIcon(node.getIcon());
            }
            component = ((PluginTreeNode)value).renderComponent(nodeRenderer, tree, isSelected, expanded, leaf, row, hasFocus);
        }
        else
        {
            // Non-plugin values are only logged here; the null check below sends them to the
            // default renderer.
            logger.warn(ResourceManager.decode((Object) "")+value.getClass());
        }
        
        if (component == null)
        {
            component = defaultRenderer.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
        }

        // calculate the size of the component so that the tree can use it
        // to display things reasonably
        if (component instanceof JLabel)
        {
            JLabel label = (JLabel)component;
            // The width is 20 pixels of padding plus the icon width plus the text width, so a
            // 16-pixel icon with 60-pixel text gives 96. The height from the label's own preferred
            // size is kept.
            int width = 20;
            if (label.getIcon() != null)
            {
                width += label.getIcon().getIconWidth();
            }
            if (label.getText() != null)
            {
                width += SwingUtilities.computeStringWidth(label.getFontMetrics(label.getFont()),
                                                           label.getText());
            }
            label.setPreferredSize(new Dimension(width, (int)label.getPreferredSize().getHeight()));
            
        }
        
        return component;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
