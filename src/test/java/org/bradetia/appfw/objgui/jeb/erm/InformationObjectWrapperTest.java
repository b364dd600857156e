package org.bradetia.appfw.objgui.jeb.erm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Part;
import org.bradetia.directory.schema.Project;
import org.bradetia.wrapper.ListItem;
import org.junit.Test;

/**
 * A wrapper made for a new information object takes its project and parent from the init args
 * before its constructor pre-fills Parents.
 */
public class InformationObjectWrapperTest {

	@Test
	public void newObjectStartsWithTheParentGiven() {
		Project project = new Project(null, "cn=yard");
		POID parent = new POID<>("yard", Part.class, "block1", "");
		InformationObjectWrapper w = new InformationObjectWrapper(Part.class, new Object[] { project, parent });
		List parents = (List) w.getAttributeValue("Parents");
		assertEquals(1, parents.size());
		assertEquals(parent, ((ListItem) parents.get(0)).getValue());
		assertTrue(w.isAttributeChanged("Parents"));
		assertSame(project, w.getProject());
	}
}
