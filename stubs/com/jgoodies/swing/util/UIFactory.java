// Stand-in for JGoodies UIF's UIFactory (not served by any registry): only the members this project calls.
package com.jgoodies.swing.util;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/** Creates split and scroll panes without borders. */
public final class UIFactory {

	private UIFactory() {
	}

	public static JSplitPane createStrippedSplitPane(int orientation, Component left, Component right, double resizeWeight) {
		JSplitPane split = new JSplitPane(orientation, left, right);
		split.setBorder(BorderFactory.createEmptyBorder());
		split.setOneTouchExpandable(false);
		split.setResizeWeight(resizeWeight);
		return split;
	}

	public static JScrollPane createStrippedScrollPane(Component component) {
		JScrollPane scroll = new JScrollPane(component);
		scroll.setBorder(BorderFactory.createEmptyBorder());
		return scroll;
	}
}
