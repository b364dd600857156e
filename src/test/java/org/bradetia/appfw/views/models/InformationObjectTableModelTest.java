/*
 * Checks that InformationObjectTableModel in VERSION_SORT mode keeps all three entries. All three
 * are anonymous subclasses whose getPOID returns one shared POID, so they share one version.
 */
package org.bradetia.appfw.views.models;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.bradetia.binding.POID;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.junit.Test;

public class InformationObjectTableModelTest {

	@Test
	public void versionsSortedByVersionKeepEveryEntryOfTheSameVersion() {
		final POID poid = new POID("P1", "org.bradetia.binding.erm.Plate", "b1/p1", "20200105103015123");
		List<InformationObjectEntry> versions = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			versions.add(new InformationObjectEntry(null, "cn=v" + i) {
				public POID getPOID() { return poid; }
			});
		}
		InformationObjectTableModel m = new InformationObjectTableModel(poid, versions, InformationObjectTableModel.VERSION_SORT);
		assertEquals(3, m.getRowCount());
	}
}
