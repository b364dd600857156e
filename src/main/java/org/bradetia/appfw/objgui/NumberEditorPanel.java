/*
 * Edits one numeric attribute in a JFormattedTextField whose UnitFormatter is built from the
 * attribute's type class, format and conv, with an optional small button that opens
 * NumberEditorPopup. setWrapper binds an ObjectWrapper, converts the attribute's current value to
 * the conv unit and writes it into the field. When the field is editable, a focus listener records
 * the text on focus gain. On focus loss it converts changed text and writes it back to the
 * wrapper, colouring the field on error. Until setWrapper is called, wrapper is null, so the popup
 * receives null and focus loss writes nothing.
 */
package org.bradetia.appfw.objgui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.InvocationTargetException;

import javax.measure.Measure;
import javax.measure.quantity.Quantity;
import javax.measure.unit.Unit;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;

import org.apache.log4j.Logger;
import org.bradetia.lang.DoubleMeasure;
import org.bradetia.math.dist.util.ConstantDescriptor;
import org.bradetia.math.dist.util.Descriptor;
import org.bradetia.math.dist.util.StateDependentValueDescriptor;
import org.bradetia.util.unit.MoneyUnitHelper;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;

public class NumberEditorPanel extends JPanel {	
	/**
	 * @uml.property  name="log"
	 * @uml.associationEnd  qualifier="getName:java.lang.Class java.lang.Class"
	 */
	private static final Logger log = Logger
			.getLogger(NumberEditorPanel.class);

	/**
	 * @uml.property  name="buttonIcon"
	 */
	private Icon buttonIcon;

	/**
	 * @uml.property  name="numberEditorButton"
	 * @uml.associationEnd  
	 */
	private JButton numberEditorButton;

	/**
	 * @uml.property  name="numberEditorTf"
	 * @uml.associationEnd  
	 */
	private JFormattedTextField numberEditorTf;

	/**
	 * @uml.property  name="showButton"
	 */
	private boolean showButton;

	/**
	 * @uml.property  name="wrapper"
	 * @uml.associationEnd  
	 */
	private ObjectWrapper wrapper;

	/**
	 * @uml.property  name="attribute"
	 * @uml.associationEnd  
	 */
	private Attribute attribute;

	/**
	 * Sets whether the field is editable and whether the write-back focus listener is attached at
	 * all.
	 */
	private boolean enableNumEditorTF;

	public NumberEditorPanel(final String value, final ImageIcon buttonIcon, final boolean showButton, final Attribute attribute) {
		// Delegates with the field editable.
		this(value, buttonIcon, showButton, true, attribute);

	}

	public NumberEditorPanel(final String value, final ImageIcon buttonIcon, final boolean showButton, final boolean enableNumEditorTF,  final Attribute attribute) {

		this.buttonIcon = buttonIcon;
		this.showButton = showButton;
		// Stays null until setWrapper binds an object.
		this.wrapper = null;
		this.attribute = attribute;
		this.enableNumEditorTF = enableNumEditorTF;
		initComponent(value);

	}

	private void initComponent(final String value) {

		numberEditorTf = new JFormattedTextField();
		numberEditorTf.setHorizontalAlignment(SwingConstants.RIGHT);
		UnitFormatter unitFormatter = new UnitFormatter(attribute.getTypeClass(), attribute.getFormat(), attribute.getConv());
		numberEditorTf.setFormatterFactory(new DefaultFormatterFactory(unitFormatter));
		numberEditorTf.setName(attribute.getName());
		// Fixes the width at 60 while keeping the formatter-dependent preferred height.
		numberEditorTf.setPreferredSize(new Dimension(60, numberEditorTf.getPreferredSize().height));
		// On focus loss the formatter commits valid text; invalid text is left as typed.
		numberEditorTf.setFocusLostBehavior(JFormattedTextField.COMMIT);
		
		numberEditorTf.setText((value != null ? value : ""));
		numberEditorTf.setEditable(enableNumEditorTF);
		// Without this listener a read-only panel never writes values back to the wrapper.
		if(enableNumEditorTF){
			numberEditorTf.addFocusListener(new NumEditorTFComponentListener());
		}
		numberEditorButton = new JButton();
		numberEditorButton.setPreferredSize(new Dimension(20, 15));
		numberEditorButton.setIcon(buttonIcon);
		numberEditorButton.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				// The popup opens at the button's lower-left corner on screen; a button at (400,
				// 300) that is 15 high gives (400, 315).
				final Point location = numberEditorButton.getLocationOnScreen();
				final Dimension size = numberEditorButton.getSize();
				NumberEditorPopup edPopup = new NumberEditorPopup(
						NumberEditorPanel.this, attribute, wrapper, new Point(
								location.x, location.y + size.height));
				edPopup.show();

			}

		});

		this.setLayout(new BorderLayout());

		// Without the button the field fills the panel with no border. With it, the field sits at
		// the top of an inner panel so it keeps its preferred height, and the button is
		// right-aligned on the east side.
		if (!showButton) {
			numberEditorButton.setVisible(false);
			this.numberEditorTf.setBorder(BorderFactory.createEmptyBorder());
			this.add(numberEditorTf, BorderLayout.CENTER);
		}

		else {
			
			JPanel tfPanel = new JPanel();
			tfPanel.setLayout(new BorderLayout());
			tfPanel.add(numberEditorTf, BorderLayout.NORTH);

			
			JPanel butPanel = new JPanel();
			butPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			butPanel.add(this.numberEditorButton);

			this.add(tfPanel, BorderLayout.CENTER);

			this.add(butPanel, BorderLayout.EAST);
		}
		
	
		numberEditorTf.setOpaque(false);
	}

	/**
	 * gets #showButton
	 * @return
	 * @uml.property  name="showButton"
	 */
	public Boolean getShowButton() {
		return showButton;
	}

	/**
	 * sets #showButton
	 * @param showButton
	 * @uml.property  name="showButton"
	 */
	public void setShowButton(final Boolean showButton) {
		// Only updates the field; the layout was built in initComponent and is not changed by this
		// setter.
		this.showButton = showButton;
	}

	/**
	 * gets #buttonIcon
	 * @return
	 * @uml.property  name="buttonIcon"
	 */
	public Icon getButtonIcon() {
		return buttonIcon;
	}

	/**
	 * sets #buttonIcon
	 * @param buttonIcon
	 * @uml.property  name="buttonIcon"
	 */
	public void setButtonIcon(final Icon buttonIcon) {
		// Only updates the field; the icon already set on the button is not changed.
		this.buttonIcon = buttonIcon;
	}

	/**
	 * gets JFormattedTextField #numberEditorTf
	 * @return the numberEditorTf
	 * @uml.property  name="numberEditorTf"
	 */
	public JFormattedTextField getNumberEditorTf() {
		return numberEditorTf;
	}

	/**
	 * gets #numberEditorButton
	 * @return the numberEditorButton
	 * @uml.property  name="numberEditorButton"
	 */
	public JButton getNumberEditorButton() {
		return numberEditorButton;
	}

	/**
	 * sets #wrapper
	 * @param wrapper
	 * @uml.property  name="wrapper"
	 */
	public void setWrapper(final ObjectWrapper wrapper) {
		// Passing null clears the binding but leaves the current text. A non-null attribute value
		// is converted to the unit from MoneyUnitHelper.valueOf(conv). A DoubleMeasure is
		// converted directly. Any other value is cast to Measure, converted, and rebuilt through
		// the attribute type class's (String, Unit) constructor from the converted value's string
		// form.
		this.wrapper = wrapper;
		if (this.wrapper != null) {
			Object attributeValue = this.wrapper.getAttributeValue(attribute.getName());
			DoubleMeasure value = null;
			if (attributeValue != null) {
				Unit<? extends Quantity> unit = MoneyUnitHelper.valueOf(attribute.getConv());
				if (attributeValue instanceof DoubleMeasure) {
					value = (DoubleMeasure) this.wrapper.getAttributeValue(attribute.getName());
					value = value.to(unit);
				} else {
					try {
						Measure convertedAttrValue = ((Measure) attributeValue).to(unit);
						value = (DoubleMeasure) attribute.getTypeClass().getConstructor(String.class, Unit.class).newInstance(convertedAttrValue.getValue().toString(), unit);
					} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
						// A failing reflective constructor is reported as IllegalStateException
						// naming the value's class; a value that is not a Measure fails the cast
						// before this point.
						throw new IllegalStateException("can't create DoubleMeasure for " + attributeValue.getClass().getSimpleName(), ex);
					}
				}  
				
				if (value != null) { // attribute value is measure (numeric type)
					Descriptor valueDescriptor = value.getValueDescriptor();
					String tfText = "";

					// A constant value is formatted as it is; a state-dependent value shows its
					// default value in the value's unit; any other descriptor type throws.
					if (valueDescriptor instanceof ConstantDescriptor) {
						tfText += ObjectGUIHelper.objectToString(attribute, value);
					} else if (valueDescriptor instanceof StateDependentValueDescriptor) {
						tfText += ObjectGUIHelper.objectToString(attribute, Measure.valueOf(((StateDependentValueDescriptor) valueDescriptor).getDefaultValue().doubleValue(), value.getUnit()));
					} else {
						throw new IllegalStateException(" At this implementation state"
								+ " there are only StateDependent or ConstantDescriptors are supported but this descriptor is a "
								+ valueDescriptor.getClass().getSimpleName() + " .");
					}

					this.getNumberEditorTf().setText(tfText);
				}
			}
		}
	}
	
	/**
	 * Tracks the text at focus gain so that focus loss writes back only when the text has changed.
	 */
	private class NumEditorTFComponentListener implements FocusListener{
		
		private String oldValue = "";

		/**
		 * Captured when the listener is created in initComponent, and restored after a successful
		 * write.
		 */
		private final Color defaultBackground = numberEditorTf.getBackground();
		
		@Override
		public void focusLost(FocusEvent e) {
			// Before setWrapper binds an object, leaving the field does nothing.
			if(wrapper != null ){
				JComponent component = (JComponent) e.getSource();
				Object newValue = null;
				if(component instanceof JTextField){
					 newValue = ((JTextField) component).getText();
				}
				// Writes back only when the text differs from its value at focus gain, and when
				// the attribute type is a DoubleMeasure subtype that a String cannot be assigned
				// to. For example, entering with "5" and leaving with "5" skips the write.
				if( newValue != null 
					&& (oldValue == null || ! oldValue.equals(newValue))
					&& ! attribute.getTypeClass().isAssignableFrom(newValue.getClass())
					&& DoubleMeasure.class.isAssignableFrom(attribute.getTypeClass()) ){
					try{
						// An IllegalArgumentException from the conversion or from the wrapper
						// turns the field the error colour, and the wrapper keeps its old value.
						newValue = ObjectGUIHelper.convertObjectToNumericValue(attribute.getTypeClass(), attribute.getFormat(), attribute.getConv(),newValue);
						wrapper.setAttributeValue(attribute.getName(), newValue);
						component.setBackground(defaultBackground);
					}catch(IllegalArgumentException ex){
						component.setBackground(FormPanel.errorColor);		
					}
				}
				
			}
			
			
		}
		
		@Override
		public void focusGained(FocusEvent e) {
			
			JComponent component = (JComponent) e.getSource();
			
			if(component instanceof JTextField)
			{
				// Only text components record a value; for other sources the previous oldValue
				// remains.
				oldValue = ((JTextField) component).getText();
			}		
			
		}		

	}
}
