/*
 * Edits a Filter in a resizable option dialog and keeps the edited copy only when the user
 * confirms with OK. showFilterDialog requires a filter to have been supplied at construction. The
 * nested listener records an action command under a lock and wakes any thread waiting on that
 * lock.
 */
package org.bradetia.appfw.filter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.bradetia.util.filter.Filter;

public class FilterDesigner{
	
	private static final Logger log = Logger.getLogger(FilterDesigner.class);
	
	private Filter filter;
	
		
	private JTextField filterNameEntry;

	
	/**
	 * Stores the command string and calls notifyAll on sync while holding its lock, so a waiting
	 * thread sees the value after it wakes.
	 */
	public class FDActionListener implements ActionListener {
		public void actionPerformed( ActionEvent e ) {
			synchronized ( sync ) {
				action = e.getActionCommand();
				sync.notifyAll();
			}
		}
	}

	private final Object sync = new Object();

	private String action;


	
	public FilterDesigner(Filter f){
		this.filter = f;
	}
	
	public Filter getFilter(){
		return filter;
	}
	
	/**
	 * Returns OK_OPTION or CANCEL_OPTION; a null filter is rejected with IllegalStateException
	 * before any UI is built.
	 */
	public int showFilterDialog(Component parent, String title){
		
		if (filter == null)
		  throw new IllegalStateException("no rule or filter supplied so far");
		
		FilterEditorPane fep = new FilterEditorPane(filter,true);
		
		JOptionPane opane = new JOptionPane(fep,
				JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dlg = opane.createDialog(parent,title);
		dlg.setResizable(true);
		// The dialog made by createDialog is modal, so this call blocks until the user closes it.
		dlg.setVisible(true);
		dlg.dispose();
		if (log.isDebugEnabled())
		  log.debug(opane.getValue());
		Object selectedValue = opane.getValue();
		// Value is not always an Integer but
		// may also be null if no choice was made, or something else
		int retval;
		// Closing the window without pressing a button leaves the value null, which counts as
		// cancel.
		if (selectedValue == null)
		  retval = JOptionPane.CANCEL_OPTION;
		else
		if (selectedValue instanceof Integer) {
			retval = ((Integer)selectedValue).intValue();
			// Only OK replaces the held filter with the pane's edited one; cancel keeps the
			// previous filter.
			if (retval == JOptionPane.OK_OPTION){
				filter = fep.getEditedFilter();
			}
		} else
		  retval = JOptionPane.CANCEL_OPTION;
		return retval;
	}
	
}
