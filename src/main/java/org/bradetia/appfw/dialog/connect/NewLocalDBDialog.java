/*
 * Collects a name for a new in-memory database, plus organization and/or project context names and
 * descriptions when the connection manager's mode uses them, and creates that database on request.
 * The form is built in buildPanel, and document, action and focus listeners on the fields all lead
 * to updateCreateB, which enables Create only while every required name is non-empty. Create
 * normalizes the name to a "dc=" prefix and rejects names already listed as local databases or
 * that yield an invalid URI. It then connects with create=true, adds the contexts and closes the
 * connection before hiding the dialog. getDbName derives the same memory URI from the name field.
 */
package org.bradetia.appfw.dialog.connect;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.swing.AbstractDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.memory.InformationDirectoryMemory;
import org.bradetia.util.StringHelper;

@SuppressWarnings("serial")
public class NewLocalDBDialog extends AbstractDialog {

	private static final Logger log = Logger.getLogger(NewLocalDBDialog.class);
	private static final long serialVersionUID = 1L;
	private static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");

	private JTextField dbNameTF;
	private JTextField orgNameTF;
	private JTextField projNameTF;
	private JTextField orgDescrTF;
	private JTextField projDescrTF;	
	private JButton create;
	InformationDirectory infoDir;
	private final String defaultUsername;
	private final ConnectionManagerDialog conMgrDlg;
	
	/**
	 * Falls back to the "user.name" system property, or "<anonymous>" when that property is
	 * absent, if the connection manager's default user name is null or empty.
	 */
	public NewLocalDBDialog(final ConnectionManagerDialog conMgrDialog) {
		this(conMgrDialog, StringHelper.isNullOrEmpty(conMgrDialog.getDefaultUserName()) ? 
				System.getProperty("user.name", "<anonymous>") : conMgrDialog.getDefaultUserName());
	}
	public NewLocalDBDialog(final ConnectionManagerDialog conMgrDialog, final String username) {
		super(conMgrDialog, i18n.getString("New_DB"));
		this.conMgrDlg = conMgrDialog;
		this.defaultUsername = username;
	}
	
	@Override
	protected void setResizable() {
		setResizable(true);
	}

	/**
	 * Maps the dialog's cancel state after open() to JOptionPane constants, so callers see
	 * CANCEL_OPTION only after doCancel.
	 */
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
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(buildPanel());
		return panel;
	}

	private JComponent buildPanel() {

		// Columns 2, 4 and 6 hold label, field and Cancel button, and the odd rows are gaps. With
		// both sections, row advances 2 → 4, 5 → 7, 8 → 10 for the buttons. Without the
		// organization section, the project rows land on 4 and 5 and the buttons on 7, leaving the
		// trailing rows empty.
		final FormLayout layout = new FormLayout(
				"3dlu, pref, 5dlu, min(50dlu;pref):grow, 5dlu, pref, 3dlu",
				"3dlu, pref, 5dlu, pref, pref, 5dlu, pref, pref, 5dlu, pref, 3dlu");

		final PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();

		final CellConstraints cc = new CellConstraints();
		int row = 2;

		final JLabel label = builder.addLabel(i18n.getString("Database_Name"),
				cc.xy(2, row));
		label.setToolTipText("enter name of new DB instance (which must not exist)");

		dbNameTF = new JTextField();
		dbNameTF.setName("dbName");
		dbNameTF.setColumns(30);
		dbNameTF.setText("");
		// Spanning columns 4 to 6 lets the field reach under the Cancel button column.
		builder.add(dbNameTF, cc.xyw(4, row, 3));

		// The organization fields are created only in this branch and stay null otherwise. The
		// later null check and updateCreateB rely on the same mode test.
		if (conMgrDlg.getMode().usesOrganization()) {
			row += 2;
			final JLabel orgNameL = builder.addLabel(i18n
					.getString("Organization Context Name"), cc.xy(2, row));
			orgNameL
					.setToolTipText("enter name of Organization context to be created in the new DB");

			orgNameTF = new JTextField();
			orgNameTF.setName("orgName");
			orgNameTF.setColumns(30);
			orgNameTF.setText("");
			builder.add(orgNameTF, cc.xyw(4, row, 3));

			row += 1;
			final JLabel orgDescrL = builder.addLabel(i18n
					.getString("Organization Context Description"), cc.xy(2, row));
			orgDescrL.setToolTipText("(optional) enter description of Organization context");

			orgDescrTF = new JTextField();
			orgDescrTF.setName("orgDescr");
			orgDescrTF.setColumns(50);
			orgDescrTF.setText("");
			builder.add(orgDescrTF, cc.xyw(4, row, 3));
		}

		if (conMgrDlg.getMode().usesProject()) {
			row += 2;
			final JLabel projNameL = builder.addLabel(i18n
					.getString("Project Context Name"), cc.xy(2, row));
			projNameL.setToolTipText("enter name of Project context to be created in the new DB");

			projNameTF = new JTextField();
			projNameTF.setName("projName");
			projNameTF.setColumns(30);
			projNameTF.setText("");
			builder.add(projNameTF, cc.xyw(4, row, 3));

			row += 1;
			final JLabel projDescrL = builder.addLabel(i18n
					.getString("Project Context Description"), cc.xy(2, row));
			projDescrL.setToolTipText("(optional) enter description of Project context");

			projDescrTF = new JTextField();
			projDescrTF.setName("projDescr");
			projDescrTF.setColumns(50);
			projDescrTF.setText("");
			builder.add(projDescrTF, cc.xyw(4, row, 3));
		}

		row += 2;
		create = new JButton(i18n.getString("Create"));
		create.setName("createLocalDBDialog.but.create");
		// Starts disabled because all name fields start empty. Only updateCreateB turns it on.
		create.setEnabled(false);
		create.addActionListener(new AddActionListener());
		final JButton cancel = new JButton(i18n.getString("Cancel"));
		cancel.setName("createLocalDBDialog.but.cancel");
		cancel.addActionListener(new CancelActionListener());

		final DocumentListener documentListener = new DocumentListener() {
			public void insertUpdate(final DocumentEvent e) {
				updateCreateB();
			}

			public void removeUpdate(final DocumentEvent e) {
				updateCreateB();
			}

			public void changedUpdate(final DocumentEvent e) {
				updateCreateB();
			}
		};

		final ActionListener actionListener = e -> {
			updateCreateB();
		};

		// leaving a field triggers re-validation via the name field's action listener
		final FocusAdapter focusAdapter = new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				// Temporary focus losses, such as switching to another window, are ignored.
				// postActionEvent fires dbNameTF's action listeners, so actionListener reruns
				// updateCreateB. Description fields get only this listener, since they never
				// affect validity.
				if (!e.isTemporary())
					dbNameTF.postActionEvent();
			}
		};

		dbNameTF.getDocument().addDocumentListener(documentListener);
		dbNameTF.addActionListener(actionListener);
		dbNameTF.addFocusListener(focusAdapter);
		// orgNameTF is non-null exactly when the organization section was built, so this test
		// mirrors the mode check.
		if (orgNameTF != null) {
			orgNameTF.getDocument().addDocumentListener(documentListener);
			orgNameTF.addActionListener(actionListener);
			orgNameTF.addFocusListener(focusAdapter);
			orgDescrTF.addFocusListener(focusAdapter);
		}
		if (projNameTF != null) {
			projNameTF.getDocument()
			.addDocumentListener(documentListener);
					projNameTF.addActionListener(actionListener);
					projNameTF.addFocusListener(focusAdapter);
					projDescrTF.addFocusListener(focusAdapter);
		}

		builder.add(create, cc.xy(2, row));
		builder.add(cancel, cc.xy(6, row));

		return builder.getPanel();
	}

	/**
	 * Requires the database name and each name field the mode uses. For example, in a mode with
	 * organization but no project, a database name "x" and an empty organization name give valid =
	 * false, so Create stays disabled.
	 */
	private void updateCreateB() {
		boolean valid = StringHelper.isNotEmpty(dbNameTF.getText());
		if (conMgrDlg.getMode().usesOrganization())
			valid &= StringHelper.isNotEmpty(orgNameTF.getText());
		if (conMgrDlg.getMode().usesProject())
			valid &= StringHelper.isNotEmpty(projNameTF.getText());
		create.setEnabled(valid);
	}

	private class AddActionListener implements ActionListener {

		@Override
		public void actionPerformed(final ActionEvent e) {

			String dbNameStr = dbNameTF.getText();
			// Strips one leading "dc=", so "dc=sales" and "sales" both become "dc=sales". A bare
			// "dc=" leaves an empty name and returns silently with the dialog still open.
			if (dbNameStr.startsWith("dc="))
				dbNameStr = dbNameStr.substring("dc=".length());
			if (StringHelper.isNullOrEmpty(dbNameStr))
				return;
			final String newDBName = "dc=" + dbNameStr;
			final List<String> localDatabases = InformationDirectoryMemory.listLocalDatabases();
			// A duplicate name shows a modal error that cannot be cancelled, then returns and
			// leaves the dialog open for another name.
			if (localDatabases.contains(newDBName)) {
				final ErrorDialog errorDialog = new ErrorDialog(NewLocalDBDialog.this.rootPane,
						"Database already exists", "Cannot create database " + newDBName + ", "
								+ StringHelper.LINEFEED + "a database of that name already exists.");
				errorDialog.setAllowCancel(false);
				errorDialog.showDialog();
				return;
			}
			final URI serverURI;
			try {
				serverURI = new URI("memory://localhost/" + newDBName + ";create=true");
			} catch (URISyntaxException ex) {
				final ErrorDialog errorDialog = new ErrorDialog(NewLocalDBDialog.this.rootPane,
						"Database name is invalid", "Cannot create database " + newDBName + ", "
								+ StringHelper.LINEFEED + "the name is not valid");
				errorDialog.setAllowCancel(false);
				errorDialog.showDialog();
				return;
			}
			// Connects through the memory provider with an empty password as the default user.
			final InformationDirectory infoDir = InformationServer.connect(serverURI,
					defaultUsername, "".toCharArray(), InformationServer.Provider.MEMORY);
			// The finally closes the connection even if creating a context throws. The exception
			// then propagates, and setVisible(false) is skipped.
			try {
			final DirectoryEntry baseEntry = infoDir.getBaseEntry();
			if (conMgrDlg.getMode().usesOrganization()) {
				final String newOrg = orgNameTF.getText();
				final String newOrgDescr = orgDescrTF.getText();
				infoDir.createOrganization(baseEntry, newOrg, newOrgDescr);
			}
			if (conMgrDlg.getMode().usesProject()) {
				final String newProjectName = projNameTF.getText();
				final String newProjectDescr = projDescrTF.getText();
				infoDir.createProject(baseEntry, newProjectName, newProjectDescr);
			}
			} finally {
				infoDir.close();
			}
			// Hides the dialog directly instead of through doCancel, so hasBeenCanceled stays
			// false and showDialog returns OK_OPTION.
			NewLocalDBDialog.this.setVisible(false);
		}
	}

	private class CancelActionListener implements ActionListener {

		@Override
		public void actionPerformed(final ActionEvent e) {
			NewLocalDBDialog.this.doCancel();
		}
	}

	public String getDbName() {
		String dbNameStr = dbNameTF.getText();
		if (dbNameStr.startsWith("dc="))
			dbNameStr = dbNameStr.substring("dc=".length());
		return "memory://localhost/dc=" + dbNameStr;
	}

}
