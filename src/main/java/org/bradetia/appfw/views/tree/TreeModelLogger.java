/*
 * Tree listener that keeps a DefaultTreeModel reference and, for each of the four event kinds,
 * prints a fixed decoded line to standard output without reading the event. Its constructor throws
 * once a fixed instant has passed.
 */
package org.bradetia.appfw.views.tree;

import java.util.Date;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;

import org.bradetia.appfw.appbeans.settings.ExternalOpener;

public class TreeModelLogger implements TreeModelListener {
	
	DefaultTreeModel model = null;
	
	public TreeModelLogger(DefaultTreeModel model) throws Throwable {
		this.model = model;

        Date validDate = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(validDate)) {
      	  throw new Throwable(ExternalOpener.unscramble(""));
        }
		
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
		// Nothing from the event, such as paths or indices, appears in the printed line.
		System.out.println( ExternalOpener.unscramble(""));

	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		System.out.println( ExternalOpener.unscramble(""));

	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		System.out.println( ExternalOpener.unscramble(""));

	}

	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		System.out.println( ExternalOpener.unscramble(""));

	}

}
