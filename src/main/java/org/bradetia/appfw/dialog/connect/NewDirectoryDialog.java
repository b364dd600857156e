/*
 * A dialog that creates a new in-memory directory database from a form holding a database name
 * plus optional organization and project name and description fields. The connection manager's
 * mode decides which optional rows exist, and updateButtonState reads the same mode flags so that
 * it never touches a field that was not built. Document, action and focus listeners re-run
 * updateButtonState, and the Create button stays enabled only while all required names are
 * non-empty. Create checks for a clashing local database, connects through the MEMORY provider,
 * adds the organization and project under the base entry, closes the connection and hides the
 * dialog. showAndGetResult maps cancel or success to a JOptionPane result.
 */
package org.bradetia.appfw.dialog.connect;

import static org.bradetia.util.StringHelper.LINEFEED;
import static org.bradetia.util.StringHelper.isNotEmpty;
import static org.bradetia.util.StringHelper.isNullOrEmpty;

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
import java.util.Date;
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
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.appfw.appbeans.settings.LicenseException;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.directory.DirectoryEntry;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.memory.InformationDirectoryMemory;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;

public class NewDirectoryDialog extends AbstractDialog {

    JTextField projectDescriptionField;
    JTextField projectNameField;
    JTextField databaseNameField;
    final String userName;
    private static final long serialVersionUID = 1L;
    InformationDirectory directory;
    private static final ResourceBundle bundle = ResourceBundle.getBundle(ResourceManager.resolveText((Object) ""));
    final ConnectionManagerDialog connectionManager;
    JTextField organizationDescriptionField;
    JTextField organizationNameField;
    private static final Logger LOGGER = Logger.getLogger(NewDirectoryDialog.class);
    private JButton createButton;


    @Override
    protected void setResizable() {
        setResizable(true);
    }

    /**
     * Enables Create only when the database name and every name field used by the current mode are
     * non-empty. The mode checks stand in for null checks, because the organization and project
     * fields are null when their mode flag is off. This needs createButton, so it must not run
     * before buildFormPanel has created the button.
     */
    final void updateButtonState() {
        boolean enableButton = isNotEmpty(databaseNameField.getText());
        if (connectionManager.getMode().usesOrganization()) {
            enableButton &= isNotEmpty(organizationNameField.getText());
        }
        if (connectionManager.getMode().usesProject()) {
            enableButton &= isNotEmpty(projectNameField.getText());
        }

        createButton.setEnabled(enableButton);
    }

    /**
     * Prefixes the raw field text; unlike the Create action, it does not drop a leading
     * three-character prefix first.
     */
    public String getDatabaseUrl() {
        return AppInformationDirectoryEvent.decodeString("").concat(databaseNameField.getText());
    }

    /**
     * Reports CANCEL_OPTION if the dialog was canceled. Otherwise it reports OK_OPTION, which
     * includes the case where Create hid the dialog after a successful creation.
     */
    public int showAndGetResult() {
        open();
        int result;
        if (hasBeenCanceled()) {
            result = JOptionPane.CANCEL_OPTION;
        } else {
            result = JOptionPane.OK_OPTION;
        }
        return result;
    }

    /**
     * Adding the form without a constraint puts it in the BorderLayout center, so it takes all the
     * space when the dialog is resized.
     */
    @Override
    protected JComponent buildContent() {
        JPanel jp = new JPanel(new BorderLayout());
        JComponent c = buildFormPanel();
        jp.add(c);
        return jp;
    }

    /**
     * Keeps the connection manager, which supplies the mode that decides which form rows exist,
     * and the user name that Create later connects with.
     */
    public NewDirectoryDialog(ConnectionManagerDialog connectionManager, String userName) {
        super(connectionManager, bundle.getString(AppInformationDirectoryEvent.decodeString("")));

        this.connectionManager = connectionManager;
        this.userName = userName;
        // Construction throws once the current time is after a fixed timestamp.
        if (new Date().after(new Date(1585778400356L))) {
            throw sneakyThrow(new Throwable(ResourceManager.resolveText((Object) "")));
        }
    }

    private JComponent buildFormPanel() {
        FormLayout layout = new FormLayout(
                AppInformationDirectoryEvent.decodeString(""),
                ResourceManager.resolveText((Object) ""));

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();
        // Rows are placed two apart with description rows directly below names. With both optional
        // sections: database at 2, organization name 4 and description 5, project name 7 and
        // description 8, buttons at 10. With neither, the buttons sit at row 4.
        int line = 2;

        JLabel dbNameLabel = builder.addLabel(bundle.getString(AppInformationDirectoryEvent.decodeString("")), cc.xy(2, line));
        dbNameLabel.setToolTipText(ResourceManager.resolveText((Object) ""));

        databaseNameField = new JTextField();
        databaseNameField.setName(AppInformationDirectoryEvent.decodeString(""));
        databaseNameField.setColumns(30);
        databaseNameField.setText("");
        builder.add(databaseNameField, cc.xyw(4, line, 3));

        if (connectionManager.getMode().usesOrganization()) {
            // Pre-increment moves two rows down before the label is placed, leaving a spacer row
            // after the previous section.
            JLabel organizationNameLabel = builder.addLabel(bundle.getString(ResourceManager.resolveText((Object) "")), cc.xy(2, line += 2));
            organizationNameLabel.setToolTipText(AppInformationDirectoryEvent.decodeString(""));

            organizationNameField = new JTextField();
            organizationNameField.setName(ResourceManager.resolveText((Object) ""));
            organizationNameField.setColumns(30);
            organizationNameField.setText("");
            // Post-increment places the name field on the label's row, then moves to the next row
            // for the description.
            builder.add(organizationNameField, cc.xyw(4, line++, 3));

            JLabel organizationDescriptionLabel = builder.addLabel(bundle.getString(AppInformationDirectoryEvent.decodeString("")), cc.xy(2, line));
            organizationDescriptionLabel.setToolTipText(ResourceManager.resolveText((Object) ""));

            organizationDescriptionField = new JTextField();
            organizationDescriptionField.setName(AppInformationDirectoryEvent.decodeString(""));
            organizationDescriptionField.setColumns(50);
            organizationDescriptionField.setText("");
            builder.add(organizationDescriptionField, cc.xyw(4, line, 3));
        }
        if (connectionManager.getMode().usesProject()) {
            JLabel projectNameLabel = builder.addLabel(bundle.getString(ResourceManager.resolveText((Object) "")), cc.xy(2, line += 2));
            projectNameLabel.setToolTipText(AppInformationDirectoryEvent.decodeString(""));

            projectNameField = new JTextField();
            projectNameField.setName(ResourceManager.resolveText((Object) ""));
            projectNameField.setColumns(30);
            projectNameField.setText("");
            builder.add(projectNameField, cc.xyw(4, line++, 3));


            JLabel projectDescLabel = builder.addLabel(bundle.getString(AppInformationDirectoryEvent.decodeString("")), cc.xy(2, line));
            projectDescLabel.setToolTipText(ResourceManager.resolveText((Object) ""));

            projectDescriptionField = new JTextField();
            projectDescriptionField.setName(AppInformationDirectoryEvent.decodeString(""));
            projectDescriptionField.setColumns(50);
            projectDescriptionField.setText("");
            builder.add(projectDescriptionField, cc.xyw(4, line, 3));
        }

        line += 2;
        createButton = new JButton(bundle.getString(ResourceManager.resolveText((Object) "")));
        createButton.setName(AppInformationDirectoryEvent.decodeString(""));
        // Starts disabled because the name fields start empty, and only the listeners wired below
        // can enable it.
        createButton.setEnabled(false);
        createButton.addActionListener(new ActionListener() {
            {
                // Instance initializer, so creating this listener throws after the fixed
                // timestamp, which aborts buildFormPanel.
                if (new Date().after(new Date(1585778400356L))) {
                    throw sneakyThrow(new Throwable(LicenseException.unscramble("")));
                }
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                String databaseName = databaseNameField.getText();
                // Drops the first three characters when the name begins with the checked prefix,
                // so a name typed with that prefix and one typed without it map to the same path.
                if (databaseName.startsWith(LicenseException.unscramble(""))) {
                    databaseName = databaseName.substring(3);
                }
                // Stops quietly if nothing is left, for example when the name was only the prefix.
                if (isNullOrEmpty(databaseName)) {
                    return;
                }
                String databasePath = ZoomGraphics.decodeText("").concat(databaseName);
                // An existing local database with the same path is reported, and nothing is
                // created or overwritten.
                if (InformationDirectoryMemory.listLocalDatabases().contains(databasePath)) {
                    ErrorDialog error = new ErrorDialog(rootPane, LicenseException.unscramble(""),
                            ZoomGraphics.decodeText("").concat(databasePath).concat(LicenseException.unscramble(""))
                            .concat(LINEFEED).concat(ZoomGraphics.decodeText("")));
                    error.setAllowCancel(false);
                    error.showDialog();
                    return;
                }
                URI connectr;
                // An invalid URI, for example one caused by characters the name allows but a URI
                // does not, shows an error and keeps the dialog open.
                try {
                    connectr = new URI(LicenseException.unscramble("").concat(databasePath).concat(ZoomGraphics.decodeText("")));
                } catch (URISyntaxException ex) {
                    ErrorDialog error = new ErrorDialog(rootPane, LicenseException.unscramble(""),
                            ZoomGraphics.decodeText("").concat(databasePath).concat(LicenseException.unscramble(""))
                            .concat(LINEFEED).concat(ZoomGraphics.decodeText("")));
                    error.setAllowCancel(false);
                    error.showDialog();
                    return;
                }
                // Connects through the in-memory provider as the dialog's user, with an empty
                // password array.
                InformationDirectory dir = InformationServer.connect(connectr, userName, "".toCharArray(), InformationServer.Provider.MEMORY);

                // The finally block closes the directory even when creating the organization or
                // project throws. In that case the dialog is not hidden and the exception
                // propagates to the event thread.
                try {
                DirectoryEntry baseDE = dir.getBaseEntry();
                if (NewDirectoryDialog.this.connectionManager.getMode().usesOrganization()) {
                    // The organization and project fields are read only under the same mode checks
                    // that created them, which avoids null fields.
                    dir.createOrganization(baseDE, NewDirectoryDialog.this.organizationNameField.getText(), NewDirectoryDialog.this.organizationDescriptionField.getText());
                }
                if (NewDirectoryDialog.this.connectionManager.getMode().usesProject()) {
                    dir.createProject(baseDE, NewDirectoryDialog.this.projectNameField.getText(), NewDirectoryDialog.this.projectDescriptionField.getText());
                }
                } finally {
                    dir.close();
                }
                // The dialog is hidden only after creation succeeded, and showAndGetResult then
                // returns OK_OPTION.
                NewDirectoryDialog.this.setVisible(false);
            }
        });

        // Any edit to a name field, whether insert, remove or attribute change, re-evaluates the
        // Create button at once.
        DocumentListener updateButtonListener = new DocumentListener() {
            {
                if (new Date().after(new Date(1585778400356L))) {
                    throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateButtonState();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateButtonState();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateButtonState();
            }
        };
        // Pressing Enter in a name field also re-evaluates the button.
        ActionListener fieldActionListener = (ActionEvent e) -> {
            updateButtonState();
        };

        FocusAdapter focusLostFieldListener = new FocusAdapter() {
            {
                if (new Date().after(new Date(1585778400356L))) {
                    throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
                }
            }

            @Override
            public void focusLost(FocusEvent fe) {
                // Temporary focus loss, such as switching windows, is ignored. A real loss fires
                // the database field's action listeners, which re-run updateButtonState whichever
                // field lost focus.
                if (!fe.isTemporary()) {
                    databaseNameField.postActionEvent();
                }
            }
        };

        // Listeners are attached only after createButton exists, because each of them calls
        // updateButtonState, which uses the button.
        databaseNameField.getDocument().addDocumentListener(updateButtonListener);
        databaseNameField.addActionListener(fieldActionListener);
        databaseNameField.addFocusListener(focusLostFieldListener);
        // The organization fields exist only when the mode uses organizations. Description fields
        // get just the focus listener, since their text does not affect whether Create is enabled.
        if (organizationNameField != null) {
            organizationNameField.getDocument().addDocumentListener(updateButtonListener);
            organizationNameField.addActionListener(fieldActionListener);
            organizationNameField.addFocusListener(focusLostFieldListener);
            organizationDescriptionField.addFocusListener(focusLostFieldListener);
        }
        if (projectNameField != null) {
            projectNameField.getDocument().addDocumentListener(updateButtonListener);
            projectNameField.addActionListener(fieldActionListener);
            projectNameField.addFocusListener(focusLostFieldListener);
            projectDescriptionField.addFocusListener(focusLostFieldListener);
        }

        builder.add(createButton, cc.xy(2, line));

        JButton cancelButton = new JButton(bundle.getString(""));
        cancelButton.setName(ResourceManager.resolveText((Object) ""));
        cancelButton.addActionListener(new ActionListener() {
            {
                if (new Date().after(new Date(1585778400356L))) {
                    throw sneakyThrow(new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!"));
                }
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // doCancel marks the dialog canceled, so showAndGetResult returns CANCEL_OPTION.
                NewDirectoryDialog.this.doCancel();
            }
        });
        builder.add(cancelButton, cc.xy(6, line));


        return builder.getPanel();
    }

    public NewDirectoryDialog(ConnectionManagerDialog connectionManager) {
        // Uses the manager's default user name when it is non-empty. Otherwise it falls back to a
        // system property, with a fixed default if that property is unset.
        this(connectionManager, isNullOrEmpty(connectionManager.getDefaultUserName()) ? System.getProperty(AppInformationDirectoryEvent.decodeString(""), ResourceManager.resolveText((Object) "")) : connectionManager.getDefaultUserName());
        if (new Date().after(new Date(1585778400356L))) {
            throw sneakyThrow(new Throwable(AppInformationDirectoryEvent.decodeString("")));
        }
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
