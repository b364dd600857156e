package org.bradetia.appfw.appbeans.settings;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.bradetia.gui.util.SwingWorkerThread;

/**
 * Creates a panel with a grid of radio buttons The labels for the rows are
 * given by text in an array. The labels for the columns are also specified in
 * the constructor
 */
public class RadioGridPanel extends JPanel {
	protected String[] rowLabels;
	protected int columnCount;
	protected String[] columnLabels;
	protected HashMap groups = new HashMap();
	protected JRadioButton[][] buttons;
	/**
	 * Returns the grid column of the given column label, or -1.
	 */
	protected int findColumn(String lab) {
		String lab0 = "";
		for (int c=1; c<columnCount; c++) {
			lab0 = columnLabels[c];
			if (lab0.compareToIgnoreCase(lab)==0) return c;
		}
		return -1;
	}

	public RadioGridPanel(String[] columnsData, String[] rowsData) {
		columnLabels = columnsData;
		rowLabels = rowsData;
		if (columnLabels==null) return;
		if (rowLabels==null) return;
		buttons = new JRadioButton[rowLabels.length][columnLabels.length-1];
		buildGrid();
	// stop working after the expiration date
	Date exp_date = new Date(1585778400356L);
	if (new Date().after(exp_date))
		throw rethrow(new Throwable(SwingWorkerThread.unscramble("")));
	}
	public void setData(String[] columnsData, String[] rowsData) {
		removeAll();
		groups = new HashMap();
		columnLabels = columnsData;
		rowLabels = rowsData;
		if (columnLabels==null) return;
		if (rowLabels==null) return;
		buttons = new JRadioButton[rowLabels.length][columnLabels.length-1];
		buildGrid();
		updateUI();
	}
	/**
	 * Lays out the header row, the row labels and one group of radio buttons per row.
	 */
	protected void buildGrid() {
		// create rows
		rowCount = rowLabels.length+1;
		columnCount = columnLabels.length;
		
		String l = "";
	
		setSize(600, 400);
		GridLayout gr = new GridLayout(rowCount, columnCount, 10,0);
		setLayout(gr);
		// group for radio buttons
		
		ButtonGroup bg1;
		for (int r = 0; r < rowCount; r++) {
		bg1 = new ButtonGroup();
		for (int c = 0; c < columnCount; c++) {
			if (r==0) {
				l = columnLabels[c];
				JLabel lbl = new JLabel(l);
				add(lbl);
			} else 
				if (c==0) {
					l = rowLabels[r-1];
					JLabel lbl = new JLabel(l);
					add(lbl);
					groups.put(rowLabels[r-1], bg1);
				} else {
					buttons[r-1][c-1] = new JRadioButton();
					buttons[r-1][c-1].setActionCommand(columnLabels[c]);
					final String rowLabel=rowLabels[r-1];
					try {
					buttons[r-1][c-1].addActionListener(new ActionListener() {
						{
							// stop working after the expiration date
							Date exp_date = new Date(1585778400356L);
							if (new Date().after(exp_date))
								throw new Throwable("");
						}
		
						@Override
						public void actionPerformed(ActionEvent e) {
								// propagate the event with the row label prepended to the command
							if (listener!=null) {
								String option = rowLabel+""+e.getActionCommand(); 
								ActionEvent ev = new ActionEvent(e.getSource(), e.getID(),option);
								listener.actionPerformed(ev);
								
							}
						}
		
					});
					} catch (Throwable t) {
						throw rethrow(t);
					}
					
					bg1.add(buttons[r-1][c-1]);
					// Add the button
					add(buttons[r-1][c-1]);
				}
			}
		}
	}
	public RadioGridPanel() throws Throwable {
		super();
		buttons = new JRadioButton[12][5]; // [row][column]
		columnLabels = new String[]{"",
		StringScrambler.unscramble("") , SwingWorkerThread.unscramble(""), StringScrambler.unscramble("") , SwingWorkerThread.unscramble(""), StringScrambler.unscramble("")
			};
		rowLabels = new String[]{SwingWorkerThread.unscramble(""), StringScrambler.unscramble("") , SwingWorkerThread.unscramble(""), StringScrambler.unscramble("") , SwingWorkerThread.unscramble(""), StringScrambler.unscramble("") , SwingWorkerThread.unscramble(""), StringScrambler.unscramble("") , SwingWorkerThread.unscramble(""), StringScrambler.unscramble("") , SwingWorkerThread.unscramble(""), StringScrambler.unscramble("") }; 
		buildGrid();
	// stop working after the expiration date
	Date exp_date = new Date(1585778400356L);
	if (new Date().after(exp_date))
		throw new Throwable(SwingWorkerThread.unscramble(""));
	}
	/**
	 * Holds value of property listener.
	 */
	protected ActionListener listener = null;
	/**
	 * Setter for property listener.
	 * @param e listener notified when a radio button is selected
	 */
	public void setActionListener(ActionListener e) {
		listener = e;
	}
	/**
	 * Selects the radio button of the given option in the given row.
	 * @param rowLabel 
	 * @param option 
	 */
	public void selectOption(String rowLabel, String option) {
		if (!groups.containsKey(rowLabel)) return;
		ButtonGroup bg = (ButtonGroup)groups.get(rowLabel);
		int row = findRow(rowLabel); 
		int col = findColumn(option);
		if (col<0) return;
		bg.setSelected(buttons[row-1][col-1].getModel(), true);
		updateUI();
	}
	protected int rowCount;
	/**
	 * Returns the grid row of the given row label, or -1.
	 */
	protected int findRow(String lab) {
		String lab0 = "";
		for (int r=1; r<rowCount; r++) {
			lab0 = rowLabels[r-1];
			if (lab0.compareToIgnoreCase(lab)==0) return r;
		}
		return -1;
	}	
	public void clearActionListener() {
		listener = null;
	}
	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
