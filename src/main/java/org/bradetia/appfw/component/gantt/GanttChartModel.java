/*
 * Tracks a process template and its parts through a private ObjectEventBroker. The public
 * constructor wraps the process, each of its activities and each of its transitions, and registers
 * every wrapper with the broker, in that order. Listeners are then attached per POID through the
 * two addChangeListener overloads. createActivity and createProcess add freshly named templates to
 * the same broker. The lists of deleted activities and transitions start empty.
 */
package org.bradetia.appfw.component.gantt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.ActivityTemplate;
import org.bradetia.binding.erm.ProcessTemplate;
import org.bradetia.binding.erm.Transition;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.TimeStamp;
import org.bradetia.wrapper.ObjectAttributeChangeListener;
import org.bradetia.wrapper.ObjectEventAdapter;
import org.bradetia.wrapper.ObjectEventBroker;
import org.bradetia.wrapper.erm.ActivityTemplateWrapper;
import org.bradetia.wrapper.erm.ProcessTemplateWrapper;
import org.bradetia.wrapper.erm.TransitionWrapper;

public class GanttChartModel
{
	private final static Logger log = Logger.getLogger(GanttChartModel.class);
	private final ObjectEventBroker objectEventBroker;
	private List <ActivityTemplateWrapper> deletedActivities;
	private List <TransitionWrapper> deletedTransitions;
	private ObjectManager objectManager;
	
	/**
	 * Each wrapper is built with an empty extra-argument array, and the process wrapper is
	 * registered before any of its activities or transitions.
	 */
	public GanttChartModel(ProcessTemplate process, ObjectManager objectManager)
	{
		this.objectManager = objectManager;
		objectEventBroker = new ObjectEventBroker();		
		deletedActivities = new ArrayList<ActivityTemplateWrapper>();
		deletedTransitions = new ArrayList<TransitionWrapper>();
		
		ProcessTemplateWrapper processTemplateWrapper = new ProcessTemplateWrapper(process, objectManager, new Object[0]);
		objectEventBroker.addInstance(processTemplateWrapper);
		
		initActivities(process, objectManager);
		initEvents();
		initTransistions(process, objectManager);
	}

	/**
	 * Package-level constructor that starts with an empty broker and no process.
	 */
	GanttChartModel(ObjectManager objectManager)
	{
		this.objectManager = objectManager;
		objectEventBroker = new ObjectEventBroker();		
		deletedActivities = new ArrayList<ActivityTemplateWrapper>();
		deletedTransitions = new ArrayList<TransitionWrapper>();
				
		deletedActivities = new ArrayList<ActivityTemplateWrapper>();
		deletedTransitions = new ArrayList<TransitionWrapper>();
	}

	/**
	 * Registers the listener with the broker for the object with the given POID.
	 */
	public void addChangeListener(ObjectAttributeChangeListener listener, POID pOID)
	{
		objectEventBroker.addChangeListener(listener, pOID);
	}
	
	public void addChangeListener(ObjectEventAdapter listener, POID object, Set<ObjectEventBroker.ObjectEventType> events)
	{
		// The broker takes its arguments in a different order (listener, events, object) from this
		// method's parameters.
		objectEventBroker.addListener(listener, events, object);
	}

	private void initActivities(ProcessTemplate process, ObjectManager objectManager)
	{
		// Resets the deleted-activity list before wrapping the process's activities.
		deletedActivities = new ArrayList<ActivityTemplateWrapper>();

		List <? extends ActivityTemplate> activities = process.getActivities();
		
		// A null or empty activity list registers no wrappers.
		if (! CollectionsHelper.isNullOrEmpty(activities))
		{
			for (ActivityTemplate activity : activities)
			{
				ActivityTemplateWrapper wrapper = new ActivityTemplateWrapper(activity, objectManager, new Object[0]);
				objectEventBroker.addInstance(wrapper);
			}
		}
	}

	private void initEvents()
	{
	}

	private void initTransistions(ProcessTemplate process, ObjectManager objectManager)
	{
		// Resets the deleted-transition list; a null or empty transition list registers no
		// wrappers.
		deletedTransitions = new ArrayList<TransitionWrapper>();

		List <Transition> transitions = process.getTransitions();
		
		if (! CollectionsHelper.isNullOrEmpty(transitions))
		{		
			for (Transition transition : transitions)
			{
				TransitionWrapper wrapper = new TransitionWrapper(transition, objectManager, new Object[0]);
				objectEventBroker.addInstance(wrapper);
			}
		}

	}		
  
	
    ActivityTemplateWrapper createActivity(String name, Calendar startTime, Calendar endTime) {
        // The new template's identifier is "activityTemplate." followed by the current
        // time-version string. The name is stored as commonName before the wrapper is registered
        // with the broker.
        ActivityTemplateWrapper activityTemplateWrapper = new ActivityTemplateWrapper(ActivityTemplate.class, objectManager, "activityTemplate." + TimeStamp.currentTimeVersionString(), new Object[0]);
        activityTemplateWrapper.setAttributeValue("commonName", name);
        objectEventBroker.addInstance(activityTemplateWrapper);
        return activityTemplateWrapper;
    }  

    ProcessTemplateWrapper createProcess(String name) {
        // Same pattern as createActivity, with a "processTemplate." identifier prefix.
        ProcessTemplateWrapper processTemplateWrapper = new ProcessTemplateWrapper(ProcessTemplate.class, objectManager, "processTemplate." + TimeStamp.currentTimeVersionString(), new Object[0]);
        processTemplateWrapper.setAttributeValue("commonName", name);
        objectEventBroker.addInstance(processTemplateWrapper);
        return processTemplateWrapper;
    }  
  
      
}
