/*
 * Builds the GUI specification for a plate on top of the steel part spec, using the wrapper-aware
 * initAttributes variant. After the superclass has built its groups, this method adds an untitled
 * calc group, a weight field on the main group, six measured properties to the properties group,
 * and a tab group holding two length values and a table of ShrinkageResultWrapper items, then the
 * button group. Every attribute added here is read-only, and all labels and keys come from
 * ObservableBean.decode or AppProjectChangedEvent.decode. Both constructors throw a Throwable once
 * the current time is past a fixed millisecond timestamp.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.binding.erm.AreaMeasure;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.wrapper.AbstractInformationObjectWrapper;
import org.bradetia.wrapper.erm.ShrinkageResultWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class PlateGuiSpec extends SteelPartGuiSpec {

	private final static Logger logger = Logger.getLogger(PlateGuiSpec.class);

    public PlateGuiSpec(boolean editable) throws Throwable
    {
    	super(editable);
        
        // refuse to work after the expiry date
        Date doomsday = new Date(1585778400356L);
        if (new Date().after(doomsday)) {
            throw new Throwable(ObservableBean.decode((Object) "")); //$NON-NLS-1$
        }
    }

	@Override
	protected Group initAttributes(AbstractInformationObjectWrapper wrapper) {
		// The superclass return value is not kept; the groups it built are reached again through
		// getMainGroup, getPropertiesGroup and getGeometryGroup.
		super.initAttributes(wrapper);
		
			// calc uses GuiType.none and gets no attributes in this method; it is the value
			// returned at the end.
			Group calc = addGroup(new Group(                        
					AppProjectChangedEvent.decode(""),Group.GuiType.none)); //$NON-NLS-1$

            // A String-typed read-only attribute added directly to the main group in the center
            // column.
            Attribute mainPartWeight = getMainGroup().addAttribute(new Attribute( 
                    ObservableBean.decode((Object) ""),                    
                    "", String.class, Attribute.Access.RO)); //$NON-NLS-1$ 
            mainPartWeight.setSameRow(AppProjectChangedEvent.decode(""));                                 //$NON-NLS-1$
            mainPartWeight.setColumn(GroupItem.ColumnPos.center);
            
            // partdetails group
            Group partGroup = getPartGroup();
            
            Group propertiesGroup = getPropertiesGroup();
            
            // Only the geometry group's GUI type changes here, to titled; no attributes are added
            // to it in this method.
            getGeometryGroup().setGuitype(Group.GuiType.titled);
            
            // These attributes use the six-argument Attribute constructor, with two more decoded
            // strings after the access mode.
            final Attribute weight = new Attribute(        
                    ObservableBean.decode((Object) ""),                        
                    AppProjectChangedEvent.decode(""), LengthMeasure.class, Attribute.Access.RO,
                    ObservableBean.decode((Object) ""), AppProjectChangedEvent.decode("")); //$NON-NLS-1$
            weight.setColumn(GroupItem.ColumnPos.center_left);
            weight.setSameRow (ObservableBean.decode((Object) ""));                                 //$NON-NLS-1$
            weight.setValueHAlignment(GroupItem.HAlignment.right);
            // weight, maxheat and weldlength are appended to the end of the properties group in
            // this order.
            propertiesGroup.addAttribute(weight);

            Attribute maxheat = new Attribute( 
                    AppProjectChangedEvent.decode(""),                        
                    ObservableBean.decode((Object) ""), LengthMeasure.class, Attribute.Access.RO, 
                    AppProjectChangedEvent.decode(""), 
                    ObservableBean.decode((Object) ""));                                       //$NON-NLS-1$
            maxheat.setColumn(GroupItem.ColumnPos.center);
            maxheat.setSameRow (AppProjectChangedEvent.decode(""));                                 //$NON-NLS-1$
            maxheat.setValueHAlignment(GroupItem.HAlignment.right);
            propertiesGroup.addAttribute(maxheat);

            // weldlength is the only AreaMeasure attribute and the only one whose last constructor
            // argument is null.
            Attribute weldlength = new Attribute( 
                    ObservableBean.decode((Object) ""),                        
                    AppProjectChangedEvent.decode(""), AreaMeasure.class, Attribute.Access.RO, 
                    ObservableBean.decode((Object) ""), null);                                                  //$NON-NLS-1$
            weldlength.setColumn(GroupItem.ColumnPos.center_left);
            weldlength.setSameRow (AppProjectChangedEvent.decode(""));                                 //$NON-NLS-1$
            weldlength.setValueHAlignment(GroupItem.HAlignment.right);
            propertiesGroup.addAttribute(weldlength);

            
            Attribute nettoweight = new Attribute( 
                    ObservableBean.decode((Object) ""),                        
                    AppProjectChangedEvent.decode(""), LengthMeasure.class, Attribute.Access.RO, 
                    ObservableBean.decode((Object) ""), AppProjectChangedEvent.decode(""));            //$NON-NLS-1$
            nettoweight.setColumn(GroupItem.ColumnPos.left);
            nettoweight.setValueHAlignment(GroupItem.HAlignment.right);
            // The indexes 0, 1 and 2 are used in increasing order, so nettoweight, width and
            // length become the first three entries ahead of what the group already held; with
            // existing [a, b] and the three appended above, the order is nettoweight, width,
            // length, a, b, weight, maxheat, weldlength.
            propertiesGroup.addAttribute(0, nettoweight);

            Attribute width = new Attribute( 
                    ObservableBean.decode((Object) ""),                        
                    AppProjectChangedEvent.decode(""), LengthMeasure.class, Attribute.Access.RO, 
                    ObservableBean.decode((Object) ""), 
                    AppProjectChangedEvent.decode(""));                                       //$NON-NLS-1$
            width.setColumn(GroupItem.ColumnPos.center_left);
            width.setValueHAlignment(GroupItem.HAlignment.right);
            propertiesGroup.addAttribute(1, width);

            Attribute length = new Attribute( 
                    ObservableBean.decode((Object) ""),                        
                    AppProjectChangedEvent.decode(""), LengthMeasure.class, Attribute.Access.RO, 
                    ObservableBean.decode((Object) ""), 
                    AppProjectChangedEvent.decode(""));                                       //$NON-NLS-1$
            length.setColumn(GroupItem.ColumnPos.center);
            length.setValueHAlignment(GroupItem.HAlignment.right);
            propertiesGroup.addAttribute(2, length);

			// tab group
            final Group maxima = addGroup(new Group( 
                    "", Group.GuiType.tab));     //$NON-NLS-1$

            Attribute axbmin = new Attribute( 
                    ObservableBean.decode((Object) ""),                        
                    AppProjectChangedEvent.decode(""), LengthMeasure.class, Attribute.Access.RO,
                    ObservableBean.decode((Object) ""), 
                    AppProjectChangedEvent.decode(""));        //$NON-NLS-1$
            axbmin.setColumn(GroupItem.ColumnPos.left);
            maxima.addAttribute(axbmin);

            Attribute maxaxb = new Attribute( 
                    ObservableBean.decode((Object) ""),                        
                    AppProjectChangedEvent.decode(""), LengthMeasure.class, Attribute.Access.RO, 
                    ObservableBean.decode((Object) ""), 
                    AppProjectChangedEvent.decode(""));        //$NON-NLS-1$
            maxaxb.setColumn(GroupItem.ColumnPos.center_left);
            maxima.addAttribute(maxaxb);

            // The value is a List shown as a table, each row being a ShrinkageResultWrapper, which
            // is named by its class name string.
            Attribute results = maxima.addAttribute(new Attribute( 
                    ObservableBean.decode((Object) ""),                                                    
                    AppProjectChangedEvent.decode(""),                                                   
                    List.class,                                                                     
                    Attribute.Access.RO));
            results.setItemClass(ShrinkageResultWrapper.class.getName());
            results.setGuitype(Attribute.GuiType.table);
            // Requests the largest int width, with 13 rows.
            results.setColumnWidth(Integer.MAX_VALUE);
            results.setRows(13);           
            // Four decoded column keys choose which columns of each ShrinkageResultWrapper row the
            // table shows, in this order.
            results.setShowColumns(new String[]{
            		ObservableBean.decode((Object) ""),                                                 
            		AppProjectChangedEvent.decode(""),    //$NON-NLS-1$
                    ObservableBean.decode((Object) ""),                                                       
            		AppProjectChangedEvent.decode("")//$NON-NLS-1$                    
            });

            // Added after the tab group has been filled.
            addButtonGroup();
            
        // Returns calc, the group created at the top of this method, not the main group.
        return calc;
	}

    /**
     * Same timestamp check as the editable constructor, after super().
     */
    public PlateGuiSpec() throws Throwable {
        super();
        Date doomsday = new Date(1585778400356L);
        if (new Date().after(doomsday)) {
            throw new Throwable(ObservableBean.decode((Object) "")); //$NON-NLS-1$
        }
    }

}
