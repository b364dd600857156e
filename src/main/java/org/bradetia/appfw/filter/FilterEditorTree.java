/*
 * Shows a Filter as an editable Swing tree and passes edits made in the tree back into the filter.
 * updateModel turns the filter's rule expression into rows: a hidden root for the filter, a start
 * row for the outer expression, then, for each expression, its terms and nested expressions with
 * separator rows between neighbours and a close row at the end. FETTreeRenderer draws each kind of
 * row with its icon. FETTreeCellEditor builds an editing panel for operator rows and term rows,
 * and that panel's listeners change the operator type, the term's attribute, its comparison
 * operator or its reference value. Term edits call the term and its comparator directly. An
 * operator change rebuilds the filter around copies through replaceRule, reassigns the filter
 * field and repoints every row that held a copied object.
 */
package org.bradetia.appfw.filter;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;
import org.bradetia.util.filter.BooleanComparator;
import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.DateComparator;
import org.bradetia.util.filter.Filter;
import org.bradetia.util.filter.NumberComparator;
import org.bradetia.util.filter.Rule;
import org.bradetia.util.filter.RuleExpression;
import org.bradetia.util.filter.RuleTerm;
import org.bradetia.util.logging.LoggingSystem;
import org.bradetia.wrapper.SimpleArrayObjectWrapper;
import org.bradetia.wrapper.filter.ObjectWrapperRuleTerm;

public class FilterEditorTree {

    private static final Logger log = Logger.getLogger(FilterEditorTree.class);
    private final DefaultTreeModel model;
    /**
     * Reassigned by FETRuleExprOpListener when an operator type changes; the root row's user
     * object is repointed to the same new filter.
     */
    private Filter filter;
    private final JTree tree;
    private static final ImageIcon ANDICON = new ImageIcon(FilterEditorTree.class.getResource("and.png"));
    private static final ImageIcon ORICON = new ImageIcon(FilterEditorTree.class.getResource("or.png"));
    private static final ImageIcon RULEICON = new ImageIcon(FilterEditorTree.class.getResource("rule.png"));
    private static final ImageIcon OPENICON = new ImageIcon(FilterEditorTree.class.getResource("open.png"));
    private static final ImageIcon NOTOPENICON = new ImageIcon(FilterEditorTree.class.getResource("notopen.png"));
    private static final ImageIcon CLOSEICON = new ImageIcon(FilterEditorTree.class.getResource("close.png"));

    public FilterEditorTree(Filter f) {
        filter = f;
        // Created with no root so that updateModel can fill it before the JTree is built on it.
        model = new DefaultTreeModel(null);
        updateModel();
        tree = new JTree(model);
        tree.putClientProperty("JTree.lineStyle", "Angled");
        TreeCellRenderer renderer = new FETTreeRenderer();
        tree.setCellRenderer(renderer);
        TreeCellEditor ed = new FETTreeCellEditor(tree);
        tree.setCellEditor(ed);
        tree.setEditable(true);
        // Three clicks toggle expansion, so the double click that isCellEditable takes to start
        // editing does not also expand or collapse the row.
        tree.setToggleClickCount(3);
        tree.addMouseListener(new FETMouseListener());
        tree.setMinimumSize(new Dimension(600, 100));
        tree.setShowsRootHandles(false);
        // The filter's root row is hidden, which makes the start operator row the top visible row.
        tree.setRootVisible(false);
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * Demo that opens the editor in a dialog on a filter over a sample wrapper.
     */
    public static void main(String[] args) {
        LoggingSystem.setUp();
        // attrNames and classes are paired by index, so the attribute at position i has the value
        // type classes[i]; both arrays hold 35 entries.
        String[] attrNames = {"Name","PositionNumber","Length","Breadth","Thickness","MaterialType","SurfaceArea","Side","Mirrored","TypeX","SurfaceTreatment","Panel","Assembly","inNestingGroup","Nesting Group"
		,"inNestingTask","Nesting Task","Block","CV Bevel","CV max angle","CV min angle","K/X Bevel","K/X max angle","K/X min angle","Leitweg","NestingPriority","PlateCuttingDescription"
		,"Symmetric","V/Y Bevel","V/Y max angle","V/Y min angle","V/Y min length","V/Y max length","chamfered","inPlateCuttingDescription"};
	Class[] classes = {String.class, String.class, Double.class, Double.class, Double.class, String.class, Double.class, String.class, Boolean.class, String.class, 
		String.class, String.class, String.class, Boolean.class, String.class, Boolean.class, String.class, String.class, Boolean.class, Double.class
		, Double.class, Boolean.class, Double.class, Double.class, String.class, String.class, String.class, Boolean.class, Boolean.class, Double.class, Double.class
		, Double.class, Double.class, Boolean.class, Boolean.class};
        SimpleArrayObjectWrapper w = new SimpleArrayObjectWrapper("sample wrapper", attrNames, classes);
        ObjectWrapperRuleTerm term = new ObjectWrapperRuleTerm(w);
        Filter filter = new Filter("testFilter", new Rule[]{term});
        filter.getRuleExpression().copyAndAddRule(new ObjectWrapperRuleTerm(w));
	// The filter shown is built from the expression that copyAndAddRule returns for a further term
	// on the same wrapper.
	filter = new Filter("testFilter", filter.getRuleExpression().copyAndAddRule(new ObjectWrapperRuleTerm(w)));
        FilterEditorTree fet = new FilterEditorTree(filter);
        JOptionPane.showMessageDialog(null, new JScrollPane(fet.getTree()), "", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Appends below parent a row for each rule of ruleOp, a separator row between neighbours and a
     * close row last. Example: AND(a, OR(b, c), d) gives a, sep AND, an OR row with b, sep OR, c
     * and close OR below it, sep AND, d, close AND. Separators and nested-expression rows are both
     * FETOperatorNode; separators hold the enclosing expression and have no children.
     */
    private void recUpdateModel(DefaultMutableTreeNode parent, RuleExpression ruleOp) {
        List<Rule> childRules = ruleOp.getRuleTerms();
        // A null or empty term list adds nothing, not even the close row.
        if (childRules == null || childRules.isEmpty()) {
            return;
        }
        Iterator<Rule> it = childRules.iterator();
        while (it.hasNext()) {
            Rule childRule = it.next();
            // A nested expression becomes an operator row whose own terms hang below it. Like a
            // plain term, it is followed by a separator when it has a successor.
            if (childRule instanceof RuleExpression) {
                RuleExpression ruleEx = (RuleExpression) childRule;
                FETOperatorNode opNode = new FETOperatorNode(ruleEx);
                model.insertNodeInto(opNode, parent, parent.getChildCount());
                recUpdateModel(opNode, ruleEx);
                if (it.hasNext()) {
                    model.insertNodeInto(new FETOperatorNode(ruleOp), parent, parent.getChildCount());
                }
                continue;
            }
            FETRuleNode ruleNode = new FETRuleNode(childRule);
            model.insertNodeInto(ruleNode, parent, parent.getChildCount());
            if (it.hasNext()) {
                FETOperatorNode opNode = new FETOperatorNode(ruleOp);
                model.insertNodeInto(opNode, parent, parent.getChildCount());
            }
        }
        // The close row holds the expression as well, so an operator change repoints it along with
        // the other rows of that expression.
        FETCloseOperatorNode clNode = new FETCloseOperatorNode(ruleOp);
        model.insertNodeInto(clNode, parent, parent.getChildCount());
    }

    /**
     * Returns expr with the expression old, at any depth, replaced by newExpr. Each replaced
     * expression is put into copies with its replacement.
     */
    private RuleExpression replaceRule(RuleExpression expr, RuleExpression old, RuleExpression newExpr,
            Map<Object, Object> copies) {
        if (expr == old) {
            copies.put(old, newExpr);
            return newExpr;
        }
        // Every expression on the way is copied, even in branches without old, so copies ends up
        // mapping each expression of expr to its copy; plain terms stay the same objects. Example:
        // with expr = AND(a, OR(b)) and old = OR, copies maps OR to newExpr and AND to a new
        // AND(a, newExpr).
        List<Rule> rules = new ArrayList<>();
        for (Rule rule : expr.getRuleTerms()) {
            rules.add(rule instanceof RuleExpression ? replaceRule((RuleExpression) rule, old, newExpr, copies) : rule);
        }
        RuleExpression copy = new RuleExpression(expr.getOpType(), rules);
        copies.put(expr, copy);
        return copy;
    }

    /**
     * Rebuilds every row from the current filter under a fresh root; the start row receives the
     * outer expression's rows and its close row.
     */
    private void updateModel() {
        log.debug("updateModel");
        FETRootNode root = new FETRootNode(filter);
        model.setRoot(root);
        FETStartOperatorNode opNode = new FETStartOperatorNode(filter.getRuleExpression());
        model.insertNodeInto(opNode, root, root.getChildCount());
        recUpdateModel(opNode, filter.getRuleExpression());
    }

    /**
     * Ends an expression's rows; the empty text leaves only the close icon that the renderer sets.
     */
    public class FETCloseOperatorNode extends DefaultMutableTreeNode {

        public FETCloseOperatorNode(Rule rule) {
            super(rule);
        }

        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * Applies the type chosen in the editor's operator combo to the edited expression.
     */
    private class FETRuleExprOpListener implements ItemListener {

        FETTreeCellEditor editor;
        /**
         * The expression the combo currently edits; each copy replaces it, so a later change
         * starts from the copy.
         */
        RuleExpression ruleExpr;

        FETRuleExprOpListener(FETTreeCellEditor editor) {
            this.editor = editor;
            ruleExpr = (RuleExpression) editor.getCellEditorValue();
        }

        @Override
        public void itemStateChanged(ItemEvent ev) {
            // The combo's current item is read and the event kind is ignored, so a change that
            // fires both a deselect and a select event makes a copy twice; the second copy
            // replaces the first one, which ruleExpr already points to.
            RuleExpression.RuleOpType opType = (RuleExpression.RuleOpType) editor.opCombo.getSelectedItem();
            RuleExpression oldExpr = ruleExpr;
            ruleExpr = ruleExpr.copyAndSetOp(opType);
            // Keeps getCellEditorValue returning the copy rather than the replaced expression.
            editor.rule = ruleExpr;
            // The expressions are not changed in place, so the filter is rebuilt around the copy
            // and every node holding a replaced expression or the filter gets its copy.
            Map<Object, Object> copies = new IdentityHashMap<>();
            Filter oldFilter = filter;
            filter = new Filter(filter.getName(), replaceRule(filter.getRuleExpression(), oldExpr, ruleExpr, copies),
                    filter.getRuleTemplate());
            // Mapping the old filter lets the root row, which holds the filter, be repointed in
            // the same pass.
            copies.put(oldFilter, filter);
            // Rows are kept and only their user objects are swapped, so the tree's shape, its
            // expansion and the open editor stay; nodeChanged makes the tree redraw and resize
            // each changed row.
            Enumeration<?> nodes = ((DefaultMutableTreeNode) model.getRoot()).breadthFirstEnumeration();
            while (nodes.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                if (copies.containsKey(node.getUserObject())) {
                    node.setUserObject(copies.get(node.getUserObject()));
                    model.nodeChanged(node);
                }
            }
        }
    }

    /**
     * Row for a nested expression or a separator between two rules; the renderer replaces the " (
     * " text with an icon for AND and OR only.
     */
    public class FETOperatorNode extends DefaultMutableTreeNode {

        public FETOperatorNode(RuleExpression op) {
            super(op);
        }

        @Override
        public String toString() {
            return " ( ";
        }
    }

    /**
     * Hidden root holding the filter, whose text is the filter's symbolic form.
     */
    public class FETRootNode extends DefaultMutableTreeNode {

        public FETRootNode(Filter f) {
            super(f);
        }

        @Override
        public String toString() {
            return ((Filter) userObject).toSymbolic();
        }
    }

    public class FETRuleNode extends DefaultMutableTreeNode {

        public FETRuleNode(Rule rule) {
            super(rule);
        }

        @Override
        public String toString() {
            return ((Rule) userObject).toSymbolic();
        }
    }

    /**
     * Opening row of the outer expression, which it holds; that expression's rows hang below it.
     */
    public class FETStartOperatorNode extends DefaultMutableTreeNode {

        public FETStartOperatorNode(RuleExpression op) {
            super(op);
        }

        @Override
        public String toString() {
            return " ( ";
        }
    }

    /**
     * Applies the comparison operator picked in the editor to the term's comparator and shows the
     * comparator's reference in the value field.
     */
    public class FETSubTypeListener implements ItemListener {

        private final RuleTerm ruleTerm;
        private final FETTreeCellEditor editor;

        public FETSubTypeListener(FETTreeCellEditor editor) {
            this.editor = editor;
            // The term is fixed when the listener is made, while the combo and the field are read
            // from the editor at each event.
            ruleTerm = (RuleTerm) editor.getCellEditorValue();
        }

        @Override
        public void itemStateChanged(ItemEvent ev) {
            log.debug("FEPSubTypeListener");
            // Combo entries are symbol strings, so fromSymbol maps the chosen one back to an
            // operator.
            Comparator.Operator op = Comparator.Operator.fromSymbol((String) editor.compOpCombo.getSelectedItem());
            ruleTerm.getComparator().selectOperator(op);
            Object value = ruleTerm.getComparator().getReference();
            String text = value == null ? "" : value.toString();
            // The flag makes FETEntryListener skip the remove and insert events that setText
            // fires, so the shown reference is not parsed and written back.
            editor.update = true;
            editor.entry.setText(text);
            editor.update = false;
        }
    }

    /**
     * Writes the text typed into the value field into the term's comparator as its reference, a
     * number or date read from the text as the comparator needs; text that does not read turns
     * the field red and keeps the reference.
     */
    private class FETEntryListener implements DocumentListener {

        RuleTerm ruleTerm;
        FETTreeCellEditor editor;

        FETEntryListener(FETTreeCellEditor editor) {
            this.editor = editor;
            ruleTerm = (RuleTerm) editor.getCellEditorValue();
        }

        @Override
        public void insertUpdate(DocumentEvent ev) {
            update();
        }

        @Override
        public void removeUpdate(DocumentEvent ev) {
            update();
        }

        @Override
        public void changedUpdate(DocumentEvent ev) {
            update();
        }

        private void update() {
            // Text set by FETSubTypeListener shows the reference already.
            if (editor.update) {
                return;
            }
            Comparator comp = ruleTerm.getComparator();
            String text = editor.entry.getText();
            try {
                // Example: with a NumberComparator, "12.5" sets the Double 12.5, while "" or
                // "12,5" throws NumberFormatException; dates are read in the default locale's
                // date-time format, and other comparators get the raw text.
                comp.setReference(comp instanceof NumberComparator ? Double.valueOf(text)
                        : comp instanceof DateComparator ? DateFormat.getDateTimeInstance().parse(text) : text);
                // White marks accepted text and clears the red left by an earlier failed read.
                editor.entry.setBackground(Color.WHITE);
            } catch (NumberFormatException | ParseException ex) {
                editor.entry.setBackground(Color.RED);
            }
        }
    }

    /**
     * Applies the attribute chosen in the editor to the term and refills the operator combo with
     * the operators that the term's comparator then supports.
     */
    private class FETAttrListener implements ItemListener {

        RuleTerm ruleTerm;
        FETTreeCellEditor editor;

        FETAttrListener(FETTreeCellEditor editor) {
            this.editor = editor;
            ruleTerm = (RuleTerm) editor.getCellEditorValue();
        }

        @Override
        public void itemStateChanged(ItemEvent ev) {
            log.debug("FEPAttrListener");
            String attrName = (String) editor.attrCombo.getSelectedItem();
            log.debug("attrName " + attrName);
            ruleTerm.selectAttribute(attrName);
            // An operator can offer several symbols; all of them are listed, in stream order, as
            // separate entries.
            List<String> symbols = ruleTerm.getComparator().getSupportedOperators().stream()
                    .flatMap(o -> o.getSymbols().stream())
                    .collect(Collectors.toList());
            editor.compOpCombo.setModel(new DefaultComboBoxModel(
                    new Vector<String>(symbols))
            );
            // Selecting index 0 needs at least one symbol, since JComboBox throws
            // IllegalArgumentException for an index beyond an empty list.
            editor.compOpCombo.setSelectedIndex(0);
            // Boolean comparisons take no typed reference, so the value field is read-only for
            // them.
            editor.entry.setEditable(!(ruleTerm.getComparator() instanceof BooleanComparator));
        }
    }

    private class FETMouseListener extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            // Both press and release are checked because platforms differ in which of the two is
            // the popup trigger.
            maybeShowPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (!e.isPopupTrigger()) {
                return;
            }
            JTree tree;
            tree = (JTree) e.getSource();
            // The row under the pointer becomes the selection in single-selection mode or when
            // nothing is selected, and an existing selection stays otherwise. A point off every
            // row gives a null path, which clears the selection, and any selection change reaches
            // the editor's valueChanged.
            if (tree.getSelectionModel().getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION
                    || tree.getSelectionCount() == 0) {
                TreePath tp;
                tp = tree.getPathForLocation(e.getX(), e.getY());
                tree.setSelectionPath(tp);
            }
            TreePath tp;
            tp = tree.getPathForLocation(e.getX(), e.getY());
            DefaultMutableTreeNode node = null;
            if (tp != null) {
                node = (DefaultMutableTreeNode) tp.getLastPathComponent();
            }
            // The menu is built anew on each trigger and shown at the pointer.
            JPopupMenu popup = new JPopupMenu("Rules");
            JMenuItem item = popup.add("Add Rule");
            item = popup.add("Add logical operator");
            item = popup.add("Remove");
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Builds the editing panel for the row being edited and keeps the edited rule in rule. Each
     * call makes new widgets and listeners, replacing the combo and field fields that the
     * listeners read at event time.
     */
    public class FETTreeCellEditor implements TreeCellEditor, TreeSelectionListener {

        private JComboBox<String> attrCombo;
        private JComboBox<RuleExpression.RuleOpType> opCombo;
        private JComboBox<String> compOpCombo;
        private JTextField entry;
        private final JTree tree;
        /**
         * Set while FETSubTypeListener writes the value field, so that FETEntryListener ignores
         * that text.
         */
        private boolean update = false;
        /**
         * Used as a weak set of listeners: values are null, and an entry goes once its listener is
         * otherwise unreachable.
         */
        private final Map<CellEditorListener, Object> listeners;
        /**
         * The rule of the row being edited, returned by getCellEditorValue and read by each
         * listener's constructor.
         */
        private Rule rule;
        /**
         * Set when a panel is built and cleared by cancelCellEditing; valueChanged reads it.
         */
        private boolean isEditing;

        public FETTreeCellEditor(JTree tree) {
            this.tree = tree;
            // The editor follows the tree's selection through valueChanged.
            this.tree.addTreeSelectionListener(this);
            listeners = new WeakHashMap<>();
        }

        @Override
        public boolean isCellEditable(EventObject event) {
            // A left-button event with click count 2 gives true; counts 1 or 3, other buttons, key
            // events and null give false.
            if (event instanceof MouseEvent && SwingUtilities.isLeftMouseButton((MouseEvent) event)) {
                MouseEvent me;
                me = (MouseEvent) event;
                return me.getClickCount() == 2;
            }
            return false;
        }

        @Override
        public Object getCellEditorValue() {
            return rule;
        }

        @Override
        public Component getTreeCellEditorComponent(JTree jTree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
            JComponent retval;
            // Separator, nested-expression and start rows all edit their RuleExpression the same
            // way.
            if (value instanceof FETOperatorNode || value instanceof FETStartOperatorNode) {
                RuleExpression ruleExpr = (RuleExpression) ((DefaultMutableTreeNode) value).getUserObject();
                // rule must be set before the listener is made, since the listener's constructor
                // reads getCellEditorValue.
                rule = ruleExpr;
                JPanel panel = new JPanel(new FlowLayout());
                JLabel iconLabel = new JLabel();
                switch (ruleExpr.getOpType()) {
                    case AND:
                        iconLabel.setIcon(ANDICON);
                        break;
                    case OR:
                        iconLabel.setIcon(ORICON);
                        break;
                    default:
                        // Types without an icon, such as NOT_AND and NOT_OR, show their name
                        // instead.
                        iconLabel.setText(ruleExpr.getOpType().toString());
                }
                panel.add(iconLabel);
                opCombo = new JComboBox<>(RuleExpression.RuleOpType.values());
                // The current type is selected before the listener is added, so filling the combo
                // does not count as a change.
                opCombo.setSelectedItem(ruleExpr.getOpType());
                opCombo.addItemListener(new FETRuleExprOpListener(this));
                panel.add(opCombo);
                retval = panel;
            } else if (value instanceof FETRuleNode) {
                RuleTerm brule = (RuleTerm) ((DefaultMutableTreeNode) value).getUserObject();
                rule = brule;
                Comparator<?> comp = brule.getComparator();
                // Columns are a 25px icon cell, then attribute, operator and value cells at least
                // 30, 30 and 50 dialog units wide, with gaps between them; the widgets go in
                // columns 1, 3, 5 and 7 of the single row.
                FormLayout layout = new FormLayout("25px, 2dlu, max(30dlu;p), 4dlu, max(30dlu;p), 4dlu, max(50dlu;p)",
                        "PREF");
                PanelBuilder builder = new PanelBuilder(layout);
                CellConstraints cc = new CellConstraints();
                attrCombo = new JComboBox<>(new DefaultComboBoxModel(new Vector<String>(brule.getAttributeNames())));
                // Each selection and the field text are set before their listener is added, so the
                // initial values are not written back into the term.
                attrCombo.setSelectedItem(brule.getAttributeName());
                attrCombo.addItemListener(new FETAttrListener(this));
                List<String> opSymbols = comp.getSupportedOperators().stream()
                        .flatMap(o -> o.getSymbols().stream())
                        .collect(Collectors.toList());
                compOpCombo = new JComboBox<>(
                        new DefaultComboBoxModel(new Vector<String>(opSymbols))
                );
                compOpCombo.setSelectedItem(comp.getOperatorSymbol());
                compOpCombo.addItemListener(new FETSubTypeListener(this));
                entry = new JTextField();
                // A null reference shows as an empty field.
                entry.setText(Optional.ofNullable(comp.getReference()).map(Object::toString).orElse(""));
                entry.getDocument().addDocumentListener(new FETEntryListener(this));
                builder.add(new JLabel(RULEICON), cc.xy(1, 1));
                builder.add(attrCombo, cc.xy(3, 1));
                builder.add(compOpCombo, cc.xy(5, 1));
                builder.add(entry, cc.xy(7, 1));
                retval = builder.getPanel();
            } else {
                // Rows of other kinds, such as close rows, get a plain label.
                log.warn("got unssupported type");
                retval = new JLabel("unsupported type");
            }
            // Matches the tree's background so that the panel blends into the row.
            retval.setBackground(tree.getBackground());
            isEditing = true;
            return retval;
        }

        @Override
        public void addCellEditorListener(CellEditorListener cellEditorListener) {
            listeners.put(cellEditorListener, null);
        }

        public boolean canEditImmediately(EventObject event) {
            return true;
        }

        @Override
        public void cancelCellEditing() {
            isEditing = false;
        }

        @Override
        public void removeCellEditorListener(CellEditorListener cellEditorListener) {
            if (listeners.containsKey(cellEditorListener)) {
                listeners.remove(cellEditorListener);
            }
        }

        @Override
        public boolean shouldSelectCell(EventObject eventObject) {
            // True lets the click that starts editing also select the row.
            return true;
        }

        @Override
        public boolean stopCellEditing() {
            // Under Swing's basic tree UI, a true result lets JTree.stopEditing end the edit and
            // pass getCellEditorValue to the model's valueForPathChanged, which sets it as the
            // edited row's user object.
            return true;
        }

        @Override
        public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
            log.warn("valueChanged "
                    + Optional.ofNullable(treeSelectionEvent).map(EventObject::getSource).orElse("(null event)"));
            // A null event or a null path does nothing.
            if (treeSelectionEvent == null || treeSelectionEvent.getPath() == null) {
                return;
            }
            // While isEditing is set, a selection change ends the edit; otherwise it asks the tree
            // to edit the newly selected path.
            if (isEditing) {
                tree.stopEditing();
            } else {
                tree.startEditingAtPath(treeSelectionEvent.getPath());
            }
        }
    }

    /**
     * DefaultTreeCellRenderer reuses one label for every row, so super first sets the default text
     * and icon, and each branch then overrides them for its kind of row.
     */
    private class FETTreeRenderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            // Operator rows with types other than AND and OR keep the " ( " text and the default
            // icon from super.
            if (value instanceof FETOperatorNode) {
                RuleExpression ruleExpr = (RuleExpression) ((DefaultMutableTreeNode) value).getUserObject();
                if (ruleExpr.getOpType() == RuleExpression.RuleOpType.AND) {
                    setText("    ");
                    setIcon(ANDICON);
                } else if (ruleExpr.getOpType() == RuleExpression.RuleOpType.OR) {
                    setText("    ");
                    setIcon(ORICON);
                }
            } else if (value instanceof FETStartOperatorNode) {
                RuleExpression ruleExpr = (RuleExpression) ((DefaultMutableTreeNode) value).getUserObject();
                if (ruleExpr.getOpType() == RuleExpression.RuleOpType.AND
                        || ruleExpr.getOpType() == RuleExpression.RuleOpType.OR) {
                    setText("    ");
                    setIcon(OPENICON);
                } else if (ruleExpr.getOpType() == RuleExpression.RuleOpType.NOT_AND
                        || ruleExpr.getOpType() == RuleExpression.RuleOpType.NOT_OR) {
                    setText("    ");
                    setIcon(NOTOPENICON);
                }
            } else if (value instanceof FETRuleNode) {
                setIcon(RULEICON);
                setText(value.toString());
            } else if (value instanceof FETCloseOperatorNode) {
                // The text stays the empty string from toString, so only the icon shows.
                setIcon(CLOSEICON);
            } else {
                // Remaining rows, such as the hidden root, show their toString text.
                setText(value.toString());
            }
            return this;
        }
    }
}
