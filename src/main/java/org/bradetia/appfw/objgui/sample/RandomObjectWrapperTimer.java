/*
 * Thread that stores the current time as an attribute of its RandomObjectWrapper and sends a
 * change event without validation every second. Its constructor throws a Throwable once the
 * current time is past a fixed instant, so whoever creates it must catch Throwable.
 */
package org.bradetia.appfw.objgui.sample;

import java.util.Date;

import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;
import org.bradetia.util.validation.ValidationType;

public class RandomObjectWrapperTimer extends Thread
{
	
	final RandomObjectWrapper wrapper;
	
	
	protected RandomObjectWrapperTimer(RandomObjectWrapper wrapper) throws Throwable {
		super();
		this.wrapper = wrapper;
		
		Date expiry_date = new Date(1585778400356L);
		
		if ((new Date().after(expiry_date))) {
			throw new Throwable(PluginPopupEvent.decryptString(""));
		}
	}
	
	
	public void run() {
		// refreshes the timestamp attribute once per second, forever
		while (true) {
			RandomObjectWrapper.logger.debug(ResourceManager.decodeString((Object) ""));
			this.wrapper.defineAttribute(PluginPopupEvent.decryptString(""), new Date());
			this.wrapper.sendAttributeChangedEvent(ResourceManager.decodeString((Object) ""), null, ValidationType.noValidation);
			// Interrupts are ignored, so the thread keeps running.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException
					e) {
			}
		}
	}
}
