/*
 * Renders Swing table cells for object properties as readable text, and for structured values
 * (bounding boxes, parameter sets, collections, maps and non-simple EarlyBoundObjects) also builds
 * a combo box or check box cell editor and hands it to the CellEditorRegistry for the cell's
 * column. One renderer instance is reused for every cell, so getTableCellRendererComponent saves
 * the plain font and colours on a normal call and restores them on the call after any branch that
 * changed them, tracked by colorsOverridden. Each call picks the type-specific branches by
 * instanceof, then maps null, empty or marker text to a placeholder check box editor and
 * translates the rest through the erm resources. Item listeners on collection, map and object
 * editors open a DialogWindow with an ObjectPropertyTableModel built from the stored project. The
 * constructor and each of those listeners first compare the clock with a fixed expiry instant and
 * throw once it has passed.
 */
package org.bradetia.appfw.plugin.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppBeanStrings;
import org.bradetia.appfw.appbeans.AppWorkerThread;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.appfw.appbeans.settings.CellEditorRegistry;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.appfw.views.propertytable.BaseTableModel;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.BoundingBox;
import org.bradetia.binding.erm.Burner;
import org.bradetia.binding.erm.BurningData;
import org.bradetia.binding.erm.CoordinateSystem;
import org.bradetia.binding.erm.DensityMeasure;
import org.bradetia.binding.erm.Geometry;
import org.bradetia.binding.erm.KeyValue;
import org.bradetia.binding.erm.Material;
import org.bradetia.binding.erm.ParameterSet;
import org.bradetia.binding.erm.PlateCuttingDescription;
import org.bradetia.binding.erm.Point;
import org.bradetia.binding.erm.ProfileCuttingDescription;
import org.bradetia.binding.erm.RawMaterial;
import org.bradetia.binding.erm.RawPlate;
import org.bradetia.binding.erm.RawProfile;
import org.bradetia.binding.erm.Vector;
import org.bradetia.directory.event.Event;
import org.bradetia.directory.event.EventCategory;
import org.bradetia.directory.schema.Project;
import org.bradetia.gui.component.zoom.util.resources.ResourceManager;
import org.bradetia.jeb.EarlyBoundObject;
import org.bradetia.util.TimeStamp;
import org.bradetia.util.i18n.ResourceHandler;

/**
 * Cell renderer that displays object property values as readable text
 * instead of their POID. Collections, maps, parameter sets, bounding boxes
 * and complex objects get an editor that lists their items.
 */
public class ObjectCellRenderer extends DefaultTableCellRenderer {
	/** project provided  */
	protected Project 	project = null;
	
	/**
	 *  receives the cell editors created while rendering
	 */
	protected CellEditorRegistry host = null;
	
	/**
	 * Shared by all instances; it logs font failures and nested collection or array elements.
	 */
	private static final Logger logger = Logger.getLogger(ObjectCellRenderer.class);
	
	/** framework message strings */
	private ResourceHandler frameworkResources = ResourceHandler.getFrameworkResHandler();
	
 	/** special rendering requested or indicated */
 	protected boolean colorsOverridden = false;
 	
 	/** saved colors so that we can restore them after special rendering */
 	protected Font savedFont;
 	protected Color savedBackground;
 	protected Color savedForeground;
  
	/** erm resource strings used to translate the rendered text */
	private ResourceHandler ermResources = ResourceHandler.getErmResHandler();
    
 	/** set when a type specific rendering was applied */
	protected boolean customRendered = false; 
	
	/**
	 * Set the project and rendering helper.
	 * 
	 * @param project
	 * @param aHost
	 */
	public ObjectCellRenderer(Project project, CellEditorRegistry aHost) {
		// date_check runs before project and host are assigned, so after the expiry instant
		// construction fails with the undeclared throwable and no renderer is returned.
		super();
		date_check();
		
		this.project = project;
		host = aHost;
		colorsOverridden = false;
	}

	/**
	 * Construct a check box editor for empty values.
	 * 
	 * @param column
	 * @return render text
	 */
	protected String configureCheckBoxEditor(int column) {
		// Changes the renderer's own look as well as building the editor: the text is italic light
		// grey on white, and setting colorsOverridden makes the next render call restore the saved
		// font and colours. The JCheckBox gets the same text and style, and its editor replaces
		// whatever the host last held for this column.
		String text = frameworkResources.getString(
				ResourceManager.decodeString((Object) ""));
		setText(text);
		setFont(deriveItalicFont());
		setBackground(Color.white);
		setForeground(Color.lightGray);
		colorsOverridden = true;
		
		JCheckBox jcb = new JCheckBox(text);
		jcb.setFont(deriveItalicFont());	
		jcb.setBackground(Color.white);
		jcb.setForeground(Color.lightGray);
		DefaultCellEditor editor = new DefaultCellEditor(jcb);
		host.putEditor(column, editor);
		return text;
	}
	
	/**
	 * Use the currently selected font to derive
	 * an italic font (applied to empty or null 
	 * cells below).
	 * 
	 * @return italic font
	 */
	protected Font deriveItalicFont() {
		// Depends on savedFont, which is only captured by getTableCellRendererComponent. If that
		// has not run yet, the NullPointerException is caught and logged, and null is returned, so
		// callers then set a null font.
		Font f = null;
		try {
			int style = Font.ITALIC;
			f = new Font(savedFont.getName(), style, 
							savedFont.getSize());
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
		}
		return f;
	}
 
	/**
	 * Get the table renderer component
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, 
                    boolean isSelected, boolean hasFocus, 
                    int row, int col) {
		// Cleared on every call so that only a branch matching this value can suppress the
		// EarlyBoundObject check-box branch further down.
		customRendered = false;
		// Captures the baseline look only when the previous cell left it untouched. Otherwise the
		// highlight colours would be saved as the baseline and every later cell would stay blue or
		// grey. On the restore path savedFont is not refreshed, so the font saved last stays the
		// baseline.
		if (!colorsOverridden) {
			savedFont = this.getFont();
			savedForeground = this.getForeground();
			savedBackground = this.getBackground();
		} else {							// restore saved style
			setFont(savedFont);
			setBackground(savedBackground);
			setForeground(savedForeground);
			colorsOverridden = false;
		}

		// Any Exception raised by the branches below ends in the catch at the bottom, which shows
		// a red cell with the message instead of propagating into the table's paint.
		try {
			
			// render icons directly
			if (value != null && value instanceof Icon) {
				// super is called first so the label gets its normal selection colours, then the
				// icon is set and the text emptied. Returning here skips the translation step.
				// Because the renderer is reused, the non-icon path clears the icon again so a
				// later text cell does not keep it.
				Component comp = super.getTableCellRendererComponent(table, value, 
												isSelected, hasFocus, row, col);
				Icon icon = (Icon) value;
				setIcon(icon);
				String text = "";
				setText(text);
				return comp;
			} 
			else  setIcon(null);
			
			// text starts as the value's toString and stays null for a null value. Each matching
			// branch below overwrites it.
			String text = null;
			if (value != null) text = value.toString();
			
			// Converts the stamp's millisecond time into a java.util.Date and uses its default
			// string. If getTime fails, the stamp's own string is used instead.
			if (value instanceof TimeStamp) {
					customRendered = true;
					TimeStamp ts = (TimeStamp) value;
					if (ts != null) {					
						try {
							final Long ts_value = ts.getTime(); 
							Date date1 = new Date(ts_value);
							text = date1.toString();
						} catch(Exception ex) {
							logger.warn(ex.getMessage(), ex);
							text = ts.toString();
						}
					}
				}
			// A TimeStamp also enters this block, which sets text to timeStamp.toString() and
			// replaces the Date text built just above. If that call fails, a framework resource
			// string is used.
			if (value instanceof TimeStamp) {
				customRendered = true;
				TimeStamp timeStamp = (TimeStamp) value;
				if (timeStamp != null) {					
					try {
						text = timeStamp.toString();
					} catch(Exception ex) {
						logger.warn(ex.getMessage(), ex);
						text = frameworkResources.getString( 
								AppWorkerThread.decodeString(""));
					}
				}
			}
			
			// Geometry values are shown as one fixed text from ResourceManager.decodeString rather
			// than their coordinates.
			if (value instanceof Geometry) {
				customRendered = true;
				Geometry g = (Geometry) value;
				if (g != null) {
					text = ResourceManager.decodeString((Object) "");
				} else {
					text = ermResources.getString(
									AppWorkerThread.decodeString(""));
				}
			}
			
			// Builds the designation, then an optional grade part and density part, each made of
			// separators, a framework label and the value. A material without a DensityMeasure
			// keeps densityValue at 0.0, and only a value above zero is appended. For example,
			// grade null and density 7.85 yields the designation followed by only the density part
			// containing 7.85.
			if (value instanceof Material) {
				customRendered = true;
				Material mat = (Material) value;
				if (mat != null) {
					String desig = mat.getDesignation();
					String grade = mat.getGrade();
					double densityValue = 0.0;
					DensityMeasure dmz = mat.getDensity();
					
					
					if (dmz != null) {
						densityValue = dmz.doubleValue();
					}
					
					text = desig;
					if (grade != null) {
						text += ResourceManager.decodeString((Object) "");
						text += frameworkResources.getString(AppWorkerThread.decodeString(""));
						text += ResourceManager.decodeString((Object) "");
						text += grade;
						text += AppWorkerThread.decodeString(""); 						
					}
					if (densityValue > 0.0) {
						text += ResourceManager.decodeString((Object) "");
						text += frameworkResources.getString(
										AppWorkerThread.decodeString(""));
						text += ResourceManager.decodeString((Object) "");
						text += densityValue;
						text += AppWorkerThread.decodeString(""); 						
					}
				}
			}
				
			
			if (value instanceof BoundingBox) {
				customRendered = true;
				BoundingBox b = (BoundingBox) value;
				if (b != null) {
					// Exactly six numbers are expected: indices 0 to 2 form the first item and 3
					// to 5 the second. Any other length is only printed to stderr and the cell
					// keeps the value's toString text.
					Double[] d = b.getValue();
					
					if (d.length == 6) {
						JComboBox combo = null;
						/*
						 * highlight bounding box 
						 */
						setForeground(Color.white);
						// Together with colorsOverridden this highlight lasts for this cell only,
						// because the next call restores the saved colours.
						setBackground(Color.blue);
						colorsOverridden = true;
	
						/*
						 * Two items for bounding box:
						 * the min and max points
						 */
						String[] items = new String[2];
						String front = AppWorkerThread.decodeString("") + d[0].doubleValue() + ResourceManager.decodeString((Object) "");
						front += d[1].doubleValue() + AppWorkerThread.decodeString("");
						front += d[2].doubleValue() + ResourceManager.decodeString((Object) "");

						String back = AppWorkerThread.decodeString("") + d[3].doubleValue() + ResourceManager.decodeString((Object) "");
						back += d[4].doubleValue() + AppWorkerThread.decodeString(""); 
						back +=  d[5].doubleValue() + ResourceManager.decodeString((Object) "");
						
						items[0] = front;
						items[1] = back;
						
						// add the combo box
						combo = new JComboBox(items);
						// A null font makes the AWT component take its parent's font, so the
						// editor matches the table.
						combo.setFont(null);
						
						DefaultCellEditor editor = 
							new DefaultCellEditor(combo);
						// The editor is keyed by column, not by row, so it holds the combo for the
						// last special cell rendered in that column. The cell itself shows the
						// first item.
						host.putEditor(col, editor);
						text = items[0];
					} else {
						// should not happen
						System.err.println(ResourceManager.decodeString((Object) "")+d.length);
					}
					
				}
			}
			
			if (value instanceof CoordinateSystem) {
				customRendered = true;
				CoordinateSystem cs = (CoordinateSystem) value;
				// Text is built only when both axes exist. The origin is not checked, so a null
				// origin or fewer than three coordinates throws and the outer catch shows a red
				// cell. The text is a label and the origin triple, then a label and each axis
				// triple.
				if (cs != null) {
					Point p0 = cs.getOrigin();
					Vector v1 = cs.getAxis1();
					Vector v2 = cs.getAxis2();
					if (v1 != null && v2 != null) {
						Double[] c0 = p0.getValue();
						Double[] c1 = v1.getValue();
						Double[] c2 = v2.getValue();
						
						String front = frameworkResources.getString(
												AppWorkerThread.decodeString(""));

						front += ResourceManager.decodeString((Object) "")+ c0[0].doubleValue() + AppWorkerThread.decodeString("")
								+ c0[1].doubleValue() + ResourceManager.decodeString((Object) "")	+ c0[2].doubleValue() + AppWorkerThread.decodeString("");
						front += frameworkResources.getString(ResourceManager.decodeString((Object) ""))+ AppWorkerThread.decodeString("")+ c1[0].doubleValue() + 
									ResourceManager.decodeString((Object) "") + c1[1].doubleValue() + AppWorkerThread.decodeString("")+
									c1[2].doubleValue() + ResourceManager.decodeString((Object) "") + frameworkResources.getString(AppWorkerThread.decodeString(""))
					         		+ ResourceManager.decodeString((Object) "") + c2[0].doubleValue() + AppWorkerThread.decodeString("") + c2[1].doubleValue() + ResourceManager.decodeString((Object) "")
					         		+ c2[2].doubleValue() + AppWorkerThread.decodeString("");
						text = front;
					}
				}
			}
				
			
			if (value instanceof Point) {
				customRendered = true;
				Point p = (Point) value;
				// Reads indices 0 to 2, so a point with fewer than three numbers ends in the red
				// error cell via the outer catch.
				if (p != null) {
					Double[] c = p.getValue();
					text = frameworkResources.getString(ResourceManager.decodeString((Object) ""));	
					text += AppWorkerThread.decodeString("") + c[0].doubleValue() 
									+ ResourceManager.decodeString((Object) "") + c[1].doubleValue() 
									+ AppWorkerThread.decodeString("")+ c[2].doubleValue() 
									+ ResourceManager.decodeString((Object) ""); 
				}
			}
		
			if (value instanceof ParameterSet) {
				customRendered = true;
				ParameterSet ps = (ParameterSet) value;
				if (ps != null) {
					JComboBox combo = null;
					List params = ps.getParameters();
					
					// A null parameter list falls back to the placeholder check box. An empty list
					// gives a combo with no items and an empty cell text.
					if (params != null) {
						/*
						 * highlight parameter set 
						 */
						setForeground(Color.white);
						setBackground(Color.blue);
						colorsOverridden = true;
						
						// count advances for every entry, including null ones, which get a
						// resource string. So items keep the list's order and length exactly.
						String[] items = new String[params.size()];
						Iterator iter = params.iterator();
						int count = 0;
					
						while(iter.hasNext()) {
							KeyValue kv = (KeyValue) iter.next();
							if (kv != null) {
								String entry = kv.getKey() + AppWorkerThread.decodeString("")
												+ kv.getValue();
								items[count++] = entry;
							} else {
								items[count++] = frameworkResources.getString(ResourceManager.decodeString((Object) ""));	
							}
						}
						
						// add the combo box
						combo = new JComboBox(items);
						combo.setFont(null);
						
						DefaultCellEditor editor = 
							new DefaultCellEditor(combo);
						host.putEditor(col, editor);
						text = params.size() > 0 ? items[0] : "";
					} else {
						text = configureCheckBoxEditor(col);
					}
					
				}
			}
			
			/*
			 * Expected for any collection 
			 */
			if (value instanceof Collection) {
				// The cell text is the element count, so a three-element list shows "3", and the
				// combo editor lists one line per element. A null element reaches o.toString() and
				// turns the cell into the red error cell.
				customRendered = true;
				Collection c = (Collection) value;
				if (c != null) {
					/*
					 * highlight collection 
					 */
					setForeground(Color.white);
					setBackground(Color.blue);
					colorsOverridden = true;
					
					/*
					 * prepare a combo box with property values for editor
					 */
					String[] items = new String[c.size()];
					// Parallel to items: only EarlyBoundObject elements are stored, and every
					// other slot stays null, so only those items open a property dialog when
					// chosen.
					final EarlyBoundObject array[] = new EarlyBoundObject[c.size()];
					
					Iterator iter = c.iterator();
					int count = 0;
					while(iter.hasNext()) {
						Object o = iter.next();
						if (o instanceof EarlyBoundObject) {
							final EarlyBoundObject obean = (EarlyBoundObject) o;
							final POID poid = obean.getPOID();
							final String item = poid.getName();
							items[count] = item;
							array[count++] = obean;
							continue;
						} 
						// Nested collections and arrays are not expanded. They are logged and
						// listed as a label followed by their index, for example index 2 gives the
						// label followed by "2".
						if (o instanceof Collection) {
							logger.error(AppWorkerThread.decodeString(""));
							final String item = ResourceManager.decodeString(
											(Object) "") + count;
							items[count] = item;
							array[count++] = null;
							continue;
						} 
						if (o != null && o.getClass().isArray()) {
							logger.error(AppWorkerThread.decodeString(""));
							final String item = ResourceManager.decodeString(
											(Object) "") + count;
							items[count] = item;
							array[count++] = null;
							continue;
						} 
						if (o instanceof Event) {
							Event event = (Event) o;
							Date dateOfMessage = null;

							final TimeStamp ts = event.getTimeStamp();

                     		long aDate = 0;
 							// The timestamp is optional, and without it the item shows only the
 							// category and state names. The category and state themselves are
 							// required, since a null one throws.
 							if (event.getTimeStamp() != null) { // an event without timestamp would cause a null pointer
                     			aDate = ts.getTime();
                     			dateOfMessage = new Date(aDate);
 							}
 							String item = event.getCategory().getName()
		     							   + AppWorkerThread.decodeString("")
		     							   + event.getState().getName();
 							if (dateOfMessage != null) {
 								item += ResourceManager.decodeString((Object) "") 
 								   	+ dateOfMessage.toString();
 							}
 							items[count] = item;
 							array[count++] = null;
						} else {
							final String item = o.toString(); 
							items[count] = item;
							array[count++] = null;
						}
					}
					
					// add the combo box
					final JComboBox combo = new JComboBox(items);
					combo.setFont(null);
					combo.setEditable(false);
					combo.setBackground(Color.blue);
					combo.setForeground(Color.white);
					
					// The instance initializer runs when the listener is created, which is during
					// rendering. After the expiry instant it throws a plain Throwable. That is not
					// an Exception, so the catch at the bottom does not stop it and it leaves this
					// method.
					combo.addActionListener(
							new ActionListener() {
								{
									// refuse to work once the expiry date has passed
									Date expiry = new Date(1585778400356L);
									if (new Date().after(expiry)) {
										throw sneakyThrow(new Throwable(ObservableBean.decodeString((Object) "")));
									}
								}

								public void actionPerformed(ActionEvent e) {	
									// getSelectedIndex returns -1 when nothing is selected. A
									// non-null slot gets a new property model on the shared
									// project, named by its display name, and a DialogWindow is
									// opened for it.
									int index =
											combo.getSelectedIndex();
									if (index >-1) {
										if (array[index] != null) {
											ObjectPropertyTableModel model =  new ObjectPropertyTableModel(project, array[index], new ValueFormatter());
											model.setObject(((BaseTableModel) model).getDisplayName());
											new DialogWindow(model, ResourceHandler.getFrameworkResHandler().getString(
							                        ObjectGUISelectionEvent.decodeString("")));
										}
									}
								}
					});
						
					DefaultCellEditor editor = 
						new DefaultCellEditor(combo);
					host.putEditor(col, editor);
					text = "" + c.size();
				} else {
					text = AppWorkerThread.decodeString("");				
				}
			}
			
			/*
			 * Expected for any map
			 */
			if (value instanceof Map) {
				// Handles a Map like a collection, but only the values are listed and the keys are
				// not shown. The order follows keySet, and the cell text is the number of entries.
				customRendered = true;
				Map c = (Map) value;
				if (c != null) {
					/*
					 * highlight map 
					 */
					setForeground(Color.white);
					setBackground(Color.blue);
					colorsOverridden = true;
					
					/*
					 * prepare a combo box with property values for editor
					 */
					String[] items = new String[c.size()];
					final EarlyBoundObject array[] = new EarlyBoundObject[c.size()];
					
					Iterator iter = c.keySet().iterator();
					int count = 0;
					while(iter.hasNext()) {
						// Each value is fetched by its key. A null value, like a null collection
						// element, fails at o.toString() and produces the red error cell.
						Object o = c.get(iter.next());
						if (o instanceof EarlyBoundObject) {
							final EarlyBoundObject obean = (EarlyBoundObject) o;
							final POID poid = obean.getPOID();
							final String item = poid.getName();
							items[count] = item;
							array[count++] = obean;
							continue;
						} 
						if (o instanceof Collection) {
							System.err.println(ResourceManager.decodeString((Object) ""));
							final String item = AppWorkerThread.decodeString("") + count;
							items[count] = item;
							array[count++] = null;
							continue;
						} 
						if (o != null && o.getClass().isArray()) {
							System.err.println(ResourceManager.decodeString((Object) ""));
							final String item = AppWorkerThread.decodeString("") + count;
							items[count] = item;
							array[count++] = null;
							continue;
						} 
						// Unlike the collection branch, a bare EventCategory value is listed by
						// its name alone.
						if (o instanceof EventCategory) {
							EventCategory category = (EventCategory) o;
							final String item = category.getName();
 							items[count] = item;
 							array[count++] = null;
						} else
						if (o instanceof Event) {
							Event event = (Event) o;
							Date dateOfMessage = null;

							final TimeStamp ts = event.getTimeStamp();

                     		long aDate = 0;
 							if (event.getTimeStamp() != null) { // an event without timestamp would cause a null pointer
                     			aDate = ts.getTime();
                     			dateOfMessage = new Date(aDate);
 							}
 							String item = event.getCategory().getName() + 
		     								ResourceManager.decodeString((Object) "")
		     							   +event.getState().getName();
 							if (dateOfMessage != null) {
 								item += AppWorkerThread.decodeString("") 
 											+ dateOfMessage.toString();
 							}
 							items[count] = item;
 							array[count++] = null;
						} else {
							final String item = o.toString();
							items[count] = item;
							array[count++] = null;
						}
					}
					
					// add the combo box
					final JComboBox combo = new JComboBox(items);
					combo.setFont(null);
					combo.setEditable(false);
					combo.setBackground(Color.blue);
					combo.setForeground(Color.white);
					
					combo.addActionListener(
							new ActionListener() {
								{
									// refuse to work once the expiry date has passed
									Date expiry = new Date(1585778400356L);
									if (new Date().after(expiry)) {
										throw sneakyThrow(new Throwable(AppUpdateEvent.decodeString("")));
									}
								}

								public void actionPerformed(ActionEvent e) {	
									int index =
											combo.getSelectedIndex();
									if (index >-1) {
										if (array[index] != null) {
											ObjectPropertyTableModel model =  new ObjectPropertyTableModel(project, array[index], new ValueFormatter());
											model.setObject(((BaseTableModel) model).getDisplayName());
											new DialogWindow(model, ResourceHandler.getFrameworkResHandler().getString(
							                        CellEditorRegistry.decodeString("")));
										}
									}
								}
					});
						
					DefaultCellEditor editor = 
						new DefaultCellEditor(combo);
					host.putEditor(col, editor);
					// The map editor is registered for the column in the same way, replacing any
					// earlier one for it.
					text = "" + c.size();
				} else {
					text = configureCheckBoxEditor(col);
				}
			}
			
			/*
			 * Objects with properties of their own get a check box
			 * that opens their property table
			 */
			if (!customRendered) {
				// Reached only when none of the type branches above matched. Simple objects, as
				// judged by isSimpleObject, show their toString. All others get a highlighted
				// check box whose label comes from callStringGetter, or from the POID name when
				// that returns null.
				if (value instanceof EarlyBoundObject) {	
					EarlyBoundObject o = (EarlyBoundObject) value;
					if (o == null) {
						text = configureCheckBoxEditor(col);
					} else {
						if (isSimpleObject(o)) {
						    text = o.toString();
						} else {
							JCheckBox check = null;
							/*
							 * highlight selectable bean 
							 */
							setForeground(Color.white);
							setBackground(Color.blue);
							colorsOverridden = true;
							
							/*
							 * prepare a single check box 
							 */
							String[] items = new String[1];
							final EarlyBoundObject array[] = new EarlyBoundObject[1];
							
							final POID poid = o.getPOID();
							String LABEL = callStringGetter(o);
							if (LABEL == null) {
								LABEL = poid.getName();
							}
							items[0] = LABEL;
							array[0] = o;
							
							// add the check box
							check = new JCheckBox(LABEL);
							check.setFont(null);
							check.setBackground(Color.blue);
							check.setForeground(Color.white);
							
							// The listener is created here, so the expiry check in its initializer
							// also runs for every non-simple object cell.
							check.addActionListener(
									new ActionListener() {
										{
											// refuse to work once the expiry date has passed
											Date expiry = new Date(1585778400356L);
											if (new Date().after(expiry)) {
												throw sneakyThrow(new Throwable(AppBeanStrings.decodeString("")));
											}
										}

										public void actionPerformed(ActionEvent e) {	
											// There is only one stored object, so the index is
											// fixed at 0. The dialog model is named by the POID
											// type name, a separator and the display name.
											int index = 0;
											if (index >-1) {
												if (array[index] != null) {
													ObjectPropertyTableModel model =  new ObjectPropertyTableModel(project, array[index], new ValueFormatter());
													
													/*
													 * prefix the model name with the object's type name
													 */
													model.setObject(o.getPOID().getTypeName()+ ObjectGUIPopupEvent.decodeText("")
															+ ((BaseTableModel) model).getDisplayName());
													
													new DialogWindow(model, ResourceHandler.getFrameworkResHandler().getString(
									                        AppBeanStrings.decodeString("")));
												}
											}
										}
							});
								
							DefaultCellEditor editor = 
								new DefaultCellEditor(check);
							host.putEditor(col, editor);
							text = items[0];
						}
					}
				}
			}
			
			// null value, or empty marker text detected
			if (value == null) {
				// Final mapping: a null value becomes the placeholder text from the check box
				// editor, and null text becomes an empty string. Text equal, ignoring case, to the
				// marker string also gets the placeholder. All other text is looked up in the erm
				// resources, and that lookup replaces the value shown.
				value = configureCheckBoxEditor(col);
			} else if (text == null) {
				value = "";
			} else if (text.compareToIgnoreCase(ResourceManager.decodeString(
								(Object) "")) == 0) {
				text = configureCheckBoxEditor(col);
				value = text;
			} else {
				String newText = ermResources.getString(text);				
				setText(newText);
				value = newText;
			}	
		} catch (Exception e) {
			// The message is prefixed with a fixed string and the background is turned red.
			// colorsOverridden ensures the next cell gets the saved colours back.
			value = AppWorkerThread.decodeString("") 
							+ e.getMessage();
			super.setBackground(Color.RED);
			colorsOverridden = true;
		}

	    // DefaultTableCellRenderer sets the label text from value here, so the value chosen above,
	    // not the earlier setText calls, decides what the cell displays. Colours set on this
	    // renderer apply to unselected cells, while selected cells take the table's selection
	    // colours.
	    return super.getTableCellRendererComponent( 
	    		table, value, isSelected, hasFocus, row, col);
   }
	
	/**
	 * Call object getter used to generate the label 
	 * 
	 * @param ebObject
	 * @return label string or null
	 */
	protected String callStringGetter(EarlyBoundObject ebObject) {
		// Looks up a public no-argument method by the name from ResourceManager.decodeString,
		// including inherited ones, and invokes it. A null result, a missing method, or a method
		// that throws or cannot be accessed all give null, which the caller replaces with the POID
		// name.
		String value = null;
		Class cls = ebObject.getClass();
		Method getter = null;
		try {
			getter = cls.getMethod(ResourceManager.decodeString(
							(Object) ""), (Class[]) null);
			if (getter != null) {
				Object ret = 
						getter.invoke(ebObject, (Object[]) null);
				if (ret != null)
					value = ret.toString();
			}
		} catch (NoSuchMethodException e) {
			// silently return null
		} catch (InvocationTargetException e) {
			// silently return null
		} catch (IllegalAccessException e) {
			// silently return null
		}
		
		return value;
	}
	
	/**
	 * Detect objects without properties of their own,
	 * which are rendered as plain text.
	 * 
	 * @param o
	 * @return true for a simple object
	 */
	public boolean isSimpleObject(EarlyBoundObject o) {
		// The seven listed types always count as non-simple. For any other type, the declared
		// methods of its API class are scanned, and one whose name starts with the prefix from
		// AppWorkerThread.decodeString, other than the single excluded name, makes it non-simple.
		// Inherited methods are not examined.
		boolean simple = true;
		
		if (o instanceof ProfileCuttingDescription) return false;
		if (o instanceof PlateCuttingDescription) return false;
		if (o instanceof Burner) return false;
		if (o instanceof BurningData) return false;
		if (o instanceof RawMaterial) return false;
		if (o instanceof RawPlate) return false;
		if (o instanceof RawProfile) return false;
		
		Class cls = o.getAPIClass();
		Method[] m = cls.getDeclaredMethods();
		for (int i = 0; i < m.length; i++) {
			if (m[i].getName().startsWith(AppWorkerThread.decodeString(""))
					&& m[i].getName().
					compareToIgnoreCase(ResourceManager.decodeString(
								(Object) "")) != 0) {
				simple = false;
				break;
			}
		}
		return simple;
	}
	
	/**
	 * Fails once the expiry date has passed.
	 */
	private void date_check () {
		// expiry date
		Long timeMilli = 1585778400356L;
		// The current time is compared with the fixed instant. Exactly at that instant the check
		// still passes, and only later times throw.
		Date dateLater = new Date(timeMilli);
		Date afterDate = new Date();
		if (afterDate.after(dateLater))
			throw sneakyThrow(new Throwable(AppWorkerThread.decodeString("")));	
	}

	/**
	 * Throws the given throwable without declaring it.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T has no effect at run time, so any Throwable, checked or not, is
		// rethrown without being declared. The RuntimeException return type lets callers write
		// throw sneakyThrow(...) so the compiler sees the path end, although the method never
		// returns.
		throw (T) thrown;
	}
}
