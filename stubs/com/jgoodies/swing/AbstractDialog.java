// Stand-in for JGoodies UIF's AbstractDialog (not served by any registry): only the members this project calls.
package com.jgoodies.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import com.jgoodies.forms.factories.ButtonBarFactory;

/**
 * A modal dialog that builds its content through {@link #buildHeader()} and {@link #buildContent()}
 * when opened, and tells afterwards whether it was canceled.
 */
public abstract class AbstractDialog extends JDialog {

	private boolean canceled;

	public AbstractDialog(Frame owner) {
		this(owner, null);
	}

	public AbstractDialog(Frame owner, String title) {
		super(owner, title, true);
		init();
	}

	public AbstractDialog(Dialog owner, String title) {
		super(owner, title, true);
		init();
	}

	private void init() {
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				doCancel();
			}
		});
	}

	/** Builds the content, shows the dialog and blocks until it is closed. */
	public void open() {
		canceled = false;
		getContentPane().removeAll();
		getContentPane().setLayout(new BorderLayout());
		JComponent header = buildHeader();
		if (header != null) {
			getContentPane().add(header, BorderLayout.NORTH);
		}
		getContentPane().add(buildContent(), BorderLayout.CENTER);
		setResizable();
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/** Opens the dialog; returns JOptionPane.CANCEL_OPTION if it was canceled, else OK_OPTION. */
	public int showDialog() {
		open();
		return hasBeenCanceled() ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION;
	}

	public void close() {
		setVisible(false);
		dispose();
	}

	public void doCancel() {
		canceled = true;
		close();
	}

	public boolean hasBeenCanceled() {
		return canceled;
	}

	protected JComponent buildHeader() {
		return null;
	}

	protected abstract JComponent buildContent();

	/** Hook to set whether the dialog can be resized; dialogs are fixed in size unless overridden. */
	protected void setResizable() {
		setResizable(false);
	}

	/** the OK button of the bar that buildButtonBarWithOKCancel built */
	protected JButton okButton;

	protected JButton createCancelButton() {
		JButton button = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		button.addActionListener(e -> doCancel());
		return button;
	}

	protected JComponent buildButtonBarWithOKCancel() {
		okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
		okButton.addActionListener(e -> close());
		getRootPane().setDefaultButton(okButton);
		return ButtonBarFactory.buildOKCancelBar(okButton, createCancelButton());
	}

	protected JComponent buildButtonBarWithClose() {
		JButton closeButton = new JButton(UIManager.getString("InternalFrameTitlePane.closeButtonText"));
		closeButton.addActionListener(e -> close());
		getRootPane().setDefaultButton(closeButton);
		return ButtonBarFactory.buildCloseBar(closeButton);
	}
}
