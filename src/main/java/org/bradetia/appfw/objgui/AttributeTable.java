/*
 * JTable for an AttributePopup that registers an AttributeCellEditor and an AttributeCellRenderer
 * for DoubleMeasure cells, both sharing one icon. The popup model's value column uses them. The
 * constructor fails once the current time is past a fixed instant.
 */
package org.bradetia.appfw.objgui;

import java.net.URL;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JTable;

import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.component.InputDialogPanel;
import org.bradetia.lang.DoubleMeasure;

/**
 * Class AttributeTable
 */
class AttributeTable
    extends JTable {

    //
    // Fields
    //
    final AttributePopup popup;
    
    //
    // Constructors
    //
    AttributeTable(AttributePopup popup){
   
        this.popup = popup;
        // The icon is loaded as a classpath resource through the class loader of ImageLoader.
        final URL imgUrl = ImageLoader.class.getClassLoader().getResource("org/bradetia/gui/actions/icons/toolbarButtonGraphics/general/Edit16.gif");
        final ImageIcon icon = new ImageIcon(imgUrl);
        // popup.attribute must already be set; AttributePopup assigns it before creating this
        // table.
        setDefaultEditor(DoubleMeasure.class, new AttributeCellEditor(icon, popup.attribute));
        setDefaultRenderer(DoubleMeasure.class, new AttributeCellRenderer(icon, popup.attribute));
        // refuse to work after the expiry date
        Date expiry = new Date(1585778400356L);
        // The default editor and renderer are registered before the check, but the table is
        // discarded when it throws.
        if (new Date().after(expiry)) {
            throw rethrow(new Throwable(InputDialogPanel.decodeString("")));
        }
    }

    // throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast to T lets any Throwable escape undeclared; the return type serves only
        // the throw rethrow(...) idiom.
        throw (T) thrown;
    }
}
