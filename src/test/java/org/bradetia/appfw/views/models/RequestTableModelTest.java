/*
 * Checks RequestTableModel's five columns for DataRequestStatus rows. The first four are the POID
 * name, the type without its package, the last retry reason and the retry count as text. With two
 * retries the reason is busy and the count is 2.
 */
package org.bradetia.appfw.views.models;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.bradetia.binding.POID;
import org.bradetia.message.DataRequestStatus;
import org.junit.Test;

public class RequestTableModelTest {

	@Test
	public void columnsShowNameShortTypeReasonAndRetries() {
		DataRequestStatus status = new DataRequestStatus(new POID("r1", "a.b.Hull", "H1", "20200101"));
		status.recordRetry("timeout");
		status.recordRetry("busy");
		RequestTableModel m = new RequestTableModel(Arrays.asList(status));
		assertEquals(5, m.getColumnCount());
		assertEquals("H1", m.getValueAt(0, 0));
		assertEquals("Hull", m.getValueAt(0, 1));
		assertEquals("busy", m.getValueAt(0, 2));
		assertEquals("2", m.getValueAt(0, 3));
	}

	@Test
	public void hiddenColumnShiftsVisibleIndexes() {
		DataRequestStatus status = new DataRequestStatus(new POID("r1", "Hull", "H1", "20200101"));
		RequestTableModel m = new RequestTableModel(Arrays.asList(status));
		// Hiding column 1 moves the retry count from index 3 to index 2, and it reads 0 because no
		// retry was recorded.
		m.setAttributeState(1, false);
		assertEquals(4, m.getColumnCount());
		assertEquals("0", m.getValueAt(0, 2));
	}

	@Test
	public void missingPoidAndReasonShowNotSet() {
		RequestTableModel m = new RequestTableModel(Arrays.asList(new DataRequestStatus(null)));
		// With no POID and no reason, the name column shows the same not-set text as the reason
		// column.
		String notSet = m.getValueAt(0, 2).toString();
		assertEquals(notSet, m.getValueAt(0, 0));
		assertEquals("null", m.getValueAt(0, 4));
	}
}
