// Stand-in for JGoodies UIF's CardPanel (not served by any registry): only the members this project calls.
package com.jgoodies.swing.panels;

import java.awt.CardLayout;

import javax.swing.JPanel;

/** A panel that shows one of its cards at a time; cards are added with their name as constraint. */
public class CardPanel extends JPanel {

	public CardPanel() {
		super(new CardLayout());
	}
}
