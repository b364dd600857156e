/*
 * Toolbar action that, when the sheet has at least one selected diagram, adds a new resizable
 * activity to the first selected diagram and reports it to the owning panel. Both constructors
 * refuse to build the action once the current time passes a fixed expiry instant, and they rethrow
 * any failure unchecked. A static counter numbers the activities and sets each one's length. It is
 * shared by every instance, so names and lengths keep growing across actions.
 */
package org.bradetia.appfw.component.gantt;

import com.dlsc.djt.gantt.action.DjtAbstractAction;
import com.dlsc.djt.gantt.scheduling.DjtActivityEntry;

import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.ImageLoader;

public class AddActivityAction extends DjtAbstractAction 
{

	private static final Logger logger = Logger.getLogger(AddActivityAction.class);
	
    public AddActivityAction()
    {
        super(ObservableBean.decode((Object) ""), ImageLoader.loadIcon(StringTokens.decode((Object) "")));
        try {
            this.panel = null;
            // license expiry check
            Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable(ObservableBean.decode((Object) ""));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {    
    	// All three checks are needed. With no sheet, a null selection array or an empty one, the
    	// action does nothing.
    	if ((null != getSheet()) && (null != getSheet().getSelectedDiagrams()) && (getSheet().getSelectedDiagrams().length > 0)) {
    	
    		Calendar start = new GregorianCalendar();
    		start.setTime(new Date());
    	
    		Calendar end = new GregorianCalendar();
    		end.setTime(new Date());
    		
    		// The length grows with the counter: with activityCount at 0 the activity lasts 100
    		// minutes, and at 2 it lasts 300.
    		end.add(Calendar.MINUTE, (activityCount +1) * 100);
    		
    		DjtActivityEntry activity = new DjtActivityEntry(StringTokens.decode((Object) "") + activityCount, start, end);
    		activity.setResizable(true);
    		activity.setDragDirection(0);

      		// Only the first selected diagram gets the entry, even when several are selected.
      		getSheet().getSelectedDiagrams()[0].addEntry(activity);
      		
      		// The panel is told after the entry is added, so it attaches a change listener and
      		// asks its builder for the matching activity template.
      		panel.activityChanged(getSheet().getSelectedDiagrams()[0], activity);
      		
      		// Incremented last, so the name suffix and the length above both use the value from
      		// before this call.
      		activityCount++;
    	}
    }

	
	/**
	 * Package-private constructor used by GanttViewPanel, which keeps the panel for the
	 * activityChanged callback.
	 */
	AddActivityAction(GanttViewPanel panel) {
        super(ObservableBean.decode((Object) ""), ImageLoader.loadIcon(StringTokens.decode((Object) "")));
        try {
            this.panel = panel;
            // license expiry check
            Date expiry = new Date(1585778400356L);
            if (new Date().after(expiry)) {
                throw new Throwable(ObservableBean.decode((Object) ""));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
	}
	
	// Throws the given throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the original throwable, checked or not, leaves the
		// method as it is. The RuntimeException return type only lets callers write throw
		// rethrow(t).
		throw (T) thrown;
	}
	
    private GanttViewPanel panel;
    private static int activityCount = 0;	
}
