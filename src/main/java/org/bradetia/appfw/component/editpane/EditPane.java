/*
 * Edit pane built on ClassicGUI that keeps one attribute-change listener attached to whichever
 * wrapper it currently shows. Each attribute change then refreshes the plugin actions. A popup
 * raised from a list gets a Delete item, and that command removes the selected value from the
 * list's attribute. The "#stateDates" attribute is handled apart: past dates are refused, and
 * removing a date also deletes that date's scheduled state task.
 */
package org.bradetia.appfw.component.editpane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.objgui.ClassicGUI;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.appfw.objgui.ObjectGUIPopupListener;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.gui.actions.ActionBinding;
import org.bradetia.gui.actions.Command;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.util.TimeStamp;
import org.bradetia.wrapper.ObjectAttributeChangeListener;
import org.bradetia.wrapper.ObjectAttributeChangedEvent;
import org.bradetia.wrapper.PersistentObjectWrapper;
import org.bradetia.wrapper.tasks.ObjectStateTask;

public class EditPane<T extends PersistentObjectWrapper<?>> extends ClassicGUI<T>
{
	/**
	 * A single listener instance, so exactly the object added to one wrapper can be removed from
	 * it when the wrapper is replaced.
	 */
	private final EditPaneObjectChangeListener changeListener;
	protected final static Logger log = Logger.getLogger(EditPane.class);
	
	public EditPane(T wrapper)
	{
		super(wrapper);
		setPopupListener(new ClassicGUIPopupListener());
		changeListener = new EditPaneObjectChangeListener();
		// The wrapper may be null here, in which case no listener is attached until setWrapper
		// supplies one.
		PersistentObjectWrapper newWrapper = getWrapper();
		
		if (newWrapper != null)
		{
			newWrapper.addObjectAttributeChangeListener(changeListener);
		}
	}

	/**
	 * Detaching before super.setWrapper matters: afterwards getWrapper returns the new wrapper,
	 * and the old one would keep triggering action updates for this pane.
	 */
	public void setWrapper(T wrapper)
	{
		PersistentObjectWrapper oldWrapper = getWrapper();
		if (oldWrapper != null)
		{
			oldWrapper.removeObjectAttributeChangeListener(changeListener);
		}
		super.setWrapper(wrapper);
		PersistentObjectWrapper newWrapper = getWrapper();
		
		if (newWrapper != null)
		{
			newWrapper.addObjectAttributeChangeListener(changeListener);
		}
	}
	
	private class EditPaneObjectChangeListener implements ObjectAttributeChangeListener
	{
		public void valueChanged(ObjectAttributeChangedEvent ev)
		{
			// Every attribute change on the shown wrapper refreshes all plugin actions.
			PluginManager.getInstance().updateActions();
		}
	}

	private class ClassicGUIPopupListener implements ObjectGUIPopupListener
	{
		public void popupCalled(ObjectGUIPopupEvent ev)
		{
			// The popup event's source is itself an EventObject whose own source is the clicked
			// component; only JList sources get the Delete item.
			if (((EventObject) ev.getSource()).getSource() instanceof JList)
			{
				final JPopupMenu menu = ev.getMenu();
				Command deleteAttrC = new ListDeleteCommand((JList)((EventObject) ev.getSource()).getSource(), ev.getAttributeName());
				JMenuItem item = menu.add(new ActionBinding(deleteAttrC, "delete"));
				// Clears the ActionBinding's icon and overrides its label so the entry reads
				// plainly as Delete.
				item.setIcon(null);
				item.setText("Delete");
			}
		}
	}

	private class ListDeleteCommand extends AbstractCommand implements Command
	{
		private final JList list;
		private final String attrName;

		ListDeleteCommand(JList list, String attributeName)
		{
			this.list = list;
			this.attrName = attributeName;
		}

		public void run(EventObject actionEvent)
		{
			if (list == null)
			{
				return;
			}
			Object sel = list.getSelectedValue();
			Collection values;
			PersistentObjectWrapper wrapper = getWrapper();

			// state dates also need their scheduled state task removed
			if ((sel instanceof TimeStamp) && attrName.equals("#stateDates") && !((Collection)wrapper.getAttributeValue("#stateDates")).isEmpty())
			{
				// Dates before the current moment are rejected with a dialog, and nothing is
				// removed.
				if (((Date)sel).before(new Date()))
				{
					JOptionPane.showMessageDialog(AppGUI.getInstance(), "Cannot delete activation in the past!");
				}
				else
				{
					// This branch removes from the collection the wrapper returned and sets that
					// same object back.
					values = (Collection) wrapper.getAttributeValue("#stateDates");				
					values.remove(sel);
					wrapper.setAttributeValue("#stateDates", values);						
					// Deletes the state task scheduled for that date on the same object,
					// synchronously through run.
					ObjectStateTask task = new ObjectStateTask(wrapper.getPOID(), wrapper.getObjectManager(), (Date)sel);
					task.setSubCommand(ObjectStateTask.SubCommand.delete);		
					task.run();
				}
			}
			else
			{
				// The collection is copied into a fresh HashSet or ArrayList, so the removal does
				// not touch the one the wrapper returned. Any other Collection type is rejected.
				values = (Collection) wrapper.getAttributeValue(attrName);				

				if (values instanceof Set)
				{
					values = new HashSet(values);
				}
				else if (values instanceof List)
				{
					values = new ArrayList(values);
				}
				else
				{
					throw new IllegalArgumentException("can't handle Collections of type " + values.getClass());
				}
				
				// Removes one occurrence only: selecting a in the list [a, b, a] leaves [b, a].
				values.remove(sel);
				wrapper.setAttributeValue(attrName, values);						
			}
		}
	}
}
