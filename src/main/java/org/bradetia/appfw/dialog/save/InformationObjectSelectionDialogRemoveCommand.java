/*
 * Removes the list's selected object from the dialog's selected objects after the user confirms.
 * Two kinds of element are removed along with it: a non-Facility element that has the selected
 * object among its parents, and a FacilityGroup whose facilities contain it. Their common names go
 * into the confirmation message. After removal the list shows the remaining objects, or one
 * placeholder string when none are left. The constructor throws once the clock passes a fixed
 * moment.
 */
package org.bradetia.appfw.dialog.save;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;

import javax.swing.JOptionPane;

import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.binding.erm.Facility;
import org.bradetia.binding.erm.FacilityGroup;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.gui.component.ObjectListSelectionDialog;

public class InformationObjectSelectionDialogRemoveCommand extends ObjectListSelectionDialog.RemoveCommand {
    final InformationObjectSelectionDialog<?> dialog;

    public InformationObjectSelectionDialogRemoveCommand(InformationObjectSelectionDialog<?> o) throws Throwable {
        o.super();
        this.dialog = o;
        final Date expireDay = new Date(1585778400356L);
        Date today = new Date();
        if (today.after(expireDay)) {
            throw new Throwable(AppEvent.decodeString(""));
        }
    }

    @Override
    public void run(EventObject eventObject) {
        {
            // This is the item the user picked in the list; the dependent elements are found
            // relative to it.
            Object si = dialog.getList().getSelectedValue();
            java.util.List<InformationObject> deleteList = new ArrayList<InformationObject>();
            StringBuilder stringBuilder = new StringBuilder();
            for (final InformationObject element : dialog.getSelectedObjects()) {
                final InformationObject selectedResourceElement = element;
                java.util.List parents = element.getParents();


                // Facilities are never collected by the parents test, only through a
                // FacilityGroup's facilities. An element that passes both tests is added twice.
                if (!(element instanceof Facility) && parents != null && parents.contains(si)) {
                    stringBuilder.append(selectedResourceElement.getCommonName());
                    stringBuilder.append(AppEvent.decodeString(""));
                    deleteList.add(selectedResourceElement);
                }

                if (selectedResourceElement instanceof FacilityGroup) {
                    java.util.List<Facility> facilityList = ((FacilityGroup) selectedResourceElement).getFacilities();
                    if (facilityList.contains(si)) {
                        stringBuilder.append(selectedResourceElement.getCommonName());
                        stringBuilder.append(AppEvent.decodeString(""));
                        deleteList.add(selectedResourceElement);
                    }
                }
            }


            // The message is a decoded prefix followed by the collected names, each one followed
            // by a decoded separator.
            int result = JOptionPane.showConfirmDialog(null,
                    AppEvent.decodeString("") + stringBuilder.toString(),
                    AppEvent.decodeString(""), JOptionPane.OK_CANCEL_OPTION);

            // YES_OPTION and OK_OPTION share the value 0, so this is true when the user presses
            // OK.
            if (result == JOptionPane.YES_OPTION) {
                dialog.getSelectedObjects().remove(si);

                // Removals happen only after the loop above, so the selected objects are not
                // changed while they are being iterated.
                for (Object i : deleteList) {
                    dialog.getSelectedObjects().remove(i);
                }

                dialog.getList().removeAll();

                // An empty list shows a single placeholder string rather than no rows.
                if (dialog.getSelectedObjects().size() < 1) {
                    dialog.getList().setListData(new String[]{AppEvent.decodeString("")});
                } else {
                    dialog.getList().setListData(dialog.getSelectedObjects().toArray());
                }
            }
        }

    }
}
