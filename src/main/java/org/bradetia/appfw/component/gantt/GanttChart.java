/*
 * Displays a process and its nested activities as a Gantt chart built on the Djt chart library,
 * first scheduling any activities that lack planned dates. setProcess drives the work: it checks
 * for missing planned dates, runs a forward pass over the precedence graph from the starter
 * activities when needed, indexes activities by name, then builds diagrams recursively and links
 * predecessors to successors. Planned dates come from one of two places: the activity's first own
 * instance, or, when a schedule is given, the schedule's instance for that activity, and every
 * scheduling method branches on that choice. The start and end calendars are shared state that
 * planning reads and moves. Entry change listeners are attached to each diagram and entry as it is
 * created, and to existing table entries when a listener is added later.
 */
package org.bradetia.appfw.component.gantt;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtGanttChart;
import com.dlsc.djt.gantt.DjtRelation;
import com.dlsc.djt.gantt.DjtResizeListener;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.action.DjtAlignLeftAction;
import com.dlsc.djt.gantt.action.DjtAlignRightAction;
import com.dlsc.djt.gantt.action.DjtAnnotationAction;
import com.dlsc.djt.gantt.action.DjtArrowAction;
import com.dlsc.djt.gantt.action.DjtColorLegendAction;
import com.dlsc.djt.gantt.action.DjtDeselectAllAction;
import com.dlsc.djt.gantt.action.DjtGridAction;
import com.dlsc.djt.gantt.action.DjtLinkAction;
import com.dlsc.djt.gantt.action.DjtMoveAction;
import com.dlsc.djt.gantt.action.DjtPrintAction;
import com.dlsc.djt.gantt.action.DjtRectangleAction;
import com.dlsc.djt.gantt.action.DjtRedoAction;
import com.dlsc.djt.gantt.action.DjtResizeAction;
import com.dlsc.djt.gantt.action.DjtSelectAllAction;
import com.dlsc.djt.gantt.action.DjtSeparatorAction;
import com.dlsc.djt.gantt.action.DjtUndoAction;
import com.dlsc.djt.gantt.scheduling.DjtActivityEntry;
import com.dlsc.djt.gantt.scheduling.DjtEventEntry;
import com.dlsc.djt.gantt.scheduling.DjtTaskEntry;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTableEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.binding.erm.Activity;
import org.bradetia.binding.erm.Schedule;
import org.bradetia.binding.erm.TimeMeasure;
import org.bradetia.gui.component.ChoiceDialog;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.DateHelper;
import org.bradetia.util.NumberHelper;
import org.bradetia.wrapper.erm.ActivityDescriptionWrapper;
import org.bradetia.wrapper.erm.ActivityInstanceWrapper;
import org.bradetia.wrapper.erm.ActivityWrapper;
import org.bradetia.wrapper.erm.ProcessWrapper;
import org.bradetia.wrapper.erm.ScheduleWrapper;

public class GanttChart
extends DjtGanttChart {
    /**
     * Currently shown process; setProcess compares it by identity to decide whether anything must
     * be rebuilt.
     */
    private ProcessWrapper<?> process;
    /**
     * Activities keyed by their name with the process name and one separator character cut off,
     * e.g. process "P" and activity "P.A" give key "A"; being a TreeMap, addRelations visits them
     * in key order.
     */
    Map<String, ActivityWrapper<?>> wrappersByName = new TreeMap<String, ActivityWrapper<?>>();
    /**
     * Diagram for every activity and sub-process drawn so far, used to find a parent's diagram
     * when attaching children and to resolve relation endpoints.
     */
    private Map<ActivityWrapper<?>, GanttViewDiagram> diagrams;
    /**
     * Still null while the constructor's setProcess call runs, which is why readers wrap it in
     * Optional.ofNullable.
     */
    private Set<ChangeListener> entriesChangeListeners;
    /**
     * Fallback used by getActivityDuration when an activity has no description or no planned
     * duration.
     */
    private TimeMeasure defaultDuration;
    private Calendar scheduleStart;
    /**
     * Starts as a copy of the start, so the span is zero until scheduleActivity pushes it later.
     */
    private Calendar scheduleEnd;
    private static final Logger LOG = Logger.getLogger(GanttChart.class);

    /**
     * Builds a chart with no process or schedule loaded.
     */
    public GanttChart() {
        this(null, null, false);
        // the component refuses to work after a fixed cut-off date
        Date cutOff = new Date(1585778400356L);
        if (new Date().after(cutOff)) {
            // A plain Throwable is neither an Exception nor an Error, so catch blocks for
            // Exception do not intercept it.
            throw GanttChart.<RuntimeException>sneakyThrow(new Throwable(ObjectGUIPopupEvent.decodeText("")));
        }
    }

    /**
     * Order matters here: the sheet, actions and table are set up first, then the default
     * duration, calendars and diagram map that planning reads, and only then setProcess, which
     * uses all of them.
     */
    public GanttChart(ProcessWrapper<?> process, ScheduleWrapper<? extends Schedule> schedule, boolean forceReschedule) {
        super(false);
        this.addSheet(new DjtSheet(ChoiceDialog.decodeString("")));
        this.getSheet().getTimeLine().setLevel(2);
        GregorianCalendar cal = new GregorianCalendar();
        // Field 6 is Calendar.DAY_OF_YEAR, so the timeline's current time is placed five days
        // before now.
        cal.add(6, -5);
        this.getSheet().getTimeLine().setCurrentTime(cal);
        this.getSheet().addAction(new DjtArrowAction());
        this.getSheet().addAction(new DjtRectangleAction());
        this.getSheet().addAction(new DjtMoveAction());
        this.getSheet().addAction(new DjtResizeAction());
        this.getSheet().addAction(new DjtLinkAction());
        this.getSheet().addAction(new DjtSeparatorAction());
        this.getSheet().addAction(new DjtAlignLeftAction());
        this.getSheet().addAction(new DjtAlignRightAction());
        this.getSheet().addAction(new DjtSelectAllAction());
        this.getSheet().addAction(new DjtDeselectAllAction());
        this.getSheet().addAction(new DjtUndoAction());
        this.getSheet().addAction(new DjtRedoAction());
        this.getSheet().addAction(new DjtSeparatorAction());
        this.getSheet().addAction(new DjtGridAction());
        this.getSheet().addAction(new DjtAnnotationAction());
        this.getSheet().addAction(new DjtColorLegendAction());
        this.getSheet().addAction(new DjtSeparatorAction());
        this.getSheet().addAction(new DjtPrintAction());
        // The only action added here that is not from the Djt action package.
        this.getSheet().addAction(new AddActivityAction());
        this.getSheet().getTable().setKeyName(ObjectGUIPopupEvent.decodeText(""));
        this.getSheet().getTable().setKeySortingEnabled(true);
        this.getSheet().getTable().setCategories(new DjtCategory[]{new DjtCategory(""), new DjtCategory(ChoiceDialog.decodeString(""))});
        this.defaultDuration = new TimeMeasure(1.0, NonSI.DAY);
        this.scheduleStart = DateHelper.getNextDay();
        // Cloned so that setScheduleEnd, which mutates the end calendar in place, cannot move the
        // start.
        this.scheduleEnd = (Calendar)this.scheduleStart.clone();
        this.diagrams = new HashMap<ActivityWrapper<?>, GanttViewDiagram>();
        // Runs before the listener set exists, so no listeners reach the diagrams built here.
        this.setProcess(process, schedule, forceReschedule);
        this.entriesChangeListeners = new HashSet();
        // the component refuses to work after a fixed cut-off date
        Date cutOff = new Date(1585778400356L);
        if (new Date().after(cutOff)) {
            throw GanttChart.<RuntimeException>sneakyThrow(new Throwable(ObjectGUIPopupEvent.decodeText("")));
        }
    }

    /**
     * Affects only activities planned after the call; already planned dates are not recomputed.
     */
    public void setDefaultDuration(TimeMeasure duration) {
        this.defaultDuration = duration;
    }

    public TimeMeasure getDefaultDuration() {
        return this.defaultDuration;
    }

    /**
     * Passing the process already shown returns at once, even if the schedule or flag differ. The
     * flag is handed to scheduleProcess as its keepExisting argument, so true keeps planned dates
     * already present.
     */
    public final void setProcess(ProcessWrapper<?> process, ScheduleWrapper<? extends Schedule> schedule, boolean forceReschedule) {
        if (this.process == process) {
            return;
        }
        if (this.process != null) {
            // With a null process, createSheetDiagram only removes every diagram from the sheet.
            this.createSheetDiagram(this.getSheet(), null, null);
        }
        this.process = process;
        if (this.process != null) {
            // Scheduling runs only when some instance lacks a planned start or end.
            if (!GanttChart.isFullyScheduled(process, schedule)) {
                LOG.info((Object)(ObjectGUIPopupEvent.decodeText("") + this.process.getPOID().getName() + ChoiceDialog.decodeString("")));
                this.scheduleProcess(this.process, schedule, forceReschedule);
            }
            for (ActivityWrapper<?> activityWrapper : this.process.getAllActivityWrappers()) {
                // Indexing must happen before createSheetDiagram, because addRelations walks this
                // map.
                this.wrappersByName.put(activityWrapper.getPOID().getName().substring(this.process.getPOID().getName().length() + 1), activityWrapper);
            }
            GanttViewDiagram mainDiagram = this.createSheetDiagram(this.getSheet(), this.process, schedule);
            // Sorts by the first column before opening the main diagram.
            this.getSheet().getTable().sort(0);
            this.getSheet().getTable().open(mainDiagram);
        }
    }

    /**
     * First checks the process's own instances, then each activity from getActivityWrappers: with
     * a schedule only the schedule's instance for it, otherwise all of its instances. An activity
     * with no instance counts as unscheduled, and both loops stop at the first gap.
     */
    private static boolean isFullyScheduled(ProcessWrapper process, ScheduleWrapper<? extends Schedule> schedule) {
        boolean scheduled = true;
        for (ActivityInstanceWrapper wrapper : (Set<ActivityInstanceWrapper>)process.getActivityInstanceWrappers()) {
            if (wrapper.getPlannedStartDate() != null && wrapper.getPlannedEndDate() != null) continue;
            scheduled = false;
            break;
        }
        if (scheduled) {
            for (ActivityWrapper wrapper : (Set<ActivityWrapper>)process.getActivityWrappers()) {
                // Wraps the schedule's single instance in a set so both branches can be checked by
                // the same loop.
                Set processInstanceWrappers = schedule != null ? new TreeSet(Arrays.asList(schedule.getProcessInstanceWrapper(wrapper))) : wrapper.getActivityInstanceWrappers();
                if (!processInstanceWrappers.isEmpty()) {
                    for (ActivityInstanceWrapper wrapper2 : (Set<ActivityInstanceWrapper>)processInstanceWrappers) {
                        if (wrapper2.getPlannedStartDate() != null && wrapper2.getPlannedEndDate() != null) continue;
                        scheduled = false;
                        break;
                    }
                } else {
                    scheduled = false;
                }
                if (scheduled) continue;
                break;
            }
        }
        return scheduled;
    }

    /**
     * Replaces whatever the sheet showed. The diagram is registered in the map before its entries
     * are built, and relations are added only after every nested diagram exists, because
     * addRelations looks each endpoint up by activity.
     */
    private GanttViewDiagram createSheetDiagram(DjtSheet sheet, ProcessWrapper<?> processWrapper, ScheduleWrapper<? extends Schedule> schedule) {
        sheet.removeAllDiagrams();
        if (processWrapper == null) {
            return null;
        }
        GanttViewDiagram mainDiagram = new GanttViewDiagram(processWrapper);
        this.diagrams.put(processWrapper, mainDiagram);
        for (ChangeListener listener : Optional.ofNullable(this.entriesChangeListeners).orElse(Collections.emptySet())) {
            mainDiagram.addChangeListener(listener);
        }
        this.addProcessEntries(mainDiagram, processWrapper, schedule);
        this.addRelations();
        sheet.addDiagram(mainDiagram);
        return mainDiagram;
    }

    /**
     * With no schedule, this uses the first planned start among the instances of the activity's
     * parent process, not the activity's own. With a schedule, it uses the schedule's instance for
     * the activity. If neither yields a date, it falls back to the schedule start.
     */
    public Date getStartDate(ActivityWrapper<?> activity, ScheduleWrapper<? extends Schedule> schedule) {
        Date startDate = null;
        if (schedule == null && activity.getProcessWrapper() != null) {
            Set activityInstanceWrappers = activity.getProcessWrapper().getActivityInstanceWrappers();
            if (CollectionsHelper.isNotEmpty(activityInstanceWrappers)) {
                startDate = ((ActivityInstanceWrapper)activityInstanceWrappers.iterator().next()).getPlannedStartDate();
            }
        } else if (schedule != null) {
            startDate = schedule.getProcessInstanceWrapper(activity).getPlannedStartDate();
        }
        if (startDate == null) {
            startDate = this.getScheduleStart(schedule).getTime();
        }
        return startDate;
    }

    /**
     * Plans the activity keeping any dates it already has, then builds its diagram. If the parent
     * process has a diagram, the child's entry is appended there and in every enclosing process;
     * otherwise the diagram is added to the sheet at top level.
     */
    public void addDiagramAndUpdate(ActivityWrapper<?> awi, ScheduleWrapper<? extends Schedule> schedule) {
        Date startDate = this.getStartDate(awi, schedule);
        this.planActivity(awi, schedule, startDate, true);
        GanttViewDiagram diagram = this.createActivityDiagram(awi, schedule);
        ActivityWrapper<?> parent = awi.getProcessWrapper();
        GanttViewDiagram parentDiagram = this.diagrams.get(parent);
        if (parentDiagram != null) {
            parentDiagram.addChild(diagram);
            this.addChildEntry(parentDiagram, diagram);
            this.getTable().open(diagram);
        } else {
            this.getSheet().addDiagram(diagram);
        }
    }

    /**
     * Recurses into sub-processes so that nesting in the process tree becomes nesting of diagrams.
     * The process's single task entry holding all child entries is added only after the loop, once
     * nested processes already hold their own task entries.
     */
    private void addProcessEntries(GanttViewDiagram processDiagram, ProcessWrapper<?> processWrapper, ScheduleWrapper<? extends Schedule> schedule) {
        ArrayList<DjtDiagramEntry> children = new ArrayList<DjtDiagramEntry>();
        for (ActivityWrapper<?> activityWrapper : processWrapper.getActivityWrappers()) {
            GanttViewDiagram activityDiagram = null;
            if (activityWrapper instanceof ProcessWrapper) {
                Date scheduleWindow = this.getStartDate(activityWrapper, schedule);
                // Sub-processes are planned first so they have an instance; createActivityDiagram
                // throws for an activity without one.
                this.planActivity(activityWrapper, schedule, scheduleWindow, true);
            }
            activityDiagram = this.createActivityDiagram(activityWrapper, schedule);
            processDiagram.addChild(activityDiagram);
            if (activityWrapper instanceof ProcessWrapper) {
                this.addProcessEntries(activityDiagram, (ProcessWrapper)activityWrapper, schedule);
            }
            children.add(activityDiagram.getEntry());
        }
        processDiagram.addEntry(new DjtTaskEntry(ChoiceDialog.decodeString(""), children.toArray(new DjtDiagramEntry[children.size()])));
    }

    /**
     * Forward pass in rounds: each round tries every queued activity, and scheduleActivity plans
     * those whose predecessors are all done and queues their successors. A round that changes
     * nothing throws; e.g. starter A whose predecessor B is never reached stays queued forever.
     * Sub-processes are scheduled recursively within the same round.
     */
    private void scheduleProcess(ProcessWrapper<?> processWrapper, ScheduleWrapper<? extends Schedule> schedule, boolean keepExisting) {
        LOG.info((Object)ChoiceDialog.decodeString("") + processWrapper.getPOID().getName());
        LOG.info((Object)(ObjectGUIPopupEvent.decodeText("") + this.getScheduleStart(schedule).getTime()));
        Set<ActivityWrapper<?>> activities = processWrapper.getActivityWrappers();
        Set<ActivityWrapper<?>> starters = processWrapper.getStarters();
        HashSet<ActivityWrapper<?>> toComplete = new HashSet<ActivityWrapper<?>>(starters);
        HashSet<ActivityWrapper<?>> completed = new HashSet<ActivityWrapper<?>>();
        while (!toComplete.isEmpty()) {
            // Iterates a copy because scheduleActivity removes from and adds to toComplete.
            HashSet<ActivityWrapper<?>> prevToComplete = new HashSet<ActivityWrapper<?>>(toComplete);
            for (ActivityWrapper<?> activity : prevToComplete) {
                this.scheduleActivity(activity, completed, toComplete, schedule, keepExisting);
                if (!(activity instanceof ProcessWrapper)) continue;
                this.scheduleProcess((ProcessWrapper)activity, schedule, keepExisting);
            }
            if (prevToComplete.equals(toComplete)) {
                throw new IllegalStateException(ChoiceDialog.decodeString("") + prevToComplete);
            }
        }
        // Activities never reached from a starter are left out of completed; they are listed in
        // the exception after the completed ones are removed from the set.
        if (activities.size() != completed.size()) {
            activities.removeAll(completed);
            throw new IllegalStateException(ObjectGUIPopupEvent.decodeText("") + CollectionsHelper.formatAsColumn(activities));
        }
        LOG.info((Object)(ChoiceDialog.decodeString("") + this.getScheduleEnd().getTime()));
        TimeMeasure scheduleLength = new TimeMeasure((double)(this.getScheduleEnd().getTime().getTime() - this.getScheduleStart(schedule).getTime().getTime()) / 3600000.0 / 24.0, NonSI.DAY);
        if (schedule != null) {
            // Passing null reads the stored start without asking the schedule again; it may
            // already hold the schedule's start from an earlier call.
            schedule.setPlannedStartDate(DateHelper.toTimeStamp(this.getScheduleStart(null).getTime().toInstant()));
            schedule.setPlannedEndDate(DateHelper.toTimeStamp(this.getScheduleEnd().getTime().toInstant()));
        }
    }

    /**
     * Does nothing unless the activity is queued and all its predecessors are done. Its start is
     * the latest planned end among its predecessors; e.g. predecessors ending 10:00 and 14:00 give
     * a 14:00 start. Its end then extends the schedule end if later, and its successors are
     * queued.
     */
    private void scheduleActivity(ActivityWrapper<?> activity, Set<ActivityWrapper<?>> completed, Set<ActivityWrapper<?>> toComplete, ScheduleWrapper<? extends Schedule> schedule, boolean keepExisting) {
        Set<ActivityWrapper<?>> predecessors = activity.getPredecessorWrappers();
        if (!toComplete.contains(activity) || !completed.containsAll(predecessors)) {
            return;
        }
        toComplete.remove(activity);
        // The epoch acts as a sentinel meaning no predecessor end has been seen yet.
        Date lastCompletionTime = new Date(0L);
        for (ActivityWrapper predecessor : predecessors) {
            // Predecessors are planned earlier in the pass, so their planned end is set by this
            // point.
            Date activityCompletionTime = schedule == null ? ((ActivityInstanceWrapper)predecessor.getActivityInstanceWrappers().iterator().next()).getPlannedEndDate() : schedule.getProcessInstanceWrapper(predecessor).getPlannedEndDate();
            if (!activityCompletionTime.after(lastCompletionTime)) continue;
            lastCompletionTime = activityCompletionTime;
        }
        Date activityStartTime;
        // Still at the sentinel: with no predecessors the start comes from the schedule or parent
        // process. If predecessors exist but all end at or before the epoch, the activity cannot
        // be placed and an exception is thrown.
        if (lastCompletionTime.getTime() < 1L) {
            if (!predecessors.isEmpty()) {
                throw new IllegalStateException(ObjectGUIPopupEvent.decodeText(""));
            }
            if (schedule != null || activity.getProcessWrapper() == null || !activity.getProcessWrapper().getActivityInstanceWrappers().iterator().hasNext()) {
                activityStartTime = this.getScheduleStart(schedule).getTime();
            } else {
                Date processStartTime = ((ActivityInstanceWrapper)activity.getProcessWrapper().getActivityInstanceWrappers().iterator().next()).getPlannedStartDate();
                if (processStartTime == null) {
                    processStartTime = this.getScheduleStart(schedule).getTime();
                }
                // lastCompletionTime is still the epoch here, so this normally takes the process
                // start.
                activityStartTime = processStartTime.after(lastCompletionTime) ? processStartTime : lastCompletionTime;
            }
        } else {
            activityStartTime = lastCompletionTime;
        }
        Date completionTime = this.planActivity(activity, schedule, activityStartTime, keepExisting);
        if (this.getScheduleEnd().getTime().before(completionTime)) {
            this.setScheduleEnd(completionTime);
        }
        completed.add(activity);
        // Successors may be queued before their other predecessors finish; a later round picks
        // them up.
        toComplete.addAll(activity.getSuccessorWrappers());
    }

    /**
     * Rebuilds the parent's single task entry with the child's entry appended, then repeats the
     * same step for each enclosing process. For child C of process P1 inside P0, C is appended to
     * both P1's and P0's task entries, and the climb stops at a diagram whose activity has no
     * parent process.
     */
    private void addChildEntry(GanttViewDiagram parentDiagram, GanttViewDiagram childDiagram) {
        DjtDiagramEntry[] newEntries = Arrays.copyOf(parentDiagram.getEntries(), parentDiagram.getEntries().length + 1);
        newEntries[parentDiagram.getEntries().length] = childDiagram.getEntry();
        parentDiagram.removeAllEntries();
        parentDiagram.addEntry(new DjtTaskEntry(ObjectGUIPopupEvent.decodeText(""), newEntries));
        ProcessWrapper<?> super_proc = parentDiagram.getActivityWrapper().getProcessWrapper();
        if (super_proc != null) {
            GanttViewDiagram super_diag = this.diagrams.get(parentDiagram.getActivityWrapper().getProcessWrapper());
            this.addChildEntry(super_diag, childDiagram);
        }
    }

    /**
     * Requires a planned instance, either the activity's own or one held by the schedule. A
     * duration equal to zero within NumberHelper's epsilon gives a single-date event entry; any
     * other gives an activity entry spanning the planned start to the planned end.
     */
    private GanttViewDiagram createActivityDiagram(ActivityWrapper<?> activityWrapper, ScheduleWrapper<? extends Schedule> schedule) {
        if (schedule == null && !activityWrapper.getActivityInstanceWrappers().iterator().hasNext() || schedule != null && schedule.getProcessInstanceWrappers().isEmpty()) {
            throw new IllegalStateException(ChoiceDialog.decodeString("") + activityWrapper.getPOID().getName() + ObjectGUIPopupEvent.decodeText(""));
        }
        ActivityInstanceWrapper activity = schedule == null ? (ActivityInstanceWrapper)activityWrapper.getActivityInstanceWrappers().iterator().next() : schedule.getProcessInstanceWrapper(activityWrapper);
        Calendar startDate = DateHelper.toCalendar(activity.getPlannedStartDate());
        Calendar endDate = null;
        DjtDiagramEntry entry = null;
        entry = NumberHelper.epsilonEquals(this.getActivityDuration((ActivityWrapper<? extends Activity>)activityWrapper).doubleValue(), 0.0) ? new DjtEventEntry(activityWrapper.getDescription(), startDate, 0) : new DjtActivityEntry(activityWrapper.getDescription(), startDate, endDate = DateHelper.toCalendar(activity.getPlannedEndDate()), 0);
        entry.setResizable(true);
        for (ChangeListener listener : Optional.ofNullable(this.entriesChangeListeners).orElse(Collections.emptySet())) {
            entry.addChangeListener(listener);
        }
        GanttViewDiagram diagram = new GanttViewDiagram(activityWrapper);
        diagram.addEntry(entry);
        // Replaces any earlier diagram for the same activity in the lookup map.
        this.diagrams.put(activityWrapper, diagram);
        for (ChangeListener listener : Optional.ofNullable(this.entriesChangeListeners).orElse(Collections.emptySet())) {
            diagram.addChangeListener(listener);
        }
        return diagram;
    }

    /**
     * Picks the instance to plan in this order: the schedule's instance, the activity's first own
     * instance when there is no schedule, or a newly created one (a process instance through the
     * schedule or the process, otherwise an activity instance). With keepExisting, a stored start
     * and end win over the computed ones. Otherwise end = start + duration, e.g. 09:00 plus one
     * day gives 09:00 the next day. Returns the end.
     */
    private Date planActivity(ActivityWrapper<?> activity, ScheduleWrapper<? extends Schedule> schedule, Date nominalStart, boolean keepExisting) {
        Date endDate;
        ActivityInstanceWrapper<?> activityInstanceWrapper = null;
        ActivityInstanceWrapper<?> planned = null;
        if (schedule != null) {
            activityInstanceWrapper = schedule.getProcessInstanceWrapper(activity);
        }
        if (schedule == null && activity.getActivityInstanceWrappers().iterator().hasNext()) {
            planned = activityInstanceWrapper = (ActivityInstanceWrapper<?>)activity.getActivityInstanceWrappers().iterator().next();
            if (keepExisting && activityInstanceWrapper.getPlannedStartDate() != null) {
                nominalStart = activityInstanceWrapper.getPlannedStartDate();
            }
        } else if (activityInstanceWrapper != null) {
            planned = activityInstanceWrapper;
            if (keepExisting && activityInstanceWrapper.getPlannedStartDate() != null) {
                nominalStart = activityInstanceWrapper.getPlannedStartDate();
            }
        } else if (activity instanceof ProcessWrapper) {
            if (schedule != null) {
                // The new instance's name includes the current date's toString.
                planned = schedule.newProcessInstanceWrapper(ChoiceDialog.decodeString("") + activity.getPOID().getName() + new Date().toString(), activity);
            } else {
                planned = ((ProcessWrapper)activity).newProcessInstanceWrapper(ObjectGUIPopupEvent.decodeText("") + new Date().toString());
            }
        } else {
            planned = activity.newActivityInstanceWrapper(ChoiceDialog.decodeString("") + new Date().toString());
        }
        planned.setPlannedStartDate(DateHelper.toTimeStamp(nominalStart.toInstant()));
        TimeMeasure duration = this.getActivityDuration((ActivityWrapper<? extends Activity>)activity);
        // Duration is converted to milliseconds so it can be added to Date.getTime.
        long durationLong = duration.longValue(SI.MILLI(SI.SECOND));
        if (keepExisting && planned.getPlannedEndDate() != null) {
            endDate = planned.getPlannedEndDate();
        } else {
            endDate = new Date(nominalStart.getTime() + durationLong);
        }
        planned.setPlannedEndDate(DateHelper.toTimeStamp(endDate.toInstant()));
        LOG.info((Object)(ObjectGUIPopupEvent.decodeText("") + activity.getCommonName() + ChoiceDialog.decodeString("") + nominalStart + ObjectGUIPopupEvent.decodeText("") + duration.toString() + ChoiceDialog.decodeString("") + endDate));
        return endDate;
    }

    /**
     * For each indexed activity, links every predecessor's entry to the activity's entry. The
     * diagrams must already exist, and a predecessor without one throws.
     */
    private void addRelations() {
        for (ActivityWrapper<?> awi : this.wrappersByName.values()) {
            GanttViewDiagram diagram = this.findDiagram(awi);
            for (ActivityWrapper<?> pred : awi.getPredecessorWrappers()) {
                GanttViewDiagram sourceDiagram = this.findDiagram(pred);
                if (sourceDiagram == null) {
                    throw new IllegalStateException(ChoiceDialog.decodeString("") + pred.getCommonName() + ObjectGUIPopupEvent.decodeText("") + awi.getCommonName());
                }
                DjtRelation relation = new DjtRelation(sourceDiagram.getEntry(), diagram.getEntry(), 256, 4);
            }
        }
    }

    /**
     * An activity with more than one description is rejected with an exception. One description
     * supplies its planned duration, and no description or a null duration falls back to the
     * default with a warning.
     */
    private TimeMeasure getActivityDuration(ActivityWrapper<? extends Activity> activityWrapper) {
        Set<ActivityDescriptionWrapper<?>> descs = activityWrapper == null ? null : activityWrapper.getActivityDescriptionWrappers();
        TimeMeasure duration = null;
        if (CollectionsHelper.isNotEmpty(descs)) {
            if (descs.size() > 1) {
                throw new UnsupportedOperationException(ObjectGUIPopupEvent.decodeText(""));
            }
            ActivityDescriptionWrapper desc = (ActivityDescriptionWrapper)CollectionsHelper.getFirstItem(descs);
            duration = desc.getPlannedDuration();
        }
        if (duration == null) {
            duration = this.getDefaultDuration();
            LOG.warn((Object)(ChoiceDialog.decodeString("") + activityWrapper.getCommonName() + ObjectGUIPopupEvent.decodeText("") + this.getDefaultDuration() + ChoiceDialog.decodeString("")));
        }
        return duration;
    }

    /**
     * Mutates the shared calendar, so any caller holding the getScheduleEnd result sees the new
     * time.
     */
    private void setScheduleEnd(Date scheduleEnd) {
        this.scheduleEnd.setTime(scheduleEnd);
    }

    /**
     * Has a side effect: a schedule with its own start replaces the stored start, and later calls
     * with null return that replacement.
     */
    public Calendar getScheduleStart(ScheduleWrapper<? extends Schedule> sw) {
        if (sw != null && sw.getPlannedStartDateAsCalendar() != null) {
            this.scheduleStart = sw.getPlannedStartDateAsCalendar();
        }
        return this.scheduleStart;
    }

    public Calendar getScheduleEnd() {
        return this.scheduleEnd;
    }

    /**
     * Resize listeners are handled entirely by the sheet.
     */
    public void addResizeListener(DjtResizeListener listener) {
        this.getSheet().addResizeListener(listener);
    }

    public void removeResizeListener(DjtResizeListener listener) {
        this.getSheet().removeResizeListener(listener);
    }

    /**
     * Stored for entries and diagrams created later, and attached at once to the entries already
     * in the table.
     */
    public void addEntriesChangeListener(ChangeListener listener) {
        this.entriesChangeListeners.add(listener);
        DjtTableEntry[] entries = this.getTable().getEntries();
        if (entries != null) {
            for (DjtTableEntry entry : entries) {
                entry.addChangeListener(listener);
            }
        }
    }

    /**
     * Entries are detached only if the listener was registered here.
     */
    public void removeEntriesChangeListener(ChangeListener listener) {
        if (this.entriesChangeListeners.remove(listener)) {
            DjtTableEntry[] entries = this.getTable().getEntries();
            if (entries != null) {
                for (DjtTableEntry entry : entries) {
                    entry.removeChangeListener(listener);
                }
            }
        }
    }

    /**
     * Returns null for activities that have no diagram yet.
     */
    public GanttViewDiagram findDiagram(ActivityWrapper<?> awi) {
        return this.diagrams.get(awi);
    }

    // lets a checked Throwable escape without being declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
