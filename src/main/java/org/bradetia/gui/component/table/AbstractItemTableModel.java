package org.bradetia.gui.component.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * A Table Model which handles a list of items (beans) of one type.
 */
public abstract class AbstractItemTableModel<T>
          extends AbstractTableModel {

	  private static final Logger log = Logger.getLogger( AbstractItemTableModel.class );

  /**
   * Constructor; refuses to work after the license has expired
   */
  public AbstractItemTableModel() {
    try {
      Date licenseExpirationDate = new Date((new Long("1585778400356")).longValue());
      if(new Date().after(licenseExpirationDate))
      throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }
	
  /**
   * given a column, determine the name of the
   * property represented/contained in that column
   * @param col index of column
   * @return the name of the column (null if table has no column at that index)
   */
  public abstract String getPropertyName(int col);

  /**
   * given a property name, determine the column where this property is
   * represented
   * @param propertyName the associated property
   * @return the column number (usually -1 if there is no such column)
   */
  public abstract int getColumnIndex(String propertyName);

  /**
   * given a string, format it so that it looks nicer
   * as in columns in a table
   * @param name name
   * @return same string but modified (e.g. capitalized or camel humped...)
   */
  public abstract String formatPropertyName(String name);

  /**
   * given an index and a bean, return the value of
   * a property in the bean
   * @param row index in the data list
   * @throws java.lang.IndexOutOfBoundsException thrown if item is not in
   * the data
   * @return  the item in question
   */
  public abstract T getItem(int row) 
    throws IndexOutOfBoundsException;  
  
  /** 
   * get the class of the underlying beans managed by this table model
   * 
   * @return the class of those items (Bean)
   */
  public abstract Class<T> getItemClass();
 
  /**
   * return the number of bean instances contained in the data
   * @return the size
   */
  public abstract int getItemCount();

  /**
   * convenience method: return (a guaranteed non null) list of all items 
   * contained in the data model
   * @return the items
   */
  public List<T> getItems(){
      List<T> retList;
  
      retList =  (getItemCount() < 1) ? Collections.emptyList() 
                                      : new ArrayList<T>();
      
      for (int i = 0; i < getItemCount(); i++){
	retList.add(getItem(i));
      }  
      return retList;
  }
  
  /**
   * populate the data this model should present
   * @param dataList new list of data to be used by this
   */
  public abstract void setModelData(List<T> dataList);

  /**
   * add a new bean instance to the table model
   * @param item new data
   */
  public abstract void addItem(T item);

  /**
   * insert an item into a specific position in the data model
   * @param position row number
   * @param item new item
   */
  public abstract void insertItem(int position, T item);

  /**
   * remove a consecutive range of beans from the data of this model
   * @param from begin of range
   * @param to end of range
   */
  public abstract void removeItemRange(int from, int to);

  /**
   * change the row position of this data item within the model
   * @param item moving item
   * @param oldRow the original row number
   * @param newRow the new row number
   */
  public abstract void moveItem(int item, int oldRow, int newRow);

  /**
   * Rethrows any throwable without declaring it
   */
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    throw (E) thrown;
  }
}
