/*
 * Checks that approveClose throws IllegalArgumentException for a null continue action, even when
 * the save action is null too.
 */
package org.bradetia.appfw.dialog.save;

import java.util.Collections;

import org.junit.Test;

public class ApproveCloseDialogTest {

	@Test(expected = IllegalArgumentException.class)
	public void missingContinueActionIsRejectedWithoutSaveActionToo() {
		ApproveCloseDialog.approveClose(Collections.singletonList("a"), null, null);
	}
}
