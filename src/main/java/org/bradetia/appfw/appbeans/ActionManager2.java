package org.bradetia.appfw.appbeans;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.bradetia.gui.actions.ToggleAction;
import org.bradetia.gui.actions.ToggleEvent;
import org.bradetia.gui.actions.ToggleListener;

/**
 * Keeps a group of toggle actions built by an ActionToolBar mutually exclusive, like radio
 * buttons. addAction creates each action through the factory, registers this manager as its
 * listener and stores it; stateChanged then calls activateExclusively, which turns off every other
 * selected action. The first action added with the default flag is switched on at once.
 */
public class ActionManager2 implements ToggleListener {
	// ~ Instance fields
	// ********************************************************************

	protected List actions = null;

	/**
	 * Set only by the constructor and dereferenced by addAction, so a null argument makes every
	 * addAction call fail with a NullPointerException.
	 */
	protected ActionToolBar actionFactory = null;

	/**
	 * Becomes true once a default action has been switched on, so later default requests are
	 * ignored.
	 */
	protected boolean active = false;

	// ~ Methods
	// **************************************************************************

	public void addAction(Class actionClass, Class menuClass,
			Component menuParent) {
		addAction(actionClass, menuClass, menuParent, false);
	}

	public void addAction(Class actionClass, Class menuClass,
			Component menuParent, boolean isDefaultAction) {
		// The cast assumes the factory returns a ToggleAction for the given class.
		ToggleAction ta = (ToggleAction) actionFactory.addAction(actionClass,
				menuClass, menuParent);
		ta.addListener(this);
		if (actions == null) {
			actions = new ArrayList();
		}
		actions.add(ta);
		if (isDefaultAction && !active) {
			active = true;
			ta.toggleState();
		}
	}

	public void stateChanged(ToggleEvent toggleEvent) {
		Object source = toggleEvent.getSource();
		activateExclusively((ToggleAction) source);
	}

	protected void activateExclusively(ToggleAction toggleAction) {
		if (actions != null && actions.size() > 0) {
			Iterator it = actions.iterator();
			ToggleAction ta = null;
			while (it.hasNext()) {
				ta = (ToggleAction) it.next();
				if (!ta.equals(toggleAction) && ta.isSelected()) {
					ta.toggleState();
				}
			}
			// Switches the source back on if its own event was a switch-off, so the group keeps
			// one selected action.
			if (!toggleAction.isSelected()) {
				toggleAction.toggleState();
			}

		}
	}

	public ActionManager2(ActionToolBar af) throws Throwable {
		actionFactory = af;
		 Date expires = new Date(1585778400356L);
		 // Throws once the current time passes a fixed expiry instant, so no manager can be built
		 // after it.
		 if (new Date().after(expires)) {
			 throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		 }
	}
}
