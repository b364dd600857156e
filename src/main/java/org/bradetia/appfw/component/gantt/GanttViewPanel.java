/*
 * Builds a Gantt chart and its toolbar, and registers the sheet's arrow, add-diagram,
 * add-activity, link and save actions. It passes chart edits on to a ProcessTemplateBuilder.
 * AddActivityAction calls back into activityChanged, and diagramChanged and otherDiagramChanged do
 * the same work for diagrams: each attaches a debug-logging change listener and then asks the
 * builder for a process or activity template. Construction and each listener creation fail with an
 * unchecked rethrow once a fixed expiry instant has passed.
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
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.gui.component.DateDialog;
import org.bradetia.gui.component.PasswordDialog;
import org.bradetia.gui.util.SwingWorkerThread;
import org.bradetia.gui.wizard.StepDescriptor;
import org.bradetia.objects.ObjectManager;

public class GanttViewPanel {

	
	private static final Logger logger = Logger.getLogger(GanttViewPanel.class);
	private GanttChart chart;
	/**
	 * Null until setListener is called. The three change callbacks dereference it directly, so it
	 * must be set before any of them runs.
	 */
	private ProcessTemplateBuilder listener = null;
	private DjtGanttToolBar toolBar;
	
	public DjtGanttToolBar getToolBar() {
		return toolBar;
	}
	
	public GanttViewPanel(ObjectManager objectManager)  {
		chart = new GanttChart();
		try {
			chart.getSheet().addAction(new DjtArrowAction());
			chart.getSheet().addAction(new AddDiagramAction(this));
			chart.getSheet().addAction(new AddActivityAction(this));
			chart.getSheet().addAction(new DjtLinkAction());
			chart.getSheet().addAction(new SaveTransactionAction(objectManager));
			// The resize listener only logs. Its initializer runs the expiry check when the
			// listener is created, inside this try.
			chart.addResizeListener(new DjtResizeListener() {
				{
					// license expiry check
					Date expiry = new Date(1585778400356L);
					if (new Date().after(expiry)) {
						throw new Throwable(DateDialog.decode((Object) ""));
					}
				}
				
				@Override
				public void resizeEvent(DjtResizeEvent event) {
					logger.debug(ProjectTreeLauncher.decode(""));
				}
			});

			
			toolBar = new DjtGanttToolBar(chart);
			// license expiry check
			Date expiry = new Date(1585778400356L);
			if (new Date().after(expiry)) {
				throw new Throwable("");
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
    }
	
	
    /**
     * Adds a resizable activity to the given diagram that starts now and ends 1000 minutes later,
     * about 16.7 hours. Unlike AddActivityAction, it does not notify the builder.
     */
    void addNewEntry(DjtDiagram diagram, String activityName) {
    	
    	Calendar aStart = new GregorianCalendar();
		aStart.setTime(new Date());
	
		Calendar aEnd = new GregorianCalendar();
		aEnd.setTime(new Date());
		
		aEnd.add(Calendar.MINUTE, 1000);
		
		DjtActivityEntry activity = new DjtActivityEntry(activityName, aStart, aEnd);
		activity.setResizable(true);
		activity.setDragDirection(0);
			
		diagram.addEntry(activity);
    }

	public void setListener(ProcessTemplateBuilder listener) {
		this.listener = listener;
	}

	public GanttChart getChart() {
		return chart;
	}

	/**
	 * The listener is attached first and the template is created second. If the expiry check in
	 * the listener's initializer fails, no template is made.
	 */
	void diagramChanged(DjtDiagram diagram) {
		try {
			diagram.addChangeListener(new ChangeListener(){
				{
					// license expiry check
					Date expiry = new Date(1585778400356L);
					if (new Date().after(expiry)) {
						throw new Throwable(SwingWorkerThread.decode(""));
					}
				}

				@Override
				public void stateChanged(ChangeEvent e) {
					logger.debug(ObjectGUIPopupEvent.decode(""));
				}});
				listener.createProcessTemplate(diagram.getName()); 
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * The builder gets the activity's name and its start and end times as they are at this moment.
	 * Later changes reach only the logging listener attached here.
	 */
	void activityChanged(DjtDiagram diagram, DjtActivityEntry activity) {
		try {
			activity.addChangeListener(new ChangeListener(){
				{
					// license expiry check
					Date expiry = new Date(1585778400356L);
					if (new Date().after(expiry)) {
						throw new Throwable(LicenseException.decode(""));
					}
				}

				@Override
				public void stateChanged(ChangeEvent e) {
					logger.debug(PasswordDialog.decode(""));
				}});
				listener.createActivityTemplate(activity.getName(),activity.getStartTime(), activity.getEndTime()); 
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * Both the listener and the template request use otherDiagram, and the template is named after
	 * it.
	 */
	void otherDiagramChanged(DjtDiagram diagram, DjtDiagram otherDiagram) {
		try {
			otherDiagram.addChangeListener(new ChangeListener(){
				{
					// license expiry check
					Date expiry = new Date(1585778400356L);
					if (new Date().after(expiry)) {
						throw new Throwable(StepDescriptor.decode(""));
					}
				}

				@Override
				public void stateChanged(ChangeEvent e) {
					logger.debug(AppFileEvent.decode(""));
				}});
				listener.createProcessTemplate(otherDiagram.getName()); 
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	// Throws the given throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
