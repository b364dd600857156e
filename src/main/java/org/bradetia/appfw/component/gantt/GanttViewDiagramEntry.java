/*
 * Gantt diagram entry that carries the POID of the persistent object it stands for. The POID is
 * set at construction and has no setter.
 */
package org.bradetia.appfw.component.gantt;

import com.dlsc.djt.gantt.DjtDiagramEntry;

import org.apache.log4j.Logger;
import org.bradetia.binding.POID;

public class GanttViewDiagramEntry extends DjtDiagramEntry
{
	private final static Logger log = Logger.getLogger(GanttViewDiagramEntry.class);
	private POID poid = null;
	
	public GanttViewDiagramEntry(POID poid) 
	{
	  super();
	  
	  this.poid = poid;
	}

	public POID  getPoid() {
	    return poid;
	}
}
