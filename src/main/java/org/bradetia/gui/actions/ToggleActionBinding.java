/*
 * Action that flips a boolean each time it is activated and swaps its small icon between two
 * images. It then notifies toggle listeners and runs its ToggleCommand with the new state.
 * actionPerformed calls toggle() before fireToggleEvent(), so listeners and the command both see
 * the updated state. The listener list is created on the first add and dropped again once it is
 * empty.
 */
package org.bradetia.gui.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import org.bradetia.gui.ImageLoader;

/**
 * ToggleActionBinding.java
 * 
 * Implements toggling functionality in ActionBinding.
 * 
 *
 */
public class ToggleActionBinding extends ActionBinding {
	
	protected boolean toggle = false;
	protected Icon icon_on = null;
	protected Icon icon_off = null;
	protected List toggleEventListeners = null;

	public ToggleActionBinding(ToggleCommand command, String name,
							String icon_on, String icon_off) {
										
		super(command, name, icon_on);
		// Reads back whatever icon the superclass constructor stored under SMALL_ICON.
		this.icon_on = (Icon)this.getValue(SMALL_ICON);
		this.icon_off = ImageLoader.loadIcon(icon_off);
	}
	
	public ToggleActionBinding(ToggleCommand command, String name,
							Icon icon_on, Icon icon_off) throws Throwable {
		super(command, name, icon_on);
		this.icon_on = icon_on;
		this.icon_off = icon_off;
	}
	
	public void actionPerformed(ActionEvent e) {
			toggle();				
			fireToggleEvent();
		    ((ToggleCommand)this.getCommand()).run(e, toggle);
			
	}
	
	public boolean status() {
		return toggle;
	}
	
	/**
	 * Starting from false, the first call sets true and shows icon_off, and the second call goes
	 * back to false and shows icon_on.
	 */
	public void toggle() {
		toggle = !toggle;
		if (toggle) {
			putValue(SMALL_ICON, icon_off);
		} else {
			putValue(SMALL_ICON, icon_on);
		}
	}
	
	protected void fireToggleEvent() {
		if (toggleEventListeners == null || toggleEventListeners.size() < 0) {
			return;
		}
		Iterator tmpIter = toggleEventListeners.iterator();
		while (tmpIter.hasNext()) {
			ToggleEventListener tmpListener = (ToggleEventListener)tmpIter.next();
			// While toggle is true listeners get STATE_OFF, and while it is false they get
			// STATE_ON.
			if (toggle) {
				tmpListener.newAction(
						new ToggleEvent(this, ToggleEvent.STATE_OFF));
			} else {
				tmpListener.newAction(
						new ToggleEvent(this, ToggleEvent.STATE_ON));
			}			
		}		
	}
	
	public void addToggleEventListener(ToggleEventListener listener) {
		if (toggleEventListeners == null) {
			toggleEventListeners = new ArrayList();
		}
		// A listener that is already in the list is not added again, so it gets one event per
		// toggle.
		if (!toggleEventListeners.contains(listener)) {
			toggleEventListeners.add(listener);
		}		
	}
	
	public void removeToggleEventListener(ToggleEventListener listener) {
		if (toggleEventListeners == null) {
			return;
		}
		if (toggleEventListeners.contains(listener)) {
			toggleEventListeners.remove(listener);
		}
		// An emptied list goes back to null, so fireToggleEvent returns early and the next add
		// creates a new list.
		if (toggleEventListeners.size() <= 0) {
			toggleEventListeners = null;
		}
		
	}
	
}
