/*
 * Abstract base for Swing tree models that inherits listener dispatch, and whose constructor
 * throws a Throwable once the system clock passes a fixed instant.
 */
package org.bradetia.appfw.views.tree;

import java.util.Date;

import javax.swing.tree.TreeModel;

public abstract class BaseTreeModel extends TreeModelEventDispatcher implements TreeModel  
{

	public BaseTreeModel()  throws Throwable  {
		
        Date validDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(validDate)) {
      	  throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
		
	} 
}
