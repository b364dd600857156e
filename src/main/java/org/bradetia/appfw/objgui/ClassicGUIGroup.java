/*
 * Builds one Swing panel for a GUI-spec group by laying its visible items out in a three-column
 * GridBagLayout: a label in column 0 and an editor in columns 1–2, or in column 1 with a select
 * button in column 2. The constructor walks the group's items in order and dispatches by item kind
 * and, for attributes, by GUI type to a create method. Most create methods set gridy on a shared
 * constraints template from the shared row counter and then call addItem. addItem tags the editing
 * component and, for bound attributes, registers it with the owning ClassicGUI's coupling so its
 * value is filled in. The inner listener classes turn mouse and selection events into the owner's
 * popup and selection callbacks.
 */
package org.bradetia.appfw.objgui;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.validation.extras.LimitedValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.help.CSH;
import javax.measure.Measure;
import javax.measure.quantity.Quantity;
import javax.measure.unit.Unit;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.tables.TableGUI;
import org.bradetia.gui.actions.ActionBinding;
import org.bradetia.gui.actions.Command;
import org.bradetia.gui.component.AutoCompleteComboBox;
import org.bradetia.util.StringHelper;
import org.bradetia.util.text.MeasureFormat;
import org.bradetia.wrapper.ListItem;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.Information;
import org.bradetia.wrapper.guispec.Method;
import org.bradetia.wrapper.guispec.Option;
import org.bradetia.wrapper.guispec.Separator;
import org.bradetia.wrapper.guispec.Validation;

public class ClassicGUIGroup {

	protected static final Logger log = Logger.getLogger(ClassicGUIGroup.class);
	
	/** 
	 *  localization stuff for POJO GUI 
	 */
	private static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");
	
	/**
	 * Shared factory used only by createSeparator to build titled separators.
	 */
	private static final DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
	
	/**
	 * Owning GUI; supplies the wrapper, coupling objects, shared listeners and verifier, and the
	 * maps the create methods write into.
	 */
	private final ClassicGUI classicGUI;
	
	/**
	 * Templates reused for every item; callers set gridy just before use. This works because
	 * GridBagLayout.setConstraints stores a copy, but other changes (such as the weighty and fill
	 * set in createValidation) persist for all later items.
	 */
	protected GridBagConstraints buttonGBC, leftGBC, 
								middleGBC, numberChoiceGBC, rightGBC;
	
	protected GridBagLayout gridBagLayout = null;
	
	protected JPanel panel = null;
	
	protected JScrollPane scrollPane = null;
	
	/**
	 * row is the grid row the next item goes on; fieldCount and column change only through
	 * nextField, which uses columns.
	 */
	protected int row = 0, column = 0, fieldCount = 0, columns = 1;
	
	public ClassicGUIGroup(ClassicGUI classicGUI, Group group) {
		this.classicGUI = classicGUI;
		String groupName = group.getLabel();
		// nextField divides by columns, so a spec value of 0 would make it throw
		// ArithmeticException.
		columns = group.getColumns();
		log.debug("create group " + groupName);
		panel = new JPanel();
		panel.setName("Group." + groupName);
		scrollPane = new JScrollPane(panel);
		scrollPane.setPreferredSize(new Dimension(500, 400));
		scrollPane.setMinimumSize(new Dimension(200, 100));
		scrollPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		gridBagLayout = new GridBagLayout();
		panel.setLayout(gridBagLayout);
		// Base template: horizontal fill, north-west anchor, 3 px vertical and 10 px horizontal
		// insets; every other template is cloned from it.
		GridBagConstraints normalGBC = new GridBagConstraints();
		normalGBC.fill = GridBagConstraints.HORIZONTAL;
		normalGBC.anchor = GridBagConstraints.NORTHWEST;
		normalGBC.weightx = 0.5;
		normalGBC.weighty = 0;
		normalGBC.gridwidth = 1;
		normalGBC.insets = new Insets(3, 10, 3, 10);
		
		// Label column: weightx 0 keeps labels at their natural width so spare width goes to
		// editors, and the NORTHEAST anchor right-aligns them against the editor column.
		this.leftGBC = (GridBagConstraints) normalGBC.clone();
		this.leftGBC.gridx = 0;
		this.leftGBC.gridwidth = 1;
		this.leftGBC.weightx = 0;
		this.leftGBC.anchor = GridBagConstraints.NORTHEAST;
		
		// Editor spanning columns 1 and 2.
		rightGBC = (GridBagConstraints) normalGBC.clone();
		rightGBC.fill = GridBagConstraints.HORIZONTAL; 
		rightGBC.anchor = GridBagConstraints.NORTHWEST;
        rightGBC.weightx = 0.75; 
        rightGBC.gridwidth = 2; 
        rightGBC.gridx = 1;
        
        // Separate object with rightGBC's settings, so setting its gridy never disturbs rightGBC.
        numberChoiceGBC = (GridBagConstraints) rightGBC.clone();
		
		// Column 1 only, leaving column 2 free for the select button of writable file and URI
		// fields.
		middleGBC = (GridBagConstraints) normalGBC.clone();
		middleGBC.fill = GridBagConstraints.HORIZONTAL; 
		middleGBC.anchor = GridBagConstraints.NORTHWEST;
        middleGBC.weightx = 0.75; 
        middleGBC.gridwidth = 1; 
        middleGBC.gridx = 1;
        
        // Column 2 with weightx 0, so the button keeps its natural width.
        buttonGBC = (GridBagConstraints) normalGBC.clone();
		buttonGBC.fill = GridBagConstraints.HORIZONTAL; 
		buttonGBC.anchor = GridBagConstraints.NORTHWEST;
        buttonGBC.weightx = 0; 
        buttonGBC.gridwidth = 1; 
        buttonGBC.gridx = 2;
        
        // Group information comes before all items; the increment moves past its last line,
        // because createInformation does not advance past the final row itself.
        Information groupInfo = group.getInformation();
        if (groupInfo != null) {
        	createInformation(groupInfo, groupName);
        	++row;
        }
        
        // Tables and validation views claim vertical weight themselves, so they suppress the
        // trailing spacer.
        boolean needsSpacer = true;
		for (GroupItem item : group.getItems()) {
			// invisible items are skipped
			if (!item.isVisible()) {
				continue;
			}
			if (item instanceof Attribute) {
				Attribute attr = (Attribute) item;
				String name = attr.getName();
				if (StringHelper.isNullOrEmpty(name)) {
					throw new IllegalArgumentException("invalid GUI spec: attribute with no name in group " 
							+ group.getLabel());
				}
				
				// cache type
				String attributeClassName = attr.getType();
				// The type is cached before the secondary-attribute check, so hidden secondary
				// attributes still have a registered type; an unknown class aborts construction
				// with IllegalArgumentException.
				try {
					classicGUI.setAttributeType(name, Class.forName(attributeClassName));
				} catch (ClassNotFoundException cfexp) {
					throw new IllegalArgumentException("invalid GUI spec: unknown attribute type " 
							+ attributeClassName, cfexp);
				}
				
				// handle secondary attributes
				if (!attr.isPrimary() && classicGUI.isHideSecondaryAttributes()) {
					// The continue also skips the row increment below, so hidden secondary
					// attributes leave no gap.
					continue;
				}
				
				// create GUI fields depending on type
				Attribute.GuiType guitype = attr.getGuitype();
				// password and newpassword share one builder, as do time, date and datetime.
				switch (guitype) {
				case text: createText(attr, groupName); break;
				case textpane: createEditorPane(attr, groupName); break;
				case textarea: createTextArea(attr, groupName); break;
				case password: 
				case newpassword: createPassword(attr, groupName); break;
				case choice: createChoice(attr, groupName); break;
				case check: createCheck(attr, groupName); break;
				case time: 
				case date: 
				case datetime: createDate(attr, groupName); break;
				case duration: createDuration(attr, groupName); break;
				case file: createFile(attr, groupName); break;
				case uri: createURI(attr, groupName); break;
				case image: createImage(attr, groupName); break;
				case icon: createIcon(attr, groupName); break;
				case list: createList(attr, groupName); break;
				case table: 
					needsSpacer = false;
					createTable(attr, groupName); 
					// row increment is handled locally here
					break;
				case information: createInformation(attr, groupName); break;
				case autocompletecombobox: createAutoCompleteComboBox(attr, groupName); break;
				default: throw new IllegalArgumentException("invalid GUI spec: unknown attribute GUI spec " 
						+ guitype + " in group " + groupName);
				}	
			} else if (item instanceof Method) {
				createMethod((Method) item, groupName);
			} else if (item instanceof Separator) {
				createSeparator((Separator) item, groupName);
			} else if (item instanceof Validation) {
				createValidation((Validation) item, groupName);
				needsSpacer = false;
			} else {
				throw new IllegalArgumentException("invalid GUI spec: unknown GUI item spec " 
						+ item  + " in group " + groupName);
			}
			// One row per item; create methods that need more rows (list, table, auto-complete
			// combo, multi-line information) add their own increments before this one.
			++row;
		}
		// add spacer to shrink the group
		if (needsSpacer) {
			// Empty panel with vertical weight in the last row absorbs leftover height, so the
			// items stay packed at the top instead of spreading out.
			this.leftGBC.weighty = 0.1;
			this.leftGBC.fill = GridBagConstraints.BOTH; 
			this.leftGBC.gridy = row;
			JPanel dummy = new JPanel();
			
			gridBagLayout.setConstraints(dummy, this.leftGBC);
			panel.add(dummy);
		}
	}
	
	public Component getComponent() {
		return panel;
	}
	
	/**
	 * Advances the row/column pair for a multi-column layout, for example with columns 2,
	 * fieldCount going 1 to 2 gives row 1, column 0; the placement constraints are not touched
	 * here.
	 */
	public void nextField() {
		++fieldCount;
		row = fieldCount / columns;
		column = fieldCount % columns;
	}
	
	/**
	 * Lays out the outer component but applies name, properties, enablement and coupling to the
	 * inner editing component. The unwrap chain is a JPanel whose first child is a JScrollPane,
	 * then that pane's view, then a JPanel whose first child is a JList. For example, createList's
	 * panel resolves to its JList and createTextArea's scroll pane resolves to its JTextArea.
	 */
	private void addItem(JComponent jComp, 
			GridBagConstraints constraints,  
			Attribute attr, String groupName, boolean update) {
		JComponent itemComp = jComp;
		if (jComp instanceof JPanel && jComp.getComponentCount() > 0 
				&& jComp.getComponent(0) instanceof JScrollPane) {
			jComp = (JScrollPane) jComp.getComponent(0);
		}
		if (jComp instanceof JScrollPane) {
			jComp = (JComponent) ((JScrollPane) jComp).getViewport().getView();
		}
		if (jComp instanceof JPanel && jComp.getComponentCount() > 0 
				&& jComp.getComponent(0) instanceof JList) {
			jComp = (JList) jComp.getComponent(0);
		}
		// Panel name plus attribute name; for example, group "Address" and attribute "city" give
		// "Group.Address.city".
		jComp.setName(panel.getName() + "." + attr.getName());
		// The listeners below read "name" to find the attribute, and CGUIListMouseListener reads
		// "access".
		jComp.putClientProperty("name", attr.getName());
		jComp.putClientProperty("access", attr.getAccess());
		jComp.putClientProperty("guitype", attr.getGuitype());
		// Text components are editable only when the wrapper is editable and the attribute is
		// writable; any disabled text is shown in blue.
		if (jComp instanceof JTextComponent) {
			((JTextComponent)jComp).setEditable(classicGUI.getWrapper().isEditable() 
					&& attr.isWritable());
			((JTextComponent)jComp).setDisabledTextColor(Color.BLUE);
		} 
		// Labels are skipped so they never appear greyed out; every other component is disabled,
		// with a blue foreground, under the same rule used for editability.
		if (!(jComp instanceof JLabel)) {
			boolean enable = classicGUI.getWrapper().isEditable() 
					&& attr.isWritable();
			jComp.setEnabled(enable);
			jComp.setForeground(enable ? Color.BLACK : Color.BLUE);
		}
		
		CSH.setHelpIDString(jComp, getHelpID(attr.getHelpID(), attr.getName()));
		if (StringHelper.isNotEmpty(attr.getTooltip())) {
			jComp.setToolTipText(attr.getTooltip());
		}
		// Constraints go on the outer component, because that is what the panel contains.
		gridBagLayout.setConstraints(itemComp, constraints);
		panel.add(itemComp);
		// With update false (labels, select buttons, image, table, auto-complete combo), the
		// component is neither coupled nor filled here. Registration comes before updateComponent
		// so the coupling already knows the component when its value arrives.
		if (update) {
			classicGUI.getGuiCoupling().add(attr.getName(), groupName, jComp);
			classicGUI.getWrapperCoupling().updateComponent(attr.getName(), jComp);
		}
	}
	
	/**
	 * Method variant: only the name property, help ID and tooltip are set; enablement is left
	 * unchanged and nothing is coupled.
	 */
	private void addItem(JComponent jComp, 
			GridBagConstraints constraints, Method method) {
		JComponent itemComp = jComp;
		if (jComp instanceof JScrollPane) {
			jComp = (JComponent) ((JScrollPane) jComp).getViewport().getView();
		}
		jComp.putClientProperty("name", method.getName());
		CSH.setHelpIDString(jComp, getHelpID(method.getHelpID(), method.getName()));
		if (StringHelper.isNotEmpty(method.getTooltip())) {
			jComp.setToolTipText(method.getTooltip());
		}
		gridBagLayout.setConstraints(itemComp, constraints);
		panel.add(itemComp);
	}
	
	/**
	 * Labels always go in column 0 of the current row; a null group and update false keep them out
	 * of the coupling.
	 */
	private void addLabel(Attribute attr) {
		JLabel jLabel = new JLabel(attr.getLabel(), attr.getLabelHAlignment().toSwingConstant());
		leftGBC.gridy = row;
		
		addItem(jLabel, leftGBC, attr, null, false);
	}

	protected void createCheck(Attribute attr, String groupName) {
		addLabel(attr);
		JCheckBox checkBox = new JCheckBox(attr.getCheckBoxText());
		rightGBC.gridy = row;
		
		addItem(checkBox, rightGBC, attr, groupName, true);
	}
	
	protected void createIcon(Attribute attr, String groupName) {
        addLabel(attr);
        
        // The attribute value is read once at build time and must be a byte array, or the cast
        // throws ClassCastException. The explicit disabled state survives because addItem skips
        // labels.
        ImageIcon icon = new ImageIcon((byte[]) classicGUI.getWrapper().getAttributeValue(attr.getName()));
        JLabel jIconLabel = new JLabel(icon);
        jIconLabel.setEnabled(false);
        rightGBC.gridy = row;
        
        addItem(jIconLabel, rightGBC, attr, groupName, true);
	}
	
	/**
	 * Single selection yields a combo box; any other selection type yields a scrolling JList.
	 * Extensibility is rejected only together with the two interval selection types.
	 */
	protected void createChoice(Attribute attr, String groupName) {
		addLabel(attr);
		Class valueClass = attr.getTypeClass();
		boolean extensible = attr.isExtensible();
		Attribute.SelectionType selectionType = attr.getSelection();
		if (    (Attribute.SelectionType.singleInterval  == selectionType || 
                 Attribute.SelectionType.multipleInterval == selectionType)
                && extensible == true) {
			throw new IllegalArgumentException("invalid GUI spec: selection type " + selectionType 
					+ " conflicts with extensibility setting of attribute " + attr.getName()
					+ " in group " + groupName);
		}
		if (Attribute.SelectionType.single == selectionType) {
			Vector<ListItem> items = new Vector<ListItem>();
            for (Option option : attr.getOptions()) {
            	String stringValue = option.getValue();
            	// Option values are strings in the spec and are converted to the attribute's type;
            	// the display label falls back to the raw string.
            	Object value = ObjectGUIHelper.stringToObject(valueClass, attr.getGuitype(), stringValue);
                String optLabel = option.getLabel() == null ? stringValue : option.getLabel();
                items.add(new ListItem(value, optLabel));
            }
            
            JComboBox combo = new JComboBox(items);
            combo.setEditable(extensible);
            combo.addMouseListener(new CGUIListMouseListener());
            numberChoiceGBC.gridy = row;
            
            addItem(combo, numberChoiceGBC, attr, groupName, true);
		} else {
			ListModel model = new DefaultListModel();
            JList list = new JList(model);
            // Lets the owner find the JList from its model.
            classicGUI.listmodel2component.put(model, list);
            list.putClientProperty("extensible", extensible ? "true" : "false");
            // add element interaction stuff
            list.addMouseListener(new CGUIListMouseListener());
			for (Option option : attr.getOptions()) {
				String stringValue = option.getValue();
                Object value = ObjectGUIHelper.stringToObject(valueClass, attr.getGuitype(), stringValue);
                String optLabel = option.getLabel() == null ? stringValue : option.getLabel();
                ((DefaultListModel) model).addElement(new ListItem(value, optLabel));
            }
            // set size of selection pane depending on number of items
            int itemCount = ((DefaultListModel) model).getSize();
            if (itemCount < 10) {
                list.setVisibleRowCount(3);
            } else if (itemCount < 20) {
                list.setVisibleRowCount(5);
            } else if (itemCount < 40) {
                list.setVisibleRowCount(8);
            } else if (itemCount < 80) {
                list.setVisibleRowCount(12);
            } else {
                list.setVisibleRowCount(15);
            }
            ListSelectionModel selModel = new DefaultListSelectionModel();
            // singleInterval maps to single-interval selection; every other non-single type maps
            // to multiple-interval selection.
            selModel.setSelectionMode(Attribute.SelectionType.singleInterval == selectionType ? ListSelectionModel.SINGLE_INTERVAL_SELECTION :
            		ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            list.setSelectionModel(selModel);
            
            JScrollPane sp = new JScrollPane(list);
            rightGBC.gridy = row;
            
            // addItem unwraps the scroll pane, so the JList itself is named and coupled.
            addItem(sp, rightGBC, attr, groupName, true);
		}
	}

	/**
	 * Date-like values are edited as plain 20-column text.
	 */
	protected void createDate(Attribute attr, String groupName) {
		addLabel(attr);
        JTextField text = new JTextField(20);
        text.putClientProperty("guitype", attr.getGuitype());
        text.setEditable(classicGUI.getWrapper().isEditable() && attr.isWritable());
        numberChoiceGBC.gridy = row;
        
        addItem(text, numberChoiceGBC, attr, groupName, true);
	}
	
	protected void createDuration(Attribute attr, String groupName) {
		addLabel(attr);
        JTextField text = new JTextField(20);
        numberChoiceGBC.gridy = row;
        
        addItem(text, numberChoiceGBC, attr, groupName, true);
	}

	/**
	 * Writable fields take only column 1 and get a select button in column 2; read-only fields
	 * span both columns. Droppable read-only fields get an etched border.
	 */
	protected void createFile(Attribute attr, String groupName) {
		addLabel(attr);
        JTextField text = new JTextField(20);
        if (attr.isDropable() && !attr.isWritable()) {
        	 text.setDisabledTextColor(Color.black);
             text.setBorder(BorderFactory.createEtchedBorder());
        }
        GridBagConstraints constraints = attr.isWritable() ? middleGBC : rightGBC;
        constraints.gridy = row;
        
        addItem(text, constraints, attr, groupName, true);
        if (attr.isWritable()) {
	        Attribute.FileOperation fileOpType = attr.getFileOperation();
	        String bLabel;
	        switch (fileOpType) {
	        case open: 
	        // The button label depends on whether a file or a directory is chosen; an unknown
	        // operation throws IllegalArgumentException.
	        case save: bLabel = i18n.getString("Select_file"); break;
	        case opendir:
	        case savedir: bLabel = i18n.getString("Select_directory"); break;
	        default: throw new IllegalArgumentException("invalid GUI spec: unknown file operation type " 
	        		+ fileOpType + " used in attribute " + attr.getName() + " in group " + groupName);
	        }
	        JButton selectFileButton = new JButton(bLabel);
	      	// The shared fileSelectionListener learns the target attribute from the action command
	      	// and the dialog kind from the "fileOp" property.
	      	selectFileButton.setActionCommand(attr.getName());
	      	selectFileButton.addActionListener(classicGUI.fileSelectionListener);
	      	selectFileButton.putClientProperty("fileOp", fileOpType);	
	      	
	      	addItem(selectFileButton, buttonGBC, attr, groupName, false);  
        }
	}
	
	/**
	 * Same layout and select button as createFile.
	 */
	protected void createURI(Attribute attr, String groupName) {
		addLabel(attr);
        JTextField text = new JTextField(20);
        if (attr.isDropable() && !attr.isWritable()) {
        	 text.setDisabledTextColor(Color.black);
             text.setBorder(BorderFactory.createEtchedBorder());
        }
        GridBagConstraints constraints = attr.isWritable() ? middleGBC : rightGBC;
        constraints.gridy = row;
        
        addItem(text, constraints, attr, groupName, true);
        if (attr.isWritable()) {
	        Attribute.FileOperation fileOpType = attr.getFileOperation();
	        String bLabel;
	        switch (fileOpType) {
	        case open: 
	        case save: bLabel = i18n.getString("Select_file"); break;
	        case opendir:
	        case savedir: bLabel = i18n.getString("Select_directory"); break;
	        default: throw new IllegalArgumentException("invalid GUI spec: unknown file operation type " 
	        		+ fileOpType + " used in attribute " + attr.getName() + " in group " + groupName);
	        }
	        JButton selectFileButton = new JButton(bLabel);
	      	selectFileButton.setActionCommand(attr.getName());
	      	selectFileButton.addActionListener(classicGUI.fileSelectionListener);
	      	selectFileButton.putClientProperty("fileOp", fileOpType);	
	      	
	      	addItem(selectFileButton, buttonGBC, attr, groupName, false);  
        }
	}

	/**
	 * Only a button is placed; it is not coupled and no action listener is attached here.
	 */
	protected void createImage(Attribute attr, String groupName) {
		addLabel(attr);
		JButton button = new JButton(i18n.getString("Handle_Image"));
        rightGBC.gridy = row;
        
        addItem(button, rightGBC, attr, groupName, false);
	}
	
	/**
	 * The list sits in a horizontal box with an optional column of up, down and delete buttons for
	 * writable attributes. Each button command edits the model while classicGUI.updating is set,
	 * clears the flag, and then saves the whole list back through saveListAttribute.
	 */
	protected void createList(Attribute attr, String groupName) {
		addLabel(attr);
		JPanel listPanel = new JPanel();
		BoxLayout layout = new BoxLayout(listPanel, 
				BoxLayout.X_AXIS);
		listPanel.setLayout(layout);
		final JList list = new JList();
		final String attrName = attr.getName();
		list.setName("Group." + groupName + "." + attrName);
		list.setMaximumSize(new Dimension(2000, 2000));
		listPanel.add(new JScrollPane(list));
		
		if (attr.isWritable()) {
		
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new BoxLayout(buttonPanel, 
					BoxLayout.Y_AXIS));
			
			JButton upButton = new JButton(new ActionBinding(
					new Command() {
						public void run(EventObject e) {
							// The model is read when the command runs, so it is the
							// DefaultListModel installed further down even though this command is
							// created before it.
							int selectedIndex = list.getSelectedIndex();
							if (selectedIndex > 0) {
								DefaultListModel listModel = (DefaultListModel) list.getModel();
								// A set flag means another update is in progress, so the move is
								// refused with IllegalStateException rather than nested.
								if (classicGUI.updating) {
									throw new IllegalStateException("update conflict on list modification for attr " 
											+ attrName);
								}
								classicGUI.updating = true;
								// Moves the item one place up and keeps it selected; for example,
								// index 2 is removed and reinserted at 1. Index 0 and no selection
								// (-1) are ignored.
								Object obj = listModel.remove(selectedIndex);
								listModel.insertElementAt(obj, selectedIndex - 1);
								list.setSelectedIndex(selectedIndex - 1);
								classicGUI.updating = false;
								classicGUI.getGuiCoupling().saveListAttribute(attrName, list);
							}
						}
					},null, "navigation/Up16.gif"));
			// Button names derive from the list name, which equals the name addItem assigns later
			// because the panel is named "Group." plus the group name.
			upButton.setName(list.getName() + ".Up");
			upButton.setMargin(new Insets(2, 2, 1, 1));
			JButton downButton = new JButton(new ActionBinding(
					new Command() {
						public void run(EventObject e) {
							int selectedIndex = list.getSelectedIndex();
							// Requires a selection that is not the last item; for example, in a
							// 4-item list index 3 is ignored.
							if (selectedIndex > -1 && selectedIndex + 1 < list.getModel().getSize()) {
								DefaultListModel listModel = (DefaultListModel) list.getModel();
								if (classicGUI.updating) {
									throw new IllegalStateException("update conflict on list modification for attr " 
											+ attrName);
								}
								classicGUI.updating = true;
								Object obj = listModel.remove(selectedIndex);
								listModel.insertElementAt(obj, selectedIndex + 1);
								list.setSelectedIndex(selectedIndex + 1);
								classicGUI.updating = false;
                                classicGUI.getGuiCoupling().saveListAttribute(attrName, list);
							}
						}
					},null, "navigation/Down16.gif"));
			downButton.setName(list.getName() + ".Down");
			downButton.setMargin(new Insets(2, 2, 1, 1));
			JButton deleteButton = new JButton(new ActionBinding(
					new Command() {
						public void run(EventObject e) {
							int selectedIndex = list.getSelectedIndex();
							if (selectedIndex > -1) {
								DefaultListModel listModel = (DefaultListModel) list.getModel();
								if (classicGUI.updating) {
									throw new IllegalStateException("update conflict on list modification for attr " 
											+ attrName);
								}
								classicGUI.updating = true;
								listModel.remove(selectedIndex);
								classicGUI.updating = false;
                                classicGUI.getGuiCoupling().saveListAttribute(attrName, list);
							}
						}
					},null, "general/Delete16.gif"));
			deleteButton.setName(list.getName() + ".Delete");
			deleteButton.setMargin(new Insets(2, 2, 1, 1));
			
	
			buttonPanel.add(upButton);
			buttonPanel.add(downButton);
            buttonPanel.add(Box.createRigidArea(new Dimension(0, 8)));
			buttonPanel.add(deleteButton);
			listPanel.add(buttonPanel);
		}
		// At least six rows are shown; for example, rows 3 gives 6 and rows 10 gives 10.
		list.setVisibleRowCount(Math.max(attr.getRows(), 6));
		DefaultListModel model = new DefaultListModel();
		list.setModel(model);
		classicGUI.listmodel2component.put(model, list);
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.addMouseListener(new CGUIListMouseListener());
        list.addListSelectionListener(new CGUISelectionListener(attr.getName()));
        
        // Spans columns 1–2 and two rows with vertical weight; the extra increment below, together
        // with the constructor's, moves past both rows.
        GridBagConstraints tGBC = (GridBagConstraints) leftGBC.clone();
		tGBC.gridwidth = 2;
		tGBC.gridheight = 2;
		tGBC.gridy = row;
		tGBC.gridx = 1;
		tGBC.weighty = 0.1;
		tGBC.fill = GridBagConstraints.BOTH;
		
		addItem(listPanel, tGBC, attr, groupName, true);
		row++;
	}
	
	protected void createAutoCompleteComboBox(Attribute attr, String groupName) {
		addLabel(attr);
		Class valueClass = attr.getTypeClass();
		
		// Options are converted as in createChoice.
		List<ListItem> items = new ArrayList<>();
        for (Option option : attr.getOptions()) {
        	String stringValue = option.getValue();
        	Object value = ObjectGUIHelper.stringToObject(valueClass, attr.getGuitype(), stringValue);
            String optLabel = option.getLabel() == null ? stringValue : option.getLabel();
            items.add(new ListItem(value, optLabel));
        }
		// The item list is passed as a one-element list of lists.
		AutoCompleteComboBox comboBox = new AutoCompleteComboBox(Arrays.<List<ListItem>>asList(items));
		comboBox.addMouseListener(new CGUIListMouseListener());
		classicGUI.listmodel2component.put(comboBox.getModel(), comboBox);
		numberChoiceGBC.gridy = row;
		
		// Not coupled or filled here; the extra increment gives the combo two rows.
		addItem(comboBox, numberChoiceGBC, attr, groupName, false);
		row++;
	}

	protected void createPassword(Attribute attr, String groupName) {
		addLabel(attr);
        JPasswordField text = new JPasswordField(25);
        numberChoiceGBC.gridy = row;
        
        addItem(text, numberChoiceGBC, attr, groupName, true);
	}
	
	/**
	 * The label takes its own row; the table then starts on the next row across all three columns
	 * and two rows, with full weights so it absorbs extra space.
	 */
	@SuppressWarnings("unchecked")
	protected void createTable(Attribute attr, String groupName) {
		addLabel(attr);
        row++;
        // The table id mixes a hash of the attribute keys registered so far with the attribute
        // name's hash.
        TableGUI table = new TableGUI(modelToHashCode() ^ attr.getName().hashCode(), groupName);
        classicGUI.tableMap.put(attr.getName(), table);
        table.setEditable(attr.isWritable());
        if (attr.getFormat() != null) {
            // The filter row is shown only for the exact format "tableWithFilter".
            table.setFilterVisible(attr.getFormat().equals("tableWithFilter"));
        }
        
        // The requested height is 14 px per row, so 10 rows give 140 px; the maximal width leaves
        // the actual width to the layout.
        int height = attr.getRows() * 14;
        table.getTable().setPreferredScrollableViewportSize(new Dimension(Integer.MAX_VALUE, height));
        GridBagConstraints tGBC = (GridBagConstraints) leftGBC.clone();
		tGBC.gridwidth = 3;
		tGBC.gridheight = 2;
		tGBC.gridy = row;
		tGBC.gridx = 0;
		tGBC.weighty = 1.0;
		tGBC.weightx = 1.0;
		tGBC.fill = GridBagConstraints.BOTH;
		
		addItem(table, tGBC, attr, groupName, false);
		String wrapperName = attr.getWrapper();
		Class wrapperclass = null;
		// The row wrapper class comes from the spec, and a load failure aborts construction. The
		// table has already been added to the panel at this point.
		try {
			wrapperclass = Class.forName(wrapperName);
		} catch (Exception cnfexp) {
			throw new IllegalArgumentException("could not load class " + wrapperName 
					+ " for table items of attribute " + attr.getName() + " in group " + groupName, cnfexp);
		}
		
		classicGUI.attribute2wrapperclass.put(attr.getName(), wrapperclass);
		
		// The table is filled through the wrapper coupling rather than by addItem, which received
		// update false.
		classicGUI.getWrapperCoupling().updateTable(attr.getName(), table);
		table.setDropListener(classicGUI.getDroplistener());
		table.setPopupListener(new CGUITablePopupListener(attr.getName()));
		table.setSelectionListener(new CGUISelectionListener(attr.getName()));
		row++;
	}

	/**
	 * The editor is chosen by the cached attribute type. Numbers and measure, unit or quantity
	 * types get a formatted field with the shared verifier; anything else gets a plain text field.
	 */
	protected void createText(Attribute attr, String groupName) {
		addLabel(attr);
		String format = attr.getFormat();
		String converterName = attr.getConv();
		boolean writable = attr.isWritable();
		Class itemClass = classicGUI.getAttributeType(attr.getName());
		JTextField textField = null;
		if (Number.class.isAssignableFrom(itemClass)) {
			Format numberFormat = ObjectGUIHelper.allocateNumberFormat(format);
			textField = new JFormattedTextField(numberFormat);
			((JFormattedTextField) textField).setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
			textField.setInputVerifier(classicGUI.verifier);
		} else if (Measure.class.isAssignableFrom(itemClass)
					|| Unit.class.isAssignableFrom(itemClass)
					|| Quantity.class.isAssignableFrom(itemClass)) {
            Unit displayUnit;
            String s;
            try {
            	// A conv name is parsed as a unit; otherwise quantity types supply their static
            	// UNIT field by reflection, and all other types get a null unit. Reflection or
            	// parse failures become IllegalStateException.
            	displayUnit = 
                    StringHelper.isNotEmpty(converterName) ? javax.measure.unit.Unit.valueOf(converterName) :
                        Quantity.class.isAssignableFrom(itemClass) ? 
                                (Unit)itemClass.getField("UNIT").get(null) :
                                	null;
                // A built-in pattern is used when the spec gives no format.
                s = format == null ? "#####################0.################## °" : format;
            } catch (Exception ex) {
            	throw new IllegalStateException("during unit conversion of attribute " 
            		+ attr.getName() + " of type " + itemClass, ex);
            }
            MeasureFormat mFormat = ObjectGUIHelper.allocateMeasureFormat(s, displayUnit);
            textField = new JFormattedTextField(mFormat);
            ((JFormattedTextField) textField).setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
            textField.setInputVerifier(classicGUI.verifier);
		} else {
			textField = new JTextField();
		}
		// Format and converter names are kept on the field for whatever reads them later.
		if (StringHelper.isNotEmpty(format)) {
			textField.putClientProperty("format", format);
		}
		if (StringHelper.isNotEmpty(converterName)) {
			textField.putClientProperty("conv", converterName);
		}
		// add popup handler
		textField.addMouseListener(new CGUITextPopupListener());
		
		if (attr.isDropable() && !writable) {
            textField.setBorder(BorderFactory.createEtchedBorder());
		}
		Class attrClass = classicGUI.getAttributeType(attr.getName());
		// Number fields use numberChoiceGBC, which carries the same settings as rightGBC.
		GridBagConstraints constraints = Number.class.isAssignableFrom(attrClass) ? numberChoiceGBC : rightGBC;
		constraints.gridy = row;
		
		addItem(textField, constraints, attr, groupName, true);
	}
	
	protected void createEditorPane(Attribute attr, String groupName) {
		addLabel(attr);
		// The editor pane gets an etched border and is coupled like other text components.
		JEditorPane text = new JEditorPane("text", null);
		text.setBorder(BorderFactory.createEtchedBorder());
		rightGBC.gridy = row;
		
		addItem(text, rightGBC, attr, groupName, true);
	}
	
	protected void createTextArea(Attribute attr, String groupName) {
		addLabel(attr);
		// Five rows by 25 columns inside a scroll pane; addItem unwraps it to the text area.
		JTextArea text = new JTextArea(5, 25);
		JScrollPane scrollPane = new JScrollPane(text);
        rightGBC.gridy = row;
        
		addItem(scrollPane, rightGBC, attr, groupName, true);
	}
	
	/**
	 * Places one label per newline-separated line, one row each, across columns 0–1. Insets
	 * tighten between lines. For two lines, the first keeps top 3 and bottom 1, and the second
	 * gets top 1 and bottom 3. A single line ends up with top 1 and bottom 3 because the last-line
	 * rule overrides.
	 */
	protected void createInformation(Information info, String groupName) {
		String text = info.getText();
		StringTokenizer tok = new StringTokenizer(text, "\n");
		GridBagConstraints gbc = (GridBagConstraints) leftGBC.clone();
		gbc.gridwidth = 2;
		gbc.insets = new Insets(3, 10, 1, 10);
		int infoRow = 0;
        while (tok.hasMoreTokens()) {
        	if (infoRow > 0) {
        		// Advances before each line after the first, so the caller's increment moves past
        		// the final line.
        		row++;
        	}
        	JLabel label = new JLabel(tok.nextToken());
        	
        	gbc.gridy = row;
			if (infoRow == 1) {
				gbc.insets = new Insets(1, 10, 1, 10);
			}
			if (!tok.hasMoreTokens()) {
				gbc.insets = new Insets(1, 10, 3, 10); 
			}
        	gridBagLayout.setConstraints(label, gbc);
        	panel.add(label);
        	infoRow++;
        }
	}

	/**
	 * Shown as a five-row text area, coupled like other text components.
	 */
	protected void createInformation(Attribute attr, String groupName) {
		addLabel(attr);
		JTextArea text = new JTextArea(5, 25);
		JScrollPane scrollPane = new JScrollPane(text);
        rightGBC.gridy = row;
        
        addItem(scrollPane, rightGBC, attr, groupName, true);
	}
	
	/**
	 * The button shows the method name and sends it as the action command, so the shared
	 * methodListener can tell which method to invoke. Enablement is left unchanged.
	 */
	protected void createMethod(Method method, String groupName) {
		JLabel jLabel = new JLabel(method.getLabel(),
				method.getLabelHAlignment().toSwingConstant());
		leftGBC.gridy = row;
		
		addItem(jLabel, leftGBC, method);
		
		JButton invokeButton = new JButton(method.getName());
		invokeButton.addActionListener(classicGUI.methodListener);
		invokeButton.setActionCommand(method.getName());
		rightGBC.gridy = row;
		
		addItem(invokeButton, rightGBC, method);
	}
	
    /**
     * Full width across all three columns on one row.
     */
    protected void createSeparator(Separator seperator, String groupName) {
        String label = seperator.getLabel();
        JComponent comp = compFactory.createSeparator(label);
        comp.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        GridBagConstraints tGBC = (GridBagConstraints) leftGBC.clone();
        tGBC.gridwidth = 3;
        tGBC.gridheight = 1;
        tGBC.gridy = row;
        tGBC.gridx = 0;
        tGBC.fill = GridBagConstraints.BOTH;
        
        gridBagLayout.setConstraints(comp, tGBC);
        panel.add(comp);
    }
    
	/**
	 * Places a weighted empty panel in column 0 and the validation report in columns 1–2, anchored
	 * to the bottom. The changed weighty and fill of leftGBC carry over to later labels.
	 */
	protected void createValidation(Validation validation, String groupName) {
        int number = validation.getMaxMessages();
        leftGBC.weighty = 0.1;
		leftGBC.fill = GridBagConstraints.BOTH; 
		leftGBC.gridy = row;
		
		// need a dummy to avoid taking the whole box space
		JPanel dummy = new JPanel();
		gridBagLayout.setConstraints(dummy, leftGBC);
        panel.add(dummy);
        
        // setup validation view itself
        if (classicGUI.getValidationResultModel() == null) {
            classicGUI.setValidationResultModel(new DefaultValidationResultModel());
        }
        JComponent comp = ValidationResultViewFactory.createReportIconAndTextPane( 
                new LimitedValidationResultModel(classicGUI.getValidationResultModel(), number));
        GridBagConstraints tGBC = (GridBagConstraints) leftGBC.clone();
        tGBC.gridwidth = 2;
        tGBC.gridheight = 1;
        tGBC.gridy = row;
        tGBC.gridx = 1;
        tGBC.weighty = 0.1;
        tGBC.fill = GridBagConstraints.HORIZONTAL;
        tGBC.anchor = GridBagConstraints.SOUTH;
        
        gridBagLayout.setConstraints(comp, tGBC);
        panel.add(comp);
	}
	
	/**
	 * An explicit help ID wins; otherwise the wrapper's prefix is joined with a dot, so prefix
	 * "app" and name "city" give "app.city", or the bare name is used when no prefix is set.
	 */
	protected String getHelpID(String helpID, String name) {
		if (StringHelper.isNullOrEmpty(helpID)) {
			helpID = StringHelper.isNullOrEmpty(classicGUI.getWrapper().getHelpIDPrefix()) ? 
					name : classicGUI.getWrapper().getHelpIDPrefix() + "." + name;
		}
		return helpID;
	}
    
	/**
	 * Joins the keys of attribute2component, each with a leading comma (keys a and b give ",a,b"),
	 * and hashes the string. The result depends on the map's iteration order and on what was
	 * registered when the call runs.
	 */
	private int modelToHashCode() {
	    StringBuffer columnNames = new StringBuffer();
	    for (Iterator iterator = classicGUI.attribute2component.keySet().iterator(); iterator.hasNext();) {
            String attrKey = (String) iterator.next();
            columnNames.append("," + attrKey);
        }
	    return columnNames.toString().hashCode();
	}
	
	/**
	 * The count shown only changes through nextField.
	 */
	public String toString() {
		return (panel == null ? "(unnamed)" : panel.getName()) + "(" + fieldCount + " fields)";
	}
	
    /**
     * Implementation of ObjectGUISelectionListener for chaining selection events
     * for cell selections in the JTable instances.
     * 
     */
    public class CGUISelectionListener implements ObjectGUISelectionListener,
            ListSelectionListener {
        /**
         * Attribute name this listener stamps on events from the table it is attached to.
         */
        private String attrName;

        /**
         * Constructor needing the attribute name of the table to be recorded in
         * selection event.
         * 
         * @param attr
         *            attribute name of target table
         */
        public CGUISelectionListener(String attr) {
            attrName = attr;
        }

        /**
         * Re-issues a table cell selection with the owner's wrapper and this table's attribute
         * name; does nothing if the owner has no selection listener.
         */
        public void valueChanged(ObjectGUISelectionEvent ev) {
            if (classicGUI.getSelectionListener() == null) return;
            ObjectGUISelectionEvent nev = new ObjectGUISelectionEvent(
                    (ListSelectionEvent) ev.getSource(), classicGUI.getWrapper(),
                    attrName, ev.getValues());
            classicGUI.getSelectionListener().valueChanged(nev);
        }

        /**
         * List variant: the attribute name comes from the list's "name" client property, and the
         * values are the list's current selection.
         */
        public void valueChanged(ListSelectionEvent ev) {
            if (classicGUI.getSelectionListener() == null) return;
            JList list = (JList) ev.getSource();
            String attrNameForList = (String) list.getClientProperty("name");
            List values = list.getSelectedValuesList();
            ObjectGUISelectionEvent nev = new ObjectGUISelectionEvent(ev,
                    classicGUI.getWrapper(), attrNameForList, values);
            classicGUI.getSelectionListener().valueChanged(nev);
        }
    }
    
    // ------------------------------ inner listener classes
    
    private class CGUIPopupSelectionListener implements ActionListener {

        /**
         * Action commands set on the popup menu items built in CGUIListMouseListener.
         */
        public static final String CLEAR_SELECTION_ACTION = "clearSelection";
        public static final String SELECT_ALL_ACTION = "selectAll";
        
        private final JList list;
        
        CGUIPopupSelectionListener(JList list) {
            this.list = list;
        }
        
        /**
         * A null command is ignored and an unknown one throws IllegalArgumentException; select all
         * selects from index 0 to the last index.
         */
        public void actionPerformed(ActionEvent ev) {
            String com = ev.getActionCommand();
            if (com != null) {
                switch (com) {
                case CLEAR_SELECTION_ACTION: list.getSelectionModel().clearSelection(); break;
                case SELECT_ALL_ACTION: list.getSelectionModel().setSelectionInterval(0, list.getModel().getSize() - 1); break;
                default: throw new IllegalArgumentException("got an unknown action command <" + com 
                        + "> in CGUIPopupSelectionListener");
                }
            }
        }
        
    }
    
    /**
     * Double-clicking a list item whose access is null or DO selects the item, then clears the
     * selection 250 ms later through a one-shot Swing timer. Selection listeners therefore see
     * both changes.
     */
    public class CGUIListMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(final MouseEvent mouseEvent) {
            if (mouseEvent.getClickCount() == 2) {
                Object source = mouseEvent.getSource();
                if (source instanceof JList) {
                    final JList list = (JList) mouseEvent.getSource();
                    Attribute.Access access = (Attribute.Access)list.getClientProperty("access");
                    if (access == null || access == Attribute.Access.DO) {
                        // locationToIndex gives -1 when there is no item, which skips the flash.
                        int index = list.locationToIndex(mouseEvent.getPoint());
                        if (index > -1) {
                            list.setSelectedIndex(index);
                            Timer t = new Timer(250, new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    list.getSelectionModel().clearSelection();
                                }
                            });
                            t.setRepeats(false);
                            t.start();
                        }
                    }
                }
            }
        }
        
        /**
         * The popup trigger is checked on both press and release because platforms differ on which
         * of the two events carries it.
         */
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        /**
         * Only runs when the owner has a popup listener. Lists whose value is a non-empty
         * collection, or not a collection at all, get select-all and clear-selection items, and
         * clear is disabled without a selection. The owner may add items, and the menu is shown
         * only if it ends up non-empty.
         */
        private void maybeShowPopup(MouseEvent e) {
            if (!e.isPopupTrigger()) return;
            log.debug("maybeShowPopup " + e);
            JComponent comp = (JComponent) e.getSource();
            JList list = comp instanceof JList ? (JList) comp : null;
            if (classicGUI.getPopupListener() != null) {
                String attrName = (String) comp.getClientProperty("name");
                JPopupMenu popup = new JPopupMenu(attrName);
                Object obj = classicGUI.getWrapper().getAttributeValue(attrName);
                boolean showListCommands;
                if (obj instanceof Collection) {
                    showListCommands = ((Collection) obj).size() > 0;
                } else {
                    showListCommands = true;
                }
                if (showListCommands && list != null) {
                    JMenuItem item = new JMenuItem(i18n.getString("Select_all"));
                    CGUIPopupSelectionListener psl = new CGUIPopupSelectionListener(list);
                    item.addActionListener(psl);
                    item.setActionCommand(CGUIPopupSelectionListener.SELECT_ALL_ACTION);
                    popup.add(item);
                    item = new JMenuItem(i18n.getString("Clear_Selection"));
                    item.addActionListener(psl);
                    item.setActionCommand(CGUIPopupSelectionListener.CLEAR_SELECTION_ACTION);
                    popup.add(item);
                    item.setEnabled(list.getSelectedIndices().length > 0);
                }
                ObjectGUIPopupEvent ev = new ObjectGUIPopupEvent(e, popup, classicGUI.getWrapper(), attrName);
                classicGUI.getPopupListener().popupCalled(ev);
                if (popup.getSubElements().length > 0) {
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }
    }
    
    public class CGUITextPopupListener extends MouseAdapter {

        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        /**
         * No built-in items here, so the menu appears only if the owner's popup listener adds
         * some; the event source must be a JTextField.
         */
        private void maybeShowPopup(MouseEvent e) {
            if (!e.isPopupTrigger()) return;
            JTextField text = (JTextField) e.getSource();
            if (classicGUI.getPopupListener() != null) {
                String attrName = (String)text.getClientProperty("name");
                JPopupMenu popup = new JPopupMenu(attrName);
                ObjectGUIPopupEvent ev = new ObjectGUIPopupEvent(e, popup, classicGUI.getWrapper(), attrName);
                classicGUI.getPopupListener().popupCalled(ev);
                if (popup.getSubElements().length > 0) {
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }
    }
    
    public class CGUITablePopupListener implements ObjectGUIPopupListener {
        /**
         * Table attribute name added to forwarded popup events.
         */
        String attrName;

        public CGUITablePopupListener(String attrName) {
            this.attrName = attrName;
        }

        /**
         * Forwards the table's popup event to the owner with the owner's wrapper and this table's
         * attribute name, and keeps the row wrapper and attribute name from the inner event.
         */
        public void popupCalled(ObjectGUIPopupEvent ev) {
            log.debug("popupCalled on " + attrName + ": " + ev);
            if (classicGUI.getPopupListener() != null) {
                ObjectGUIPopupEvent nev = new ObjectGUIPopupEvent((MouseEvent)ev.getSource(), 
                        ev.getMenu(), classicGUI.getWrapper(), attrName, ev.getWrapper(), ev.getAttributeName());
                classicGUI.getPopupListener().popupCalled(nev);
            }
        }
    }
    
}
