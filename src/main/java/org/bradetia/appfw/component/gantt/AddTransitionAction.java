/*
 * Gantt sheet action labelled "Add transition", shown with the general export icon loaded through
 * ImageLoader.
 */
package org.bradetia.appfw.component.gantt;

import com.dlsc.djt.gantt.action.DjtAbstractAction;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;
import org.bradetia.gui.ImageLoader;

public class AddTransitionAction extends DjtAbstractAction 
{
  private final static Logger log = Logger.getLogger(AddTransitionAction.class);

  private static int CREATED = 0;
  
  public AddTransitionAction() 
  {
    super("Add transition", ImageLoader.loadIcon("general/Export16.gif"));  
  }
  
  public void actionPerformed(ActionEvent ae) 
  {
  }
}
