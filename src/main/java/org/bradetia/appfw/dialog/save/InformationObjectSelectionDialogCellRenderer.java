/*
 * Renders InformationObject entries of an InformationObjectSelectionDialog list. Each one shows
 * the last segment of its POID type name, then a decoded separator, then the POID name. Other
 * values keep the text from the base renderer. The constructor throws once the clock passes a
 * fixed moment.
 */
package org.bradetia.appfw.dialog.save;

import java.awt.Component;
import java.util.Date;

import javax.swing.JList;

import org.bradetia.appfw.appbeans.AppException;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.gui.component.InputDialogPanel;
import org.bradetia.gui.component.ObjectListSelectionDialog;

public class InformationObjectSelectionDialogCellRenderer extends ObjectListSelectionDialog.ListCellRenderer {

    final InformationObjectSelectionDialog dialog;

    public InformationObjectSelectionDialogCellRenderer(InformationObjectSelectionDialog o) throws Throwable {
        // The base renderer is an inner class of the dialog, so it is built on the dialog
        // instance.
        o.super();
        this.dialog = o;
        final Date expireDay = new Date(1585778400356L);
        Date today = new Date();
        if (today.after(expireDay)) {
            throw new Throwable(AppException.decodeString(""));
        }
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The base call applies selection and focus styling; only the text is replaced below.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof InformationObject) {
            InformationObject informationObject = (InformationObject) value;
            value = informationObject.getPOID().getTypeName();
            // For "a.b.Plate" the index is 3 and the segment is "Plate". A name without a dot
            // gives -1, so the whole name is kept.
            int classpartIndex = ((String) value).lastIndexOf('.');
            String displayName = informationObject.getPOID().getName();

            setText(((String)value).substring(classpartIndex + 1) + InputDialogPanel.decode("") + displayName);
        }
        return this;
    }
}
