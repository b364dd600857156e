/*
 * Shows a ConnectionHelper's detail entries as editable plain text in a scrollable area with a
 * single Ok button. buildPanel turns each entry into one line with its key right-aligned, and adds
 * blank lines after description lines to set them apart. Ok hides the dialog without cancelling,
 * so showDialog reports OK_OPTION.
 */
package org.bradetia.appfw.dialog.connect;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.swing.AbstractDialog;

import java.awt.BorderLayout;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.bradetia.directory.connect.ConnectionHelper;
import org.bradetia.util.StringHelper;

@SuppressWarnings("serial")
public class ShowPropertiesDialog extends AbstractDialog {

	private JTextArea propTA;
	private final ConnectionHelper helper;
	
	public ShowPropertiesDialog(final JFrame frame, final String title, final ConnectionHelper helper) {
		super(frame, title);
		this.helper = helper;
	}
	
	@Override
	protected void setResizable() {
		setResizable(true);
	}

	@Override
	public int showDialog() {
		open();
		if (hasBeenCanceled())
			return JOptionPane.CANCEL_OPTION;
		else
			return JOptionPane.OK_OPTION;
	}

	@Override
	protected JComponent buildContent() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(buildPanel());
		return panel;
	}

	private JComponent buildPanel()	{

		final FormLayout layout = 
				new FormLayout ( "3dlu, pref:grow, 3dlu",
						"3dlu, pref, 5dlu, pref, 3dlu");

		final PanelBuilder builder = new PanelBuilder (layout);
		builder.setDefaultDialogBorder();
		setResizable();
		final CellConstraints cc = new CellConstraints ();
		int row = 2;

		propTA = new JTextArea();
		// "%20s" right-aligns "key:" in 20 characters and does not truncate longer keys, and a tab
		// separates the value. A line containing "description:" gets two extra line feeds. Joined
		// with the next line, this gives "…description:\tX\n\n\nnext", which is two blank lines.
		final String text = helper.getDetails().entrySet().stream()
				.map(e -> String.format("%20s\t%s", e.getKey()+":", e.getValue()))
				.map( s -> s.contains("description:") ? s + StringHelper.LINEFEED + StringHelper.LINEFEED : s)
						.collect(Collectors.joining(StringHelper.LINEFEED));
		propTA.setText(text );
		final JScrollPane scrollpane = new JScrollPane(propTA);
		builder.add (scrollpane, cc.xy(2, row));

		row += 2;
		final JButton ok = new JButton("Ok");
		// Hides the dialog without calling doCancel, so hasBeenCanceled stays false.
		ok.addActionListener(e -> {
			setVisible(false);
		});
		final JPanel pan = ButtonBarFactory.buildOKBar(ok);
		builder.add(pan, cc.xy(2, row));		
		return builder.getPanel ();
	}
}
