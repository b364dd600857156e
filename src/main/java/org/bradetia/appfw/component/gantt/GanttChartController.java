/*
 * Builds a Gantt chart for an object manager and registers its sheet actions: arrow, add diagram,
 * add activity, link and save. It also wraps the chart in a toolbar. The add-diagram and
 * add-activity actions receive this controller. The package-level callbacks attach debug-logging
 * change listeners to new diagrams and activities, and they record each one in the GanttChartModel
 * as a process or activity template. The save action shares the controller's object manager.
 */
package org.bradetia.appfw.component.gantt;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtGanttToolBar;
import com.dlsc.djt.gantt.DjtResizeEvent;
import com.dlsc.djt.gantt.DjtResizeListener;
import com.dlsc.djt.gantt.action.DjtArrowAction;
import com.dlsc.djt.gantt.action.DjtLinkAction;
import com.dlsc.djt.gantt.scheduling.DjtActivityEntry;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.bradetia.objects.ObjectManager;

public class GanttChartController extends GanttViewPanel
{
	private final static Logger log = Logger.getLogger(GanttChartController.class);
    private GanttChartModel ganttChartModel = null;
    private GanttChart ganttChart;
    private DjtGanttToolBar toolbar;

    public GanttChartController (ObjectManager objectManager)
    {
		super(objectManager);
		ganttChart = new GanttChart();
		ganttChart.getSheet().addAction(new DjtArrowAction());		
		ganttChart.getSheet().addAction(new AddDiagramAction(this));		
		ganttChart.getSheet().addAction(new AddActivityAction(this));		
		ganttChart.getSheet().addAction(new DjtLinkAction());		
		// Uses the same ObjectManager passed to the superclass, so saving commits that manager's
		// transaction.
		ganttChart.getSheet().addAction(new SaveAction (objectManager));		
		
		ganttChart.addResizeListener(new DjtResizeListener() {
			public void resizeEvent(DjtResizeEvent event) {
				log.debug("GanttChartController.resizeEvent");
			}
		});
		
		toolbar = new DjtGanttToolBar(ganttChart);
    }
    
    /**
     * Set this before any add action runs: the activityChanged and diagramChanged callbacks
     * call the model without a null check.
     */
    public void setGanttChartModel(GanttChartModel model)
    {
    	ganttChartModel = model;
    }

    public GanttChart getGanttChart()
    {
    	return ganttChart;
    }

    public DjtGanttToolBar getToolbar()
    {
    	return toolbar;
    }

	/**
	 * Creates a resizable entry named by the string. It starts now and ends 1000 minutes later: an
	 * entry made at 08:00 ends at 16:40 the same day.
	 */
	void addActivity(DjtDiagram djtDiagram, String string) {
        Calendar start = new GregorianCalendar();
        start.setTime(new Date());
        Calendar end = new GregorianCalendar();
        end.setTime(new Date());
        end.add(Calendar.MINUTE, 1000);
        
        DjtActivityEntry entryA1 = new DjtActivityEntry(string, start, end);
        entryA1.setResizable(true);
        entryA1.setDragDirection(0);
        djtDiagram.addEntry(entryA1);
	}
	
	/**
	 * Each call adds another listener, so calling it twice for one activity logs each state change
	 * twice. The model receives the activity's name and start and end times.
	 */
	void activityChanged(DjtDiagram parent, DjtActivityEntry activity) {
		activity.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {					
				log.debug("GanttChartController.DjtActivityEntry.stateChanged");
			}
		});
						
		ganttChartModel.createActivity (activity.getName (), activity.getStartTime (), activity.getEndTime ());
	}
	
	/**
	 * A top-level diagram is recorded in the model as a new process template named after the
	 * diagram.
	 */
	void diagramChanged(DjtDiagram diagram) {
		diagram.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {					
				log.debug("GanttChartController.DjtDiagram1.stateChanged");
			}
		});
						
		ganttChartModel.createProcess (diagram.getName ());
		
	}
	
	/**
	 * A nested diagram is recorded just like a top-level one, as its own process template named
	 * after the child.
	 */
	void otherDiagramChanged(DjtDiagram parent, DjtDiagram child) {
		child.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {					
				log.debug("GanttChartController.DjtDiagram2.stateChanged");
			}
		});
		
		ganttChartModel.createProcess(child.getName());
		
	}
}
