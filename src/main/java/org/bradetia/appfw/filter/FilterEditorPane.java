/*
 * A Swing panel for editing a Filter's tree of rules. The constructor copies the given filter and
 * takes its first rule term as the template for new rules. It then builds a root FEPRuleExprPanel,
 * which recursively creates a child FEPRuleExprPanel for each nested RuleExpression and an
 * FEPRuleTermPanel for each RuleTerm. Structural edits come from popup menus: FEPMouseAdapter
 * builds the menu and FEPPopupActionListener dispatches the choice. Each such edit creates a new
 * RuleExpression, and updateEditedFilter passes it up through the parent panels until editedFilter
 * is replaced. Combo and text listeners on term panels change the shown RuleTerm and its
 * Comparator in place instead.
 */
package org.bradetia.appfw.filter;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;
import org.bradetia.util.filter.BooleanComparator;
import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.Comparator.Operator;
import org.bradetia.util.filter.DateComparator;
import org.bradetia.util.filter.Filter;
import org.bradetia.util.filter.NumberComparator;
import org.bradetia.util.filter.Rule;
import org.bradetia.util.filter.RuleExpression;
import org.bradetia.util.filter.RuleExpression.RuleOpType;
import org.bradetia.util.filter.RuleTerm;

/**
 * An JPanel that allows the definition and editing of logic filter operations
 * using a given ruleTemplate to define all aplicable rules
 */
public class FilterEditorPane extends JPanel 

{

	// *****************************************************************
	// ----------------------- static Fields --------------------------
	// *****************************************************************

    private static final Logger log = Logger
            .getLogger(FilterEditorPane.class);

    // *****************************************************************
	// ------------------------- Fields --------------------------------
	// *****************************************************************
    
    private Filter editedFilter;
    /**
     * Baseline for isChanged and the source of the panel name and initial name text; it is never
     * reassigned.
     */
    private final Filter orginalFilter;
    
    /**
     * Root of the panel tree. addRule and addRuleExpression rebuild the whole view through this
     * panel after an edit at any depth.
     */
    private final FEPRuleExprPanel topExprPanel;

    // The first rule of the original filter, used as template for new rules
    private final Rule ruleTemplate;

    /**
     * Stays null when the constructor is called with showfilterName false; updateEditedFilter
     * tests for null and then keeps the current filter name.
     */
    private JTextField filterNameEntry;

	// *****************************************************************
	// --------------------------- Constructors ------------------------
	// *****************************************************************

    /**
     * 
     * Creates a new instance from given filter. 
     * 
     * @param f
     *            Filter to be edited; its first rule term serves as template
     *            for new rules
     * @param showfilterName
     *            if <code>true</code> then an entry field for the filter name
     *            is shown
     * @throws IllegalArgumentException
     *             if the filter has no rule term defined.
     */
    public FilterEditorPane(final Filter f, final boolean showfilterName) {
    	
        // The original is only compared and read from here on; all edits go to the copy made next.
        orginalFilter = f;
        
        // Works on a copy so that orginalFilter remains unchanged as the reference for isChanged.
        editedFilter = f.copy(f.getName()); 

        // findFirst on an empty term list makes the constructor throw IllegalArgumentException
        // before any component is built.
        ruleTemplate = f.getRuleExpression().getRuleTerms().stream().findFirst()
	            .orElseThrow(() -> new IllegalArgumentException("no rule term defined in filter"));
        

        // The root has a null parent and depth 0. It must be built after editedFilter exists
        // because it displays editedFilter's expression, not the original's.
        topExprPanel = new FEPRuleExprPanel(this, null, editedFilter.getRuleExpression(), 0);

        // Called last because initComponent adds topExprPanel, which has to exist by then.
        initComponent(showfilterName);
    }
    
	// *****************************************************************
    // ----------------------- Initialization-Methods ------------------
	// *****************************************************************


	private void initComponent(final boolean showfilterName) {

        // Child components derive their names from this one. For a filter named "Inbox", the name
        // field becomes "Filter Inbox.filterNameTF".
        setName("Filter " + orginalFilter.getName()); 
        setLayout(new BorderLayout());

        // Minimum and preferred sizes are both 400 by 400 pixels.
        setMinimumSize(new Dimension(400, 400));
        setPreferredSize(new Dimension(400, 400));

        setBackground(Color.white);

        if (showfilterName) {
            final JPanel filterNameP = new JPanel();

            filterNameP.setName(getName() + ".filterNameP"); 
            
            filterNameP.setLayout(new BorderLayout());

            filterNameP.setBorder(BorderFactory.createEmptyBorder(2, 3, 3, 3));

            final JLabel nameL = new JLabel("Name: "); 

            nameL.setName(getName() + ".nameL");
            
            filterNameP.add(nameL, BorderLayout.WEST);

            filterNameEntry = new JTextField();
            filterNameEntry.setName(getName() + ".filterNameTF");
            filterNameEntry.setText(orginalFilter.getName());

            // An ActionListener on a JTextField fires only when Enter is pressed. Text typed
            // without Enter reaches editedFilter only when the root-level updateEditedFilter
            // rebuilds the filter and reads the field.
            filterNameEntry.addActionListener(e -> {
                // Comparing names first avoids creating a new Filter when Enter is pressed without
                // a change.
                if (!editedFilter.getName().equals(filterNameEntry.getText())) {
                    // The name is changed by building a new Filter from the current expression and
                    // rule template, so any Filter reference obtained earlier keeps the old name.
                    editedFilter = new Filter(filterNameEntry.getText(),
                            editedFilter.getRuleExpression(),
                            editedFilter.getRuleTemplate());
                }
            });

            filterNameP.add(filterNameEntry, BorderLayout.CENTER);

            add(filterNameP, BorderLayout.NORTH);
        }

        add(topExprPanel, BorderLayout.CENTER);
    }

	// *****************************************************************
    // -------------------- Public Methods -----------------------------
	// *****************************************************************

    /**
     * Returns <code>true</code> if the filter has been changed since
     * construction
     */
    public boolean isChanged() {
        // Relies on Filter.equals. A filter renamed and then given its old name again counts as
        // unchanged if equals compares only name, expression and template.
        return (!orginalFilter.equals(editedFilter));
    }

    /**
     * Returns the filter with all changes. This is a copy of the filter given
     * in the constructor or a new one.
     */
    public Filter getEditedFilter() {
        // editedFilter is replaced on every structural edit and every name confirmation, so
        // callers should fetch it after editing ends rather than keep an earlier result.
        return editedFilter;
    }
    
    // Get a rule that keeps all information of the filter ruleTemplate 
    // but can be modified and added to the filter without 
    // invalidating the filter ruleTemplate
    private Rule getRuleTemplate() {
    	// A fresh copy for each call, so rules added to different expressions do not share one
    	// object with each other or with the stored template.
    	return ruleTemplate.copy();
    }

	// *****************************************************************
    // ---------------------------- Inner Classes ----------------------
	// *****************************************************************
    
    /**
     * listens for changes in the content panel and saves changes in the value
     * of a Rule
     */

    private class FEPAttrListener implements ItemListener
    
    {

    	// *****************************************************************
    	// --------------------------- Fields -----------------------------
    	// *****************************************************************

        private final FEPRuleTermPanel panel;

    	// *****************************************************************
        // ----------------------- Constructors ---------------------
    	// *****************************************************************

        FEPAttrListener(final FEPRuleTermPanel panel)
        
        {
            super();
            this.panel = panel;
        }
        
    	// *****************************************************************
        // -------------- ItemListener Implementation ---------------------
    	// *****************************************************************

        @Override
        public void itemStateChanged(final ItemEvent ev)
        
        {
        	
            // Runs for every item event of the attribute combo without checking the state change.
            // A JComboBox change delivers a deselect and a select event, and both reread the
            // current selection.
            log.debug("FEPAttrListener"); 

			final String attrName = (String) panel.attrCombo.getSelectedItem();

			log.debug("attrName " + attrName); 

			// The attribute must be selected before the comparator is read below, because the
			// operator list and the editability of the text field come from the comparator that
			// applies after the change.
			panel.ruleTerm.selectAttribute(attrName);

            // Operators are sorted here, while the constructor lists them in the comparator's own
            // order. The combo's order can therefore change after the first attribute change.
            panel.opCombo.setModel(new DefaultComboBoxModel<Operator>(
                    new Vector<Operator>(panel.ruleTerm.getComparator()
                            .getSupportedOperators().stream().sorted().collect(Collectors.toList()))));

            // Selecting index 0 fires the operator listener only if the selection actually
            // changes. JComboBox throws IllegalArgumentException if the comparator supports no
            // operators.
            panel.opCombo.setSelectedIndex(0);

            // A BooleanComparator takes no typed reference, so the field is made read-only for it.
            panel.refTF.setEditable(!(panel.ruleTerm.getComparator() instanceof BooleanComparator));
            
            final ItemListener[] listeners = panel.opCombo.getItemListeners();

            // A synthetic event with a null item is enough, because FEPComparatorOperatorListener
            // reads the combo's selection and not the event.
            final ItemEvent iev = new ItemEvent(panel.opCombo,
                    ItemEvent.ITEM_STATE_CHANGED, null, ItemEvent.SELECTED);

            // Calling every operator listener directly makes sure the operator and reference text
            // are refreshed even when index 0 was already selected and no event was fired.
            for (final ItemListener listener : listeners) {
                listener.itemStateChanged(iev);
            }
        }
    }

    /**
     * listens for changes in the content panel and saves changes in the value
     * of a Rule
     */
    private class FEPDocumentListener implements DocumentListener
    
    {

    	// *****************************************************************
    	// ------------------------ Fields --------------------------------
    	// *****************************************************************

        private final FEPRuleTermPanel panel;

    	// *****************************************************************
        // ------------------------ Constructors -------------------------
    	// *****************************************************************

        FEPDocumentListener(final FEPRuleTermPanel panel)
        
        {
            super();
            this.panel = panel;
        }
    	// *****************************************************************
        // ----------------------- DocumentListener Implementation --------
    	// *****************************************************************

        public void changeUpdate(final DocumentEvent ev)
        
        {
            update(ev);
        }

        @Override
        public void changedUpdate(final DocumentEvent ev)
        
        {
            update(ev);
        }

        @Override
        public void insertUpdate(final DocumentEvent ev)
        
        {
            update(ev);
        }

        @Override
        public void removeUpdate(final DocumentEvent ev)
        
        {
            update(ev);
        }
        
    	// *****************************************************************
        // -------------------------- protected Methods ---------------------
    	// *****************************************************************

        protected void update(final DocumentEvent ev)
        
        {
            // Set by FEPComparatorOperatorListener while it writes the reference into the field
            // itself. Without this check, that text would be parsed again and passed back to
            // setReference.
            if (panel.isUpdating) {
                return;
            }

            
            final Comparator comp = panel.ruleTerm.getComparator();
            final String text = panel.refTF.getText();

            Object  ref = null;

			if (comp instanceof DateComparator) {
				try {
					// Uses the same default-locale date-time format that the term panel and
					// operator listener use for display, so a shown date parses back unchanged.
					ref = DateFormat.getDateTimeInstance().parse(text);
					panel.refTF.setBackground(Color.WHITE);
				} catch (final ParseException pexp) {

					// A red background marks input that cannot be parsed. The return leaves the
					// comparator with its previous reference.
					panel.refTF.setBackground(Color.RED);
					return;
				}
			} else
			if (comp instanceof NumberComparator) {
				try {
					// new Double accepts forms such as "3", "2.5" or "1e3" and ignores surrounding
					// whitespace. "12,5" fails and turns the field red.
					ref = new Double(text);
					panel.refTF.setBackground(Color.WHITE);
				} catch (final NumberFormatException nfexp) {

					panel.refTF.setBackground(Color.RED);
					return;
				}
			} else
			if (comp instanceof BooleanComparator) {
                    
                // For a BooleanComparator, ref stays null and is still passed to setReference
                // below.
                panel.refTF.setEditable(false);
			}
			else {
				// other comparators take the text as reference
				ref = text;
			}


			try {
				// The comparator may reject the value with IllegalArgumentException. The dialog
				// appears over the text field, and the field keeps what was typed.
				comp.setReference(ref);
            } catch (IllegalArgumentException iaexp) {
                JOptionPane
                        .showMessageDialog(panel.refTF,
                                "while setting reference to  " //$NON-NLS-1$
                                        + "\"" //$NON-NLS-1$
                                        + (ref == null ? "null" : ref //$NON-NLS-1$
                                                .toString()) + "\"", "Error", //$NON-NLS-1$ //$NON-NLS-2$
                                JOptionPane.ERROR_MESSAGE);

            }
        }

    }

    /** Adding of listener to show options in dependency of definition state. */
    private class FEPMouseAdapter extends MouseAdapter {

    	// *****************************************************************
    	// ------------------------------ Fields ------------------------
    	// *****************************************************************

		final JPanel panel;
		
    	// *****************************************************************
    	// ------------------------------ Constructor ---------------------
    	// *****************************************************************

		FEPMouseAdapter(final JPanel panel) {
			super();
			this.panel = panel;
		}
    	// *****************************************************************
    	// ------------------------------ MouseAdapter methods ---------------
    	// *****************************************************************
		
		public void mouseEntered(final MouseEvent e) {
        }

        public void mouseExited(final MouseEvent e) {
        }

        @Override
		public void mousePressed(final MouseEvent e) {
            // Different platforms report the popup trigger on press or on release, so both events
            // are checked.
            maybeShowPopup(e);
        }

        @Override
		public void mouseReleased(final MouseEvent e) {
            maybeShowPopup(e);
        }

    	// *****************************************************************
    	// ------------------------------ private methods ------------------
    	// *****************************************************************
		
        private void maybeShowPopup(final MouseEvent e) {

            if (!e.isPopupTrigger()) {
                return;
            }

            final JPopupMenu popup = new JPopupMenu("Edit"); //$NON-NLS-1$
            // The adapter is registered on the panel it was built with, so getComponent() is that
            // same panel. Menu items therefore act on the panel whose menu is shown.
            final ActionListener al = new FEPPopupActionListener((JPanel) e.getComponent());

            
			if (panel instanceof FEPRuleExprPanel) 
            {

                    // One item per operator type. The label uses toString, and the action command
                    // uses the enum name so that FEPPopupActionListener can convert it back with
                    // valueOf.
                    for (final RuleOpType type : RuleExpression.RuleOpType
                        .values()) {
                        final JMenuItem item = new JMenuItem(type.toString());
                        item.setActionCommand(type.name());
                        item.addActionListener(al);
                        popup.add(item);
                    }

					// The separator divides the operator choices from the structural commands
					// added after it.
					popup.addSeparator();

					JMenuItem item = new JMenuItem("Add Rule"); //$NON-NLS-1$
					item.setActionCommand(ACTION_ADD_RULE);
					item.addActionListener(al);
					popup.add(item);

					item = new JMenuItem("Add Logic Expression"); //$NON-NLS-1$
					item.setActionCommand(ACTION_ADD_EXPRESSION);
					item.addActionListener(al);
					popup.add(item);

					item = new JMenuItem("Remove"); //$NON-NLS-1$
					item.setActionCommand(ACTION_REMOVE);
					item.addActionListener(al);
					popup.add(item);

            } else if (panel instanceof FEPRuleTermPanel) {

                    // A term panel offers only Remove; changes to operator type and structure are
                    // made on expression panels.
                    final JMenuItem item = new JMenuItem("Remove"); //$NON-NLS-1$
                    item.setActionCommand(ACTION_REMOVE);
                    item.addActionListener(al);
                    popup.add(item);

            }

            // The menu opens at the mouse position relative to the clicked panel.
            popup.show(e.getComponent(), e.getX(), e.getY());
        }

    }
    
    /**
     * 
     * A complex panel that displays combined RuleExpressions or single Rules of a {@link RuleExpression}
     * 
     *
     */

    class FEPRuleExprPanel extends JPanel {

    	// *****************************************************************
    	// ----------------------------- Fields --------------------------
    	// *****************************************************************
		private final FilterEditorPane filterPane;
        /**
         * The parent panel, or null for the root. updateEditedFilter uses it to pass the change
         * upward, and remove uses it to find which expression to edit.
         */
        private final FEPRuleExprPanel ruleExprPanel;
        /**
         * Replaced after each edit of this panel. A child's updateEditedFilter also replaces it
         * with the rebuilt parent expression.
         */
        private RuleExpression ruleExpression;

        /**
         * Re-entry guard for updatePanelView; it is true only while a rebuild is running.
         */
        private boolean update;

        /**
         * Nesting level: 0 at the root, and each child panel is one level deeper than its parent.
         */
        private final int depth;

    	// *****************************************************************
    	// ----------------------------- Constructors -------------------
    	// *****************************************************************

		FEPRuleExprPanel(final FilterEditorPane filterPane,
				final FEPRuleExprPanel ruleExPanel,
				final RuleExpression ruleExpr, final int depth) {

			setName( "RuleExpression level " + depth); //$NON-NLS-1$

			log.debug("FEPExprPanel " + ruleExpr.toSymbolic()); //$NON-NLS-1$

			this.filterPane = filterPane;
			ruleExprPanel = ruleExPanel;
			ruleExpression = ruleExpr;
			this.depth = depth;
			update = false;

			addMouseListener(new FEPMouseAdapter(this));

			// Panels at even depths are darkened by 20 on each color channel (a grey of 238
			// becomes 218), so nested levels alternate in shade.
			if (depth % 2 == 0) {
				final Color bg = getBackground();
				setBackground(new Color(bg.getRed() - 20, bg.getGreen() - 20,
						bg.getBlue() - 20));
			}

			// Child panels are built at once, so constructing the root builds the whole tree below
			// it.
			updatePanelView();
		}
		
    	// *****************************************************************
    	// -------------------------- Public Methods ----------------------
    	// *****************************************************************

        public RuleExpression getRuleExpression() {
            return ruleExpression;
        }
        
        public void addRuleExpression() {
            // The new subexpression is an AND holding one copy of the template rule and is added
            // to this expression's terms.
            final RuleExpression newRexpr = ruleExpression.copyAndAddRule(new RuleExpression(
                    RuleExpression.RuleOpType.AND, new Rule[] {FilterEditorPane.this.getRuleTemplate()}));

            // updateEditedFilter runs before the field is assigned, because the parent looks for
            // this panel's old expression.
            updateEditedFilter(newRexpr);
            ruleExpression = newRexpr;
            // The whole tree is rebuilt from the root, since ancestor expressions were replaced as
            // well. All child panels, this one included if it is not the root, are replaced by new
            // panel objects.
            FilterEditorPane.this.topExprPanel.updatePanelView();
        }

        public void addRule() {
            // A copy of the template becomes a new term of this expression.
            final RuleExpression newRexpr = ruleExpression.copyAndAddRule(FilterEditorPane.this
                    .getRuleTemplate());
            updateEditedFilter(newRexpr);
            ruleExpression = newRexpr;
            FilterEditorPane.this.topExprPanel.updatePanelView();

        }

        public void remove() {

            // The root expression has no parent that could drop it, so removal is refused with a
            // warning.
            if (ruleExprPanel == null) {
                JOptionPane
                        .showMessageDialog(this,
                                "Cannot delete single rule filter operation", //$NON-NLS-1$
                                "Removal not possible", //$NON-NLS-1$
                                JOptionPane.WARNING_MESSAGE);
                return;
            }

            final int answer = JOptionPane
                    .showConfirmDialog(
                            this,
                            "Really remove filter operation with all children ?", "Remove ?", //$NON-NLS-1$ //$NON-NLS-2$
                            JOptionPane.OK_CANCEL_OPTION);

            if (answer != JOptionPane.OK_OPTION) {
                return;
            }

            // The parent removes this expression from its own terms and rebuilds its view. Only
            // one confirmation is shown because this panel already asked.
            ruleExprPanel.removeRule(ruleExpression);
        }

        public void removeRule(final RuleTerm r) {

            // The confirmation text shows the term in symbolic form.
            final int answer = JOptionPane.showConfirmDialog(this,
                    "Really remove rule " + r.toSymbolic() + " ?", "Remove ?", //$NON-NLS-1$ //$NON-NLS-2$
                    JOptionPane.OK_CANCEL_OPTION);

            if (answer != JOptionPane.OK_OPTION) {
                return;
            }

            // The cast selects the Rule overload, which removes the rule without asking again.
            removeRule((Rule) r);
        }

    	// *****************************************************************
    	// ----------------------------- protected methods ---------------
    	// *****************************************************************

		protected void removeRule(final Rule rule) {

            // copyAndRemoveRule returns a new expression, and the current one is swapped out only
            // after the parents have been updated.
            final RuleExpression newRexpr = ruleExpression.copyAndRemoveRule(rule);
            
            updateEditedFilter(newRexpr);
            ruleExpression = newRexpr;

            // Only this panel is rebuilt. Ancestor panels keep their existing child panels even
            // though their expressions were replaced.
            updatePanelView();

        }

        private void setRuleExprOpType(final RuleOpType opType) {

            // Same order as in the other edits: build the new expression, update the ancestors,
            // assign the field, and redraw this level.
            final RuleExpression newRexpr = ruleExpression.copyAndSetOp(opType);
            updateEditedFilter(newRexpr);
            ruleExpression = newRexpr;
            updatePanelView();
        }

        /**
         * Rebuilds the chain of expressions from this level up to the filter. At the root the
         * Filter itself is replaced. Below the root, the parent's term list drops the first term equal
         * to this panel's current expression and appends the new one, and then the parent repeats
         * the step. The edited term therefore moves to the end: parent AND[a, X, b] with X
         * replaced by X2 becomes AND[a, b, X2]. Callers must call this before assigning the new
         * expression to ruleExpression, because the parent looks for the old value.
         */
        protected void updateEditedFilter(final RuleExpression newRexpr) {

            if (ruleExprPanel == null) {
                // without a name entry field the current filter name is kept
                editedFilter = new Filter(
                        filterNameEntry == null ? editedFilter.getName() : filterNameEntry.getText(),
                        newRexpr, editedFilter
                        .getRuleTemplate());
            }
            else {
                final List<Rule> newParentRuleTerms = new ArrayList<>(ruleExprPanel.ruleExpression.getRuleTerms());
                newParentRuleTerms.remove(ruleExpression);
                
                newParentRuleTerms.add(newRexpr);

                final RuleExpression newParentRuleExpression = new RuleExpression(
                        ruleExprPanel.ruleExpression.getOpType(), newParentRuleTerms);

                ruleExprPanel.updateEditedFilter(newParentRuleExpression);
                // The parent's field is assigned only after the grandparent has located the
                // parent's old expression, which keeps the order described above at every level.
                ruleExprPanel.ruleExpression = newParentRuleExpression;
            }

            // Each level of the recursion logs once more on the way back. An edit at depth 2
            // writes three pairs of log lines, all showing the final filter.
            log.info("filter = " + editedFilter); //$NON-NLS-1$

            log.info("filter = " + editedFilter.toSymbolic()); //$NON-NLS-1$
        }

    	// *****************************************************************
        // --------------------------- View Methods ------------------------
    	// *****************************************************************

        public final void updatePanelView() {
            // Prevents a nested rebuild, for example from an item listener triggered while
            // children are being re-created.
            if (update) {
                return;
            }

            try {
                log.debug("update"); //$NON-NLS-1$
                update = true;
                // Old child panels are discarded, and with them any display-only state such as a
                // red reference field. All children are rebuilt from ruleExpression.
                removeAll();

                // A single column: gridx stays 0, and gridy grows by one for each child and each
                // operator label.
                final GridBagLayout gridbag = new GridBagLayout();
                setLayout(gridbag);
                final GridBagConstraints c = new GridBagConstraints();

                c.fill = GridBagConstraints.HORIZONTAL;
                c.anchor = GridBagConstraints.WEST;
                c.gridx = 0;
                c.gridy = 0;
                c.insets = new Insets(10, 10, 10, 10);
                c.weightx = 1.0;
                c.weighty = 0.1;

                // The border uses the panel's own background color, so it adds padding without a
                // visible line.
                setBorder(BorderFactory.createLineBorder(getBackground(), 2));

                JPanel child;
                int rows = 0;

				for (Iterator<Rule> rulesIt = ruleExpression.getRuleTerms()
						.iterator(); rulesIt.hasNext();) 
				{
					final Rule childRule = rulesIt.next();

					if (log.isDebugEnabled()) {
						log.debug("child " + childRule); //$NON-NLS-1$
					}

					if (childRule instanceof RuleExpression) {

						// The child gets this panel as its parent and depth + 1, which flips the
						// shading from this level.
						child = new FEPRuleExprPanel(filterPane, this,
								(RuleExpression) childRule, depth + 1);

					} else if (childRule instanceof RuleTerm) {

						child = new FEPRuleTermPanel(filterPane, this,
								(RuleTerm) childRule, depth + 1);
					} else {
						log.warn("unknown Rule of type " + ruleExpression); //$NON-NLS-1$
						continue;
					}

					c.insets = new Insets(10, 10, 10, 10);
					c.anchor = GridBagConstraints.WEST;
					// The constraints are copied when they are set, so the insets and anchor
					// changed later for labels do not affect this child.
					gridbag.setConstraints(child, c);

                    add(child);

					c.gridx = 0;
					c.gridy++;

					// The operator label goes after every child except the last, and also after
					// the first child when it is the only one. Terms [a] give a, AND; terms [a, b,
					// c] give a, AND, b, AND, c.
					if (rulesIt.hasNext() || rows == 0) {
                        final JComboBox stCombo = new JComboBox();

						stCombo.addItemListener(new FEPSelOpListener(this));

                        // The label text is the operator type's toString, the same text shown in
                        // the popup menu.
                        final JLabel opTypeL = new JLabel(ruleExpression.getOpType().toString());
                        opTypeL.setName(getName() + ".opTypeL");

                        opTypeL.setHorizontalAlignment(SwingConstants.CENTER);

					// Labels get smaller vertical insets and are centered, unlike the rule panels
					// anchored to the west.
					c.insets = new Insets(5, 10, 5, 10);
					c.anchor = GridBagConstraints.CENTER;
					gridbag.setConstraints(opTypeL, c);

					add(opTypeL);

					c.gridx = 0;
					c.gridy++;
				}

					// Counts the children placed so far; the label condition above reads it.
					rows++;
				}

                // validate lays out the newly added children again.
                validate();

            } finally {
                // Resetting in finally keeps later rebuilds possible even if building a child
                // throws.
                update = false;
            }
        }
    }

    private class FEPPopupActionListener implements ActionListener
    
    {

    	// *****************************************************************
    	// ---------------------------- Fields -------------------------
    	// *****************************************************************
		private final JPanel panel;

    	// *****************************************************************
        // ----------------------------- Constructor -------------------
    	// *****************************************************************

        FEPPopupActionListener(final JPanel panel)
        
        {
            super();
            this.panel = panel;
        }
    	// *****************************************************************
        // ----------------------------- Action Listener Implementation --------
    	// *****************************************************************

        @Override
        public void actionPerformed(final ActionEvent e)
        
        {

            final String ac = e.getActionCommand();

            if (panel instanceof FEPRuleExprPanel) {

                final FEPRuleExprPanel ruleExprPanel = (FEPRuleExprPanel) panel;

                // Every menu item sets a command, so a missing one fails loudly here.
                if (ac == null) {
                    throw new AssertionError("no action command found on event " //$NON-NLS-1$
                            + e);
                }

                // The structural commands are tested before the default, so none of these
                // constants may equal a RuleOpType name.
                switch (ac) {
                case ACTION_ADD_RULE:
                    ruleExprPanel.addRule();
                    break;
                case ACTION_ADD_EXPRESSION:
                    ruleExprPanel.addRuleExpression();
                    break;
                case ACTION_REMOVE:
                    ruleExprPanel.remove();
                    break;
                default:
                    // valueOf throws IllegalArgumentException for a command that is not an enum
                    // name. The menu builder uses name() for operator items, so those match.
                    final RuleOpType type = RuleExpression.RuleOpType.valueOf(ac);
                    ruleExprPanel.setRuleExprOpType(type);
                    break;
                }

            } else if (panel instanceof FEPRuleTermPanel) {

				// A term panel handles only removal; any other command is logged and ignored.
				if (ACTION_REMOVE.equals(ac)) {
					((FEPRuleTermPanel) panel).remove();
				} else {
					log.warn("got an unknown actionCommand " + ac); //$NON-NLS-1$
				}
            }

        }

    }

    private class FEPRuleTermPanel extends JPanel
    
    {

    	// *****************************************************************
        // --------------------------------- Fields -----------------------
    	// *****************************************************************

        private RuleTerm ruleTerm;
        private final FilterEditorPane filterPane;
        /**
         * The expression panel that holds this term; remove hands the term to it.
         */
        private final FEPRuleExprPanel ruleOpPanel;

        /**
         * Lists the term's attribute names; changing the selection moves the term to another
         * attribute and comparator.
         */
        private JComboBox<String> attrCombo;
        /**
         * Holds the operators supported by the current comparator; the model is replaced on every
         * attribute change.
         */
        private JComboBox<Operator> opCombo;
        
        /**
         * Shows the comparator's reference as text; FEPDocumentListener parses edits back into the
         * comparator.
         */
        private JTextField refTF;

        /**
         * True only while FEPComparatorOperatorListener writes into refTF, so FEPDocumentListener
         * skips those changes.
         */
        private boolean isUpdating;

    	// *****************************************************************
        // ----------------------------- Constructors ---------------------
    	// *****************************************************************

        /**
         * 
         * @param filterPane
         *            the containing top panel
         * @param ruleOpPanel
         *            the panel which contains this panel as a child rule
         * @param r
         *            the rule term shown in this panel
         * @param depth
         *            how deeply nested in the rule expression, used for
         *            background color
         */

        FEPRuleTermPanel(final FilterEditorPane filterPane, final FEPRuleExprPanel ruleOpPanel,
                final RuleTerm r, final int depth)
        
        {

            // The depth in the name distinguishes term panels at different nesting levels.
            setName("RuleTerm level " + depth); //$NON-NLS-1$

            this.filterPane = filterPane;
            this.ruleOpPanel = ruleOpPanel;

            isUpdating = false;

            refTF = new JTextField();
            refTF.setName(getName() + ".referenceTF");
            
            opCombo = new JComboBox<>();
            opCombo.setName(getName() + ".opCombo");
            
            attrCombo = new JComboBox<>();
            attrCombo.setName(getName() + ".attrCombo");

            ruleTerm = r;
            log.debug("FEPOpPanel " + r.toSymbolic()); //$NON-NLS-1$

            if (depth % 2 == 0) {
                final Color bg = getBackground();
                setBackground(new Color(bg.getRed() - 20, bg.getGreen() - 20,
                        bg.getBlue() - 20));
            }

            // Seven columns: gaps around the attribute combo and the operator combo (each at least
            // 40dlu wide) and the reference field, which takes the remaining width. Three rows put
            // the controls in row 2 between two 4dlu gaps.
            final FormLayout layout = new FormLayout(
                    "4dlu,max(40dlu;p), 4dlu" //$NON-NLS-1$
                            + ", max(40dlu;p), 4dlu" //$NON-NLS-1$
                            + ", fill:pref:grow, 4dlu", //$NON-NLS-1$
                    "4dlu," + "F:PREF:NONE," + "4dlu"); //$NON-NLS-1$ //$NON-NLS-2$
            setLayout(layout);
            final CellConstraints cc = new CellConstraints();

            setBorder(BorderFactory.createLineBorder(getBackground(), 2));

            addMouseListener(new FEPMouseAdapter(this));

            attrCombo.setModel(new DefaultComboBoxModel<>(new Vector<>(
                            ruleTerm.getAttributeNames())));

            // The selection is set before the listener is added, so showing the current attribute
            // does not trigger FEPAttrListener and reset the operator.
            attrCombo.setSelectedItem(ruleTerm.getAttributeName());
            attrCombo.addItemListener(new FEPAttrListener(this));

            final Comparator comparator = ruleTerm.getComparator();

            opCombo.setModel(new DefaultComboBoxModel<>(
                    new Vector<>(comparator.getSupportedOperators())));

            // For the same reason the operator is selected before its listener is attached.
            opCombo.setSelectedItem(comparator.getOperator());

            final ItemListener stl = new FEPComparatorOperatorListener(this);

            opCombo.addItemListener(stl);

            log.debug("ref " + comparator.getReference()); //$NON-NLS-1$
            // A Date is shown in the same format that FEPDocumentListener parses. A null reference
            // shows as an empty field.
            final String text = Optional.ofNullable(comparator.getReference())
                    .map(v -> v instanceof Date ? DateFormat.getDateTimeInstance().format(v) : v.toString()).orElse(""); 
            refTF.setText(text);
            // The 100-pixel width is only a starting preference, because the FormLayout column
            // grows with the panel.
            refTF.setPreferredSize(new Dimension(100, 5));
            // The document listener is added after setText, so loading the initial text is not
            // parsed back into the comparator.
            refTF.getDocument().addDocumentListener(new FEPDocumentListener(this));
            refTF.setEditable(!(comparator instanceof BooleanComparator));
            
            add(attrCombo, cc.xy(2, 2));
            add(opCombo, cc.xy(4, 2));
            add(refTF, cc.xy(6, 2));

        }

        /**
         * notifies the containing rule expression panel to remove this rule
         * from its expression
         */
        public void remove() {
            // Goes through the RuleTerm overload, which asks for confirmation before removing.
            ruleOpPanel.removeRule(ruleTerm);
        }

    }

    private class FEPSelOpListener implements ItemListener
    
    {
    	
    	// *****************************************************************
    	// --------------------------- Fields ---------------------------
    	// *****************************************************************

		private final FEPRuleExprPanel panel;

    	// *****************************************************************
    	// --------------------------- Constructor ----------------------
    	// *****************************************************************

        FEPSelOpListener(final FEPRuleExprPanel panel)
        
        {
            super();
            this.panel = panel;
        }

    	// *****************************************************************
        // --------------- ItemListener Implementation-----------------------
    	// *****************************************************************

        @Override
        public void itemStateChanged(final ItemEvent ev)
        
        {
        	
            log.debug("FEPSelOpListener");      //$NON-NLS-1$
            // Rebuilds the expression panel's view on every item event, whatever its state.
            panel.updatePanelView();

        }
    }

    // listeners
	// *****************************************************************
    // ------------------------- Inner Classes -----------------------
	// *****************************************************************

    /** listens for changes in the content panel and saves changes in the value of a Rule */
    
    class FEPComparatorOperatorListener implements ItemListener
    
    {
    	
    	// *****************************************************************
    	// ---------------------- Fields -------------------------------
    	// *****************************************************************

    	private final FEPRuleTermPanel panel;
    	
    	// *****************************************************************
    	// ---------------------- Constructor ---------------------------
    	// *****************************************************************
    	
		FEPComparatorOperatorListener(final FEPRuleTermPanel panel) {
			super();
			this.panel = panel;
		}
    	
    	// *****************************************************************
        // --------------- ItemListener Implementation -------------
    	// *****************************************************************

        @Override
        public void itemStateChanged(final ItemEvent ev)
        
        {
        	
	            log.debug("FEPComparatorOperatorListener"); 
	
				// Reads the combo directly, which is why the synthetic event from FEPAttrListener
				// with a null item works.
				final Operator newOp = (Operator) panel.opCombo.getSelectedItem();
	
				log.debug("new Operator " + newOp); 
	            
	            // Changes the comparator of the shown term in place, without building a new
	            // expression or updating editedFilter.
	            panel.ruleTerm.getComparator().selectOperator(newOp);
	
				// The reference is read again after the operator change, so the field shows the
				// comparator's value under the new operator.
				final Object value = panel.ruleTerm.getComparator().getReference();
				
				final String text;
				if (value instanceof Date) 
				{
					// Uses the same date format as the constructor and the document listener.
					text = DateFormat.getDateTimeInstance().format(value);
				}
				else 
				{
					text = Optional.ofNullable(value).map(Object::toString).orElse("");
				}
					
	            
	            // The flag makes FEPDocumentListener ignore the remove and insert events that
	            // setText fires, so the displayed value is not parsed back into setReference.
	            panel.isUpdating = true;
	            panel.refTF.setText(text);
	            panel.isUpdating = false;
	            
	    }
    }
    

	// *****************************************************************
    // ------------------------ Konstanten ---------------------------
	// *****************************************************************

    protected static final String ACTION_REMOVE = "remove"; 

    /**
     * Action commands shared by the menu builder and FEPPopupActionListener. They must differ from
     * every RuleOpType name, because unmatched commands fall through to valueOf.
     */
    protected static final String ACTION_ADD_EXPRESSION = "add logic expression"; //$NON-NLS-1$

    protected static final String ACTION_ADD_RULE = "add rule"; //$NON-NLS-1$

}
