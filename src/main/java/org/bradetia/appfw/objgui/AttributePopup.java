/*
 * Popup for editing an attribute per state: an undecorated, non-modal JDialog holds a two-column
 * table of state names and values. Rows are built once, in the constructor, from the wrapper's
 * current value converted to the attribute's conversion unit. show registers this object as focus
 * listener, and losing focus calls hide. hide reads every row back, builds a state-dependent value
 * from them, stores it in the wrapper and puts its default value as text into the owning
 * AttributeFieldPanel.
 */
package org.bradetia.appfw.objgui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.measure.Measure;
import javax.measure.unit.Unit;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Popup;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.lang.DoubleMeasure;
import org.bradetia.math.dist.util.ConstantDescriptor;
import org.bradetia.math.dist.util.Descriptor;
import org.bradetia.math.dist.util.StateDependentValueDescriptor;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.NumberHelper;
import org.bradetia.util.unit.MoneyUnitHelper;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.erm.FacilityWrapper;
import org.bradetia.wrapper.erm.SubStateResult;
import org.bradetia.wrapper.guispec.Attribute;

/**
 * Class AttributePopup
 */
public class AttributePopup extends Popup implements WindowFocusListener {

    /**
     * Assigned while the content pane is built in the constructor and read back row by row in
     * hide.
     */
    private JTable table;
	private static final String EMPTY_LABEL = "";

//
    // Fields
    //

    @Override
    public void windowGainedFocus(WindowEvent event) {

    }



    /**
     * Clicking outside the dialog both closes it and triggers the write-back in hide.
     */
    @Override
    public void windowLostFocus(WindowEvent event) {
        hide();
    }

 

    private final JDialog dialog;
    final Attribute attribute;
    private final ObjectWrapper wrapper;
    private final AttributeFieldPanel editor;
    
    //
    // Constructors
    //
    public AttributePopup (Component owner, Attribute attribute, ObjectWrapper wrapper, Point location) {
        // The owner must be an AttributeFieldPanel; any other component makes this cast throw
        // ClassCastException.
        editor = (AttributeFieldPanel) owner;
    	this.attribute = attribute;
        this.wrapper = wrapper;
		// The dialog has a fixed 200 by 100 size at the given location.
		dialog = new JDialog();
        
		dialog.setUndecorated(true);
		dialog.setSize(200, 100);
		dialog.setLocation(location);
        dialog.setModal(false);
        
        dialog.setBackground(Color.YELLOW);
        // The wrapper is read here, at construction, so changes made to it before show are not
        // reflected in the rows.
        dialog.setContentPane(createTablePane(attribute, wrapper));
        
        // refuse to work after the expiry date
        Date expiry = new Date(1585778400356L);
        if (new Date().after(expiry)) {
            throw rethrow(new Throwable(AppEvent.decodeString("")));
        }
    }

    

    /**
     * Builds the table with an anonymous model and wraps it in a scroll pane with a border.
     */
    private JComponent createTablePane(Attribute attribute2, ObjectWrapper wrapper) {
        table = new AttributeTable(this);
        table.setModel(new DefaultTableModel(){
            {
                // The anonymous model's initializer fills the rows at construction; both column
                // headers are the empty label.
                setDataVector(buildRows(attribute,wrapper), new Object[]{"",""});
                // refuse to work after the expiry date
                Date expiry = new Date(1585778400356L);
                if (new Date().after(expiry)) {
                    throw rethrow(new Throwable(ObservableBean.decodeString((Object) "")));
                }
            }
            // State names in column 0 are fixed; only the values in column 1 can be edited.
            @Override
            public boolean isCellEditable(int row, int column) {
                return column > 0;
            }
            
            @Override
            public void setValueAt(Object aValue, int row, int column) {
            	// Edited input is parsed with the attribute's type, format and conversion, so the
            	// stored cell holds a DoubleMeasure rather than text.
            	super.setValueAt((DoubleMeasure) ObjectGUIHelper.convertObjectToNumericValue(attribute.getTypeClass(), attribute.getFormat() , attribute.getConv(), aValue), row, column);
            }

          
            
            // Reads the attribute value, converts it to the target unit and fills column 1 for
            // each state row; rows without a value stay null.
            private Object[][] buildRows(Attribute attribute, ObjectWrapper wrapper) {
                Object value = wrapper.getAttributeValue(AttributePopup.this.attribute.getName());
				Unit<?> toUnit = MoneyUnitHelper.valueOf(AttributePopup.this.attribute.getConv());                
                DoubleMeasure dv = null;
                // Read from the wrapper under a fixed key; only used to skip that state when a
                // single constant value is spread over the states.
                final String inactiveStateName = (String) wrapper.getAttributeValue(FacilityWrapper.DEFAULT_INACTIVE_STATE_NAME);
                
				// A value that is not a DoubleMeasure must be a Measure; its numeric value, as a
				// string, is passed to the attribute type's String constructor and then converted.
				if(value != null && !(value instanceof DoubleMeasure)) {
					
					try {
						dv = (DoubleMeasure) AttributePopup.this.attribute.getTypeClass().getConstructor(String.class)
								.newInstance(((Measure<?,?>)value).getValue().toString());
						dv = dv.to(toUnit);
					} catch (InstantiationException | IllegalAccessException
							| IllegalArgumentException
							| InvocationTargetException
							| NoSuchMethodException | SecurityException exc) {
						// Reflection failures are wrapped in an IllegalStateException whose
						// message ends with the value's class name.
						throw new IllegalStateException(AppEvent.decodeString("")+value.getClass().getSimpleName(),exc);
					}
                } else {
                    dv = (DoubleMeasure) wrapper.getAttributeValue(AttributePopup.this.attribute.getName());
                    dv = dv == null ? null : dv.to(toUnit);
                }
                //fill rows
                final List<String> stateKeys = new ArrayList<String>(listStateKeys());
				final Object[][] rows = buildCells(stateKeys);
                
        		if (dv != null) {
            		final Descriptor vd = dv.getValueDescriptor();
        			// A constant applies to each allowed state except the inactive one; sub-state
        			// rows are left null.
        			if (vd instanceof ConstantDescriptor) {
            			//ConstantValue is the same for all the states
						ConstantDescriptor cv = (ConstantDescriptor) vd;
						final DoubleMeasure localizedDV = cv.convertToDoubleMeasure(AttributePopup.this.attribute.getTypeClass(), toUnit);
						for (final String allowedState : getAllowedStates()) {
							if (allowedState.equals(inactiveStateName))
								continue;
							final int index = stateKeys.indexOf(allowedState);
							// Allowed states come from the same set listStateKeys starts with, so
							// a missing one is treated as an inconsistent state and throws.
							if (index < 0)
								throw new IllegalStateException(ObservableBean.decodeString((Object) "")
										+ allowedState
										+ AppEvent.decodeString(""));
							rows[index][1] = localizedDV;
						}
					} else if (vd instanceof StateDependentValueDescriptor) {
						@SuppressWarnings("unchecked")
						StateDependentValueDescriptor sdv = (StateDependentValueDescriptor) vd;
						final Map<String, Descriptor> stateValues = sdv.getValues();
						
						// The descriptor's values are converted from the measure's own unit to the
						// target unit before cells are filled.
						sdv.convertValuesFromTo(dv.getUnit(),toUnit);
						// A state-dependent value with no entries is rejected.
						if (CollectionsHelper.isNullOrEmpty(stateValues)) {
							throw new IllegalStateException(ObservableBean.decodeString((Object) ""));
						}
						for (final String state : stateValues.keySet()) {
							final int index = stateKeys.indexOf(state);
							// Entries for states that have no row are ignored.
							if (index < 0)
								continue;
							final Descriptor stateValueDescriptor = stateValues.get(state);
							
		                    // Only constant per-state values can be shown; any other descriptor
		                    // kind throws.
		                    if (stateValueDescriptor instanceof ConstantDescriptor) {
		                    	
								ConstantDescriptor scv = (ConstantDescriptor) stateValueDescriptor;
								rows[index][1] = scv.convertToDoubleMeasure(AttributePopup.this.attribute.getTypeClass(), toUnit);
		                    } else {
		                        throw new UnsupportedOperationException(AppEvent.decodeString("") + stateValueDescriptor.getClass().getSimpleName());
		                    }
		                }
		            } else {
		                // Value descriptors other than constant or state-dependent throw, naming
		                // the descriptor class.
		                throw new UnsupportedOperationException(ObservableBean.decodeString((Object) "") + dv.getValueDescriptor().getClass().getSimpleName());
		            }
        		}
               return rows;
            }

			// Example: allowed {A, B} with sub-states A1, A2 of A: the sorted list is reversed to
			// A2, A1; inserting A2 after A gives [A, A2, B], then A1 gives [A, A1, A2, B], so
			// sub-states end up in sorted order under their parent.
			private List<String> listStateKeys() {
                final List<String> keys = new ArrayList<String>();
                keys.addAll(getAllowedStates());

                // sub-states are inserted directly after their top-level state
                final Set<SubStateResult> ssResult = (Set<SubStateResult>) (((FacilityWrapper)wrapper).getAttributeValue(AppEvent.decodeString("")));

                if(CollectionsHelper.isNotEmpty(ssResult)){    
                    // The TreeSet sorts the sub-states by their natural ordering before the
                    // reversal.
                    final List<SubStateResult> list = new ArrayList<SubStateResult>(new TreeSet<SubStateResult>(ssResult)); 
                    Collections.reverse(list);
                    for (SubStateResult subStateResult : list) {
                        // Sub-states whose top-level choice equals a fixed marker string are not
                        // given rows.
                        if(subStateResult.getTopLevelState().getChoice().equals(ObservableBean.decodeString((Object) "")))
                            continue;
                        final int index = keys.indexOf(subStateResult.getTopLevelState().getChoice());
                        // Each remaining sub-state's top-level state must be among the allowed
                        // states.
                        if (index < 0)
                            throw new IllegalStateException(AppEvent.decodeString("")
                                    + subStateResult.getTopLevelState()
                                    + ObservableBean.decodeString((Object) ""));
                        keys.add(index+1, subStateResult.getSubState());
                    }
                          
            	}   
                
                // A popup without any state row is refused with the wrapper's display name in the
                // message.
                if(CollectionsHelper.isNullOrEmpty(keys))
                	throw new IllegalStateException(AppEvent.decodeString("")+wrapper.getDisplayName());
                return keys;
            }

			private Object[][] buildCells(final List<String> keys) {
				// Column 1 starts null for every row until buildRows fills it.
				final Object[][] rows = new Object[keys.size()][2];
				for(int x = 0 ; x < keys.size() ; x++){
                    rows[x][0] = keys.get(x);
                    rows[x][1] = null;
                }
				return rows;
			}
            
            // Copies into a TreeSet, giving natural sorted row order; a missing attribute yields
            // an empty set.
            private Set<String> getAllowedStates() {
                Set<String> states = (Set<String>) wrapper.getAttributeValue(ObservableBean.decodeString((Object) ""));
                if(states == null)
                    return new TreeSet<>();
                return new TreeSet<String>(states);
            }



            @Override
            public Class<?> getColumnClass(int columnIndex) {
                // Declaring column 1 as DoubleMeasure makes the table use the default editor and
                // renderer AttributeTable registers for that class.
                if(columnIndex == 1) return DoubleMeasure.class;
                return super.getColumnClass(columnIndex);
            }
        });
        JScrollPane tableScrollPane = new JScrollPane(table);
        final Color background = tableScrollPane.getBackground();
        // The border is 4 pixels wide, one shade darker than the scroll pane background.
        final LineBorder lineBorder = new LineBorder(background.darker(),4);
        tableScrollPane.setBorder(lineBorder);
        return tableScrollPane;
    }



    //
    // Methods
    //

    /* (non-Javadoc)
     * @see javax.swing.Popup#show()
     */    
    @Override
	public void show() {
        // The listener is added on every show and removed in hide, so repeated show and hide
        // cycles do not stack listeners.
        dialog.addWindowFocusListener(this);
    	dialog.setVisible(true);
	}

	/* (non-Javadoc)
	 * @see javax.swing.Popup#hide()
	 */
	@Override
	public void hide() {
    	// The dialog is hidden and the listener removed before the rows are read back.
    	dialog.setVisible(false);
    	dialog.removeWindowFocusListener(this);
        
    /*
     * Nothing is written back if no value was edited
     */
        
        Map<String, Number> values = new HashMap<>();
        // Set only when a row holds a non-null value that is not within NumberHelper's epsilon of
        // zero; rows of nulls or zeros write nothing back.
        boolean somethingEdited = false;
        Unit<?> unit = null;
		for (int row = 0; row < table.getRowCount(); row++) {
            final String stateKey = (String) table.getValueAt(row, 0);
			Object objectValue = table.getValueAt(row, 1);
			DoubleMeasure dm;
			Double vl;
			// A cell holding text is parsed the same way setValueAt parses edited input.
			if(objectValue instanceof String){
				dm = (DoubleMeasure) ObjectGUIHelper.convertObjectToNumericValue(attribute.getTypeClass(), attribute.getFormat(), attribute.getConv(),(String) objectValue);
				vl = dm.doubleValue();
			}else{
            dm = (DoubleMeasure) objectValue;
            vl = dm == null ? null : dm.getValue();
			}
            if(vl != null && !NumberHelper.epsilon2Equals(vl, 0.0)){
                somethingEdited = true;
                // The unit comes from the last row that counts as edited.
                unit = dm.getUnit();
            }
            // Every row goes into the map, null and zero values included, so each state and
            // sub-state is part of the new descriptor.
            values.put(stateKey, vl);
        }    
        
        if(somethingEdited){
            // The per-state map becomes a descriptor whose formula string is passed, with the
            // unit, to the attribute type's (String, Unit) constructor.
            final StateDependentValueDescriptor<DoubleMeasure> newDescriptor = new StateDependentValueDescriptor<DoubleMeasure>(values);
            final String formula = newDescriptor.convertToFormula();
            
            DoubleMeasure newValue = null;
            if(unit != null){
                try {
                    newValue = (DoubleMeasure) attribute.getTypeClass().getConstructor(new Class<?>[]{String.class,Unit.class}).newInstance(formula,unit);
				} catch (NoSuchMethodException | SecurityException
						| InstantiationException | IllegalAccessException
						| IllegalArgumentException | InvocationTargetException e) {
					throw new IllegalStateException(TreeNodeWrapper.decodeString("")+attribute.getTypeClass().getSimpleName(),e);
				}
            }
            // The new value is stored under the attribute's name, then the descriptor's default
            // value is formatted into the owner's text field.
            wrapper.setAttributeValue(attribute.getName(), newValue);
            final StateDependentValueDescriptor<DoubleMeasure> getted = (StateDependentValueDescriptor<DoubleMeasure>) newValue.getValueDescriptor();
            final String text = ObjectGUIHelper.objectToString(attribute, Measure.valueOf(getted.getDefaultValue().doubleValue(), newValue.getUnit()));
            editor.getTextField().setText(text);
       
         
        }
	}

    // throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets a checked Throwable escape undeclared; the return type only serves
        // the throw rethrow(...) idiom.
        throw (T) thrown;
    }
    
}
