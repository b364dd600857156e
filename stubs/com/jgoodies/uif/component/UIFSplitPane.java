// Stand-in for JGoodies UIF's UIFSplitPane (not served by any registry): only the members this project calls.
package com.jgoodies.uif.component;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/** A split pane whose divider border can be hidden. */
public class UIFSplitPane extends JSplitPane {

	// false by default, so it holds already while the super constructor calls updateUI()
	private boolean dividerBorderHidden;

	public UIFSplitPane(int orientation) {
		super(orientation);
	}

	public UIFSplitPane(int orientation, Component left, Component right) {
		super(orientation, left, right);
	}

	public void setDividerBorderVisible(boolean visible) {
		dividerBorderHidden = !visible;
		updateDividerBorder();
	}

	@Override
	public void updateUI() {
		super.updateUI();
		updateDividerBorder();
	}

	private void updateDividerBorder() {
		if (getUI() instanceof BasicSplitPaneUI && ((BasicSplitPaneUI) getUI()).getDivider() != null) {
			((BasicSplitPaneUI) getUI()).getDivider().setBorder(dividerBorderHidden
					? BorderFactory.createEmptyBorder() : UIManager.getBorder("SplitPaneDivider.border"));
		}
	}
}
