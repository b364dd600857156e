package org.bradetia.wrapper.erm;

import java.util.Date;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.TimeStamp;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;
import org.bradetia.wrapper.ObjectEventBroker;
import org.bradetia.wrapper.ObjectWrapper;

/**
 * Wraps a ActivityInstance or a ProcessInstance: a planned run of an activity, from its planned
 * start to its planned end. Ordered by POID.
 */
public class ActivityInstanceWrapper<T extends InformationObject> extends ActivityWrapper<T> implements Comparable<ActivityInstanceWrapper<?>> {

	public static final String PLANNED_END_DATE = "plannedEndDate";
	public static final String PLANNED_START_DATE = "plannedStartDate";

	public ActivityInstanceWrapper(T object, ObjectManager objectManager, Object[] args) {
		super(object, objectManager, args);
	}

	public ActivityInstanceWrapper(Class type, ObjectManager objectManager, String name, Object[] args) {
		super(type, objectManager, name, args);
	}

	public ActivityInstanceWrapper(Class type, ObjectManager objectManager, POID parent, String name, Object[] args) {
		super(type, objectManager, parent, name, args);
	}

	/**
	 * The wrapper of an instance related to owner: the one owner's broker holds for it, else a
	 * new one that joins the broker.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static ActivityInstanceWrapper<?> of(InformationObject instance, AbstractInformationObjectWrapper owner) {
		ObjectEventBroker broker = owner.sharedObjectEventBroker();
		ObjectWrapper cached = broker.getInstance(instance.getPOID().maskVKey());
		if (cached instanceof ActivityInstanceWrapper) {
			return (ActivityInstanceWrapper<?>) cached;
		}
		ActivityInstanceWrapper<?> wrapper = new ActivityInstanceWrapper(instance, owner.getObjectManager(), new Object[0]);
		wrapper.setEditable(owner.isEditable());
		broker.addInstance(wrapper);
		return wrapper;
	}

	public Date getPlannedStartDate() {
		return getDateAttribute(PLANNED_START_DATE);
	}

	public void setPlannedStartDate(TimeStamp time) {
		setDateAttribute(PLANNED_START_DATE, time);
	}

	public Date getPlannedEndDate() {
		return getDateAttribute(PLANNED_END_DATE);
	}

	public void setPlannedEndDate(TimeStamp time) {
		setDateAttribute(PLANNED_END_DATE, time);
	}

	@Override
	public int compareTo(ActivityInstanceWrapper<?> other) {
		return getPOID().compareTo(other.getPOID());
	}
}
