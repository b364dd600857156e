package org.bradetia.util.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.bradetia.util.StringHelper;

/**
 * The issues found by a validation, in the order they were found.
 */
public class ValidationReport implements Iterable<ValidationRecord<?>> {

	private final List<ValidationRecord<?>> records = new ArrayList<>();

	public ValidationReport() {
	}

	/** a copy holding the records of the given report */
	public ValidationReport(ValidationReport other) {
		records.addAll(other.records);
	}

	public void add(ValidationRecord<?> record) {
		records.add(record);
	}

	/** adds the records of the other report */
	public void mergeReport(ValidationReport other) {
		if (other != null && other != this) {
			records.addAll(other.records);
		}
	}

	public List<ValidationRecord<?>> getRecords() {
		return Collections.unmodifiableList(records);
	}

	@Override
	public Iterator<ValidationRecord<?>> iterator() {
		return getRecords().iterator();
	}

	@SuppressWarnings("rawtypes")
	private List<ValidationRecord> select(Level min, Level max) {
		List<ValidationRecord> selected = new ArrayList<>();
		for (ValidationRecord<?> record : records) {
			Level level = record.getLevel();
			if (level != null && level.isGreaterOrEqual(min) && max.isGreaterOrEqual(level)) {
				selected.add(record);
			}
		}
		return selected;
	}

	/** @return the records of level ERROR and FATAL */
	@SuppressWarnings("rawtypes")
	public List<ValidationRecord> getErrors() {
		return select(Level.ERROR, Level.FATAL);
	}

	/** @return the records of level FATAL */
	@SuppressWarnings("rawtypes")
	public List<ValidationRecord> getFatals() {
		return select(Level.FATAL, Level.FATAL);
	}

	public boolean hasErrors() {
		return !getErrors().isEmpty();
	}

	public boolean hasWarnings() {
		return !select(Level.WARN, Level.WARN).isEmpty();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (ValidationRecord<?> record : records) {
			if (sb.length() > 0) {
				sb.append(StringHelper.LINEFEED);
			}
			sb.append(record);
		}
		return sb.toString();
	}
}
