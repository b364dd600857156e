/*
 * Builds a one-row Swing filter bar for a FilterTableModel: an attribute combo, an operator combo,
 * a reference text field, and apply and clear buttons. The simple controls edit only the first
 * RuleTerm of the filter's rule expression. Choosing an attribute selects it on the term and fills
 * the operator combo from the term's comparator. Choosing an operator loads that comparator's
 * reference into the text field. Pressing Enter or the apply button parses the text into the
 * reference and makes the model filter. The last attribute entry opens a complex-filter dialog
 * that replaces the whole filter. The listeners read the filter set through setFilter.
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
import org.bradetia.appfw.filter.FilterEditorPane;
import org.bradetia.util.filter.BooleanComparator;
import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.DateComparator;
import org.bradetia.util.filter.Filter;
import org.bradetia.util.filter.NumberComparator;
import org.bradetia.util.filter.RuleTerm;

public class TableFilterPanel
{
	private static final Logger log = Logger.getLogger(TableFilterPanel.class);
    private Filter filter;
    private final FilterTableModel model; 
    private final JButton clearButton;
    private final JButton filterButton;
	private final JComboBox<String> attrCombo;
	private final JComboBox<Comparator.Operator> stCombo;
    private final JPanel panel;
    private final JTextField entry;
    /**
     * Supplies the labels and tooltips shown by the controls.
     */
    protected final static ResourceBundle i18n=ResourceBundle.getBundle("org.bradetia.appfw.i18n");
    
    public TableFilterPanel(FilterTableModel model)
    {
        this.model = model;
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
        // The controls use a font two points smaller than the default button font.
        Font def = (new JButton()).getFont();
        Font font = def.deriveFont((float)(def.getSize() - 2));
        attrCombo = new JComboBox<>();
        attrCombo.setFont(font);
        attrCombo.setToolTipText(i18n.getString("Choose_attribute_to_use_for_filter"));
        final TFAttrListener attrListener=new TFAttrListener();
        attrCombo.addItemListener(attrListener);
        // The same listener is registered as both item and action listener, but only
        // actionPerformed does any work.
        attrCombo.addActionListener(attrListener);
        
        panel.add(attrCombo);
        stCombo = new JComboBox<Comparator.Operator>();
        stCombo.setFont(font);
        stCombo.setToolTipText(i18n.getString("Choose_comperator"));
        // Registered only as an item listener; TFAttrListener finds it again through
        // getItemListeners to call it directly.
        final TFSubTypeListener stl=new TFSubTypeListener();
        stCombo.addItemListener(stl);
       
        panel.add(stCombo);
        entry = new JTextField();
        def = entry.getFont();
        entry.setFont(def.deriveFont((float)(def.getSize() - 2)));
        entry.addKeyListener(new TFKeyListener());
        
        panel.add(entry);
        ImageIcon filterI = new ImageIcon(TableFilterPanel.class.getResource("stock_standard-filter.png"));
        filterButton = new JButton(filterI);
        filterButton.setToolTipText(i18n.getString("Apply_the_current_filter_to_table_content"));
        filterButton.setActionCommand("filter");
        filterButton.addActionListener(new TFFilterListener());
        panel.add(filterButton);
        ImageIcon clearI=new ImageIcon(TableFilterPanel.class.getResource("stock_delete-autofilter.png"));
        clearButton = new JButton(clearI);
        clearButton.setToolTipText(i18n.getString("Clear_filter_and_show_complete_content_again"));
        clearButton.setActionCommand("clear");
        clearButton.addActionListener(new TFFilterListener());
        // Clear starts disabled and is enabled once a filter has been applied.
        clearButton.setEnabled(false);
        panel.add(clearButton);
    }


    public void setFilter(Filter filter)
    {
    	this.filter=filter;
    	update();
    }
    public Filter getFilter()
    {
    	return filter;
    }

    /**
     * Resets the model and the text field, but leaves the combo selections as they are.
     */
    public void clearFilter()
    {
        model.clear();
	    entry.setText("");
	    entry.setToolTipText("reference value");
	    clearButton.setEnabled(false);
    }
    
	public void update()
	{
		log.debug("update"+((filter!=null)?filter.toSymbolic():"null"));
		// With no filter or no columns, every control is disabled and emptied.
		if((filter==null)||(model.getColumnCount()==0))
		{
			attrCombo.setModel(new DefaultComboBoxModel<>());
			attrCombo.setEnabled(false);
			stCombo.setModel(new DefaultComboBoxModel<>());
			stCombo.setEnabled(false);
			
			entry.setText("");
			entry.setToolTipText("reference value");
			entry.setEnabled(false);
			filterButton.setEnabled(false);
			clearButton.setEnabled(false);
		}
		else
		{
			// Only the first rule term drives the simple controls.
			final RuleTerm rule=(RuleTerm)filter.getRuleExpression().getRuleTerms().get(0);
			attrCombo.setEnabled(true);
			final List<String> columnNames=new ArrayList<String>(rule.getAttributeNames());
			Collections.sort(columnNames);
			DefaultComboBoxModel<String> cbModel=new DefaultComboBoxModel<String>(columnNames.toArray(new String[] {}));
			// The complex entry is added after sorting, so it is always the last item.
			cbModel.addElement(i18n.getString("Complex_..."));
			attrCombo.setModel(cbModel);
			// Selecting an item through JComboBox fires an action event, which makes
			// TFAttrListener fill the operator combo for the first attribute.
			attrCombo.setSelectedIndex(0);
			clearButton.setEnabled(false);
		}		
	}


     JPanel getPanel()
    { 
        return panel;
    }  
 	
	void updateFilter()
	{
		// A disabled text field means a complex filter is in use, so its symbolic text is not
		// parsed into a reference.
		if (!entry.isEnabled()) return;
		String text = entry.getText();
		final  RuleTerm rule = (RuleTerm)filter.getRuleExpression().getRuleTerms().get(0);
		log.debug("rule "+rule);
	    final Comparator comp = rule.getComparator();
	    log.debug("comp "+comp);
	    
	    Object ref;
		// Text is parsed by comparator type. A date uses the default date-time format, the same
		// one TFSubTypeListener formats with. A non-numeric value for a number comparator throws
		// NumberFormatException, which the Enter and apply handlers catch and log. For a boolean
		// comparator, any text other than "true" (ignoring case) becomes false.
		if((comp instanceof DateComparator))
		{ 
		    try 
		    {
		      ref = DateFormat.getDateTimeInstance().parse(text);
		    }
		    catch (ParseException pexp) 
		    {
		      JOptionPane.showMessageDialog(entry,i18n.getString("Value_<") + text + i18n.getString(">_is_not_a_valid_date_and_time_string"),i18n.getString("Warning"),JOptionPane.WARNING_MESSAGE);
		      return;
		    }
		}
		else if((comp instanceof NumberComparator))
		{
            ref=new Double(text);
		}
		else if((comp instanceof BooleanComparator))
		{
            ref = Boolean.valueOf(text);
		}
		else
		{
		    ref=text;
		}
	    comp.setReference(ref);
	}


	public class TFAttrListener implements ItemListener,ActionListener
	{
		@Override
		public void itemStateChanged(ItemEvent ev)
		{
				
		}
	    @Override
		public void actionPerformed(ActionEvent ev) 
		{
	    	log.debug("TFAttrListener "+ev);
			String attrName = (String)attrCombo.getSelectedItem();
		    log.debug("attrName "+attrName); 
		    // The complex entry is not an attribute, so the dialog is opened instead and the
		    // simple controls are not changed.
		    if (i18n.getString("Complex_...").equals(attrName))
		    {
			      // The complex editor's modal dialog runs later on the event dispatch thread.
			      final TFComplexThread t = new TFComplexThread();
			      SwingUtilities.invokeLater(t);
			      return;
		    }
		    entry.setEnabled(true);
			stCombo.setEnabled(true);
		    final RuleTerm ruleTerm = (RuleTerm)filter.getRuleExpression().getRuleTerms().get(0);
		    ruleTerm.selectAttribute(attrName);
		    final Comparator<?> comp = ruleTerm.getComparator();
		    stCombo.setEnabled(true);
		    // Lists every symbol of every supported operator, so an operator with two symbols adds
		    // two entries; TFSubTypeListener maps each symbol back through fromSymbol.
		    final List<String> symbols=comp.getSupportedOperators().stream().flatMap(o->o.getSymbols().stream()).collect(Collectors.toList());
	        stCombo.setModel(new DefaultComboBoxModel<>(new Vector(symbols)));
		    stCombo.setSelectedIndex(0);
		    
		    // Calls the registered TFSubTypeListener with a null event. This sets the selected
		    // operator on the comparator and shows its reference even if the selection fired no
		    // event. The listener must ignore the event argument.
		    if(stCombo.getItemListeners()!=null)
		    {
		    	for(ItemListener il:stCombo.getItemListeners())
		    	{
		    		// A null event is passed, so TFSubTypeListener must not read its argument.
		    		if(il instanceof TFSubTypeListener) il.itemStateChanged(null);
		    	}
		    }
			}
	  }

	/**
	 * Here it is run through invokeLater, so run executes on the event dispatch thread rather than
	 * as a started thread.
	 */
	public class TFComplexThread extends Thread
	{
		   @Override
	         public void run()
		   {
		      if(filter==null)return;
		      log.debug("TFComplexThread");
		      log.debug("filter "+filter.toSymbolic());
		      try
		      {
			        final FilterEditorPane fep = new FilterEditorPane(filter, false);
			        final int retval = JOptionPane.showConfirmDialog(null, fep, i18n.getString("Complex_Filter"),JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE);
			        // On cancel, the filter is unchanged and the method returns before the clear
			        // button is enabled.
			        if(retval != JOptionPane.OK_OPTION) return;
			        filter = fep.getEditedFilter();
			        log.debug("filter "+filter.toSymbolic());
			        // Disabling the text field makes updateFilter skip it, so the symbolic text
			        // shown there is never parsed as a reference.
			        stCombo.setEnabled(false);
			        entry.setEnabled(false);
			        entry.setText(filter.toSymbolic());
			        entry.setToolTipText(filter.toSymbolic());
		            model.setFilter(filter);
		            model.filter();
		      }
		      catch(RuntimeException exp)
		      { 
			      log.warn("got an exception from table when filtering :"+exp.getMessage());
			      if(log.isDebugEnabled())
			      {
			         log.debug(exp);
	              }
		      }
	          // Reached after OK, including when filtering threw and the exception was logged.
	          clearButton.setEnabled(true);
		  }
	}

	public class TFKeyListener implements KeyListener
	  {
	     @Override
		public void keyPressed(KeyEvent e)
	     {
           // Only Enter applies the filter, but any key press enables the clear button.
           if (e.getKeyCode() == KeyEvent.VK_ENTER)
           {
               try 
               {
            	 updateFilter();
        		 model.setFilter(filter);
        		 model.filter();
               }
               catch (Exception exp) 
               {
		        log.warn("got an exception from table when filtering :"+exp.getMessage());
               } 
           }
           clearButton.setEnabled(true);  
	     }

	     @Override
		public void keyReleased(KeyEvent e)
	     {
	     }
	     
	     @Override
		public void keyTyped(KeyEvent e)
	     {
	     }  
	  }

	public class TFFilterListener implements ActionListener
	{
         @Override
		public void actionPerformed(ActionEvent e)
         {
             // A null action command is ignored, because switch on a null String would throw.
             if(e.getActionCommand()==null) return;
     		 switch(e.getActionCommand())
     		 {
     		     case "filter"://filter
	     		 {
		             try
		             {
	        		     updateFilter();
	        		     model.setFilter(filter);
	        		     model.filter();
		             }
                     catch(Exception exp)
                     { 
	        		     log.warn("got an exception from table when filtering :"+exp.getMessage());
				         if(log.isDebugEnabled())
				         {
				            log.debug(exp);
				         }				
                     }
		        	 clearButton.setEnabled(true);
  				   break;
	     		 }
	     		 case "clear"://clear
	     		 {
	        	    // Unlike clearFilter, this leaves the text in the field.
	        	    model.clear();
	        	    clearButton.setEnabled(false);
	        	    break;
	     		 }
	     		 default:
	     		 {
	     		    log.warn("got unsupported action command "+e.getActionCommand());	 
	     		 }
			}
	     }
	}  

	public class TFSubTypeListener implements ItemListener
	{
		 @Override
		 public void itemStateChanged(ItemEvent ev)
		 {
		   log.debug("TFSubTypeListener");
		    
		   // Maps the selected symbol back to its Operator; with no selection, null is passed to
		   // selectOperator.
		   final Comparator.Operator operator=Optional.ofNullable(stCombo.getSelectedItem()).map(Object::toString).map(Comparator.Operator::fromSymbol).orElse(null); 
		   log.debug("operator "+operator);
		   final RuleTerm rule=(RuleTerm)filter.getRuleExpression().getRuleTerms().get(0);
		   log.debug("rule "+rule);
		   final Comparator comp=rule.getComparator();
		   log.debug("comp "+comp);
		   comp.selectOperator(operator);
		   Object reference=comp.getReference();
		   log.debug("reference "+reference);
		   entry.setEnabled(true);
		   String text;
		   if(reference instanceof Date)
		   {
			   // Uses the same default date-time format that updateFilter parses with, so the
			   // shown text can be parsed back.
			   text=DateFormat.getDateTimeInstance().format(reference);	
		   }
		   else
		   {
			   text=(reference==null)?"":reference.toString();
		   }
		   log.debug("text "+text);
		   
		   entry.setText(text);
		   entry.setToolTipText(i18n.getString("Reference_value"));
		   filterButton.setEnabled(true);
		   // The clear button stays disabled after an operator change until the filter is applied
		   // again.
		   clearButton.setEnabled(false); 
		  }
	 
	}  
	
}
