/*
 * Removes the object with a given POID from its object set after scanning every other member of
 * that set for references to it. A reference is either an attribute value equal to the POID or a
 * collection attribute that contains it. Each reference becomes a WARN record in one report. The
 * validation type then decides what happens: throwException vetoes the removal if any record
 * exists, forceSetting drops each reference as it is found, and any other type removes the object
 * and leaves the references as they are. An object that belongs to no set is not changed.
 */
package org.bradetia.wrapper.tasks;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Level;
import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.jeb.ObjectSet;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.validation.ValidationRecord;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.util.validation.ValidationType;
import org.bradetia.wrapper.VetoException;

/**
 * Deletes an object from its object set. Other objects that refer to it veto this with
 * throwException (a VetoException reports them); with forceSetting their references to it are
 * dropped first.
 */
public class DeleteObjectTask extends WrapperTask {

	private final POID poid;
	private final ObjectManager objectManager;
	private final ValidationType validation;

	public DeleteObjectTask(POID poid, ObjectManager objectManager, ValidationType validation) {
		this.poid = poid;
		this.objectManager = objectManager;
		this.validation = validation;
	}

	@Override
	protected void doTask() throws Exception {
		BoundObjectInstance object = objectManager.getObjectById(poid);
		// A POID that names no object is treated as a caller error, unlike an object with no set,
		// which is skipped quietly.
		if (object == null) {
			throw new IllegalArgumentException("no object " + poid);
		}
		ObjectSet objectSet = object.getObjectSet();
		if (objectSet == null) {
			return;
		}
		POID target = object.getPOID();
		ValidationReport report = new ValidationReport();
		for (EarlyBoundObject referrer : objectSet.getContent()) {
			if (referrer == object) {
				continue;
			}
			for (Map.Entry<String, Object> attribute : ObjectSet.readAttributes(referrer).entrySet()) {
				Object value = attribute.getValue();
				if (target.equals(value) || (value instanceof Collection && ((Collection<?>) value).contains(target))) {
					report.add(new ValidationRecord<>(Level.WARN, referrer.getPOID().print() + " refers to " + target.print()
							+ " by " + attribute.getKey(), referrer));
					if (validation == ValidationType.forceSetting) {
						dropReference(referrer, attribute.getKey(), object, target);
					}
				}
			}
		}
		// The veto is checked only after the full scan, so the VetoException's report lists every
		// referrer and attribute at once.
		if (validation == ValidationType.throwException && !report.getRecords().isEmpty()) {
			throw new VetoException(report);
		}
		objectSet.remove((EarlyBoundObject) object);
	}

	private static void dropReference(BoundObjectInstance referrer, String attribute, Object object, POID target) {
		Object value = referrer.getAttribute(attribute);
		// A collection attribute is edited in place, with both the object itself and its POID
		// removed so that other entries stay; any other attribute is set to null.
		if (value instanceof Collection) {
			((Collection<?>) value).removeAll(Arrays.asList(object, target));
		} else {
			referrer.setAttribute(attribute, null);
		}
	}
}
