/*
 * Runs a session open through the DirectoryManager singleton, then tells the event controller
 * which project bindings changed. It first snapshots the manager's project nodes and shows the
 * login dialog, using a prefix read from a resource bundle. Unless the manager's status afterwards
 * is 1, it fires a code 4 event for every node from the snapshot and a code 5 event for the first
 * node now listed. It then calls applyToProfiles(false).
 */
package org.bradetia.appfw.appbeans.commands;

import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppException2;
import org.bradetia.appfw.appbeans.AppFrame;
import org.bradetia.appfw.appbeans.actions.FileOpenSessionCommand;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.appfw.connection.DirectoryManager;
import org.bradetia.appfw.connection.ProjectBinding;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.gui.commands.AbstractCommand;

public class AppFileOpenSessionCommand extends AbstractCommand implements
		FileOpenSessionCommand {
	
	/**
	 * Loaded once during class initialization, so a missing bundle makes the class fail to load
	 * rather than making run() fail.
	 */
	private static final ResourceBundle resourceBundle = ResourceBundle
			.getBundle(ChartDescriptor.unscramble((Object) ""));


	public AppFileOpenSessionCommand() throws Throwable {
		super();

        // Refuses to be created after the built-in expiry date.
        Date date = new Date(1585778400356L);
        if (new Date().after(date)) {
            throw new Throwable(ProjectTreeLauncher.decodeString(""));
        }
	}


	@Override
	public void run(EventObject event) {
		AppEventController ctrl = AppEventController.get();
		ctrl.fireNewMessage(ProjectTreeLauncher.decodeString(""), AppMessageEvent.DEBUG);
		
		String prefix = resourceBundle
				.getString(ChartDescriptor
						.unscramble((Object) ""));
		
		AppFrame parent = null;
		// A failure to get the main frame is only printed, and the login dialog is then shown with
		// a null parent.
		try {
			parent = ctrl.getMainFrame();
		} catch (AppException2 e1) {
			e1.printStackTrace();
		}
		DirectoryManager manager = DirectoryManager.getInstance();
		// Taken before the dialog so the nodes that existed before login can still be reported
		// after it.
		List beforeLoading = manager.listProjectNodes();
		manager.showLoginDialog(parent, 
				prefix, true);
		
		// A status of 1 skips every event and the profile update; any other status leads to the
		// firing below.
		if (manager.getStatus() != 1){
			List afterLoading = manager.listProjectNodes();
			
			// Every node from the earlier snapshot gets code 4, including nodes that are still
			// listed after loading.
			for (Iterator it = beforeLoading.iterator(); it.hasNext();) {
				ProjectBinding element = (ProjectBinding) it.next();
				AppProjectChangedEvent projectChangedEvent = new AppProjectChangedEvent(
						this, element, 4);
				ctrl.fireProjectChangedEvent(projectChangedEvent);
			}

			// Only the first of the loaded nodes is announced.
			Iterator it = afterLoading.iterator();
			// An empty list after loading fires no code 5 event.
			if (it != null && it.hasNext()) {
				ProjectBinding element = (ProjectBinding) it.next();
				AppProjectChangedEvent projectChangedEvent = new AppProjectChangedEvent(
						this, element, 5);
				ctrl.fireProjectChangedEvent(projectChangedEvent);
			}
						
			// Reached only on the branch where the events were fired.
			manager.applyToProfiles(false);
			
		}
		
	}

}
