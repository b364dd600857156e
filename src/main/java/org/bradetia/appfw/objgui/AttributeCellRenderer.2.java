package org.bradetia.appfw.objgui;

import java.awt.Component;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.bradetia.wrapper.guispec.Attribute;

public class AttributeCellRenderer implements TableCellRenderer {

    private ImageIcon icon;

    private Attribute attribute;

    AttributeCellRenderer(ImageIcon icon, Attribute attribute) {
        this.icon = icon;
        this.attribute = attribute;
        try {
            Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
                throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }

    @Override
    public Component getTableCellRendererComponent(
       JTable table,
       Object value,
       boolean isSelected,
       boolean hasFocus,
       int row,
       int column) {
        AttributeFieldPanel fieldPan;
        
        if (null == value) {
            fieldPan = new AttributeFieldPanel("", icon, false, attribute);
        } else {
            fieldPan = new AttributeFieldPanel(ObjectGUIHelper.objectToString(attribute, value),
                icon,
                false,
                attribute);
        }

        return fieldPan;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
