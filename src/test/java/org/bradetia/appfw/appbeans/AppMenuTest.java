package org.bradetia.appfw.appbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AppMenuTest {

	/** the five menus come from the framework bundle; the first command's expiry check stops the items */
	@Test
	public void initializeBuildsTheMenusFromTheBundle() {
		AppMenu menu = new AppMenu(false);
		try {
			menu.initialize();
			fail("the File > New command went past its expiry check");
		} catch (Throwable t) {
			assertEquals(Throwable.class, t.getClass());
		}
		assertEquals(5, menu.getMenuCount());
		assertEquals("Tools", menu.getMenu(3).getText());
		assertEquals(menu.getMenu(0), menu.getMenu("File"));
	}
}
