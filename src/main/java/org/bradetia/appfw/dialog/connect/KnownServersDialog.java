/*
 * Shows a resizable dialog that lists stored servers in a one-column, sortable, read-only table
 * and lets the user add, remove and test them. The constructor loads the server set for the owning
 * ConnectionManagerDialog's mode and providers. buildServerPanel, reached from buildContent, fills
 * a ServerTableModel from that set and wires the buttons. Each listener keeps the shared set and
 * the table model in step, and removals are written back through ConnectionPropertiesWorker.
 * Testing a server connects to it and stores its URI, projects, products and organizations as
 * numbered properties, and checked failures leave through sneakyThrow unchecked.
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
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;
import org.bradetia.appfw.connection.ProfileSet;
import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.appfw.appbeans.settings.ExternalOpener;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.directory.ConnectionManager;
import org.bradetia.directory.ConnectionMode;
import org.bradetia.directory.DBID;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.connect.ConnectionPropertiesWorker;
import org.bradetia.directory.connect.ServerHelper;
import org.bradetia.directory.schema.Organization;
import org.bradetia.directory.schema.Product;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.component.table.RowHeightFitter;
import org.bradetia.gui.util.SwingWorkerThread;

/**
 * <b>KnownServersDialog</b> is really little more than a simple dialog with a table establishing the
 * list of known servers.  It's usually launched from another dialog like the ConnectionManagerDialog.
 */
public class KnownServersDialog extends AbstractDialog {
    /**
     * Owner dialog that supplies the mode, providers and connect option used when loading and
     * testing servers; it is also the parent given to NewDirectoryDialog.
     */
    private final ConnectionManagerDialog connectionManagerDialog;

    private static final long serialVersionUID = 100120180808171501L;

    /**
     * Stays null until buildServerPanel runs; every listener reads the current model and selection
     * through it.
     */
    private JTable serverTable = null;

    /**
     * Mutable set shared by the button listeners; each add or remove here is mirrored on the table
     * model, and removals are persisted from this whole set, so it must hold the same servers the
     * table shows.
     */
    private final Set<ServerHelper> knownServers;

    /**
     * Decides both whether the extra button is created and which button bar layout is built.
     */
    private final boolean helpEnabled;

    /**
     * Loaded once in the static initializer; all labels and messages come from it, so a missing
     * bundle fails class initialization.
     */
    private static final ResourceBundle bundle;

    private static final Logger LOG = Logger.getLogger(KnownServersDialog.class);


    static {
        bundle = ResourceBundle.getBundle(DocumentChangeEvent.unscramble(""));
    }

    /**
     * Cells hold the ServerHelper objects themselves rather than text, so the listeners can cast
     * getValueAt straight back to ServerHelper.
     */
    public class ServerTableModel extends DefaultTableModel implements TableModel {
        private static final long serialVersionUID = 100120190426105801L;

        public ServerTableModel(Collection<ServerHelper> servers) {
            super();
            try {
                // Copies the collection and sorts it by ServerHelper's natural order, so the first
                // view is sorted; an empty collection gives a table with only its header.
                final List<ServerHelper> tmp = new ArrayList<>(servers);
                Collections.sort(tmp);

                // Sized from the original collection, which has the same size as the sorted copy,
                // so every slot gets filled.
                final Object[][] values = new Object[servers.size()][1];

                int rowCounter = 0;

                for (ServerHelper helper : tmp) {
                    values[rowCounter++][0] = helper;
                }

                final Object[] columns = {bundle.getString(SwingWorkerThread.decode(""))};
                setDataVector(values, columns);
                // refuses to work after a fixed expiry date
                if (new Date().after(new Date(1585778400356L))) {
                    throw new Throwable(ExternalOpener.decode(""));
                }
            } catch (Throwable t) {
                // Whatever is thrown here, including the Throwable from the date check, leaves the
                // constructor unchecked and unchanged.
                throw sneakyThrow(t);
            }
        }


        @Override
        public boolean isCellEditable(int row, int column) {
            // No cell is editable; rows change only through addRow and removeRow in the button
            // listeners.
            return false;
        }

    }

    /**
     * Returns the connection manager for this dialog.
     * @return connectionManager
     */
    public ConnectionManagerDialog getConnectionManagerDialog() {
        return connectionManagerDialog;
    }

    /**
     * Opens through AbstractDialog, then maps its canceled flag: CANCEL_OPTION when canceled,
     * otherwise OK_OPTION.
     */
    public int showDialog() {
        open();

        if (hasBeenCanceled()) {
            return (JOptionPane.CANCEL_OPTION);
        } else {
            return (JOptionPane.OK_OPTION);
        }
    }

    @Override
    protected JComponent buildContent() {
        // The server panel goes in the BorderLayout centre, so it grows with the resizable dialog.
        JPanel panel = new JPanel(new BorderLayout());
        JComponent serverPanel = buildServerPanel();
        panel.add(serverPanel);
        return panel;
    }

    /**
     * Returns a Set of Provider keys.
     * @return providers
     */
    public Set<InformationServer.Provider> getProviders() {
        // Delegates to the owner; these are the same providers used to load the server set.
        return (connectionManagerDialog.getProviders());
    }

    @Override
    protected void setResizable() {
        // Calls the boolean overload inherited from the Swing dialog, not this hook, so there is
        // no recursion.
        this.setResizable(true);
    }

    public KnownServersDialog(ConnectionManagerDialog connectionManagerDialog, boolean helpEnabled)
            throws IOException {
        // The title comes from the bundle; an IOException from loading the servers still reaches
        // the caller unchanged, because the catch below rethrows it through sneakyThrow.
        super(connectionManagerDialog, bundle.getString(ProfileSet.xorChars("")));
        try {
            // Derives this dialog's component name from the owner's name plus a suffix.
            this.setName(connectionManagerDialog.getName() + DocumentChangeEvent.unscramble(""));
            this.connectionManagerDialog = connectionManagerDialog;
            // Snapshot taken once; within this dialog the set changes only through the listeners
            // below.
            this.knownServers = ConnectionPropertiesWorker.getKnownServers(connectionManagerDialog.getMode(),
                    connectionManagerDialog.getProviders());
            this.helpEnabled = helpEnabled;
            // refuses to work after a fixed expiry date
            if (new Date().after(new Date(1585778400356L))) {
                throw new Throwable(ProfileSet.xorChars(""));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private JComponent buildServerPanel() {
        try {
            // Form specs for the panel: the table sits on row 2 from column 2 across three
            // columns, and the buttons go on row 4.
            final FormLayout formLayout = new FormLayout(DocumentChangeEvent.unscramble(""),
                    ProfileSet.xorChars(""));
            final PanelBuilder builder = new PanelBuilder(formLayout);
            builder.setDefaultDialogBorder();

            final CellConstraints cc = new CellConstraints();
            // Starts at 2 and is bumped by 2 after the table, so the buttons land on row 4.
            int row = 2;
            final ServerTableModel tableModel
                    = new ServerTableModel(knownServers);
            serverTable = new JTable(tableModel);
            RowHeightFitter.install(serverTable);
            @SuppressWarnings("rawtypes")
            final TableRowSorter sorter = new TableRowSorter<ServerTableModel>(tableModel);
            serverTable.setRowSorter(sorter);
            serverTable.getTableHeader().setReorderingAllowed(false);
            // Single selection, so every listener acts on getSelectedRow alone.
            serverTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            JScrollPane jspane = new JScrollPane(serverTable);

            builder.add(jspane, cc.xyw(2, row, 3));
            row += 2;

            final JButton cancelButton = new JButton(bundle.getString(""));
            cancelButton.setName(DocumentChangeEvent.unscramble(""));
            // Cancel delegates to AbstractDialog's doCancel.
            cancelButton.addActionListener((ActionEvent evt) -> doCancel());
            builder.add(cancelButton, cc.xy(2, row));

            final JButton okButton = new JButton(bundle.getString(ProfileSet.xorChars("")));
            okButton.setName(DocumentChangeEvent.unscramble(""));
            // The anonymous class's initializer runs when the listener is built, so its date check
            // aborts buildServerPanel itself, not a later click.
            okButton.addActionListener(new ActionListener() {
                {
                    if (new Date().after(new Date(1585778400356L))) {
                        throw new Throwable(ObjectGUISelectionEvent.decode(""));
                    }
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Opens AddServerDialog and then looks its URI string up among all stored
                    // servers by exact string match; only a match is appended to both the table
                    // and the set, the loop stops at the first match, and with no match nothing
                    // changes.
                    AddServerDialog prompt = new AddServerDialog(KnownServersDialog.this);
                    prompt.showDialog();
                    String url = prompt.getURIString();
                    try {
                        // Uses the no-argument overload, which is not filtered by this dialog's
                        // mode and providers; the raw double cast adapts its return type.
                        for (ServerHelper helper : (Set<ServerHelper>) (Set) ConnectionPropertiesWorker.getKnownServers()) {
                            if (url.equals(helper.getServerURI().toString())) {
                                DefaultTableModel dtm = (DefaultTableModel) serverTable.getModel();
                                dtm.addRow(new Object[] {helper});
                                knownServers.add(helper);
                                break;
                            }
                        }
                    } catch (IOException ioe) {
                        // Wraps the failure with a message and shows it in a non-fatal error
                        // dialog; the table is left as it was.
                        ioe = new IOException(AppProjectTreeEvent.decodeString(""), ioe);
                        ErrorDialog.showException(KnownServersDialog.this, ioe, false);
                    }
                }

            });

            final JButton helpButton;
            if (helpEnabled) {
                helpButton = new JButton(bundle.getString(ProfileSet.xorChars("")));
                helpButton.setName(DocumentChangeEvent.unscramble(""));
                helpButton.addActionListener(new ActionListener() {
                    {
                        if (new Date().after(new Date(1585778400356L))) {
                            throw new Throwable(PluginPopupEvent.decode(""));
                        }
                    }

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Same lookup as the add path, but the URL comes from a NewDirectoryDialog
                        // owned by the connection manager dialog.
                        NewDirectoryDialog newDlg = new NewDirectoryDialog(connectionManagerDialog);
                        newDlg.showAndGetResult();
                        String url = newDlg.getDatabaseUrl();
                        try {
                            for (ServerHelper helper : (Set<ServerHelper>) (Set) ConnectionPropertiesWorker.getKnownServers()) {
                                if (url.equals(helper.getServerURI().toString())) {
                                    DefaultTableModel dtm = (DefaultTableModel) serverTable.getModel();
                                    dtm.addRow(new Object[] {helper});
                                    knownServers.add(helper);
                                    break;
                                }
                            }
                        } catch (IOException ioe) {
                            ioe = new IOException(SwingExecutor.decodeText(""), ioe);
                            ErrorDialog.showException(KnownServersDialog.this, ioe, false);
                        }
                    }

                });
            } else {
                // A null button is only used when helpEnabled is false, where the bar without a
                // help slot is built.
                helpButton = null;
            }

            final JButton removeButton = new JButton(bundle.getString(ProfileSet.xorChars("")));
            removeButton.setName(DocumentChangeEvent.unscramble(""));
            removeButton.addActionListener(new ActionListener() {
                {
                    if (new Date().after(new Date(1585778400356L))) {
                        throw new Throwable(ProjectTreeLauncher.decodeString(""));
                    }
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                    int row;
                    // With no selection (-1) an error message is shown and nothing is removed.
                    if ((row = serverTable.getSelectedRow()) == -1) {
                        JOptionPane.showMessageDialog(null, bundle.getString(ProjectTreeLauncher.decodeString("")), bundle
                                .getString(org.bradetia.appfw.appbeans.AppException.decodeString("")), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // JTable.getValueAt takes a view index, so sorting does not matter here; only
                    // the model removal below needs conversion.
                    ServerHelper helper = (ServerHelper) serverTable.getValueAt(row, 0);
                    // Removal goes ahead only on YES; closing the confirm dialog or choosing NO
                    // returns early.
                    if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(null, MessageFormat.format(bundle.getString(
                            ProjectTreeLauncher.decodeString("")), helper), bundle
                            .getString(org.bradetia.appfw.appbeans.AppException.decodeString("")), JOptionPane.YES_NO_OPTION)) {
                        return;
                    }
                    DefaultTableModel dtm = (DefaultTableModel) serverTable.getModel();
                    // Converted first; with a sorted view, removing the raw view index would drop
                    // the wrong model row.
                    dtm.removeRow(serverTable.convertRowIndexToModel(row));
                    knownServers.remove(helper);
                    try {
                        // Writes the whole remaining set; if this fails the server is already gone
                        // from the table and the set, and only an error dialog is shown.
                        ConnectionPropertiesWorker.writeToProperty(knownServers);
                    } catch (IOException ioe) {
                        ioe = new IOException(ProjectTreeLauncher.decodeString(""), ioe);
                        ErrorDialog.showException(KnownServersDialog.this, ioe, false);
                    }
                    // Logs the model's remaining row count after removal.
                    LOG.debug(org.bradetia.appfw.appbeans.AppException.decodeString("") +
                            serverTable.getModel().getRowCount());
                }

            });

            final JButton testButton = new JButton(bundle.getString(ProfileSet.xorChars("")));
            testButton.setName(DocumentChangeEvent.unscramble(""));
            testButton.addActionListener(new ActionListener() {
                {
                    if (new Date().after(new Date(1585778400356L))) {
                        throw new Throwable(org.bradetia.gui.actions.ToolbarIconLoader.descramble((Object) ""));
                    }
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                    int row;
                    if ((row = serverTable.getSelectedRow()) == -1) {
                        JOptionPane.showMessageDialog(null, bundle.getString(DocumentChangeEvent.unscramble("")), bundle
                                .getString(org.bradetia.gui.actions.ToolbarIconLoader.descramble((Object) "")), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    ServerHelper helper = (ServerHelper) serverTable.getValueAt(row, 0);
                    // Tries the selected server's URI with its last connected user and the owner's
                    // connect option, always in enterprise mode.
                    final ConnectionAttempt attempt = new ConnectionAttempt(null, helper.getServerURI(), helper
                            .getLastConnectedUser(), getConnectionManagerDialog().getConnectOption(),
                            ConnectionMode.ENTERPRISE_MODE);
                    // Any non-zero result from connect makes the click do nothing further.
                    if (0 == attempt.connect()) {
                        try {
                            if (attempt.isConnected()) {
                                // Removing and writing first makes the count below exclude this
                                // server: with 4 stored including this one, 3 remain after the
                                // write and the prefix gets index 4.
                                knownServers.remove(helper);
                                ConnectionPropertiesWorker.writeToProperty(knownServers);
                                InformationDirectory dir = attempt.getDirectory();
                                Properties properties = ConnectionPropertiesWorker.loadConnectionProperties();
                                URI url = dir.getServerURI();
                                int entries = ConnectionPropertiesWorker.getKnownServers().size();
                                StringBuilder work = new StringBuilder();
                                work.append(DocumentChangeEvent.unscramble(""));
                                work.append((entries + 1));
                                String prefixValue =  work.toString();

                                // The server URI is stored under the numbered prefix itself.
                                properties.setProperty(prefixValue, url.toString());
                                List<Project> projects = dir.getProjects();
                                // Projects are numbered from 1 in list order under prefix,
                                // separator and number; each gets four setProperty calls: name,
                                // description (empty when null) and its DBID under two suffixes.
                                for (int ii = 0; ii < projects.size(); ii++) {
                                    Project prj = projects.get(ii);
                                    DBID ppoid = prj.getDBID();
                                    work = new StringBuilder();
                                    work.append(prefixValue);
                                    work.append(org.bradetia.gui.actions.ToolbarIconLoader.descramble((Object) ""));
                                    work.append((ii + 1));
                                    String prjPrefix = work.toString();
                                    String value  = prjPrefix;
                                    String prjName = prj.getCommonName();
                                    properties.setProperty(value, prjName);
                                    String prjDesc = prj.getDescription();
                                    if (prjDesc == null) {
                                        prjDesc = "";
                                    }
                                    work = new StringBuilder();
                                    work.append(prjPrefix);
                                    work.append(DocumentChangeEvent.unscramble(""));
                                    value  = work.toString();
                                    properties.setProperty(value, prjDesc);
                                    work = new StringBuilder();
                                    work.append(prjPrefix);
                                    work.append(org.bradetia.gui.actions.ToolbarIconLoader.descramble((Object) ""));
                                    value  = work.toString();
                                    properties.setProperty(value, ppoid.toString());

                                    work = new StringBuilder();
                                    work.append(prjPrefix);
                                    work.append(DocumentChangeEvent.unscramble(""));
                                    value  = work.toString();
                                    properties.setProperty(value, ppoid.toString());
                                    // Now list All products and add them.
                                    List<Product> prodList = prj.getProducts();
                                    @SuppressWarnings("rawtypes")
                                    Set msSet = new HashSet();
                                    for (Product pp : prodList) {
                                        if (null != pp) {
                                            msSet.add(prj.getProduct(pp.getPOID().maskVKey()));
                                        }
                                    }
                                    @SuppressWarnings("rawtypes")
                                    Iterator iter = msSet.iterator();
                                    // jj advances on every element, including a null, so a null in
                                    // the set leaves a gap in the numbering.
                                    for (int jj = 0; iter.hasNext(); jj++) {
                                        Product product;
                                        if (null != (product = (Product) iter.next())) {
                                            work = new StringBuilder();
                                            work.append(prjPrefix);
                                            work.append(org.bradetia.gui.actions.ToolbarIconLoader.descramble((Object) ""));
                                            work.append((jj + 1));
                                            value = work.toString();
                                            properties.setProperty(value, product.getCommonName());
                                            String descr = product.getDescription();
                                            DBID oid = product.getDBID();

                                            work = new StringBuilder();
                                            work.append(value);
                                            work.append(DocumentChangeEvent.unscramble(""));
                                            // A null product description is stored as an empty
                                            // string.
                                            properties.setProperty(work.toString(), descr != null ? descr
                                                    : "");

                                            work = new StringBuilder();
                                            work.append(value);
                                            work.append(org.bradetia.gui.actions.ToolbarIconLoader.descramble((Object) ""));
                                            properties.setProperty(work.toString(), oid.toString());

                                            work = new StringBuilder();
                                            work.append(value);
                                            work.append(DocumentChangeEvent.unscramble(""));
                                            properties.setProperty(work.toString(), oid.toString());
                                        }
                                    }
                                }
                                List<Organization> orgList = dir.getOrganizations();

                                // Organizations are numbered from 1 under the same prefix scheme,
                                // each storing its name, its description (empty when null) and its
                                // DBID under two suffixes.
                                for (int ii = 0; ii < orgList.size(); ii++) {
                                    Organization organization = orgList.get(ii);
                                    DBID ppoid = organization.getDBID();
                                    work = new StringBuilder();
                                    work.append(prefixValue);
                                    work.append(org.bradetia.gui.actions.ToolbarIconLoader.descramble((Object) ""));
                                    work.append((ii + 1));
                                    String prjPrefix = work.toString();

                                    properties.setProperty(prjPrefix, organization.getOrganizationName());

                                    String orgDesc = organization.getDescription();
                                    if (null == orgDesc) {
                                        orgDesc = "";
                                    }
                                    work = new StringBuilder();
                                    work.append(prjPrefix);
                                    work.append(DocumentChangeEvent.unscramble(""));
                                    properties.setProperty(work.toString(), orgDesc);

                                    work = new StringBuilder();
                                    work.append(prjPrefix);
                                    work.append(org.bradetia.gui.actions.ToolbarIconLoader.descramble((Object) ""));

                                    properties.setProperty(work.toString(), ppoid.toString());

                                    properties.setProperty(new StringBuilder().append(prjPrefix)
                                        .append(DocumentChangeEvent.unscramble("")).toString(), ppoid.toString());
                                }

                                // The directory is closed and its descriptor dropped before
                                // saving; any IOException before this point skips to the catch, so
                                // the properties are then never saved.
                                dir.close();
                                ConnectionManager.getInstance().removeConnectionDescriptor(attempt.getDescriptor());
                                ConnectionPropertiesWorker.saveConnectionProperties(properties);
                            } else {
                                // Reached when connect returned 0 but no connection is open: the
                                // user is asked whether to drop the server, with a message built
                                // from bundle text and the server URI.
                                if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null, new StringBuilder()
                                        .append(bundle.getString(DocumentChangeEvent.unscramble(""))).append(org.bradetia.gui.actions.ToolbarIconLoader.descramble((Object) ""))
                                        .append(helper.getServerURI())
                                        .append(DocumentChangeEvent.unscramble(""))
                                        .append(bundle.getString(org.bradetia.gui.actions.ToolbarIconLoader.descramble((Object) ""))).toString(),
                                        bundle.getString(DocumentChangeEvent.unscramble("")), JOptionPane.YES_NO_OPTION)) {
                                    knownServers.remove(helper);
                                    DefaultTableModel dtm = (DefaultTableModel) serverTable.getModel();
                                    // Uses the current selection again, converted to a model index
                                    // before removing.
                                    dtm.removeRow(serverTable.convertRowIndexToModel(serverTable.getSelectedRow()));
                                    try {
                                        // Persists the reduced set; a write failure is shown but
                                        // the row stays removed.
                                        ConnectionPropertiesWorker.writeToProperty(knownServers);
                                    } catch (IOException ioe) {
                                        ioe = new IOException(org.bradetia.gui.actions.ToolbarIconLoader.descramble((Object) ""), ioe);
                                        ErrorDialog.showException(KnownServersDialog.this, ioe, false);
                                    }

                                }
                            }
                        } catch (IOException ioe) {
                            // An IOException from the connected path is rethrown as
                            // IllegalStateException and leaves the listener.
                            throw new IllegalStateException(org.bradetia.gui.actions.ToolbarIconLoader.descramble((Object) ""), ioe);
                        }
                    }

                }

            });

            final JPanel buttons;
            if (helpEnabled) {
                // helpEnabled picks the bar with a help slot; the buttons are passed in this
                // order: the add button, help, remove, test.
                buttons = ButtonBarFactory.buildHelpOKCancelApplyBar(okButton, helpButton, removeButton, testButton);
            } else {
                buttons = ButtonBarFactory.buildOKCancelApplyBar(okButton, removeButton, testButton);
            }

            // The bar sits at column 4 of row 4, beside cancel at column 2.
            builder.add(buttons, cc.xy(4, row));
            return (builder.getPanel());
        } catch (Throwable t) {
            // Any failure while building, including the listeners' initializers, is rethrown
            // unchecked.
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows any throwable without having to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred at the call site, and the erased cast does nothing at run time, so the
        // original throwable is thrown unchanged; the RuntimeException return type lets callers
        // write throw sneakyThrow(t) so the compiler sees the path end.
        throw (T) thrown;
    }

}
