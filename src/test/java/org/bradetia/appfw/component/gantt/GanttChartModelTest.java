/*
 * Builds a test directory project with DirectoryTestSetup and creates a process and an activity
 * through GanttChartModel. It saves both wrappers, then fetches the saved objects through the
 * ObjectManager by POID to check their common names. setClearIS is set before setUp, and the
 * manager is only fetched after setUp. tearDown runs in finally, so a failed assertion still
 * releases the setup.
 */
package org.bradetia.appfw.component.gantt;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.bradetia.binding.erm.ActivityTemplate;
import org.bradetia.binding.erm.ProcessTemplate;
import org.bradetia.directory.DirectoryTestSetup;
import org.bradetia.objects.ObjectManager;
import org.bradetia.wrapper.erm.ActivityTemplateWrapper;
import org.bradetia.wrapper.erm.ProcessTemplateWrapper;
import org.junit.Test;

/** A diagram and an activity added to the chart are recorded as process and activity templates, as the controller hands them on. */
public class GanttChartModelTest {

	@Test
	public void newDiagramAndActivityBecomeSavedTemplates() throws Exception {
		DirectoryTestSetup setup = new DirectoryTestSetup(GanttChartModelTest.class);
		setup.setClearIS(true);
		setup.setUp();
		try {
			ObjectManager manager = ObjectManager.getInstance(setup.getProject());
			GanttChartModel model = new GanttChartModel(manager);
			ProcessTemplateWrapper process = model.createProcess("block 1");
			// Start and end are both the current time; only the name is checked.
			ActivityTemplateWrapper activity = model.createActivity("weld", Calendar.getInstance(), Calendar.getInstance());
			process.save();
			activity.save();
			// The object is looked up through the manager by its POID after save, not taken from
			// the wrapper.
			assertEquals("block 1", ((ProcessTemplate) manager.getObjectById(process.getObject().getPOID())).getCommonName());
			assertEquals("weld", ((ActivityTemplate) manager.getObjectById(activity.getObject().getPOID())).getCommonName());
		} finally {
			setup.tearDown();
		}
	}
}
