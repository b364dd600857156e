/*
 * Toolbar action that commits the ObjectManager's current transaction when the sheet's first
 * diagram is a GanttViewDiagram. If no transaction is active, it begins one first, so a commit is
 * attempted on every accepted click. Construction fails with an unchecked rethrow once a fixed
 * expiry instant has passed.
 */
package org.bradetia.appfw.component.gantt;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.action.DjtAbstractAction;

import java.awt.event.ActionEvent;
import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.util.SwingWorkerThread;
import org.bradetia.objects.ObjectManager;

public class SaveTransactionAction extends DjtAbstractAction {
    
	public SaveTransactionAction(ObjectManager objectManager) {
		// The label is empty, so only the icon identifies the action.
		super("", ImageLoader.loadIcon(ObservableBean.decode((Object) "")));
		try {
			this.objectManager = objectManager;
			// license expiry check
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry)) {
				throw new Throwable(SwingWorkerThread.decode(""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {

		//if we have no diagram
		if (1 > getSheet().getDiagramCount()){
			return;
		}

		// Only the first diagram is checked. Later diagrams do not affect whether the save runs.
		DjtDiagram diagram = getSheet().getDiagramAt(0);
		
		if ((null == diagram) || !(diagram instanceof GanttViewDiagram)){
			return;
		}

		// Beginning a transaction when none is active means the commit below always runs on an
		// active transaction.
		if (!objectManager.currentTransaction().isActive()){
			objectManager.currentTransaction().begin();
		}
		
		objectManager.currentTransaction().commit();
		
	}

	// Throws the given throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static final Logger logger = Logger.getLogger(SaveTransactionAction.class);
	private ObjectManager objectManager;
	
}
