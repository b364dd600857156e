/*
 * Mirrors the current value of a ValueModel into a Swing DefaultListModel, rebuilding the whole
 * list on every propertyChange call. The constructor fills the list once and then runs a date
 * check that can throw. Registering this object as a listener on the value model is left to the
 * caller, and later changes show only once that is done.
 */
package org.bradetia.appfw.objgui.model;

import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultListModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.wrapper.ListItem;

public class ValueListModel extends DefaultListModel implements PropertyChangeListener {
	private static final Logger log=Logger.getLogger(ObjectAttributeValueModel.class);
	private final ValueModel valueModel;

	public ValueListModel(final ValueModel valueModel) {
		this.valueModel=valueModel;
		// The event argument is never read, so null is a valid argument for the initial fill.
		propertyChange(null);
		try {
			// stop working after the expiry date
			Date date = new Date(1585778400356L);
			if (new Date().after(date)) {
				throw new Throwable(TreeNodeWrapper.decode(""));
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent paramPropertyChangeEvent) {
		// Clearing first means a null value leaves the list empty rather than stale.
		clear();
		Object v=valueModel.getValue();
		if(v==null)return;
		if(v instanceof Object[]){
			for(int i=0;i<((Object[])v).length;i++)
				addElement(((Object[])v)[i]);
		} else if(v instanceof Map){
			for(Iterator j=((Map)v).keySet().iterator();j.hasNext();){
				final Object key=j.next();
				addElement(new ListItem(((Map)v).get(key), key.toString()));
			}
		} else if(v instanceof Collection){
			for(Iterator i=((Collection)v).iterator();i.hasNext();)
				addElement(i.next());
		} else{
			log.warn(ProjectTreeLauncher.decodeString("") + v + TreeNodeWrapper.decode(""));
			addElement(new Object[]{ProjectTreeLauncher.decodeString(""), v});
		}
	}

	// throws a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
