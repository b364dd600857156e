package org.bradetia.util.validation;

import org.apache.log4j.Level;

/**
 * One issue found by a validation: its severity, a description and the object it concerns
 * (an object of the model, or the cause of the issue).
 *
 * @param <T> type of the object the issue concerns
 */
public class ValidationRecord<T> {

	private final Level level;
	private final String issue;
	private final T subject;

	public ValidationRecord(Level level, String issue, T subject) {
		this.level = level;
		this.issue = issue;
		this.subject = subject;
	}

	public Level getLevel() {
		return level;
	}

	public String getIssue() {
		return issue;
	}

	public T getSubject() {
		return subject;
	}

	@Override
	public String toString() {
		return level + ": " + issue + (subject == null ? "" : " (" + subject + ")");
	}
}
