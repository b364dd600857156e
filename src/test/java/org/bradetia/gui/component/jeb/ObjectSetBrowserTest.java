/*
 * Checks the tree table model ObjectSetBrowser builds over an object set registry. Each test
 * creates a set holding one part, takes the set's node as the root's first child, and checks child
 * counts and indexes below it.
 */
package org.bradetia.gui.component.jeb;

import static org.junit.Assert.assertEquals;

import org.bradetia.binding.erm.ErmFactory;
import org.bradetia.gui.component.jeb.ObjectSetBrowser.ObjectSetTreeTableModel;
import org.bradetia.jeb.ObjectSet;
import org.bradetia.jeb.ObjectSetRegistry;
import org.junit.Test;

public class ObjectSetBrowserTest {

	private final ObjectSetRegistry osr = new ObjectSetRegistry();
	private final ObjectSetTreeTableModel model = new ObjectSetTreeTableModel(osr);

	private ObjectSet set() throws Exception {
		// The registry is shared with the model, so the set created here appears under the root.
		ObjectSet os = osr.getInstance("TGEB", "ObjectSetBrowserTest", ObjectSet.OpMode.DEFAULT, null, null);
		ErmFactory.newPart(os, "yard", "p1", "20200105103015123");
		return os;
	}

	@Test
	public void objectsAddedAfterTheNodeWasBuiltAreNotCounted() throws Exception {
		ObjectSet os = set();
		Object node = model.getChild(model.getRoot(), 0);
		// Added after the node was built, so this part must not appear among the node's children,
		// even after every child has been fetched.
		ErmFactory.newPart(os, "yard", "p2", "20200105103015123");
		for (int i = 0; i < model.getChildCount(node); i++) {
			model.getChild(node, i);
		}
		assertEquals(1, model.getChildCount(node));
	}

	@Test
	public void nodesAreFoundUnderTheirParents() throws Exception {
		set();
		Object node = model.getChild(model.getRoot(), 0);
		assertEquals(0, model.getIndexOfChild(model.getRoot(), node));
		assertEquals(0, model.getIndexOfChild(node, model.getChild(node, 0)));
	}
}
