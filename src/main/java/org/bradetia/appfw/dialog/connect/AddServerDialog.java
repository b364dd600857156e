/*
 * Dialog that registers a directory server in the stored connection properties. The user enters a
 * URI, user name and password; Test connects through InformationServer and keeps the open
 * directory in infoDir, which enables Add. Add writes the server and its projects, products and
 * organizations under numbered keys, closes the directory, saves the properties and hides the
 * dialog. Cancel closes any open directory, showDialog reports whether the dialog was canceled,
 * and getURIString then returns the URI that was tested.
 */
package org.bradetia.appfw.dialog.connect;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.swing.AbstractDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.directory.DBID;
import org.bradetia.directory.DirectoryException;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.connect.ConnectionPropertiesWorker;
import org.bradetia.directory.schema.Organization;
import org.bradetia.directory.schema.Product;
import org.bradetia.directory.schema.Project;

public class AddServerDialog extends AbstractDialog {
    
    private static final Logger log = Logger.getLogger(AddServerDialog.class);
    

    private static final long serialVersionUID = 100120180808114501L;

    private JTextField uriTF;

    private JTextField userTF;

    private JPasswordField passwordTF;
    
    /**
     * Stays disabled until a test connection succeeds, and every path that closes infoDir disables
     * it again, so while it is enabled infoDir is open and connectedURIStr holds the URI it was
     * opened with.
     */
    private JButton addB = null;
    
    InformationDirectory infoDir = null;
    
    private String defaultUsername;
    
    /** The URI text that the open directory was connected with. */
    private String connectedURIStr = null;
    
    /**
     * A failed close is only logged; the reference is cleared either way, so the next test always
     * starts a fresh connection.
     */
    private void closeInfoDir() {
            if (infoDir != null) {
                    try {
                            infoDir.close();
                    } catch (Exception ex) {
                            log.warn("closing directory failed", ex);
                    }
                    infoDir = null;
            }
            addB.setEnabled(false);
    }
    
    /**
     * Loaded when the class is initialized; every label and message in the dialog is a key looked
     * up in this bundle.
     */
    private static final ResourceBundle i18n = ResourceBundle.getBundle(
            "org.bradetia.appfw.i18n");

    public AddServerDialog(final JFrame owner) {
            // The default user name comes from the user.name system property, or is empty if that
            // property is absent.
            this(owner, System.getProperty("user.name", ""));
    }

    public AddServerDialog(final JFrame owner, final String username) {
            super(owner, i18n.getString("Add_Server"));
            this.defaultUsername = username;
    }

    /**
     * With a Dialog owner there is no username parameter, so the field is always prefilled from
     * user.name.
     */
    public AddServerDialog(final java.awt.Dialog owner) {
            super(owner, i18n.getString("Add_Server"));
            this.defaultUsername = System.getProperty("user.name", "");
    }

    /** Cancel and closing the window both close an open directory. */
    @Override
    public void doCancel() {
            closeInfoDir();
            super.doCancel();
    }

    @Override
    protected void setResizable() {
            setResizable(true);
    }

    /**
     * Once open() returns, the result is CANCEL_OPTION if the dialog was canceled and OK_OPTION
     * otherwise, including after Add hid it.
     */
    public int showDialog() {
            open();

            if (this.hasBeenCanceled()) {
                    return JOptionPane.CANCEL_OPTION;
            }

            return JOptionPane.OK_OPTION;
    }

    @Override
    protected JComponent buildContent() {
            final JPanel panel = new JPanel(new BorderLayout());
            panel.add(buildPanel());
            return panel;
    }

    private JComponent buildPanel() {
            // Columns 2 and 4 hold labels and inputs, and even rows hold content while odd rows
            // are gaps.
            final FormLayout layout = new FormLayout(
                            "3dlu, pref:grow, 5dlu, pref:grow, 3dlu", // col
                            "3dlu, pref, 5dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu"); // row
            final PanelBuilder builder = new PanelBuilder(layout);
            builder.setDefaultDialogBorder();
            final CellConstraints cc = new CellConstraints();

            // logical y
            int y = 2;

            builder.addLabel(i18n.getString("Url"), cc.xy(2, y));
            this.uriTF = new JTextField();
            uriTF.setName("url");
            uriTF.setText("ldap://");
            builder.add(this.uriTF, cc.xy(4, y));
            y += 2;

            builder.addLabel(i18n.getString("User"), cc.xy(2, y));
            this.userTF = new JTextField();
            userTF.setName("user");
            userTF.setText(defaultUsername);
            builder.add(this.userTF, cc.xy(4, y));
            y += 2;
            
            builder.addLabel(i18n.getString("Password"), cc.xy(2, y));
            this.passwordTF = new JPasswordField();
            passwordTF.setName("password");
            builder.add(this.passwordTF, cc.xy(4, y));
            y += 2;

            final JButton testConnection = new JButton(i18n.getString("Test"));
            testConnection.setName("addServerDialog.but.test");
            testConnection.addActionListener(new MKSDTestConnectionActionListener());
            builder.add(testConnection, cc.xy(2, y));
            
            addB = new JButton(i18n.getString("Add"));
            addB.setName("addServerDialog.but.add");
            addB.setEnabled(false);
            addB.addActionListener(new MKSDAddActionListener());
            final JButton cancel = new JButton(i18n.getString("Cancel"));
            cancel.setName("addServerDialog.but.cancel");
            cancel.addActionListener(new MKSDCancelActionListener());
            
            // Add takes the OK slot of the button bar and Cancel the cancel slot.
            final JPanel pan = ButtonBarFactory.buildOKCancelBar(addB, cancel);

            builder.add(pan, cc.xy(4, y));
            
            return builder.getPanel();
    }

    private class MKSDTestConnectionActionListener implements ActionListener {

            public void actionPerformed(ActionEvent e) {
                    // Both fields must be non-empty before any connection is tried; each failure
                    // shows a message and returns with Add unchanged.
                    if ((userTF.getText() == null) || (userTF.getText().length() < 1)){
                            JOptionPane.showMessageDialog(null, i18n.getString("Username_is_not_set"), i18n.getString("Input_Error"), JOptionPane.ERROR_MESSAGE);
                            return;
                    } 
                    // A null password array is treated as empty, so only a non-empty password
                    // passes.
                    if (Optional.ofNullable(passwordTF.getPassword()).map(String::new).orElse("").isEmpty()){
                            JOptionPane.showMessageDialog(null, i18n.getString("Passwort_is_not_set"), i18n.getString("Input_Error"), JOptionPane.ERROR_MESSAGE);
                            return;
                    }
                    // Closing first keeps at most one directory open and leaves Add disabled
                    // unless this new attempt succeeds.
                    closeInfoDir();
                    try {
                            // The text is read once, so the recorded URI is exactly the string
                            // used to connect, even if the field is edited before Add is pressed.
                            final String testedURIStr = uriTF.getText();
                            infoDir = InformationServer.connect(new URI(testedURIStr), userTF.getText(), passwordTF.getPassword());
                            // If connect returns null, no message is shown and Add stays disabled.
                            if (infoDir != null){
                                    connectedURIStr = testedURIStr;
                                    JOptionPane.showMessageDialog(null, i18n.getString("Successfully_connected") + "\n" + i18n.getString("Server_URI_will_be_added_to_known_server_list"), i18n.getString("Successfully_connected"), JOptionPane.INFORMATION_MESSAGE);
                                    addB.setEnabled(true);
                            }
                    } catch (DirectoryException de) {
                            JOptionPane.showMessageDialog(null, i18n.getString("Failed_to_connect_to_")+ uriTF.getText() + "\n" + i18n.getString("Check_the_server_uri,_username,_and_password"), i18n.getString("Failed_to_connect_to_") + uriTF.getText(), JOptionPane.ERROR_MESSAGE);
                    } catch (URISyntaxException ex) {
                            JOptionPane.showMessageDialog(null, i18n.getString("Failed_to_connect_to_")+ uriTF.getText() + "\n" + i18n.getString("invalid_server_uri"), i18n.getString("Failed_to_connect_to_") + uriTF.getText(), JOptionPane.ERROR_MESSAGE);
                    }
            }

    }

    private class MKSDAddActionListener implements ActionListener {

            public void actionPerformed(ActionEvent e) {
                    try {
                        // New entries take the number after the count of known servers: with 2
                        // known servers the key is connection.3, its first project is
                        // connection.3.project.1 and that project's first product is
                        // connection.3.project.1.product.1.
                        int countServ = ConnectionPropertiesWorker.getKnownServers().size();
                        Properties prop = ConnectionPropertiesWorker.loadConnectionProperties();
                        String serverURIStr = connectedURIStr;
                        // getURIString hands the caller the URI that was saved
                        uriTF.setText(serverURIStr);
                        String connectionKey = "connection." + (countServ + 1);
                        prop.setProperty(connectionKey, serverURIStr);

                        List<Project> projects = infoDir.getProjects();
                        for (int i = 0; i < projects.size(); i++) {
                            Project project = projects.get(i);
                            DBID dbid = project.getDBID();
                            String projectKey = connectionKey + ".project." + (i + 1);
                            prop.setProperty(projectKey, project.getCommonName());
                            String descr = project.getDescription();
                            // Properties extends Hashtable, which rejects null values, so a
                            // missing description is stored as an empty string.
                            prop.setProperty(projectKey + ".description", descr != null ? descr : "");
                            // The same DBID string is stored under both the .dn and the .dbid
                            // suffix.
                            prop.setProperty(projectKey + ".dn", dbid.toString());
                            prop.setProperty(projectKey + ".dbid", dbid.toString());

                            List<Product> products = project.getProducts();
                            for (int j = 0; j < products.size(); j++) {
                                Product product = products.get(j);
                                // A null product is reported and skipped, but j still advances, so
                                // products [A, null, B] are stored as product.1 and product.3.
                                if (product == null){
                                    ErrorDialog.showException(null, new IllegalArgumentException("null product received for project " + project), false);
                                } else {
                                    String productKey = projectKey + ".product." + (j + 1);
                                    prop.setProperty(productKey, product.getCommonName());
                                    descr = product.getDescription();
                                    dbid = product.getDBID();
                                    prop.setProperty(productKey + ".description", descr != null ? descr : "");
                                    prop.setProperty(productKey + ".dn", dbid.toString());
                                    prop.setProperty(productKey + ".dbid", dbid.toString());
                                }
                            }
                        }
                        List<Organization> orgs = infoDir.getOrganizations();
                        for (int i = 0; i < orgs.size(); i++) {
                            Organization org = orgs.get(i);
                            DBID dbid = org.getDBID();
                            // Organizations are numbered from 1 under the same connection key and
                            // are stored by organization name.
                            String orgKey = connectionKey + ".organization." + (i+1);
                            prop.setProperty(orgKey, org.getOrganizationName());
                            String descr = org.getDescription();
                            prop.setProperty(orgKey + ".description", descr != null ? descr : "");
                            prop.setProperty(orgKey + ".dn", dbid.toString());
                            prop.setProperty(orgKey + ".dbid", dbid.toString());
                        }

                        // The directory is closed and Add disabled before saving; if saving throws
                        // IOException, it is rethrown as IllegalStateException and the dialog
                        // stays visible.
                        infoDir.close();
                        infoDir = null;
                        addB.setEnabled(false);

                        ConnectionPropertiesWorker.saveConnectionProperties(prop);
                    } catch (java.io.IOException ioe) {
                        throw new IllegalStateException("while adding a new server ", ioe);
                    }

                            // Reached only when nothing above threw, so the dialog hides only
                            // after the properties were saved.
                            setVisible(false);

            }
    }

    private class MKSDCancelActionListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                    // Going through doCancel rather than only hiding ensures an open directory is
                    // closed on Cancel as well.
                    AddServerDialog.this.doCancel();
            }
    }
    
    /**
     * After Add, this returns the tested URI that was saved, because Add writes it back into the
     * field.
     */
    public String getURIString(){
        return uriTF.getText();
    }
}
