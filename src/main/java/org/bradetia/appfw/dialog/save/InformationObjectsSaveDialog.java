/*
 * Shows a list of information objects that are about to be saved and lets the user take entries
 * out before saving. The nested remove command drops the selected entry together with every listed
 * object tied to it: objects that name it as a parent and facility groups that contain it. It then
 * reloads the list, or shows a placeholder when nothing is left. The nested renderer labels each
 * object with the last segment of its type name followed by its name.
 */
package org.bradetia.appfw.dialog.save;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.bradetia.binding.erm.Facility;
import org.bradetia.binding.erm.FacilityGroup;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.gui.component.ObjectListSelectionDialog;

public class InformationObjectsSaveDialog<T extends InformationObject> extends ObjectListSelectionDialog<T> {
	private static final Logger log = Logger.getLogger(InformationObjectsSaveDialog.class);

	private static final long serialVersionUID = 20050602002L;

	
	public InformationObjectsSaveDialog(Frame owner, List<T> toSave) {
		super(owner, "", "Do you want to save the objects listed?", toSave);
	}

	
	public class RemoveCommand extends ObjectListSelectionDialog.RemoveCommand {

		public RemoveCommand() {
			super();
		}

		@Override
		public void run(EventObject actionEvent) {

			// The row being removed; every listed object is checked against it below.
			Object selected = getList().getSelectedValue();
			List<T> relatedObjects = new ArrayList<T>();
			StringBuilder targets = new StringBuilder();
			
			for (T itemToSave : getSelectedObjects()) {
				
				List<? extends InformationObject> parents = itemToSave.getParents();
				
				// Facilities are skipped here, so only non-Facility objects that list the selected
				// row among their parents are collected.
				if (!(itemToSave instanceof Facility) && (parents != null) && parents.contains(selected)) {
					targets.append(itemToSave.getCommonName());
					targets.append("\n");
					relatedObjects.add(itemToSave);
				}
				
				// A FacilityGroup that passes both checks is collected, and named in the message,
				// twice.
				if (itemToSave instanceof FacilityGroup) {
					if (((FacilityGroup) itemToSave).getFacilities().contains(selected)) {
						targets.append(itemToSave.getCommonName());
						targets.append("\n");
						relatedObjects.add(itemToSave);
					}
				}
			}
			
			// The prompt appears even when no related object was found; related names follow the
			// question, one per line.
			int answer = JOptionPane.showConfirmDialog(null, "The object to remove has relations to other objects. These objects will be left unsaved. Do you want to continue?\n" + targets.toString(), "Remove?",
						JOptionPane.OK_CANCEL_OPTION);

			// OK_OPTION and YES_OPTION both have the value 0, so pressing OK passes this check.
			if (answer == JOptionPane.YES_OPTION) {
				getSelectedObjects().remove(selected);
				
				Iterator iter = relatedObjects.iterator();

				while (iter.hasNext()) {
					Object next = iter.next();
					getSelectedObjects().remove(next);
						
				}
			
				getList().removeAll();

				// An emptied list shows a plain string, which the renderer below leaves with its
				// default text.
				if (getSelectedObjects().size() < 1) {
					
					getList().setListData(new String[] { "no items to save" });
				
				}
				else {
				
					getList().setListData(getSelectedObjects().toArray());
				
				}
			}
		}
	}
	
	public class ListCellRenderer extends ObjectListSelectionDialog.ListCellRenderer {

		public ListCellRenderer() {
			super();
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
			// The superclass call comes first so the selection colours and focus are set, and only
			// the text is replaced afterwards.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof InformationObject) {
				InformationObject obj = (InformationObject) value;
				String name = obj.getPOID().getTypeName();
				// When the type name has no dot the index is -1 and substring(0) keeps the whole
				// name; for example "a.b.Facility" gives "Facility".
				int ind = name.lastIndexOf('.');
				String objName = obj.getPOID().getName();
				setText(name.substring(ind + 1) + " " + objName);
			}
			return this;
		}
	} 
	
		
	
}
