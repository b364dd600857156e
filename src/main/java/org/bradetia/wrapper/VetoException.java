package org.bradetia.wrapper;

import org.bradetia.util.validation.ValidationReport;

/**
 * A change or deletion was refused; the report holds the reasons.
 */
public class VetoException extends RuntimeException {

	private final ValidationReport report;

	public VetoException(ValidationReport report) {
		super(String.valueOf(report));
		this.report = report;
	}

	public ValidationReport getReport() {
		return report;
	}
}
