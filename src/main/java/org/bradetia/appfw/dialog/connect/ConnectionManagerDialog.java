/*
 * Builds a Swing dialog that loads the known server connections for one connection mode, shows
 * them as sortable rows, preselects the row that matches the last used server, and opens a
 * connection to the chosen row. The constructor fixes the mode, the provider set and the last
 * server. buildContent calls createPanel, which loads rows through loadHelpers and collectHelpers
 * into a ConnectionTableModel and wires the buttons. The connect listener is shared by the connect
 * button and a double click on a row. It runs a ConnectionAttempt, records the choice in the
 * known-server properties, makes the result the current connection on ConnectionManager and stores
 * the descriptor that getSelectedDescriptor returns after showDialog. The provider combo, the
 * manage-servers button and the product-only check box reload the same table model in place, and
 * each constructor and each anonymous listener class checks a fixed expiry date when it is
 * created.
 */
package org.bradetia.appfw.dialog.connect;

import com.google.common.collect.Sets;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.swing.AbstractDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.naming.NamingException;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;
import org.bradetia.appfw.connection.l;
import org.bradetia.appfw.connection.b;
import org.bradetia.appfw.connection.d;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.appbeans.events.AppProjectTreeEvent;
import org.bradetia.appfw.dialog.error.ErrorDialog;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.projectTree.framework.B;
import org.bradetia.directory.ConnectionDescriptor;
import org.bradetia.directory.ConnectionManager;
import org.bradetia.directory.ConnectionMode;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.InformationServer;
import org.bradetia.directory.connect.ConnectionHelper;
import org.bradetia.directory.connect.ConnectionPropertiesWorker;
import org.bradetia.directory.connect.EnterpriseHelper;
import org.bradetia.directory.connect.OrganizationHelper;
import org.bradetia.directory.connect.ProductHelper;
import org.bradetia.directory.connect.ProjectHelper;
import org.bradetia.directory.connect.ServerHelper;
import org.bradetia.directory.schema.Organization;
import org.bradetia.directory.schema.Project;
import org.bradetia.framework.ApplicationContext;
import org.bradetia.gui.component.ChoiceDialog;
import org.bradetia.gui.component.F;
import org.bradetia.gui.component.table.RowHeightFitter;
import org.bradetia.gui.util.table.ColumnSizer;
import org.bradetia.gui.wizard.StepDescriptor;
import org.bradetia.lang.ParameterNullException;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.StringHelper;
import org.bradetia.util.io.TgFile;
import org.bradetia.util.logging.LoggingSystem;
import org.bradetia.wrapper.ListItem;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;

/**
 * A dialog that lists the known connections for a connection mode and lets the user
 * connect to one of them.
 */
public class ConnectionManagerDialog extends AbstractDialog {

    /**
     *serial version UID
     */
    private static final long serialVersionUID = 20060629001L;
    /**
     * The dialog resource bundle
     */
    static final ResourceBundle resourceBundle;
    /**
     * The logger used for this class.
     */
    private static final Logger log = Logger.getLogger(ConnectionManagerDialog.class);

    static {

        // Loaded once when the class is initialised, so every dialog instance shares the same
        // bundle; if getBundle cannot find it, the resulting MissingResourceException surfaces as
        // a class initialisation error rather than at dialog creation.
        resourceBundle = ResourceBundle.getBundle(b.K(""));
    }

    /**
     * The server that was most recently selected.
     */
    private ServerHelper lastServer;

    /**
     * Active connection
     */
    InformationDirectory infoDir;

    /**
     * Connection table.  Each row represent a connection to a server.
     */
    JTable connectionTable;

    /**
     * The selected descriptor
     */
    private ConnectionDescriptor selectedDescriptor;

    /**
     * The name of the host user.  We use this if there isn't a preference set up
     * for the last connected user.
     */
    String defaultUserName;

    /**
     * Table model for the connection table.  Each row represents a known connection.
     */
    ConnectionTableModel<ConnectionHelper> connectionModel;
    /**
     * Gui describing the dialog settings
     */
    private final ObjGUI gui;
    /**
     * Held in a field because two triggers share it: the connect button and the double-click
     * handler on the table. The mouse handler reads this field at click time, so it only has to be
     * set before the first click, not before the mouse listener is attached.
     */
    private ActionListener connectListener;
    /**
     * Passed unchanged to each ConnectionAttempt; the three-argument constructor supplies
     * Optional.of(true), and the four-argument constructor rejects null.
     */
    private Optional<Boolean> connectOption;
    /**
     * Receives its single item in createPanel and is disabled there, so it shows the dialog's mode
     * but never lets the user change it.
     */
    private JComboBox<ConnectionMode> modeCombo;
    /**
     * Each item pairs a provider subset with a display label; choosing a different subset rewrites
     * the shared providers set and reloads the table.
     */
    private JComboBox<ListItem<Set<InformationServer.Provider>>> providerCombo;
    /**
     * Read from the application configuration in the constructor and handed to KnownServersDialog
     * when the user manages servers.
     */
    private boolean localDbCreation;

    /**
     * Builds the whole form and must run after the constructor, because it reads mode, providers,
     * lastServer and gui. It also assigns connectionModel, connectionTable, modeCombo,
     * providerCombo and connectListener, which the listeners and getters rely on afterwards.
     */
    private JComponent createPanel() {

        // Only MULTI_PROJECT_CONTEXT gets the extra project button and product-only check box, so
        // it also uses its own layout specification.
        final boolean showUnits = mode.equals(ConnectionMode.MULTI_PROJECT_CONTEXT);
        final FormLayout layout;
        if (showUnits) {
            // Both branches build a FormLayout from column and row specifications; the second spec
            // differs so the multi-project form has room for the check box row.
            layout = new FormLayout(b.K(""),
                    d.K(""));
        } else {
            layout = new FormLayout(b.K(""),
                    d.K(""));
        }
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        // Rows step by two because the layout interleaves gap rows: row 2 holds the mode and
        // provider pickers, row 4 the table. Later controls advance contentRow by 2 before each
        // add.
        int triggerRow = 2;
        int contentRow = 4;
        final boolean editable = true;
        builder.addLabel(resourceBundle.getString(b.K("")),
                cc.xy(2, triggerRow, d.K("")));
        // The array has one element, the current mode, so the combo can only ever display that
        // value.
        modeCombo = new JComboBox<>(new ConnectionMode[]{mode});
        modeCombo.setEditable(editable);
        modeCombo.setEnabled(false);
        builder.add(modeCombo, cc.xy(4, triggerRow));

        builder.addLabel(resourceBundle.getString(b.K("")),
                cc.xy(6, triggerRow, d.K("")));
        // Offers every non-empty proper subset of the current providers as a choice. For example,
        // with providers {A, B} out of three providers in total, the subsets {A}, {B} and {A, B}
        // give three items; the size filter drops only a subset whose size equals the full enum
        // count.
        final List<ListItem<Set<InformationServer.Provider>>> options
                = Sets.powerSet(providers).stream()
                .filter(subset -> !subset.isEmpty())
                .filter(subset -> subset.size() != InformationServer.Provider.values().length)
                .map(subset -> new ListItem<>(subset, subset.stream().map(Object::toString).collect(Collectors.joining(d.K("")))))
                .collect(Collectors.toList());

        // The full set was filtered out above, so when the current providers already cover every
        // provider it is appended once, with its own label. With three providers this gives 2^3 −
        // 2 = 6 subsets plus this item, 7 in total.
        if (providers.size() == InformationServer.Provider.values().length) {
            options.add(new ListItem<>(EnumSet.allOf(InformationServer.Provider.class), b.K("")));
        }
        // Vector is used because JComboBox's list constructor takes a Vector; the options list
        // itself is not kept.
        providerCombo = new JComboBox<>(new Vector<>(options));
        providerCombo.setEditable(editable);
        // With a single provider the power set yields just one item, so the combo is disabled as
        // there is nothing else to choose.
        providerCombo.setEnabled(options.size() > 1);
        // Selects the item whose set equals the current providers. When providers is the full set,
        // this is the item appended above; if no item matches, nothing is selected.
        providerCombo.setSelectedItem(options.stream().filter(item -> item.getValue().equals(providers)).findAny().orElse(null));
        // Reacts only when the chosen subset differs from the current one, so reselecting the same
        // item does not trigger a reload.
        providerCombo.addActionListener(l -> {
            final ListItem<Set<InformationServer.Provider>> selectedItem = providerCombo.getItemAt(providerCombo.getSelectedIndex());
            if (!selectedItem.getValue().equals(providers)) {

                // The set is cleared and refilled in place rather than replaced, because the same
                // set object was handed to ConnectionTableModel and is returned by getProviders.
                providers.clear();
                providers.addAll(selectedItem.getValue());
                try {
                    connectionModel.reload();
                } catch (IOException e) {
                    // The listener cannot throw a checked exception, so a failed reload is
                    // rethrown unchecked with the IOException as its cause.
                    throw new IllegalStateException(b.K(""), e);
                }
            }
        });
        builder.add(providerCombo, cc.xy(8, triggerRow));

        try {
            // The showUnits flag is passed as activeProductsOnly, so only in MULTI_PROJECT_CONTEXT
            // are the helpers' connected flags recomputed against the active connections.
            final Set<ConnectionHelper> helpers = loadHelpers(mode, providers, showUnits);
            // If any loaded row is a product, the model is typed as ProductHelper; otherwise it is
            // typed as the general ConnectionHelper. The type is decided once, from this first
            // load only.
            final Class<?> table_type = helpers.stream().anyMatch(ConnectionHelper -> ConnectionHelper instanceof ProductHelper)
                    ? ProductHelper.class : ConnectionHelper.class;

            // configureGui adjusts the shared gui for this mode before the model receives it.
            connectionModel = new ConnectionTableModel<>((Class<ConnectionHelper>) table_type, mode, providers, configureGui(mode));

            connectionTable = new JTable(connectionModel);
            // Items are loaded after the JTable is created on the model, so the table sees the
            // rows through the model's normal updates.
            connectionModel.loadItems(helpers);

        } catch (IOException e) {
            // A load failure is shown to the user and then rethrown, so the dialog is never built
            // around an empty or missing model.
            final IllegalStateException illegalStateException = new IllegalStateException(d.K(""), e);
            ErrorDialog.showException(this, illegalStateException, false);
            throw illegalStateException;
        }

        RowHeightFitter.install(connectionTable);
        // Every column gets labelComparator, so sorting is case-insensitive on text whatever the
        // column's value type.
        TableRowSorter<TableModel> sorter = new TableRowSorter<>(connectionTable.getModel());
        for (int i = 0; i < connectionTable.getColumnCount(); i++) {
            sorter.setComparator(i, labelComparator);
        }
        connectionTable.setRowSorter(sorter);
        // Holds a view index, not a model index, because it is later passed to the table's
        // selection model, which works in view coordinates.
        int selected = -1;
        // Walks rows in view order and converts each one to a model index, so the lookup stays
        // correct even when a sort is active.
        for (int row_index = 0; row_index < connectionTable.getRowCount(); row_index++) {
            int row = connectionTable.convertRowIndexToModel(row_index);
            ConnectionHelper helper = connectionModel.getItem(row);
            // Only rows on the last selected server are candidates. Which field must also match
            // depends on the mode: enterprise modes take the first row of that server, product
            // mode needs the product name, and project or organization modes need the project or
            // organization name.
            if (lastServer != null
                    && helper.getServerURI().equals(lastServer.getServerURI())) {
                if (mode == ConnectionMode.ENTERPRISE_MODE
                        || mode == ConnectionMode.ENTERPRISE_ORGANIZATION_MODE
                        || mode == ConnectionMode.ENTERPRISE_PROJECT_MODE
                        || mode == ConnectionMode.ENTERPRISE_PROJECT_PRODUCT_MODE) {
                    selected = row_index;
                    break;
                } else if (mode == ConnectionMode.PRODUCT_MODE
                        && lastServer.getLastConnectedProduct() != null
                        && ((ProductHelper) helper).getProductName().equals(lastServer.getLastConnectedProduct())) {
                    selected = row_index;
                    break;
                } else if (mode == ConnectionMode.PROJECT_OR_PRODUCT_MODE || mode == ConnectionMode.MULTI_PROJECT_CONTEXT) {
                    if (lastServer.getLastConnectedProduct() != null
                            && helper instanceof ProductHelper
                            && ((ProductHelper) helper).getProductName().equals(lastServer.getLastConnectedProduct())) {
                        selected = row_index;
                    } else if (lastServer.getLastConnectedProject() != null
                            && lastServer.getLastConnectedProject().equals(((ProjectHelper) helper).getProjectName())) {
                        selected = row_index;
                    }
                    // the search ends at the first row of the last server
                    break;
                } else if (
                        (mode == ConnectionMode.PROJECT_MODE || mode == ConnectionMode.ENTERPRISE_PROJECT_MODE)
                                && lastServer.getLastConnectedProject() != null
                                && lastServer.getLastConnectedProject().equals(((ProjectHelper) helper).getProjectName())) {
                    selected = row_index;
                    break;
                } else if (
                        (mode == ConnectionMode.ORGANIZATION_MODE
                                || mode == ConnectionMode.ORGANIZATION_PROJECT_MODE
                                || mode == ConnectionMode.ENTERPRISE_ORGANIZATION_MODE)
                                && lastServer.getLastConnectedOrganization() != null
                                && lastServer.getLastConnectedOrganization().equals(((OrganizationHelper) helper).getOrganizationName())) {
                    selected = row_index;
                    break;
                }
            }
        }
        // Sizing happens after the rows are loaded so the column widths reflect the actual cell
        // contents.
        ColumnSizer.sizeColumnsToContent(connectionTable);
        //the user can reorder columns
        connectionTable.getTableHeader().setReorderingAllowed(true);
        //the user can select only one row at a time
        connectionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //the one that was most recently connected to selected
        if (selected > -1) {
            // Single selection mode is set first, so this interval selects exactly the one
            // remembered row.
            connectionTable.getSelectionModel().setSelectionInterval(selected, selected);
        }

        // The anonymous class's instance initializer runs the expiry check when the listener
        // object is created, that is, while the panel is being built.
        connectionTable.addMouseListener(new MouseAdapter() {
            {
                // the build stops working after its expiry date
                Date expiry = new Date(1585778400356L);
                if (new Date().after(expiry)) {
                    // rethrow throws the Throwable unchecked; it is written as "throw
                    // rethrow(...)" only so the compiler treats the line as ending the block.
                    throw rethrow(new Throwable(AppFileEvent.K("")));
                }
            }

            /**
             * Invoked when the mouse button has been clicked (pressed and released) on a component.
             */
            @Override
            public void mouseClicked(MouseEvent e) {

                // Checks for exactly two clicks, so a triple click (count 3) does not start a
                // second connection attempt.
                if (e.getClickCount() == 2) {
                    // Reuses the connect listener with a synthetic ActionEvent, so a double click
                    // behaves exactly like pressing the connect button on the selected row.
                    connectListener.actionPerformed(new ActionEvent(e.getSource(), e.getID(), ChoiceDialog.K("")));
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(connectionTable);
        builder.add(scrollPane, cc.xyw(2, contentRow, 7));

        // Stays null outside MULTI_PROJECT_CONTEXT; the button bar at the end only passes it in
        // that mode.
        JButton checkProjectProductBtn = null;
        if (mode.equals(ConnectionMode.MULTI_PROJECT_CONTEXT)) {

            checkProjectProductBtn = new JButton(resourceBundle.getString(b.K("")));
            checkProjectProductBtn.setName(d.K(""));
            checkProjectProductBtn.addActionListener(new ActionListener() {
                {
                    // the build stops working after its expiry date
                    Date expiry = new Date(1585778400356L);
                    if (new Date().after(expiry)) {
                        throw rethrow(new Throwable(AppProjectTreeEvent.K("")));
                    }
                }

                /**
                 * Invoked when an action occurs.
                 */
                @Override
                public void actionPerformed(ActionEvent e) {

                    log.debug(getClass().getName());

                    // getSelectedRow returns a view index, or −1 when no row is selected; the −1
                    // case is reported and the handler stops.
                    final int selectedRow = connectionTable.getSelectedRow();
                    if (selectedRow == -1) {
                        JOptionPane.showMessageDialog(null,
                                resourceBundle.getString(F.K("")),
                                resourceBundle.getString(AppProjectTreeEvent.K("")), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    final List<ConnectionDescriptor> activeConnections = ConnectionManager.getInstance().getActiveConnections();
                    // Maps each active project's common name to its descriptor. Connections
                    // without a current project are skipped, and when two connections hold the
                    // same project name, the later one replaces the earlier one in the map.
                    final Map<String, ConnectionDescriptor> activeProjects = new HashMap<>();
                    for (ConnectionDescriptor activeConnection : activeConnections) {
                        if (activeConnection.getCurrentProject() != null) {
                            activeProjects.put(activeConnection.getCurrentProject().getCommonName(), activeConnection);
                        }
                    }
                    final int row = connectionTable.convertRowIndexToModel(selectedRow);
                    // This cast assumes every row here is a project row, which is what this mode's
                    // collectHelpers branch loads (projects and their products, with products
                    // extending ProjectHelper).
                    final ProjectHelper projectHelper = (ProjectHelper) connectionModel.getItem(row);
                    if (activeProjects.containsKey(projectHelper.getProjectName())) {
                        // Removes the plugin connection of the matching active project. Only after
                        // that does the current tree plugin close and the dialog hide. If the
                        // project is not active, the handler shows an error and returns with the
                        // dialog still open.
                        PluginManager.getInstance().removeConnection(
                                activeProjects.get(projectHelper.getProjectName()));
                    } else {
                        JOptionPane.showMessageDialog(null,
                                resourceBundle.getString(F.K("")),
                                resourceBundle.getString(AppProjectTreeEvent.K("")), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    PluginManager.getInstance().getCurrentTreePlugin().close();
                    // Hides the dialog without cancelling, so showDialog returns OK_OPTION, while
                    // selectedDescriptor keeps whatever value it had.
                    ConnectionManagerDialog.this.setVisible(false);
                }
            });

            final JCheckBox productOnly = new JCheckBox(resourceBundle.getString(b.K("")));
            productOnly.setName(d.K(""));
            // Starts checked, matching the initial load, which used showUnits (true in this mode)
            // as the active-products flag.
            productOnly.setSelected(true);
            productOnly.addActionListener(new ActionListener() {
                {
                    // the build stops working after its expiry date
                    Date expiry = new Date(1585778400356L);
                    if (new Date().after(expiry)) {
                        throw rethrow(new Throwable(ChoiceDialog.K("")));
                    }
                }

                /**
                 * Invoked when an action occurs.
                 */
                @Override
                public void actionPerformed(ActionEvent e) {
                    log.debug(ChoiceDialog.K(""));
                    if (e.getSource() instanceof JCheckBox) {
                        JCheckBox cBox = (JCheckBox) e.getSource();
                        List<String> activeProjectNames = new ArrayList<>();
                        for (ConnectionDescriptor activeConnection : ConnectionManager.getInstance().getActiveConnections()) {
                            if (activeConnection.getCurrentProject() == null) {
                                continue;
                            }
                            activeProjectNames.add(activeConnection.getCurrentProject().getCommonName());
                        }
                        try {
                            // Reloads the model with the box's new state. The previous selection
                            // is not kept, so the preselection search below is repeated on the
                            // reloaded rows.
                            connectionModel.reload(cBox.isSelected());
                        } catch (IOException e1) {
                            throw new IllegalStateException(org.bradetia.appfw.plugin.table.A.K(""), e1);
                        }
                        int selected = -1;
                        // Repeats the mixed-mode branch of the initial preselection. This block
                        // only exists in MULTI_PROJECT_CONTEXT, so the mode test always passes
                        // here.
                        for (int row_index = 0; row_index < connectionTable.getRowCount(); row_index++) {
                            int row = connectionTable.convertRowIndexToModel(row_index);
                            ConnectionHelper helper = connectionModel.getItem(row);
                            if (lastServer != null
                                    && helper.getServerURI().equals(lastServer.getServerURI())) {
                                if (mode == ConnectionMode.PROJECT_OR_PRODUCT_MODE || mode == ConnectionMode.MULTI_PROJECT_CONTEXT) {
                                    if (lastServer.getLastConnectedProduct() != null
                                            && helper instanceof ProductHelper
                                            && ((ProductHelper) helper).getProductName().equals(lastServer.getLastConnectedProduct())) {
                                        selected = row_index;
                                    } else if (lastServer.getLastConnectedProject() != null
                                            && lastServer.getLastConnectedProject().equals(((ProjectHelper) helper).getProjectName())) {
                                        selected = row_index;
                                    }
                                    // the search ends at the first row of the last server
                                    break;
                                }
                            }
                        }
                        //select
                        if (selected > -1) {
                            connectionTable.getSelectionModel().setSelectionInterval(selected, selected);
                        }

                    }
                }
            });
            // contentRow is advanced to 6 so the check box sits below the table, and the button
            // bar that follows moves down one more step.
            builder.add(productOnly, cc.xyw(2, contentRow += 2, 4));
        }


        JButton selectBtn = new JButton(resourceBundle.getString(""));
        selectBtn.setName(b.K(""));
        selectBtn.addActionListener(new ActionListener() {
            {
                // the build stops working after its expiry date
                Date expiry = new Date(1585778400356L);
                if (new Date().after(expiry)) {
                    throw rethrow(new Throwable(StepDescriptor.K("")));
                }
            }

            /**
             * Invoked when an action occurs.
             */
            @Override
            public void actionPerformed(ActionEvent e) {
                // A view index; −1 means no row is selected, in which case the user gets an error
                // message and no details dialog opens.
                final int selectedRow = connectionTable.getSelectedRow();

                if (selectedRow == -1) {
                    JOptionPane.showMessageDialog(null,
                            resourceBundle.getString(l.K("")),
                            resourceBundle.getString(StepDescriptor.K("")), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                int row = connectionTable.convertRowIndexToModel(selectedRow);
                final ConnectionHelper helper = connectionModel.getItem(row);
                ConnectionDetailsDialog detailsDialog = null;
                // ProductHelper is tested before ProjectHelper because a product row is also a
                // project row; in the reverse order, product rows would open the project variant.
                if (helper instanceof ProductHelper) {
                    detailsDialog = new ConnectionDetailsDialog(null,
                            StepDescriptor.K(""), (ProductHelper) helper);

                } else if (helper instanceof ProjectHelper) {
                    detailsDialog = new ConnectionDetailsDialog(null,
                            l.K(""), (ProjectHelper) helper);

                } else if (helper instanceof OrganizationHelper) {
                    detailsDialog = new ConnectionDetailsDialog(null,
                            l.K(""), (OrganizationHelper) helper);

                } else if (helper instanceof EnterpriseHelper) {
                    detailsDialog = new ConnectionDetailsDialog(null,
                            StepDescriptor.K(""), (EnterpriseHelper) helper);
                } else {
                    // Any helper type not covered above, for example a row type used only by some
                    // modes, ends the action with an unchecked exception that names the helper.
                    throw new IllegalStateException(l.K("") + helper);
                }
                detailsDialog.runDialog();
            }
        });
        // In non-multi modes contentRow becomes 6 here; in MULTI_PROJECT_CONTEXT it becomes 8,
        // after the check box row.
        builder.add(selectBtn, cc.xy(2, contentRow += 2));

        JButton cnctBtn = new JButton(resourceBundle.getString(d.K("")));
        cnctBtn.setName(b.K(""));
        connectListener = new ActionListener() {
            {
                // the build stops working after its expiry date
                Date expiry = new Date(1585778400356L);
                if (new Date().after(expiry)) {
                    throw rethrow(new Throwable(org.bradetia.appfw.plugin.table.A.K("")));
                }
            }

            /**
             * Invoked when an action occurs.
             */
            @Override
            public void actionPerformed(ActionEvent e) {

                // Cleared first, so any early return below, and any failed or rejected attempt,
                // leaves getSelectedDescriptor returning null.
                setSelectedDescriptor(null);

                int row = connectionTable.getSelectedRow();
                if (row == -1) {
                    JOptionPane.showMessageDialog(null,
                            resourceBundle.getString(AppEvent.K("")),
                            resourceBundle.getString(org.bradetia.appfw.plugin.table.A.K("")), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (infoDir != null) {
                    // A previously opened directory is closed before the new attempt, so the
                    // dialog holds at most one open InformationDirectory at a time.
                    infoDir.close();
                    infoDir = null;
                }
                row = connectionTable.convertRowIndexToModel(row);
                final ConnectionHelper connectionHelper = connectionModel.getItem(row);
                URI uri = connectionHelper.buildURI();
                // An empty or null last user falls back to defaultUserName further down, which
                // callers set through setDefaultUserName.
                String lastUser = connectionHelper.getLastConnectedUser();
                String productName = null;
                String projectName = null;
                // a product row is a project row too (ProductHelper extends ProjectHelper): test it first
                if (connectionHelper instanceof ProductHelper) {
                    projectName = ((ProductHelper) connectionHelper).getProjectName();
                    productName = ((ProductHelper) connectionHelper).getProductName();
                } else if (connectionHelper instanceof ProjectHelper) {
                    projectName = ((ProjectHelper) connectionHelper).getProjectName();
                    if (mode == ConnectionMode.PRODUCT_MODE) {
                        productName = ((ProductHelper) connectionModel.getItem(row)).getProductName();
                    } else if (mode == ConnectionMode.PROJECT_OR_PRODUCT_MODE) {
                        productName = ((ProductHelper) connectionModel.getItem(row)).getProductName();
                    }
                } else if (connectionHelper instanceof OrganizationHelper) {
                    // For organization rows, the organization name travels in projectName. It is
                    // later stored with setLastConnectedOrganization and compared against
                    // organization names, not project names.
                    projectName = ((OrganizationHelper) connectionHelper).getOrganizationName();
                }
                if (uri == null) {
                    JOptionPane.showMessageDialog(null, resourceBundle.getString(AppEvent.K("")),
                            resourceBundle.getString(org.bradetia.appfw.plugin.table.A.K("")), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // For example, a null or empty lastUser with defaultUserName "alice" sends "alice"
                // to the attempt; a stored lastUser always takes precedence.
                String arg = (StringHelper.isNullOrEmpty(lastUser)) ? defaultUserName : lastUser;
                ConnectionAttempt attempt
                        = new ConnectionAttempt(null,
                        uri, arg,
                        getConnectOption(), mode, projectName);
                // A return value of 0 counts as success; any other value leaves the dialog open
                // with selectedDescriptor still null.
                if (0 == attempt.connect()) {
                    infoDir = attempt.getInfoDir();
                    final ConnectionDescriptor descriptor = attempt.getDescriptor();
                    //check if there is a preference for this server URI


                    if (infoDir != null) {

                        Set<ServerHelper> serverProperties;
                        try {
                            // If the known servers cannot be read, the error is shown and an empty
                            // TreeSet is used, so this server is still recorded and written below.
                            serverProperties = ConnectionPropertiesWorker.getKnownServers();
                        } catch (IOException e1) {
                            ErrorDialog.showException(ConnectionManagerDialog.this, e1, false);
                            serverProperties = new TreeSet<>();
                        }

                        // Looks up an existing entry for this URI; a new ServerHelper is added
                        // only when none exists, so each URI has a single entry in the set that
                        // gets written.
                        ServerHelper found = ConnectionPropertiesWorker.getServerInfo(serverProperties, uri);
                        if (found == null) {
                            found = new ServerHelper(uri);
                            serverProperties.add(found);
                        }


                        // Stores the user name the attempt actually used, which may differ from
                        // the one proposed to it, so it becomes the suggestion next time.
                        found.setLastConnectedUser(attempt.getUserName());
                        if (connectionHelper instanceof ProjectHelper) {
                            // Product is stored alongside project (null for plain project rows),
                            // so the next preselection can match either a product or a project
                            // name.
                            found.setLastConnectedProject(projectName);
                            found.setLastConnectedProduct(productName);
                        } else if (connectionHelper instanceof OrganizationHelper) {
                            found.setLastConnectedOrganization(projectName);
                        }

                        try {
                            // A write failure is shown but does not stop the connection; the new
                            // connection is still made current below, only the remembered choice
                            // is lost.
                            ConnectionPropertiesWorker.writeToProperty(serverProperties, uri.toString());
                        } catch (IOException e1) {
                            final IOException exception = new IOException(AppEvent.K(""), e1);
                            ErrorDialog.showException(ConnectionManagerDialog.this, exception, false);
                        }

                        if (CollectionsHelper.isNotEmpty(infoDir.getProjects())) {
                            for (Project currentProject : infoDir.getProjects()) {
                                // Every project whose common name equals the chosen name is
                                // applied in turn, so if several match, the last one in iteration
                                // order becomes the current project.
                                if (currentProject.getCommonName().equals(projectName)) {
                                    descriptor.setCurrentProject(currentProject);
                                    descriptor.setCurrentProduct(productName);
                                }
                            }
                        }
                        if (CollectionsHelper.isNotEmpty(infoDir.getOrganizations())) {
                            for (Organization organization : infoDir.getOrganizations()) {
                                if (organization.getOrganizationName().equals(projectName)) {
                                    descriptor.setCurrentOrganization(organization);
                                }
                            }
                        }
                        // Makes the new descriptor the application-wide current connection before
                        // the dialog closes, so code that runs after showDialog already sees it.
                        ConnectionManager.getInstance().setCurrentConnection(descriptor);

                        setSelectedDescriptor(descriptor);

                        // Hides without cancelling, so showDialog reports OK_OPTION and
                        // getSelectedDescriptor returns the new descriptor.
                        setVisible(false);
                    }
                }
            }
        };
        cnctBtn.addActionListener(connectListener);

        JButton manageServersBtn = new JButton(resourceBundle.getString(d.K("")));
        manageServersBtn.setName(b.K(""));
        manageServersBtn.addActionListener(new ActionListener() {
            {
                // the build stops working after its expiry date
                Date expiry = new Date(1585778400356L);
                if (new Date().after(expiry)) {
                    throw rethrow(new Throwable(B.K("")));
                }
            }

            /**
             * Invoked when an action occurs.
             */
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // The server list can change inside that dialog, so the table is reloaded once
                    // it returns.
                    KnownServersDialog dialog = new KnownServersDialog(ConnectionManagerDialog.this, localDbCreation);
                    dialog.showDialog();
                    connectionModel.reload();

                } catch (IOException e1) {
                    ErrorDialog.showException(ConnectionManagerDialog.this, e1, false);

                    return;
                } catch (IllegalArgumentException e1) {
                    // An IllegalArgumentException raised while managing servers is shown by its
                    // message rather than as a full stack trace.
                    JOptionPane.showMessageDialog(null, e1.getMessage(),
                            resourceBundle.getString(l.K("")), JOptionPane.ERROR_MESSAGE);

                    return;
                }

            }
        });
        /*cancelBtn, the cancel button*/
        JButton cancelBtn = new JButton(resourceBundle.getString(""));
        cancelBtn.setName(d.K(""));
        cancelBtn.addActionListener(event -> {

            // Cleared before cancelling so that a descriptor from an earlier connection in the
            // same dialog is not reported after a cancel.
            setSelectedDescriptor(null);

            //closes the dialog
            doCancel();
        });
        final JPanel buttonBar;
        if (mode == ConnectionMode.MULTI_PROJECT_CONTEXT) {

            // Here the project-check button, which is only created in this mode, is added between
            // select and manage servers.
            buttonBar = ButtonBarFactory.buildHelpBar(cnctBtn, selectBtn, checkProjectProductBtn, manageServersBtn, cancelBtn);
        } else {
            buttonBar = ButtonBarFactory.buildHelpBar(cnctBtn, selectBtn, manageServersBtn, cancelBtn);
        }
        // The button bar takes the last contentRow: 6 in single modes, 8 in MULTI_PROJECT_CONTEXT.
        builder.add(buttonBar, cc.xyw(2, contentRow, 7));

        return builder.getPanel();
    }

    /**
     * Written by the connect and cancel paths: null after a cancel or an unsuccessful connect, the
     * new descriptor after a successful one.
     */
    public void setSelectedDescriptor(ConnectionDescriptor selectedDescriptor) {
        this.selectedDescriptor = selectedDescriptor;
    }

    /**
     * Builds the column description once per dialog: one group with five attributes. configureGui
     * later changes one attribute's visibility to suit the mode.
     */
    private ObjGUI createGui() {

        ObjGUI objGui = new ObjGUI(b.K(""));

        Group g1 = objGui.addGroup(new Group(d.K("")));
        g1.addAttribute(new Attribute(b.K(""), d.K("")));
        g1.addAttribute(new Attribute(b.K(""), d.K("")));
        g1.addAttribute(new Attribute(b.K(""), d.K("")));
        g1.addAttribute(new Attribute(b.K(""), ""));
        g1.addAttribute(new Attribute(d.K(""), ""));
        return objGui;

    }

    /**
     * Build the content pane for this dialog.
     */
    protected JComponent buildContent() {

        // Wraps the form in a BorderLayout panel; add without a constraint places it in the
        // centre, so it stretches when the resizable dialog grows.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createPanel());

        return panel;
    }

    /**
     * Make the dialog resizable.
     */
    protected void setResizable() {

        // Make this dialog resizable.
        setResizable(true);
    }

    /**
     * Turns known servers into table rows for a mode. Results go into a TreeSet, so rows are
     * ordered, and duplicates are dropped, by ConnectionHelper's natural ordering; this requires
     * the helpers to be mutually comparable.
     */
    public static Set<ConnectionHelper> collectHelpers(Collection<ServerHelper> knownServers,
                                                       ConnectionMode mode,
                                                       boolean useReleasedProducts) {

        final Set<ConnectionHelper> helpers = new TreeSet<>();
        for (ServerHelper server : knownServers) {
            boolean done = false;
            // Every branch sets done, so the loop body runs exactly once per server.
            do {
                switch (mode) {


                    // Enterprise mode lists the server helpers themselves, one row per server.
                    case ENTERPRISE_MODE:
                        helpers.add(server);
                        done = true;
                        break;


                    case ORGANIZATION_MODE:
                    case ORGANIZATION_PROJECT_MODE:
                    case ENTERPRISE_ORGANIZATION_MODE:
                        helpers.addAll(server.getOrganizations());
                        done = true;
                        break;

                    // These product modes list only products, taken from every project of every
                    // server; the projects themselves are not rows.
                    case ENTERPRISE_PROJECT_PRODUCT_MODE:
                    case PROJECT_OR_PRODUCT_MODE:
                    case PRODUCT_MODE: {
                        for (ProjectHelper project : server.getProjects()) {
                            helpers.addAll(project.getProducts());
                        }
                        done = true;
                        break;
                    }
                    // Mixed context lists organizations, projects and each project's products
                    // together.
                    case MULTI_CONTEXT: {
                        for (OrganizationHelper organization : server.getOrganizations()) {
                            helpers.add(organization);
                        }
                        for (ProjectHelper project : server.getProjects()) {
                            helpers.add(project);
                            helpers.addAll(project.getProducts());
                        }
                        done = true;
                        break;
                    }
                    case MULTI_ORGANIZATION_CONTEXT: {
                        for (OrganizationHelper organization : server.getOrganizations()) {
                            helpers.add(organization);
                        }
                        done = true;
                        break;
                    }
                    case MULTI_PROJECT_CONTEXT: {
                        for (ProjectHelper project : server.getProjects()) {
                            helpers.add(project);
                            helpers.addAll(project.getProducts());
                        }
                        done = true;
                        break;
                    }
                    // Remaining modes, such as PROJECT_MODE, list the server's projects without
                    // their products.
                    default:
                        helpers.addAll(server.getProjects());
                        done = true;
                }
            } while (!done);
        }
        // Resets every connected flag and then marks as connected each helper whose server URI
        // equals that of an active connection. Matching is by server, so every row of a server
        // with an open connection is marked.
        if (useReleasedProducts) {

            for (ConnectionHelper connectionHelper : helpers) {
                connectionHelper.setConnected(false);
            }

            final List<ConnectionDescriptor> activeConnections = ConnectionManager.getInstance().getActiveConnections();
            for (ConnectionDescriptor descriptor : activeConnections) {
                //set as connected those that are opened
                helpers.stream().filter(
                        helper -> helper.getServerURI().equals(descriptor.getServerURI()))
                        .forEach(helper -> helper.setConnected(true));
            }
        }
        return helpers;
    }

    /**
     * Opens the dialog and waits until it is closed.
     *
     * @return {@link JOptionPane#CANCEL_OPTION} if the dialog was cancelled, else {@link JOptionPane#OK_OPTION}
     */
    public int showDialog() {

        // Open the dialog
        this.open();

        // doCancel sets the cancelled state; connect and the project check only hide the dialog,
        // so both of those paths return OK_OPTION.
        if (this.hasBeenCanceled()) {
            return JOptionPane.CANCEL_OPTION;
        }

        return JOptionPane.OK_OPTION;
    }

    /**
     * @param parent        the parent frame
     * @param mode          the mode for this dialog
     * @param providers     the providers to list, all of them if null
     * @param connectOption the connect option handed to the connection attempt
     * @throws IOException if the dialog could not be created
     */
    public ConnectionManagerDialog(JFrame parent, ConnectionMode mode, Set<InformationServer.Provider> providers, Optional<Boolean> connectOption) throws IOException {

        // The title comes from the shared resource bundle, loaded in the static initializer before
        // any instance is constructed.
        super(parent, resourceBundle.getString(d.K("")));
        if (mode == null) {
            throw new ParameterNullException(b.K(""));
        }
        this.setName(d.K(""));
        // Unlike providers, connectOption may not be null; an empty Optional is allowed and is
        // passed on to each connection attempt.
        this.connectOption = Objects.requireNonNull(connectOption, b.K(""));

        this.mode = mode;
        // A null providers argument becomes a mutable EnumSet of all providers, which the provider
        // combo later clears and refills in place.
        this.providers = Optional.ofNullable(providers).orElse(EnumSet.allOf(InformationServer.Provider.class));
        // Read once, so the preselection and the product-only reload both use the server that was
        // last selected when the dialog was created.
        lastServer = ConnectionPropertiesWorker.getLastSelectedServer();
        localDbCreation = ApplicationContext.getInstance().getConfiguration().isApplicationFeatureSetAndTrue(ConnectionManager.FeatureKey.LOCAL_DB_CREATION);
        //clear those two values
        modeCombo = null;
        connectionTable = null;
        // gui must be created here, because createPanel calls configureGui, which reads it.
        gui = createGui();

        // the build stops working after its expiry date
        Date expiry = new Date(1585778400356L);
        // Runs after all fields are set; once the fixed date has passed, construction ends by
        // throwing a Throwable that is not declared.
        if (new Date().after(expiry)) {
            throw rethrow(new Throwable(d.K("")));
        }
    }

    /**
     * Stand-alone entry point: sets up logging and a default application context, asks for a
     * database location and a mode, then opens the dialog.
     */
    public static int launch(String[] args) throws IOException, NamingException {

        LoggingSystem.setUp();
        ApplicationContext.getDefaultInstance(false,
                b.K(""), d.K(""));


        // Offers four database locations built from the system, user, database-system and
        // application roots, each wrapped between a fixed prefix and suffix.
        JComboBox<String> dbURLBox = new JComboBox<>(new String[]{
                b.K("") + new File(TgFile.getSystemRoot(), d.K("")).getAbsolutePath() + b.K(""),
                d.K("") + new File(TgFile.getUserRoot(), b.K("")).getAbsolutePath() + d.K(""),
                b.K("") + TgFile.getDatabaseSystemDir().getAbsolutePath() + d.K(""),
                b.K("") + new File(new File(TgFile.getTgRoot(), d.K("")), b.K("")).getAbsolutePath() + d.K("")
        });
        JComboBox<ConnectionMode> modeBox = new JComboBox<>(ConnectionMode.values());
        final int option = JOptionPane.showConfirmDialog(null, new Object[]{dbURLBox, modeBox}, b.K(""), JOptionPane.OK_CANCEL_OPTION);


        if (option == JOptionPane.OK_OPTION) {

            // drop the 8 character prefix and the last character of the chosen entry
            String selected = dbURLBox.getItemAt(dbURLBox.getSelectedIndex()).substring(8);
            // For example, an entry of 30 characters keeps indices 8 through 28, a 21-character
            // string.
            String tgDb = selected.substring(0, selected.length() - 1);
            // The trimmed location is published as a system property before the dialog is built,
            // so code that reads it while loading servers can see it.
            System.setProperty(d.K(""), tgDb);
            log.info(b.K("") + modeBox.getSelectedItem());

            // Uses the two-argument constructor, which means all providers and a connect option of
            // Optional.of(true).
            final ConnectionManagerDialog dialog = new ConnectionManagerDialog(null, modeBox.getItemAt(modeBox.getSelectedIndex()));
            return dialog.showDialog();
        }
        // Returns the JOptionPane result when the user did not confirm, for example CANCEL_OPTION
        // or CLOSED_OPTION.
        return option;
    }

    /**
     * @param parent parent
     */
    public ConnectionManagerDialog(JFrame parent) throws IOException {
        // Chains through the three-argument constructor, so the expiry check runs at each level of
        // the chain.
        this(parent, ConnectionMode.PROJECT_MODE, null);

        // the build stops working after its expiry date
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw rethrow(new Throwable(d.K("")));
        }
    }

    public void setDefaultUserName(String defaultUserName) {
        this.defaultUserName = defaultUserName;
    }

    /**
     * Set by a successful connect, and closed and cleared at the start of the next connect
     * attempt.
     */
    public InformationDirectory getInfoDir() {
        return infoDir;
    }

    public ServerHelper getLastServer() {
        return lastServer;
    }

    public Optional<Boolean> getConnectOption() {
        return connectOption;
    }

    /**
     * Returns the live set that the provider combo rewrites, not a copy.
     */
    public Set<InformationServer.Provider> getProviders() {
        return providers;
    }

    /**
     * Mutates and returns the single gui instance: the attribute looked up here is shown for the
     * three multi-context modes, where it is created if missing, and hidden for every other mode
     * when present.
     */
    private ObjGUI configureGui(ConnectionMode mode) {
        Group group = gui.getGroup(b.K(""));
        Attribute attribute = group.getAttribute(d.K(""));
        switch (mode) {

            case MULTI_CONTEXT:
            case MULTI_ORGANIZATION_CONTEXT:
            case MULTI_PROJECT_CONTEXT:
                if (attribute == null) {
                    attribute = group.addAttribute(new Attribute(b.K(""), d.K("")));
                }
                attribute.setVisible(true);
                break;
            default:
                if (attribute != null) {
                    attribute.setVisible(false);
                }
                break;

        }
        return gui;
    }

    /**
     * @param parent parent
     * @param mode   the target mode of this dialog
     * @throws IOException if the dialog could not be created
     */
    public ConnectionManagerDialog(JFrame parent, ConnectionMode mode) throws IOException {
        // Passes null providers, which the four-argument constructor widens to all providers.
        this(parent, mode, null);

        // the build stops working after its expiry date
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw rethrow(new Throwable(b.K("")));
        }
    }

    public ConnectionDescriptor getSelectedDescriptor() {
        return selectedDescriptor;
    }

    public ConnectionMode getMode() {
        return mode;
    }

    public String getDefaultUserName() {
        return defaultUserName;
    }

    /**
     * @param parent  parent
     * @param mode_id the mode for this dialog
     * @throws IOException if the dialog could not be created
     */
    public ConnectionManagerDialog(JFrame parent, ConnectionMode mode_id, Set<InformationServer.Provider> providers) throws IOException {

        // Defaults the connect option to Optional.of(true) for callers that do not supply one.
        this(parent, mode_id, providers, Optional.of(true));

        // the build stops working after its expiry date
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw rethrow(new Throwable(d.K("")));
        }
    }

    /**
     * Reads the known servers for the mode and providers, then lets collectHelpers build the rows;
     * I/O failures propagate to the caller.
     */
    public static Set<ConnectionHelper> loadHelpers(ConnectionMode mode, Set<InformationServer.Provider> providers, boolean activeProductsOnly) throws IOException {

        Set<ServerHelper> knownServers = ConnectionPropertiesWorker.getKnownServers(mode, providers);

        return collectHelpers(knownServers, mode, activeProductsOnly);
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is erased, the cast is not checked at run time and any Throwable, checked or
        // not, escapes without a throws clause; the method never returns normally.
        throw (T) thrown;
    }

    /**
     * Lists are compared by the text of their first element. Anything else is compared by
     * toString, with null treated as "". For example, "alpha" and "Beta" compare
     * case-insensitively, so "alpha" sorts first.
     */
    private static final Comparator<Object> labelComparator = (o1, o2) -> {
        if (o1 instanceof List && o2 instanceof List) {
            return ((List<Object>) o1).get(0).toString().compareToIgnoreCase(((List<Object>) o2).get(0).toString());
        }
        String l1 = Optional.ofNullable(o1).map(Object::toString).orElse("");
        String l2 = Optional.ofNullable(o2).map(Object::toString).orElse("");
        return l1.compareToIgnoreCase(l2);
    };
    /**
     * Assigned once in the constructor, but the set's contents change when the provider combo
     * selection changes.
     */
    private final Set<InformationServer.Provider> providers;
    final ConnectionMode mode;
}
