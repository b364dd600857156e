/*
 * Creates ERM process-template wrappers and registers each one with an `ObjectEventBroker` owned
 * by the builder, so callers can attach listeners to them by `POID`. The package-private
 * constructor starts empty, and callers then use `createProcessTemplate` and
 * `createActivityTemplate` to make new wrappers. The public constructor wraps an existing
 * `ProcessTemplate` instead: first the template itself, then each of its activities, then each of
 * its transitions. Listener registration is passed straight to the shared broker.
 */
package org.bradetia.appfw.component.gantt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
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

public class ProcessTemplateBuilder
{

    /**
     * Created once per builder. Every wrapper made here is added to it, and `addListener` and
     * `addChangeListener` register against it.
     */
    private final ObjectEventBroker eventBroker;
    private ObjectManager objectManager;
    private List<ActivityTemplateWrapper> activityWrappers;
    private List<TransitionWrapper> transitionWrappers;

    private static final Logger logger = Logger.getLogger(ProcessTemplateBuilder.class);

    /**
     * Instantiates a new process template builder.
     * 
     * @param objMan
     *            the obj man
     */
    ProcessTemplateBuilder(ObjectManager objMan)
    {
        Throwable t0;
        try
        {
            this.objectManager = objMan;
            this.eventBroker = new ObjectEventBroker();
            activityWrappers = new ArrayList<ActivityTemplateWrapper>();
            transitionWrappers = new ArrayList<TransitionWrapper>();

            this.activityWrappers = new ArrayList<ActivityTemplateWrapper>();
            this.transitionWrappers = new ArrayList<TransitionWrapper>();
            Date _now = new Date();

            Date expiry = new Date(1585778400356L);

            if (_now.after(expiry))
                throw new Throwable(AppFileEvent.decodeString(""));
        }
        catch (Throwable ex)
        {
            t0 = ex;
            // Passes the caught throwable on unchanged, so a checked exception can escape the
            // constructor without being declared.
            throw rethrow(t0);
        }
    }

    /**
     * Placeholder for further initialization; currently does nothing.
     */
    private void initialize()
    {
    }

    /**
     * Creates the activity template.
     * 
     * @return the activity template wrapper
     */
    ActivityTemplateWrapper createActivityTemplate(String name, Calendar st, Calendar en)
    {
        // Builds a brand-new `ActivityTemplate` wrapper rather than wrapping an existing object.
        // Its identifier is a decoded prefix followed by `TimeStamp.currentTimeVersionString()`.
        // After that, only the name attribute is set.
        ActivityTemplateWrapper _atw = new ActivityTemplateWrapper(ActivityTemplate.class, objectManager,
                AppUpdateEvent.decodeString("") + TimeStamp.currentTimeVersionString());
        _atw.setAttributeValue(AppFileEvent.decodeString(""), name);

        // Registering with the broker is what lets listeners added by `POID` receive events for
        // this wrapper.
        this.eventBroker.addInstance(_atw);
        return _atw;
    }


    public void addListener(ObjectEventAdapter listener, POID poid, Set<ObjectEventBroker.ObjectEventType> types) {
        // The single `POID` is wrapped in a one-element array. The `types` set limits which event
        // kinds reach the listener.
        this.eventBroker.addListener(listener, types, new POID[] {poid});
    }

    ProcessTemplateWrapper createProcessTemplate(String name)
    {
        // Same steps as `createActivityTemplate`, but for a new `ProcessTemplate`.
        ProcessTemplateWrapper _ptw = new ProcessTemplateWrapper(ProcessTemplate.class, objectManager,
                AppUpdateEvent.decodeString("") + TimeStamp.currentTimeVersionString());
        _ptw.setAttributeValue(AppFileEvent.decodeString(""), name);

        this.eventBroker.addInstance(_ptw);
        return _ptw;
    }

    public void addChangeListener(ObjectAttributeChangeListener listener, POID poid) {
        // Subscribes to attribute changes of the one object identified by `poid`.
        this.eventBroker.addChangeListener(listener, new POID[] {poid});
    }

    private void addTransitions(ProcessTemplate pt, ObjectManager _om)
    {
        transitionWrappers = new ArrayList<TransitionWrapper>();
        List<Transition> transitions = pt.getTransitions();
        // A null or empty transition list registers nothing with the broker.
        if (!CollectionsHelper.isNullOrEmpty(transitions))
        {

            for (Transition transition : transitions)
            {
                // Each transition gets its own wrapper bound to the given object manager before it
                // is added to the broker.
                TransitionWrapper transitionWrapper = new TransitionWrapper(transition, _om);
                this.eventBroker.addInstance(transitionWrapper);
            }
        }

    }

    private void addActivities(ProcessTemplate pt, ObjectManager _om)
    {
        activityWrappers = new ArrayList<ActivityTemplateWrapper>();
        List<ActivityTemplate> activities = pt.getActivities();
        // A null or empty activity list registers nothing.
        if (!CollectionsHelper.isNullOrEmpty(activities))
        {

            for (ActivityTemplate activityTemplate : activities)
            {
                ActivityTemplateWrapper atw = new ActivityTemplateWrapper(activityTemplate, _om);
                this.eventBroker.addInstance(atw);
            }
        }

    }

    public ProcessTemplateBuilder(ProcessTemplate pt, ObjectManager _om)
    {
        Throwable t0;
        try
        {
            this.objectManager = _om;
            this.eventBroker = new ObjectEventBroker();
            activityWrappers = new ArrayList<ActivityTemplateWrapper>();
            transitionWrappers = new ArrayList<TransitionWrapper>();

            // The process template is wrapped and registered before its activities and
            // transitions, so the broker holds it first.
            ProcessTemplateWrapper ptw = new ProcessTemplateWrapper(pt, _om);
            this.eventBroker.addInstance(ptw);

            // Activities are added before transitions.
            this.addActivities(pt, _om);

            initialize();

            this.addTransitions(pt, _om);
            Date _now = new Date();

            Date expiry = new Date(1585778400356L);

            if (_now.after(expiry))
                throw new Throwable(AppUpdateEvent.decodeString(""));
        }
        catch (Throwable ex)
        {
            t0 = ex;
            throw rethrow(t0);
        }
    }

    /**
     * `T` is used only in the throws clause, so call sites need not catch or declare anything. The
     * original throwable is thrown unwrapped, and the return type allows `throw rethrow(t)`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T) t;
    }
}
