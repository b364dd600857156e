/*
 * Gantt sheet Save action that commits the object manager's current transaction. It does so only
 * when the sheet's first diagram is a GanttViewDiagram.
 */
package org.bradetia.appfw.component.gantt;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.action.DjtAbstractAction;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;
import org.bradetia.gui.ImageLoader;
import org.bradetia.objects.ObjectManager;

public class SaveAction extends DjtAbstractAction 
{
  private final static Logger log = Logger.getLogger(SaveAction.class);
  private ObjectManager objectManager;

  public SaveAction(ObjectManager objectManager) 
  {
    super("Save", ImageLoader.loadIcon("general/Save16.gif"));  
	this.objectManager = objectManager;
  }

  public void actionPerformed(ActionEvent ae) 
  {
	// A sheet with no diagrams has nothing to save, so the action returns at once.
	if (1 > getSheet().getDiagramCount()) 
	{
		return;
	}

	DjtDiagram diagram = getSheet().getDiagramAt(0);
			
	if (null != diagram && diagram instanceof GanttViewDiagram)
	{
		// Begins the transaction first when it is inactive, so commit always runs on an active
		// transaction.
		if (! objectManager.currentTransaction().isActive())
		{
			objectManager.currentTransaction().begin();
		}

		objectManager.currentTransaction().commit();
	}
  }
}
