/*
 * Builds a dockable form for querying one project's objects by name, type and creator, runs the
 * query directly in the button handler, and shows the hits as a tree in the application GUI.
 * buildContent() creates the widgets held in the fields. Just before SearchModel.query() runs,
 * updateQuery() copies the widget values into the comparators of the shared SearchModel. A single
 * action listener sends the button commands to search() or reset(). The result tree is created on
 * the first search that finds something; later searches reuse it and only swap its model.
 */
package org.bradetia.appfw.plugin.projectTree.search;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppDockable;
import org.bradetia.appfw.appbeans.AppEventController;
import org.bradetia.appfw.appbeans.AppGUI;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.plugin.PluginManager;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreePlugin;
import org.bradetia.directory.InformationDirectory;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.component.DetailedOptionPane;
import org.bradetia.gui.component.HeaderPanel;
import org.bradetia.security.ProjectSession;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.filter.Comparator;

public class ProjectTreePluginSearchPanel extends AppDockable<SearchModel> {

    private static final Logger log = Logger.getLogger(ProjectTreePluginSearchPanel.class);
    
    /** The internationalisation bundle */
    protected static final ResourceBundle i18n =
            ResourceBundle.getBundle("org.bradetia.appfw.i18n");

    private JComboBox<Comparator.Operator> creatorST;
    private JComboBox<Comparator.Operator> nameST;
    private JComboBox<Comparator.Operator> typeST;
    private JTextField creatorE;
    private JTextField nameE;
    private final PluginManager manager;
    private final ProjectTreePlugin ptp;
    private JCheckBox hideDeletedCB;
    private JCheckBox latestVersionOnlyCB;
    /**
     * Result tree, which stays null until a search first returns hits. Later searches only replace
     * its model, so it is registered with the GUI exactly once.
     */
    private JTree myTree;

    /**
     * The first superclass argument is a timestamp string. The second is the localized title with
     * the project's common name filled into {0}. reset() writes to nameE, typeST and creatorE, so
     * those fields must already exist when the constructor reaches that call.
     */
    public ProjectTreePluginSearchPanel(PluginManager manager, ProjectTreePlugin ptp, SearchModel model) {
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
        // The operator list comes from the name comparator itself, so the combo offers only
        // operators that comparator supports; the raw Vector copies the returned collection for
        // the combo model.
        nameST = new JComboBox<>(new Vector(sm.getNameQ().getComparator().getSupportedOperators()));
        nameE = new JTextField();

        // The type row has an operator combo and no text field, so updateQuery() selects an
        // operator on the type comparator but sets no reference for it.
        typeST = new JComboBox<>(new Vector(sm.getTypeQ().getComparator().getSupportedOperators()));

        creatorST = new JComboBox<>(new Vector(sm.getCreatorQ().getComparator().getSupportedOperators()));
        creatorE = new JTextField();

        // Content sits on odd rows and gaps on even rows, which is why row advances by 2: row 1
        // holds the Query separator, 3 name, 5 type, 7 creator, 9 the Options separator and 11 the
        // version options.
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
        // The text field spans columns 5 to 7, so it takes the growing last column and widens with
        // the panel.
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
        // updateQuery() never reads these check boxes; GUIFactory receives the model and a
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

        // One listener serves both buttons, and the action commands set below choose its branch.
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

        // The image is looked up relative to this class's package.
        URL url = ProjectTreePluginSearchPanel.class.getResource("search.png");
        ImageIcon icon = new ImageIcon(url);
        return new HeaderPanel(
                MessageFormat.format(i18n.getString("Search_Project_{0}"),
                tmp.getCommonName()),
                i18n.getString("You_could_search_in_the_InformationServer_for_objects_in_this_project_using_the_following_input."),
                icon, 125);
    }

    /**
     * Update the internal query to rights states of menus / button / fields in panel
     */
    private void updateQuery() {
        SearchModel sm = getModel();
        // The cast holds because the combo was filled only with this comparator's supported
        // operators. search() calls this method first, so query() sees the values the form shows
        // now.
        sm.getNameQ().getComparator().selectOperator((Comparator.Operator) nameST.getSelectedItem());
        sm.getNameQ().getComparator().setReference(nameE.getText());

        sm.getTypeQ().getComparator().selectOperator((Comparator.Operator) typeST.getSelectedItem());

        sm.getCreatorQ().getComparator().selectOperator((Comparator.Operator) creatorST.getSelectedItem());
        sm.getCreatorQ().getComparator().setReference(creatorE.getText());
    }

    /**
     * All the work runs inside this call, so actionPerformed returns only after query() and the
     * tree update finish. A Searching message comes first. Each exit then fires "0" on
     * TREE_PROGRESS and an empty TREEINFO: the empty-result branch does so itself before
     * returning, and the success and RuntimeException paths do so after the try/catch.
     */
    private void search() {
       updateQuery();
        try {
            AppEventController.get().fireNewMessage(
                    i18n.getString("Searching") + " ",
                    AppMessageEvent.TREE_I_PROGRESS);
             SearchModel sm = getModel();
            List poids = sm.query();
              // A null list is handled the same way as an empty one: an information dialog is
              // shown and no tree is touched.
              if (poids==null||poids.isEmpty()) {
                // no poids found
                JOptionPane.showMessageDialog(AppGUI.getInstance(),
                        i18n.getString("Nothing_found_in_current_search"),
                        i18n.getString("Nothing_found"),
                        JOptionPane.INFORMATION_MESSAGE);
                AppEventController.get().fireNewMessage("0", AppMessageEvent.TREE_PROGRESS);
                AppEventController.get().fireNewMessage("", AppMessageEvent.TREEINFO);
                return;
            }
                log.debug("poids " + poids);

                // The rule object is built from the hit list and the model, and it supplies the
                // tree model used below.
                IOESearchNodeRules nr = new IOESearchNodeRules(poids, getModel());
                log.debug("update tree with results " + nr);
                Project project = getModel().getProject();
                // The project-and-context string forms the tree key, so different project strings
                // get separate search trees; addTree and showTree must use the same key.
                String id = ProjectSession.projectAndContext2string(project);
                if (myTree == null){
                    myTree = new JTree(nr.getTreeModel());
                    manager.getAppGUI().addTree(myTree, "projectSearchTree" + id, project.getCommonName(), null);
                } else {
                    myTree.setModel(nr.getTreeModel());
                }
                    // Root hidden, no root handles. With the root invisible, expandRow(0) opens
                    // the root's first child, and expandRow(1) opens whatever row is second after
                    // that; a row index past the row count has no effect in JTree.
                    myTree.setShowsRootHandles(false);
                    myTree.setRootVisible(false);
                    myTree.expandRow(0);
                    myTree.expandRow(1);

                    manager.getAppGUI().showTree("projectSearchTree" + id);
         }
        catch (RuntimeException e) {
        
                // A runtime failure from query() or from building the tree is shown with its
                // exception details. Execution then falls through to the progress reset below.
                DetailedOptionPane.showMessageDialog(
                        manager.getAppGUI(),
                        i18n.getString("An_Error_occured"),
                        e,
                        i18n.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
                    }
         // Reached after both a successful search and a caught error.
         AppEventController.get().
                                  fireNewMessage("0", AppMessageEvent.TREE_PROGRESS);
                          AppEventController.get().
                                  fireNewMessage("", AppMessageEvent.TREEINFO);
    }

    /** Set starting values */
    private void reset() {
        // Starting values: "*" as the name, the first type operator, and the information
        // directory's user id as the creator. The name and creator operator combos keep their
        // current selection.
        nameE.setText("*");
        typeST.setSelectedIndex(0);           
        InformationDirectory infodir = getModel().getProject().getInfoDir();
		creatorE.setText(infodir.getUserId());
    }

    private class PSCActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // The null command is checked first because a switch on a null String throws
            // NullPointerException.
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

}
