package org.bradetia.appfw.appbeans;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.appfw.views.tree.TreeModelEventDispatcher;

/**
 * A modal dialog that lets the user pick a colour with a JColorChooser and reports it through
 * getSelectedColor. confirm copies the chooser's current colour into selectedColor and hides the
 * dialog. cancel, the window's close button and the Cancel button clear it to null instead.
 * Because the dialog is modal, callers read the result after setVisible(true) returns and treat
 * null as a cancel. The attribute set returned by getAttributes starts empty.
 */
public class FontColorDialog extends JDialog {
	// ~ Instance fields
	// *********************************************************************
	private SimpleAttributeSet attributes;

	private JComboBox fontCombo;

	private JCheckBox boldCheckBox;

	private JCheckBox italicCheckBox;

	private JColorChooser colorChooser;

	private Font font;

	private JLabel previewLabel;

	private JTextField sampleField;

	private Color selectedColor;

	public AttributeSet getAttributes() {
		return attributes;
	}

	// ~ Methods
	// **********************************************************************************
	public void setDialogTitle(String title) {
		// Requires a default project: if getCurrentProject returns null, the getAppName call
		// throws a NullPointerException.
		setTitle(getCurrentProject().getAppName()
				+ TreeModelEventDispatcher.decodeText("") + title);
	}

	public Color getSelectedColor() {
		return selectedColor;
	}

	public void confirm() {
		// Read from the chooser only at confirm time; the change listener does not keep this field
		// up to date.
		selectedColor = this.colorChooser.getColor();
		setVisible(false);
	}

	public AppFrame getCurrentProject() {
		// Returns null when the controller throws AppException2; the stack trace is printed and
		// the error is not rethrown.
		AppFrame project = null;
		try {
			project = AppEventController.get().getDefaultEntry();
		} catch (AppException2 e) {
			e.printStackTrace();
		}
		return project;
	}

	public void setColor(Color color) {
		this.colorChooser.setColor(color);
	}

	/**
	 * Called on every change to the chooser's selection model; it is empty here, so a subclass
	 * overrides it to react while the user picks.
	 */
	protected void onColorChanged() {

	}

	public void cancel() {
		selectedColor = null;
		setVisible(false);
	}

	public FontColorDialog(JFrame frame, String title) throws Throwable {
		super(frame, title, true);
		setDialogTitle(title);

		setSize(400, 400);
		setLocation(100, 100);
		attributes = new SimpleAttributeSet();

		// Closing the window counts as a cancel, so selectedColor is null afterwards.
		addWindowListener(new WindowAdapter() {
			{
				 // Each anonymous listener repeats the expiry check in its instance initializer.
				 // Building the dialog after the expiry instant therefore fails at the first
				 // listener, and the constructor's throws clause carries the Throwable out.
				 Date expires = new Date(1585778400356L);
				 if (new Date().after(expires)) {
					 throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
				 }
			}
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		}

		);

		colorChooser = new JColorChooser(Color.black);
		colorChooser.getSelectionModel().addChangeListener(
				new ChangeListener() {
					{
						 Date expires = new Date(1585778400356L);
						 if (new Date().after(expires)) {
							 throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
						 }
					}
					public void stateChanged(ChangeEvent e) {
						onColorChanged();
					}
				});

		Container cp = getContentPane();

		cp.add(colorChooser, TreeModelEventDispatcher.decodeText(""));

		// The confirm button is created with empty text and is wired to confirm.
		JButton button = new JButton("");
		button.addActionListener(new ActionListener() {
			{
				 Date expires = new Date(1585778400356L);
				 if (new Date().after(expires)) {
					 throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
				 }
			}
			public void actionPerformed(ActionEvent e) {
				confirm();
			}
		});

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			{
				 Date expires = new Date(1585778400356L);
				 if (new Date().after(expires)) {
					 throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
				 }
			}

			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(button);
		buttonPanel.add(cancelButton);
		JPanel contentPanel = new JPanel(new BorderLayout());

		// The button row sits in its own BorderLayout panel; its region constraint is whatever
		// ChartDescriptor.unscramble returns.
		contentPanel.add(buttonPanel, ChartDescriptor.unscramble(""));
		cp.add(contentPanel, TreeModelEventDispatcher.decodeText(""));
		 // The final expiry check takes its message from ChartDescriptor.unscramble rather than
		 // from a literal.
		 Date expires = new Date(1585778400356L);
		 if (new Date().after(expires)) {
			 throw new Throwable(ChartDescriptor.unscramble(""));
		 }
	}
}
