// Stand-in for JGoodies Validation 1.x's extras.LimitedValidationResultModel (not in the served validation 2.0.0): only the members this project calls.
package com.jgoodies.validation.extras;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;

/** Follows another result model and holds at most the first maxMessages of its messages. */
public class LimitedValidationResultModel extends DefaultValidationResultModel {

	private final int maxMessages;

	public LimitedValidationResultModel(ValidationResultModel source, int maxMessages) {
		this.maxMessages = maxMessages;
		update(source.getResult());
		source.addPropertyChangeListener(ValidationResultModel.PROPERTYNAME_RESULT,
				evt -> update((ValidationResult) evt.getNewValue()));
	}

	private void update(ValidationResult sourceResult) {
		setResult(sourceResult.size() <= maxMessages ? sourceResult : sourceResult.subResult(0, maxMessages));
	}
}
