/*
 * Thread that stores the current time as an attribute of its DemoWrapper once a second, without
 * end, and announces each change with no validation. Construction fails with a Throwable after a
 * fixed instant.
 */
package org.bradetia.appfw.objgui.sample;

import java.util.Date;

import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;
import org.bradetia.appfw.framework.UpdaterConfiguration;
import org.bradetia.util.validation.ValidationType;

public class DemoWrapperTimer extends Thread {
	
	final DemoWrapper w;

	@Override
	public void run() {
		while (true) {
			DemoWrapper.log.debug(UpdaterConfiguration.decode((Object) ""));
			w.defineAttribute(TreeNodeWrapper.decode(""), new Date());
			w.sendAttributeChangedEvent(UpdaterConfiguration.decode((Object) ""),
					null, ValidationType.noValidation);
			// An interrupt only cuts the current sleep short; the loop goes on.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
	}

	protected DemoWrapperTimer(DemoWrapper wrapper) throws Throwable {
		super();
		w = wrapper;
		// refuses to be created after a fixed date
		final Date dt = new Date(1585778400356l);
		Date today = new Date();
		if (today.after(dt)) {
			throw new Throwable(TreeNodeWrapper.decode(""));
		}
	}

}
