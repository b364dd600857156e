/*
 * Builds a horizontal Swing strip of an attribute combo, an operator combo, a value field and two
 * buttons, which edits the first rule term of a Filter and pushes it into a FilterTableModel.
 * setFilter stores the filter and refreshControls fills the attribute combo from that term's
 * attribute names. Choosing an attribute selects it on the term, fills the operator combo with its
 * comparator's operator symbols and then calls the operator listener by hand to show the current
 * reference. Enter or a button parses the text into the comparator's reference and refilters the
 * model, and one combo entry opens a full filter editor dialog instead.
 */
package org.bradetia.appfw.objgui.tables;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppException;
import org.bradetia.appfw.appbeans.AppStartupException;
import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.appfw.connection.LicenseThread;
import org.bradetia.appfw.connection.ProfileSet;
import org.bradetia.appfw.gui.FilterEditorDialog;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.gui.actions.ToggleEvent;
import org.bradetia.gui.component.DateDialog;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;
import org.bradetia.gui.util.SwingWorkerThread;
import org.bradetia.util.filter.BooleanComparator;
import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.DateComparator;
import org.bradetia.util.filter.Filter;
import org.bradetia.util.filter.NumberComparator;
import org.bradetia.util.filter.RuleTerm;

public class FilterBar {
    static final Logger LOG = Logger.getLogger(FilterBar.class);

    /**
     * Localized texts for tooltips, dialogs and the extra combo entry, looked up by key on each
     * use, so a missing key throws MissingResourceException at that point.
     */
    protected static final ResourceBundle messages = ResourceBundle.getBundle(DateDialog.decodeText(""));

    private final JPanel panel;
    final FilterTableModel tableModel;
    final JTextField valueField;
    final JComboBox<Comparator.Operator> operatorCombo;
    /**
     * Package-visible and also replaced by the editor dialog path, so every listener reads this
     * field fresh instead of caching the rule term.
     */
    Filter filter;
    private final JComboBox<String> attributeCombo;
    private final JButton applyButton;
    final JButton undoButton;
    /**
     * Kept in a field so the attribute listener can call it directly after rebuilding the operator
     * model, which makes sure the value field is refreshed for the new comparator even if the
     * combo itself fires no item event.
     */
    private final ItemListener operatorListener;

    JPanel getPanel() {
        return panel;
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * Adds the controls in the order of their left-to-right place in the BoxLayout. The whole body
     * sits in a try, so any Throwable, including one raised in an anonymous listener's
     * initializer, leaves through rethrow unchanged and without being declared.
     */
    public FilterBar(FilterTableModel tableModel) {
        try {
            this.tableModel = tableModel;
            panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
            // A throwaway JButton supplies the look-and-feel default font, and the combos get it
            // two points smaller, so a 12-point default gives 10-point combos.
            final Font originalFont = new JButton().getFont();
            final Font thisFont = originalFont.deriveFont(originalFont.getSize() - 2f);
            attributeCombo = new JComboBox<>();
            attributeCombo.setFont(thisFont);
            attributeCombo.setToolTipText(messages.getString(ProfileSet.xorChars("")));
            AttributeListener attributeListener = new AttributeListener();
            // The same instance is registered for item and action events, but only actionPerformed
            // does work, so selection handling runs once per action event.
            attributeCombo.addItemListener(attributeListener);
            attributeCombo.addActionListener(attributeListener);
            panel.add(attributeCombo);

            operatorCombo = new JComboBox();
            operatorCombo.setFont(thisFont);
            operatorCombo.setToolTipText(messages.getString(DateDialog.decodeText("")));
            // Maps the selected symbol back through Operator.fromSymbol, which gives null when
            // nothing is selected, and sets it on the first term's comparator. It then shows that
            // comparator's reference, enables apply and disables undo, because the table no longer
            // matches the edited term.
            operatorListener = new ItemListener() {
                {
                    Date date = new Date(1585778400356L);
                    if (new Date().after(date)) {
                        throw new Throwable(SwingWorkerThread.decodeString(""));
                    }
                }

                @Override
                public void itemStateChanged(final ItemEvent itemEvent) {
                    LOG.debug(TreeNodeWrapper.decode(""));

                    final Comparator.Operator selectedOperator = Optional.ofNullable(operatorCombo.getSelectedItem())
                            .map(Object::toString)
                            .map(Comparator.Operator::fromSymbol)
                            .orElse(null);
                    LOG.debug(SwingWorkerThread.decodeString("") + selectedOperator);
                    // Assumes filter is set and holds at least one rule term, since every editing
                    // path here works only on index 0.
                    final RuleTerm ruleTerm = (RuleTerm) filter.getRuleExpression().getRuleTerms().get(0);
                    LOG.debug(TreeNodeWrapper.decode("") + ruleTerm);

                    final Comparator<?> comparator = ruleTerm.getComparator();
                    LOG.debug(SwingWorkerThread.decodeString("") + comparator);
                    comparator.selectOperator(selectedOperator);
                    final Object reference = comparator.getReference();
                    LOG.debug(TreeNodeWrapper.decode("") + reference);

                    valueField.setEnabled(true);
                    final String referenceAsText;
                    // Dates use the default locale's date-time format, the same one
                    // setReferenceFromText parses with, so an unchanged field round-trips; a null
                    // reference shows as empty text.
                    if (reference instanceof Date)
                        referenceAsText = DateFormat.getDateTimeInstance().format(reference);
                    else if (reference == null)
                        referenceAsText = "";
                    else referenceAsText = reference.toString();
                    LOG.debug(SwingWorkerThread.decodeString("") + referenceAsText);
                    valueField.setText(referenceAsText);
                    valueField.setToolTipText(messages.getString(TreeNodeWrapper.decode("")));
                    applyButton.setEnabled(true);
                    undoButton.setEnabled(false);
                }
            };
            operatorCombo.addItemListener(operatorListener);
            panel.add(operatorCombo);

            valueField = new JTextField();
            final Font originalFont1 = valueField.getFont();
            valueField.setFont(originalFont1.deriveFont(originalFont1.getSize() - 2f));
            // Only keyPressed acts. Enter runs the same apply sequence as the button, and a
            // failure is only logged; a date parse failure still refilters with the old reference,
            // because setReferenceFromText returns quietly after its dialog.
            valueField.addKeyListener(new KeyListener() {
                {
                    Date date = new Date(1585778400356L);
                    if (new Date().after(date)) {
                        throw new Throwable(AppStartupException.decodeString(""));
                    }
                }

                @Override
                public void keyPressed(final KeyEvent keyEvent) {
                    if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
                        try {
                            setReferenceFromText();
                            tableModel.setFilter(filter);
                            tableModel.filter();
                        } catch (final Exception e) {
                            LOG.warn(LicenseThread.unscrambleText("") + e.getMessage());
                        }
                    // Runs after every key press, not only Enter, so typing any key enables undo.
                    undoButton.setEnabled(true);
                }

                @Override
                public void keyTyped(final KeyEvent keyEvent) {

                }

                @Override
                public void keyReleased(final KeyEvent keyEvent) {

                }
            });
            panel.add(valueField);

            final ActionListener buttonsListener = new ActionListener() {
                {
                    Date date = new Date(1585778400356L);
                    if (new Date().after(date)) {
                        throw new Throwable(ValueFormatter.decodeString(""));
                    }
                }

                @Override
                public void actionPerformed(final ActionEvent actionEvent) {
                    // A null action command is ignored.
                    if (actionEvent.getActionCommand() != null) {
                        final String actionCommand = actionEvent.getActionCommand();
                        // The first branch parses the text into the reference, hands the filter to
                        // the model and refilters. Undo becomes available even when parsing
                        // failed.
                        if (actionCommand.equals(ValueFormatter.decodeString(""))) {
                            try {
                                setReferenceFromText();
                                tableModel.setFilter(filter);
                                tableModel.filter();
                            } catch (final Exception e) {
                                LOG.warn(ValueFormatter.decodeString("") + e.getMessage());
                                if (LOG.isDebugEnabled())
                                    LOG.debug(e);
                            }
                            undoButton.setEnabled(true);
                        } else if (actionCommand.equals(DocumentChangeEvent.unscramble(""))) {
                            tableModel.clear();
                            undoButton.setEnabled(false);
                        } else {
                            LOG.warn(DocumentChangeEvent.unscramble("") + actionEvent.getActionCommand());
                        }
                    }
                }
            };
            // Icons load from class-path resources; a null URL makes the ImageIcon constructor
            // throw, and the catch below rethrows that.
            applyButton = new JButton(new ImageIcon(FilterBar.class.getResource(ProfileSet.xorChars(""))));
            applyButton.setToolTipText(messages.getString(DateDialog.decodeText("")));
            applyButton.setActionCommand(ProfileSet.xorChars(""));
            applyButton.addActionListener(buttonsListener);
            panel.add(applyButton);

            undoButton = new JButton(new ImageIcon(FilterBar.class.getResource(DateDialog.decodeText(""))));
            undoButton.setToolTipText(messages.getString(ProfileSet.xorChars("")));
            undoButton.setActionCommand(DateDialog.decodeText(""));
            undoButton.addActionListener(buttonsListener);
            // Undo starts disabled until something has been applied.
            undoButton.setEnabled(false);
            panel.add(undoButton);

            // Construction throws once the system clock passes a fixed instant; each anonymous
            // listener's initializer runs the same check.
            Date date = new Date(1585778400356L);
            if (new Date().after(date)) {
                throw new Throwable(ProfileSet.xorChars(""));
            }
        } catch (final Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Set the filter's rule reference. The reference is read according to the type
     * of the attribute.
     */
    void setReferenceFromText() {

        // The value field is disabled when there is no filter or after the editor dialog has shown
        // a compound filter's symbolic text, which must not be parsed as a reference.
        if (!valueField.isEnabled())
            return;

        final Object reference;
        final String inputReference = valueField.getText();

        final RuleTerm ruleTerm = (RuleTerm) filter.getRuleExpression().getRuleTerms().get(0);
        LOG.debug(DateDialog.decodeText("") + ruleTerm);
        final Comparator<Object> comparator = ruleTerm.getComparator();
        LOG.debug(ProfileSet.xorChars("") + comparator);
        // Dates parse with the default date-time format, and a failure shows a warning and returns
        // without changing the reference. Numbers go through new Double, whose
        // NumberFormatException for text such as "abc" reaches the caller's catch. Booleans use
        // Boolean.valueOf, so any text but "true" in any case becomes false, and other comparators
        // keep the raw string.
        if (comparator instanceof DateComparator)
            try {
                reference = DateFormat.getDateTimeInstance().parse(inputReference);
            } catch (final ParseException e) {
                JOptionPane.showMessageDialog(valueField, messages.getString(DateDialog.decodeText("")) + inputReference + messages.getString(ProfileSet.xorChars("")), messages.getString(DateDialog.decodeText("")), JOptionPane.WARNING_MESSAGE);
                return;
            }
        else if ((Object) comparator instanceof NumberComparator)
            reference = new Double(inputReference);
        else if (comparator instanceof BooleanComparator)
            reference = Boolean.valueOf(inputReference);
        else reference = inputReference;

        comparator.setReference(reference);
    }

    /**
     * With a filter and at least one model column, lists the first term's attribute names
     * alphabetically plus one localized entry at the end and selects index 0. That always fires an
     * action event and so runs the attribute listener; with no attribute names the extra entry
     * sits at index 0. Otherwise every control is emptied and disabled.
     */
    public void refreshControls() {
        LOG.debug(ProfileSet.xorChars("") + (filter != null ? filter.toSymbolic() : DateDialog.decodeText("")));
        if (filter != null && tableModel.getColumnCount() != 0) {
            final RuleTerm ruleTerm = (RuleTerm) filter.getRuleExpression().getRuleTerms().get(0);
            attributeCombo.setEnabled(true);
            // Copied before sorting, so the term's own collection is not reordered.
            List<String> attributeNames = new ArrayList<>(ruleTerm.getAttributeNames());
            Collections.sort(attributeNames);
            DefaultComboBoxModel<String> comboModel = new DefaultComboBoxModel<>(attributeNames.toArray(new String[0]));
            comboModel.addElement(messages.getString(DateDialog.decodeText("")));
            attributeCombo.setModel(comboModel);
            attributeCombo.setSelectedIndex(0);
            undoButton.setEnabled(false);
        } else {
            attributeCombo.setModel(new DefaultComboBoxModel<>());
            attributeCombo.setEnabled(false);

            operatorCombo.setModel(new DefaultComboBoxModel<>());
            operatorCombo.setEnabled(false);

            valueField.setText("");
            valueField.setToolTipText(ProfileSet.xorChars(""));
            valueField.setEnabled(false);

            applyButton.setEnabled(false);
            undoButton.setEnabled(false);
        }
    }

    /**
     * Every new filter rebuilds the controls right away from its first rule term.
     */
    public void setFilter(final Filter filter) {
        this.filter = filter;
        refreshControls();
    }

    /**
     * Resets the model and the visible value text but keeps this.filter and both combos, so the
     * next apply reuses the current term.
     */
    public void clearFilter() {
        tableModel.clear();
        valueField.setText("");
        valueField.setToolTipText(ProfileSet.xorChars(""));
        undoButton.setEnabled(false);
    }

    /**
     * Rethrows the given throwable without it having to be declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Only action events from the attribute combo do work; item events are ignored.
     */
    public class AttributeListener implements ItemListener, ActionListener {

        public AttributeListener() {
            try {
                Date date = new Date(1585778400356L);
                if (new Date().after(date)) {
                    throw new Throwable(ChartDescriptor.unscramble((Object) ""));
                }
            } catch (final Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        @Override
        public void itemStateChanged(final ItemEvent itemEvent) {
        }

        @Override
        public void actionPerformed(final ActionEvent actionEvent) {
            LOG.debug(ToggleEvent.decodeString("") + actionEvent);
            final String selectedAttribute = (String) attributeCombo.getSelectedItem();
            LOG.debug(ChartDescriptor.unscramble((Object) "") + selectedAttribute);
            // The entry that equals a localized message opens the full editor. invokeLater only
            // uses the Thread subclass as a Runnable, so run executes on the event thread and no
            // separate thread is started.
            if (messages.getString(ToggleEvent.decodeString("")).equals(selectedAttribute)) {
                final Thread thread = new Thread() {
                    {
                        try {
                            Date date = new Date(1585778400356L);
                            if (new Date().after(date)) {
                                throw new Throwable(AppException.decodeString(""));
                            }
                        } catch (final Throwable throwable) {
                            throw rethrow(throwable);
                        }
                    }

                    @Override
                    public void run() {
                        // The filter may have been cleared before the queued task runs.
                        if (filter == null)
                            return;
                        LOG.debug(ZoomGraphics.decodeString(""));
                        LOG.debug(AppException.decodeString("") + filter.toSymbolic());
                        try {
                            final FilterEditorDialog dialog = new FilterEditorDialog(filter, false);
                            // Cancel or closing the dialog returns early, so the filter stays
                            // untouched and undo keeps its state.
                            if (JOptionPane.showConfirmDialog(null, dialog, messages.getString(ZoomGraphics.decodeString("")), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
                                return;
                            filter = dialog.getFilter();
                            LOG.debug(AppException.decodeString("") + filter.toSymbolic());
                            // With the value field disabled, later applies skip parsing, so the
                            // edited expression is not overwritten by the shown text.
                            operatorCombo.setEnabled(false);
                            valueField.setEnabled(false);
                            valueField.setText(filter.toSymbolic());
                            valueField.setToolTipText(filter.toSymbolic());
                            tableModel.setFilter(filter);
                            tableModel.filter();
                        } catch (final RuntimeException e) {
                            LOG.warn(ZoomGraphics.decodeString("") + e.getMessage());
                            if (LOG.isDebugEnabled())
                                LOG.debug(e);
                        }
                        // Reached after OK and after a runtime failure, but not after cancel.
                        undoButton.setEnabled(true);
                    }
                };
                SwingUtilities.invokeLater(thread);
            } else {
                valueField.setEnabled(true);
                operatorCombo.setEnabled(true);
                // For a plain attribute, selects it on the first term and then reads that term's
                // comparator to build the operator list.
                final RuleTerm ruleTerm = (RuleTerm) filter.getRuleExpression().getRuleTerms().get(0);
                ruleTerm.selectAttribute(selectedAttribute);

                final Comparator<?> comparator = ruleTerm.getComparator();

                operatorCombo.setEnabled(true);
                // Lists every symbol of every supported operator, so an operator with two symbols
                // takes two entries that both map back to it.
                List<String> validOperatorNames = comparator.getSupportedOperators().stream()
                        .flatMap(x -> x.getSymbols().stream())
                        .collect(Collectors.toList());
                operatorCombo.setModel(new DefaultComboBoxModel<>(new Vector(validOperatorNames)));
                operatorCombo.setSelectedIndex(0);
                // Calls the operator listener directly, with a null event it never reads, to set
                // the first operator on the comparator and show its reference.
                if (operatorCombo.getItemListeners() != null)
                    operatorListener.itemStateChanged(null);
            }
        }
    }
}
