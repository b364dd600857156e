/*
 * Shows the rows of a wrapped table model in sorted order without moving them. It keeps an index
 * array from view rows to model rows and sorts it by one or more columns, each with its own
 * direction. reallocateIndexes resets that array to model order, and sort reorders it through
 * compare, which checks the sort columns in order. tableChanged handles model events: when the
 * column-name fingerprint changes, it restores the saved sort from user preferences, or else sorts
 * by column 0 ascending. Otherwise it re-sorts or only refires the event. Each call to sort writes
 * the current columns and directions back to preferences under that fingerprint.
 */
package org.bradetia.appfw.objgui.tables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.bradetia.binding.POID;
import org.bradetia.lang.KeyValue;
import org.bradetia.util.DefaultCollator;
import org.bradetia.util.NumberHelper;

public final class SorterTableModel extends DelegatingTableModel implements TableModelListener
{
  private static final Logger log = Logger.getLogger(SorterTableModel.class);
  
    /**
     * Put in front of a column name when its direction is TRUE (ascending); downSign marks the
     * other direction. modelToHashCode strips one such leading character.
     */
    public static String upSign="\u25BC";
    public static String downSign="\u25B2";
    /**
     * Parallel to sortingColumns: sortDirections.get(i) is the direction for
     * sortingColumns.get(i), and level 0 is the primary key.
     */
    List<Boolean> sortDirections=Collections.synchronizedList(new ArrayList());
    List<Integer> sortingColumns=Collections.synchronizedList(new ArrayList());
    /**
     * When false, the next sort fires a row-range event instead of a structure change, then sets
     * this back to true.
     */
    private boolean tableChanged = true;
    /**
     * indexes[viewRow] holds the model row shown at that view row.
     */
    Integer[] indexes=new Integer[0];
    private final DefaultCollator collator=new DefaultCollator();
    private final Preferences userPrefs=Preferences.userRoot().node(SorterTableModel.class.getName().replace('.','/'));
    /**
     * Compared with modelToHashCode on each model event; a different value makes tableChanged load
     * saved preferences.
     */
    private int oldHashCode=-1;
    private int oldRowCount=0;
    /**
     * Added to the fingerprint, so sorters with different ids over the same column names keep
     * separate saved state.
     */
    private int prefsPrefix=0;

    public SorterTableModel(TableModel model,final int id)
    {
        super();
        setModel(model);
        prefsPrefix=id;
    }

    public SorterTableModel(TableModel model)
    {
       this(model,0);
    }


    @Override
	public String getColumnName(int column)
    {
    	String retval=getModel().getColumnName(column);
		if(sortingColumns.contains(column))
		{
			int index=sortingColumns.indexOf(column);
			if(Boolean.TRUE.equals(sortDirections.get(index)))
			{
				retval=upSign+retval;
			}
			else
			{
				retval=downSign+retval;
			}
		}
        return retval;
    }

    @Override
	public void setModel(TableModel model)
    {
        super.setModel(model);
        reallocateIndexes();
        fireTableStructureChanged();
    }
    
    /**
     * Returns -1 instead of throwing for a row outside the index array.
     */
    public int getOriginalRow(int row)
    {
      if ((row<0) || (indexes==null) || (indexes.length<= row))
      {
        return -1;
      }  
      else
      {
        final int retval=indexes[row];
        return retval;
      }  
    }
    
    
    /**
     * Linear search for the view row showing a model row. For example, with indexes {2,0,1}, model
     * row 0 gives view row 1.
     */
    public int getResultRow(int row)
    {   
    	int retval=-1;
	    if(row<0||row>=getRowCount()) throw new IllegalArgumentException("row "+row+" is outside possible range [0,"+(getRowCount()-1)+"]");
		for(int i=0;i<indexes.length;i++)
		{
			if(indexes[i].intValue()==row)
			{
				retval=i;break;
			}

		}
		return retval;
    }
    public List<Boolean> getSortDirections()
    {
    	return new ArrayList<Boolean>(sortDirections);
    }
    public List<Integer> getSortedColumns()
    {
    	return new ArrayList<Integer>(sortingColumns);
    }

    @Override
	public void setValueAt(Object aValue, int row, int column)
    {
        checkModel();
        getModel().setValueAt(aValue, indexes[row].intValue(), column);
    }   

    @Override
	public Object getValueAt(int row, int column)
    {
        checkModel();
        return getModel().getValueAt(indexes[row].intValue(), column);
    }

    /**
     * If the model's row count no longer matches the index array, the view falls back to model
     * order until the next sort.
     */
    public void checkModel()
    {
        if (indexes.length != getModel().getRowCount())
        {
        	System.err.println("Sorter not informed of a change in model.");
        	reallocateIndexes();
        } 
   	}


    public void sortByColumn(int column,
                             boolean ascending) 
    {
		List columns=new ArrayList();
		// A negative column is made positive, so -3 sorts column 3.
		columns.add(Integer.valueOf(Math.abs(column)));
		List sd=new ArrayList();
		sd.add(Boolean.valueOf(ascending));
		sortByColumns(columns,sd);
    }
	public void sortByColumns(List columns,List sortDirs)
	{
		sortingColumns.clear();
		sortingColumns.addAll(columns);
		sortDirections.clear();
		sortDirections.addAll(sortDirs);
		// Resetting to model order first means that rows which compare equal keep their model
		// order, since Arrays.sort on objects is stable.
		reallocateIndexes();
		sort();
	}

    
    public void tableChanged(TableModelEvent tableModelEvent)
    {
        // A change in row count makes the old index array invalid, so it is rebuilt in model
        // order.
        if (oldRowCount != getModel().getRowCount())
          reallocateIndexes();

        oldRowCount = getModel().getRowCount();

        // An event from a FilterTableModel that is neither clear nor actively filtering makes the
        // next sort fire a row-range event rather than a structure change.
        if((tableModelEvent.getSource() instanceof FilterTableModel)&&
        		(!((FilterTableModel)tableModelEvent.getSource()).isClear())&&
        		(!((FilterTableModel)tableModelEvent.getSource()).isFilterActive()))
        {
        	tableChanged = false;
        }
        final int hash = modelToHashCode();
        if (oldHashCode != hash)   
        {
            oldHashCode = hash;
            try
            { 
                // True means the saved columns were applied and sorted already. A malformed saved
                // value throws, is logged below, and the default sort is used instead.
                final boolean loadPreferences = loadPreferences(); 
                if (loadPreferences == true) 
                  return;
            }  
            catch (Exception exp)
            {              
            	log.warn("failed to load saved state "+exp.getMessage());
            	if(log.isDebugEnabled())
            	{
            	  log.debug(exp);
            	}				
            }   
            sortByColumn(0, true);
        }
        else
        {
	    	// A change to a single column that is not a sort key cannot change the order, so the
	    	// event is only refired. ALL_COLUMNS or a change to a sort column re-sorts.
	    	if((tableModelEvent.getColumn()!=TableModelEvent.ALL_COLUMNS)&&(!sortingColumns.contains(tableModelEvent.getColumn())))
	    	{
	    		fireTableDataChanged();
	    	}
	    	else
	    	{
	    		sort();
	    	}   
        }   
    }

    int compare(int row1,
                int row2)
    {
    	// The first level with a non-zero result decides, and a descending level flips its sign.
    	// For example, with columns [2,0] and directions [false,true], rows that tie on column 2
    	// are ordered by column 0 ascending.
    	int n=sortingColumns.size();
        for (int level = 0; level < n; level++) 
        {
        	Integer column=sortingColumns.get(level);
        	boolean ascending=sortDirections.get(level).booleanValue();
            int result = compareRowsByColumn(row1, row2, column);
            if (result != 0) 
            {
                return ascending ? result : -result;
            }
        }
        return 0;
    }

    @SuppressWarnings({"unchecked"})
	int compareRowsByColumn(final int row1,
                            final int row2,
                            final int column)
    {
        final Class type = getModel().getColumnClass(column);
        final TableModel data = getModel();

        final Object o1 = data.getValueAt(row1, column);
        final Object o2 = data.getValueAt(row2, column);

        // Identical values (including both null) are equal, null sorts first
        if (o1 == null || o1 == o2)
        {
        	// If only o1 is null the result is -1; if both are null or they are the same object it
        	// is 0. A null therefore sorts before any value when the direction is ascending.
        	return (o1 == o2)?0:-1;
        }
        else if(o2 == null)
        {
            return (o1 == o2)?0:1;
        }

	    // The comparison is chosen from the declared column class, not from the runtime class of
	    // the values.
	    if (Number.class.isAssignableFrom(type))
	    { 		
	    	return Objects.compare((Number)o1,(Number)o2, NumberHelper::compareEpsilon);
        }
        else if(type == String.class)
        {
        	// Strings are ordered by the collator, not by raw character codes.
        	return Objects.compare(Optional.ofNullable(o1).map(Object::toString).orElse(null), Optional.ofNullable(o2).map(Object::toString).orElse(null), collator);
        }
        else if (type == Date.class)
        {
        	return Objects.compare((Date)o1, (Date)o2,Comparator.comparing(Date::getTime));
        }
        else if(type == Boolean.class)
        {
        	return Objects.compare((Boolean)o1, (Boolean)o2, Boolean::compare);
        }
        else if(type == KeyValue.class)
        {
        	return Objects.compare((KeyValue)o1, (KeyValue)o2, (kv1,kv2) -> kv1.compareTo(kv2));
        }
        else if(type == POID.class)
        {
        	return Objects.compare((POID)o1, (POID)o2, POID::compareTo);
        }
        
        // Any other column class is ordered by the toString text.
        return Objects.compare(o1, o2,Comparator.comparing(Object::toString));
    }
    
    private boolean loadPreferences()
    {
    	
    	final int hash = modelToHashCode(); 
    	// Saved state is used only when both the index key and the direction key exist for this
    	// fingerprint.
    	if ((null != userPrefs.get("ind"+hash,null))&&(null != userPrefs.get("dir"+hash,null)))
    	{
           	String dir=userPrefs.get("dir"+hash,null);
        	String ind=userPrefs.get("ind"+hash,null);
        	List dirs=new ArrayList();
        	StringTokenizer tokDir=new StringTokenizer(dir,";");
        	while(tokDir.hasMoreTokens()) 
        	{
        		dirs.add(Boolean.valueOf(tokDir.nextToken()));
        	}
        	List inds=new ArrayList();
        	StringTokenizer tokInd=new StringTokenizer(ind,";");
        	while(tokInd.hasMoreTokens()) 
        	{
        		inds.add(new Integer(tokInd.nextToken()));
        	}
        	// If the two lists have different lengths, the method returns false so the caller
        	// falls back to the default sort.
        	if(dirs.size()!=inds.size())
        	{
        		return false;
        	}
        	sortByColumns(inds,dirs);
        	return true;
    	}
    	return false;
    }
    
    
    private int modelToHashCode()
    {
    	// Joins the inner model's column names with no separator and strips a leading arrow, so
    	// changing the sort does not change the key.
    	String columnNames=new String("");
    	for(int i=0;i<getModel().getColumnCount();i++)
    	{
    		String tmp=getModel().getColumnName(i);
			if(tmp.startsWith(upSign)||tmp.startsWith(downSign))
			{
				tmp=tmp.substring(1);
			}      		
    		columnNames+=tmp;
    	}
    	return prefsPrefix+columnNames.hashCode();
    }
    
    private void reallocateIndexes()
    {
        final int rowCount = getModel().getRowCount();
        indexes = new Integer[rowCount];
        for (int row = 0; row < rowCount; row++)
        {
        	indexes[row] = Integer.valueOf(row);
        } 
    }
    
    
    private void save(List<Integer> columnsIndex,List<Boolean> ascending)
    {
      StringBuilder columnsIndexBuff=new StringBuilder();
      StringBuilder ascedingBuff=new StringBuilder();
      String tmp;
      
      log.debug("save");
      // If the sizes differ, both keys are stored as empty strings.
      if (columnsIndex.size()==ascending.size())
      {
      	
      	
      	for(int i=0;i<ascending.size();i++)
      	{
      		tmp=""+ascending.get(i);
      		ascedingBuff.append(tmp);
      		// For example, columns [2,0] with directions [false,true] are stored as ind "2;0" and
      		// dir "false;true".
      		if(i<(ascending.size()-1))
      		{
      			ascedingBuff.append(";");
      		}
      		tmp=""+columnsIndex.get(i);
      		columnsIndexBuff.append(tmp);
      		if(i<(ascending.size()-1))
      		{
      			columnsIndexBuff.append(";");
      		}
      	}       	
      	
      }
      
      userPrefs.put("ind"+modelToHashCode(),columnsIndexBuff.toString());
      userPrefs.put("dir"+modelToHashCode(),ascedingBuff.toString());
    
    }

    private void sort()
	{
		// With no sort columns, the order is left as it is, but the event is still fired and the
		// state is still saved.
		if (sortingColumns.size() >= 1)
		{
            checkModel();
    		Arrays.sort(indexes, (i1,i2) -> compare(i1,i2) );
		}
	    if (!tableChanged)
	    {
	        fireTableChanged(new TableModelEvent(this, 0, getRowCount()));
	        tableChanged = true;
		}
	    else
	    {
	        fireTableStructureChanged();
	    }
		save(sortingColumns,sortDirections);
	}
}
