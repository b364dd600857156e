/*
 * Checks AppTreeNode's tree links and the values it derives from them. Adding and removing a child
 * also sets and clears the parent and child links of the AppNodeInfo user objects. The project
 * name and handle are found through setParentNode links up to a project node. isValid needs an
 * object that is not a String, and the node type decides whether a node allows children.
 */
package org.bradetia.appfw.appbeans.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppTreeNodeTest {

	private static AppTreeNode node(String name, int type) {
		return new AppTreeNode(new AppNodeInfo(name, type, false));
	}

	@Test
	public void addAndRemoveMirrorTheNodeInfoLinksAlsoOnATopNode() {
		AppTreeNode top = node("top", AppNodeInfo.PROJECT);
		AppTreeNode child = node("child", AppNodeInfo.DESIGN);
		top.add(child);
		AppNodeInfo topInfo = (AppNodeInfo) top.getUserObject();
		AppNodeInfo childInfo = (AppNodeInfo) child.getUserObject();
		assertSame(topInfo, childInfo.getParent());
		assertTrue(topInfo.getChildren().contains(childInfo));

		top.remove(child);
		assertEquals(0, top.getChildCount());
		// Removal must undo both sides: the child info loses its parent and the top info loses the
		// child.
		assertNull(childInfo.getParent());
		assertFalse(topInfo.getChildren().contains(childInfo));
	}

	@Test
	public void projectNameAndHandleComeFromTheProjectNode() {
		Object handle = new Object();
		AppTreeNode project = node("P1", AppNodeInfo.PROJECT);
		project.setObjectInst(handle);
		AppTreeNode design = node("D1", AppNodeInfo.DESIGN);
		design.setParentNode(project);
		AppTreeNode part = node("X", AppNodeInfo.PART);
		part.setParentNode(design);

		assertEquals("P1", part.getProject());
		assertSame(handle, part.getProjectHandle());
		// A project node answers with its own handle and name, not only its descendants.
		assertSame(handle, project.getProjectHandle());
		assertEquals("P1", project.getProject());

		// A node with no project ancestor gives the name "unknown" and a null handle instead of
		// failing.
		AppTreeNode orphan = node("O", AppNodeInfo.PART);
		assertEquals("unknown", orphan.getProject());
		assertNull(orphan.getProjectHandle());
	}

	@Test
	public void isValidNeedsANonStringObject() {
		AppTreeNode n = node("n", AppNodeInfo.PART);
		assertFalse(n.isValid());
		// A String object counts as invalid, just like no object at all; only the Integer passes.
		n.setObjectInst("text");
		assertFalse(n.isValid());
		n.setObjectInst(Integer.valueOf(1));
		assertTrue(n.isValid());
	}

	@Test
	public void allowsChildrenOnlyWithoutGeometryAndTemplateNodesAreBlanked() {
		assertTrue(node("a", AppNodeInfo.FOLDER).getAllowsChildren());
		// This uses the two-argument AppNodeInfo constructor, unlike the node helper; a SHAPE3D
		// node must refuse children.
		assertFalse(new AppTreeNode(new AppNodeInfo("g", AppNodeInfo.SHAPE3D)).getAllowsChildren());
		// A TEMPLATE_NODE info discards what it was given: its type and status read -1 and its
		// name is null.
		AppNodeInfo template = new AppNodeInfo("t", AppNodeInfo.TEMPLATE_NODE, false);
		assertEquals(-1, template.getNodeType());
		assertEquals(-1, template.getStatus());
		assertNull(template.getName());
	}
}
