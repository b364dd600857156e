/*
 * Builds a dockable form for querying one project's objects by name, erm type and creator, then
 * shows the hits as a tree styled and wired like the project plugin's main tree. buildContent()
 * creates the widgets kept in the fields. updateQuery() copies their values into the comparators
 * of the shared SearchModel. The Search button starts a PSCSearchWorker: its construct() updates
 * and runs the query and returns either an IOESearchNodeRules or null. Its finished() reads that
 * value through getValue() to create or refresh the tree and to reset the progress messages.
 */
package org.bradetia.appfw.plugin.projectTree.search;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppDockable;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.projectTree.ProjectTreePlugin;
import org.bradetia.appfw.plugin.tree.PluginTreeCellRenderer;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.SwingWorker;
import org.bradetia.gui.component.DetailedOptionPane;
import org.bradetia.gui.component.HeaderPanel;
import org.bradetia.security.ProjectSession;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.filter.Comparator;

public class ProjectTreeSearchPanel extends AppDockable<SearchModel> {

    private static final Logger log = Logger.getLogger(ProjectTreeSearchPanel.class);
    
    /** The internationalisation bundle */
    protected static final ResourceBundle i18n =
            ResourceBundle.getBundle("org.bradetia.appfw.i18n");

    private JComboBox<Comparator.Operator> creatorST;
    private JComboBox<Comparator.Operator> nameST;
    /**
     * Holds erm type names rather than operators; the selected name becomes the type comparator's
     * reference.
     */
    private JComboBox<String> typeST;
    private JTextField creatorE;
    private JTextField nameE;
    private final PluginManager manager;
    /**
     * Provides the popup mouse listener and the current tree whose listeners the result tree
     * copies.
     */
    private final ProjectTreePlugin ptp;
    private JCheckBox hideDeletedCB;
    private JCheckBox latestVersionOnlyCB;
    /**
     * Stays null until a worker first returns hits; later results only replace its model.
     */
    private JTree myTree;

    /**
     * The first superclass argument is a timestamp string, and the title fills the project's
     * common name into {0}. reset() writes to nameE, typeST and creatorE, so those fields must
     * already exist when the constructor reaches that call.
     */
    public ProjectTreeSearchPanel(PluginManager manager, ProjectTreePlugin ptp, SearchModel model) {
        super(TimeStamp.currentTimeVersionString(), 
                MessageFormat.format(i18n.getString("Search_{0}"), model.getProject().getCommonName()), model);
        this.manager = manager;
        this.ptp = ptp;
        reset();
    }

    @Override
    protected JComponent buildContent() {
        JPanel panel = new JPanel(new BorderLayout());
        SearchModel sm = getModel();
        // The name comparator's supported operators fill the combo, so the cast in updateQuery()
        // matches what is offered.
        nameST = new JComboBox<>(new Vector(sm.getNameQ().getComparator().getSupportedOperators()));
        nameE = new JTextField();

        // The combo offers the erm type names of the project, "*" first. updateQuery() passes its
        // selected item as the reference value.
        typeST = new JComboBox<>(new Vector<>(((IOETypeComparator) sm.getTypeQ().getComparator()).getErmTypes()));

        creatorST = new JComboBox<>(new Vector(sm.getCreatorQ().getComparator().getSupportedOperators()));
        creatorE = new JTextField();

        // Content sits on odd rows and gaps on even rows, so row steps by 2: 1 Query separator, 3
        // name, 5 type, 7 creator, 9 Options separator, 11 version options.
        FormLayout layout = new FormLayout(
                /** 7 columns */
                "right:max(40dlu;pref), 3dlu, max(50dlu;pref), 3dlu, right:max(40dlu;pref), 3dlu, pref:grow",
                /** 11 rows */
                "p, 5dlu, p, 3dlu, p, 3dlu, p, 5dlu, p, 5dlu, p, ");

        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        int row = 1;
        builder.addSeparator(i18n.getString("Query"));
        row += 2;

        CellConstraints cc = new CellConstraints();
        
        /** first line : name */
        builder.addLabel(i18n.getString("Name"), cc.xy(1, row));
        builder.add(nameST, cc.xy(3, row));
        // Spans columns 5 to 7 so the entry takes the growing last column.
        builder.add(nameE, cc.xywh(5, row, 3, 1));
        row += 2;

        /** second line : type */
        builder.addLabel(i18n.getString("Type"), cc.xy(1, row));
        builder.add(typeST, cc.xywh(3, row, 1, 1));
        row += 2;

        /** third line : creator */
        builder.addLabel(i18n.getString("Creator"), cc.xy(1, row));
        builder.add(creatorST, cc.xy(3, row));
        builder.add(creatorE, cc.xywh(5, row, 3, 1));

        row += 2;
        builder.addSeparator(i18n.getString("Options"), cc.xywh(1, row, 7, 1));
        row += 2;
        
        /** fourth line : option */
        builder.addLabel(i18n.getString("Versions"), cc.xy(1, row));
        // updateQuery() never reads these check boxes; GUIFactory is given the model and a
        // property name instead.
        latestVersionOnlyCB = GUIFactory.createCheckBox(sm, "latestVersionOnly", i18n.getString("latest_version_only"));
        /** latest version only (i.e. revision 1.3 over 1.1) */
        builder.add(latestVersionOnlyCB, cc.xy(3, row));

        hideDeletedCB = GUIFactory.createCheckBox(sm, "hideDeleted", i18n.getString("hide_deleted"));
        builder.add(hideDeletedCB, cc.xy(5, row));

        panel.add(builder.getPanel(), BorderLayout.CENTER);

        /////////////// buttons ///////////////////
        ButtonBarBuilder bbuilder = new ButtonBarBuilder();
        bbuilder.addGlue();

        // One listener handles both buttons and branches on the action commands set below.
        ActionListener al = new PSCActionListener();

        JButton sbut = new JButton(i18n.getString("Search"));
        sbut.addActionListener(al);
        sbut.setActionCommand("search");

        JButton rbut = new JButton(i18n.getString("Reset"));
        rbut.addActionListener(al);
        rbut.setActionCommand("reset");

        bbuilder.addGriddedButtons(new JButton[]{sbut, rbut});

        bbuilder.getPanel().setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(bbuilder.getPanel(), BorderLayout.SOUTH);
        return panel;
    }

    @Override
    protected JComponent buildHeader() {
        Project tmp = getModel().getProject();

        URL url = ProjectTreeSearchPanel.class.getResource("search.png");
        ImageIcon icon = new ImageIcon(url);
        return new HeaderPanel(
                MessageFormat.format(i18n.getString("Search_Project_{0}"),
                tmp.getCommonName()),
                i18n.getString("You_could_search_in_the_InformationServer_for_objects_in_this_project_using_the_following_input."),
                icon, 125);
    }

    /** Set starting values 
     */
    private void reset() {
        // Sets "*" as the name and the information directory's user id as the creator; the name
        // and creator operator combos keep their current selection.
        nameE.setText("*");
        // Index 0 is "*", which the type comparator always offers first.
        typeST.setSelectedIndex(0);           
        InformationDirectory infodir = getModel().getProject().getInfoDir();
		creatorE.setText(infodir.getUserId());
    }

    /**
     * This method only starts the worker. The query, the empty-result dialog and the tree update
     * all happen inside PSCSearchWorker.
     */
    private void search() {
        SwingWorker worker = new PSCSearchWorker();
        worker.start();
    }

    /**
     * Update the internal query to rights states of menus / button / fields in panel
     */
    private void updateQuery() {
        SearchModel sm = getModel();

        sm.getNameQ().getComparator().selectOperator((Comparator.Operator) nameST.getSelectedItem());
        sm.getNameQ().getComparator().setReference(nameE.getText());

        sm.getTypeQ().getComparator().setReference(
                typeST.getSelectedItem());

        sm.getCreatorQ().getComparator().selectOperator((Comparator.Operator) creatorST.getSelectedItem());
        sm.getCreatorQ().getComparator().setReference(creatorE.getText());

       
    }

    private class PSCActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            if (actionEvent.getActionCommand() == null) {
                log.warn("no actionCommand");
                return;
            }
            switch (actionEvent.getActionCommand()) {
                case "search":
                    search();
                    break;
                case "reset":
                    reset();
                    break;
                default:
                    log.warn("unknown actionCommand " + actionEvent.getActionCommand());
            }
        }
    }

    /**
     * construct() returns null when nothing is found and an IOESearchNodeRules otherwise.
     * finished() branches on the runtime type of getValue(), so a null value only resets the
     * progress messages.
     */
    private class PSCSearchWorker extends SwingWorker {

        @Override
        public Object construct() {
          // Runs first so that query() uses the values the form holds when the worker starts.
          updateQuery();
            AppEventController.get().
                    fireNewMessage(
                    i18n.getString("Searching") + " ",
                    AppMessageEvent.TREE_I_PROGRESS);
            SearchModel sm = getModel();
            List poids = sm.query();
           
            // A null list counts as empty. The dialog is shown here and null is returned, so
            // finished() skips both of its branches.
            if (poids==null||poids.isEmpty()) {
                // no poids found
                JOptionPane.showMessageDialog(AppGUI.getInstance(),
                        i18n.getString("Nothing_found_in_current_search"),
                        i18n.getString("Nothing_found"),
                        JOptionPane.INFORMATION_MESSAGE);
                return null;
            }
            log.debug("poids " + poids);
            return new IOESearchNodeRules(poids, getModel());

        }

        @Override
        public void finished() {
            // Only a rule object leads to the tree being created or refreshed.
            if (getValue() instanceof IOESearchNodeRules) {
                log.debug("update tree with results " + getValue());
                IOESearchNodeRules nr = (IOESearchNodeRules) getValue();
                Project project = getModel().getProject();
                String id = ProjectSession.projectAndContext2string(project);
                // create tree if necessary
                if (myTree == null) {
                    myTree = new JTree(nr.getTreeModel());
                    // Allows several rows to be selected at once, including rows that are not
                    // adjacent.
                    myTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
                    myTree.putClientProperty("JTree.lineStyle", "Angled");
                    myTree.setRowHeight(24);
                    // Stores the project and the ProjectTreePlugin class name under the keys
                    // "project" and "pluginClass"; any code that reads them from this tree depends
                    // on those exact keys.
                    myTree.putClientProperty("project", project);
                    myTree.putClientProperty("pluginClass",
                            ProjectTreePlugin.class.getName());
                    myTree.setBackground(Color.WHITE);
                    // With a toggle count of 3, a double click does not expand or collapse a node;
                    // three clicks are needed.
                    myTree.setToggleClickCount(3);
                    myTree.setCellRenderer(new PluginTreeCellRenderer());
                    Icon icon = ImageLoader.loadIcon(
                            "gnome/24x24/stock/navigation/stock_zoom.png");


                    // The key "projectSearchTree" + id must match the key passed to showTree
                    // below.
                    manager.getAppGUI().addTree(myTree,
                            "projectSearchTree" + id, project.getCommonName(),
                            icon);

                    myTree.addMouseListener(ptp.getMousePopupListener());

                    // Listeners are copied from the plugin's current tree only at creation.
                    // Listeners added to that tree later are not carried over, and a search that
                    // reuses myTree copies none.
                    for (TreeSelectionListener listener : ptp.getCurrentTree().getTreeSelectionListeners()) {
                        myTree.addTreeSelectionListener(listener);
                    }
                    for (TreeExpansionListener listener : ptp.getCurrentTree().getTreeExpansionListeners()) {
                        myTree.addTreeExpansionListener(listener);
                    }
                    for (TreeWillExpandListener listener : ptp.getCurrentTree().getTreeWillExpandListeners()) {
                        myTree.addTreeWillExpandListener(listener);
                    }
                } else {
                    // Reuse keeps every listener and display setting; only the model changes.
                    myTree.setModel(nr.getTreeModel());

                }
                myTree.setShowsRootHandles(false);
                myTree.setRootVisible(false);
                // The root is invisible, so row 0 is the root's first child and row 1 is the next
                // visible row after that expansion; an index past the row count has no effect.
                myTree.expandRow(0);
                myTree.expandRow(1);

                manager.getAppGUI().showTree("projectSearchTree" + id);
            } else if (getValue() instanceof Exception) {
              
                // Reached only when the worker's value is an Exception; that exception is passed
                // to the dialog for its details.
                DetailedOptionPane.showMessageDialog(
                        manager.getAppGUI(),
                        i18n.getString("An_Error_occured"),
                        getValue(),
                        i18n.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
                    
              
            }
            // Runs for every value, including null after an empty result, so each finished() call
            // ends by resetting progress to "0" and clearing the tree info.
            AppEventController.get().
                    fireNewMessage("0", AppMessageEvent.TREE_PROGRESS);
            AppEventController.get().
                    fireNewMessage("", AppMessageEvent.TREEINFO);
        }
    }
}
