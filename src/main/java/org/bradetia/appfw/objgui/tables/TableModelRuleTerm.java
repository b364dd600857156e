package org.bradetia.appfw.objgui.tables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

import nu.xom.Element;

import org.apache.log4j.Logger;
import org.bradetia.util.Assertions;
import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.ComparatorFactory;
import org.bradetia.util.filter.FilterException;
import org.bradetia.util.filter.RuleTerm;

/**
 * filter unit for TableModels.
 * a rule (i. e. an expression) for filtering e. g. a JTable.
 * no instances of this class should be made persistent !
 *
 */
public class TableModelRuleTerm extends RuleTerm {
  /**
   * log4j logger.
   */
  private static final Logger log = Logger.getLogger(TableModelRuleTerm.class);

  // parameters which may be switched within the gui

  /**
   * the model with the data.
   * now the target object is of type {@code Integer}, representing the row
   * within the {@code TableModel}.
   */
  private final transient TableModel model;

  /**
   * list of available attribute names. reflects the column names of the table.
   */
  private final List<String> attributeNames;

  /**
   * map to hold comparators for the existing columns. It gets filled lazily
   * when an attribute is selected.
   */
  private final transient Map<String, Comparator> comparatorMap;


  /**
   * Column index matching selectedAttrName. Only doSelectAttribute sets it, together with the name
   * and the comparator, so the three stay consistent.
   */
  private int selectedColumn;

  /**
   * the comparator for the currently selected attribute.
   */
  private Comparator selectedComparator;

  /**
   * the name of the currently selected attribute.
   */
  private String selectedAttrName;

  /**
   * constructor.
   * @param  model  the {@link TableModel} to filter
   */
  public TableModelRuleTerm(final TableModel model) {
    // Attribute and comparator are held in this class. The getters fall back to the superclass
    // values only while the fields here are null.
    super(null, null);
    this.model = model;

    // Column names are captured once here. Columns the model gains later do not appear in
    // getAttributeNames, but doSelectAttribute searches the model directly.
    this.attributeNames = new ArrayList<String>(model.getColumnCount());

    for (int i = 0; i < model.getColumnCount(); i++) {
      attributeNames.add(model.getColumnName(i));
    }


    this.comparatorMap = new HashMap<String, Comparator>();

    // initialize selected attributes
    if (attributeNames.isEmpty()) {
      // A table with no columns gets a Boolean comparator and no attribute name, while
      // selectedColumn stays 0. Any exception the model throws for that column in passes becomes a
      // FilterException.
      selectedComparator = ComparatorFactory.getInstance(Boolean.class, true);
    }
    else {
      // Defaults to the first column, so a new term can filter without an explicit selection.
      doSelectAttribute(attributeNames.iterator().next());
    }
  }

  /**
   * return a copy of this rule term: same model and selected column, with copies of the
   * comparators, so editing the copy leaves this term unchanged.
   * @return  copy of this RuleTerm
   */
  @Override
  public RuleTerm copy() {
    final TableModelRuleTerm copy = new TableModelRuleTerm(model);
    for (Map.Entry<String, Comparator> entry : comparatorMap.entrySet()) {
      copy.comparatorMap.put(entry.getKey(), entry.getValue().copy());
    }
    if (selectedAttrName != null) {
      copy.doSelectAttribute(selectedAttrName);
    } else {
      copy.selectedComparator = selectedComparator.copy();
    }
    return copy;
  }

  /**
   * returns the {@link Comparator} which defines, if the rule's condition
   * holds or not.
   * @return  the formerly set {@link Comparator}
   */
  @Override
  public Comparator getComparator() {
    return selectedComparator == null ? super.getComparator() : selectedComparator;
  }

  /**
   * return the selected attribute name.
   * @return  the name of the attribute
   */
  @Override
  public String getAttributeName() {
    return selectedAttrName == null ? super.getAttributeName() : selectedAttrName;
  }

  /**
   * select the attribute to compare in {@link #passes(Object)}.
   * @param columnName  the name of the attribute to select
   */
  @Override
  public void selectAttribute(String columnName) {
    doSelectAttribute(columnName);
  }

  /**
   * Linear search where the first column with an equal name wins. An unknown or null name throws
   * before any field changes, so the previous selection stays intact.
   */
  private void doSelectAttribute(String columnName) {
    boolean columnFound = false;

    for (int i = 0; i < model.getColumnCount(); i++) {
      if (model.getColumnName(i).equals(columnName)) {
        selectedColumn = i;
        columnFound = true;
        break;
      }
    }

    if (!columnFound) {
      throw new IllegalArgumentException("no column named " + columnName + " available");
    }

    selectedAttrName = columnName;

    Class attrClazz = model.getColumnClass(selectedColumn);
    // Comparators are cached per column name. Switching back to a column reuses the same
    // comparator instance, with whatever state it holds.
    Comparator comparator = comparatorMap.get(selectedAttrName);

    if (comparator == null) {
      comparator = ComparatorFactory.getInstance(attrClazz, true);
      comparatorMap.put(columnName, comparator);
    }

    selectedComparator = comparator;


    log.debug("selectedComparator " + selectedComparator);
  }

  /**
   * return a list of valid attribute names, i. e. the column names of the table.
   * @return  the list containing the valid attribute names
   */
  @Override
  public Collection<String> getAttributeNames() {
    return Collections.unmodifiableList(attributeNames);
  }

  /**
   * checks, if a given table row fulfills the RuleTerm's condition.
   * @param   obj  an {@code Integer} giving the row of the table to check
   * @return  {@code true} if the {@code Object} fulfills the filter condition,
   *          {@code false} otherwise
   * @throws  FilterException  if any error occurs while retrieving the need values from
   *                             {@code obj}
   */
  public boolean passes(final Object obj) throws FilterException {
    Assertions.check("non-null target object is required", () -> obj);

    if (obj instanceof Integer) {
      int row = ((Integer) obj).intValue();
      Object value = null;

      // Any model failure, such as a row index outside the table, is rethrown as a FilterException
      // naming the row and column.
      try {
        value = model.getValueAt(row, selectedColumn);
      } catch (Exception exp) {
        throw new FilterException("while getting value from row " + row + ", column " + selectedColumn, exp);
      }

      // A null cell value is passed to the comparator unchanged.
      return selectedComparator.matches(value);
    } else {
      // Only Integer row indices are accepted; a Long or a String row number is rejected here.
      throw new IllegalArgumentException("passes needs an Integer representing the row ");
    }
  }

  /**
   * Writes only what the superclass serialises, under element "TableModelRule". The model and the
   * comparator map are transient.
   */
  public Element toXml() {
    Element tmrEl = super.toXml("TableModelRule");
    return tmrEl;
  }
}
