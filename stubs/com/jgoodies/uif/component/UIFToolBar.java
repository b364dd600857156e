// Stand-in for JGoodies UIF's UIFToolBar (not served by any registry): only the members this project calls.
package com.jgoodies.uif.component;

import javax.swing.JToolBar;

/** A non-floating rollover tool bar with a title. */
public class UIFToolBar extends JToolBar {

	public UIFToolBar(String title) {
		super(title);
		setFloatable(false);
		setRollover(true);
	}
}
