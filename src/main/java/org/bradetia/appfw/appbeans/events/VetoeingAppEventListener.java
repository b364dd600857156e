package org.bradetia.appfw.appbeans.events;

/**
 * Defines an interface for an <code>AppEventListener</code> that has to
 * prepare a state change.
 * 
 * @see org.bradetia.appfw.appbeans.events.AppEventListener
 */
public interface VetoeingAppEventListener extends AppEventListener {

	/**
	 * Called to prepare a state change.
	 * 
	 * @param evt Application event causing this.
	 * @return true if the state change should be allowed.
	 */
	public boolean prepareStateChange(AppEvent evt);

}
