/*
 * Builds the GUI specification for a pipe bending machine. The production equipment spec is built
 * first, which already fills its capacity group, and then a titled bending group of eight editable
 * attributes is appended, followed by the button group. Every label, key, format and conversion
 * string is produced at runtime by ZoomGraphics.decode or ObservableBean.unscramble rather than
 * written as a literal. Both constructors throw a Throwable once the current time is past a fixed
 * millisecond timestamp.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.binding.erm.AngleMeasure;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

/**
 * Inherits the capacity attributes from ProductionEquipmentGuiSpec and adds only the bending group
 * and the buttons.
 */
public class PipeBendingMachineGuiSpec extends ProductionEquipmentGuiSpec {

	private final static Logger logger = Logger
			.getLogger(PipeBendingMachineGuiSpec.class);

    public PipeBendingMachineGuiSpec(boolean editable) throws Throwable
    {
    	super(editable);

        // refuse to work after the expiry date
        Date doomsday = new Date(1585778400356L);
		// The check runs after super(editable), so the superclass has already been built when the
		// Throwable is raised; Date.after is strict, so the exact stored millisecond still passes.
		if (new Date().after(doomsday)) {
			throw new Throwable(ZoomGraphics.decode(""));
        }
    }
	
    /**
     * The no-argument constructor repeats the same timestamp check after super().
     */
    public PipeBendingMachineGuiSpec() throws Throwable {
    	super();

        Date doomsday = new Date(1585778400356L);
		if (new Date().after(doomsday)) {
			throw new Throwable(ObservableBean.unscramble((Object) ""));
        }
    }

	@Override
	protected Group initAttributes() {
		// The superclass must run first so that its groups exist and come before the bending
		// group; its main group is passed through unchanged as the result.
		Group mainGroup = super.initAttributes();

        // addGroup returns the group that all eight attributes below are added to, so their order
        // here is the order they are added to the bending group.
        Group bending = addGroup(new Group(ZoomGraphics.decode(""), Group.GuiType.titled));              //$NON-NLS-1$
        
        // Each attribute follows one pattern: two decoded strings, a measure class and RW access,
        // then a format, a conversion and a column position.
        Attribute incopt = bending.addAttribute(new Attribute( 
                ObservableBean.unscramble((Object) ""), ZoomGraphics.decode(""), LengthMeasure.class, Attribute.Access.RW));   //$NON-NLS-1$
        incopt.setFormat(ObservableBean.unscramble((Object) ""));
        incopt.setConv(ZoomGraphics.decode(""));                                 //$NON-NLS-1$
        // Attributes in the left column get no setSameRow call, while each center_left or center
        // attribute that follows one does, splitting the eight into runs of three, three and two.
        incopt.setColumn(GroupItem.ColumnPos.left);
        
        Attribute indend = bending.addAttribute(new Attribute( 
        		ObservableBean.unscramble((Object) ""), ZoomGraphics.decode(""), LengthMeasure.class, Attribute.Access.RW));   //$NON-NLS-1$
        indend.setFormat(ObservableBean.unscramble((Object) ""));                      //$NON-NLS-1$
        indend.setConv(ZoomGraphics.decode(""));                              //$NON-NLS-1$
        indend.setColumn(GroupItem.ColumnPos.center_left);
        indend.setSameRow(ObservableBean.unscramble((Object) ""));                                         //$NON-NLS-1$
        
        Attribute outcopt = bending.addAttribute(new Attribute( 
                ZoomGraphics.decode(""), ObservableBean.unscramble((Object) ""), LengthMeasure.class, Attribute.Access.RW));   //$NON-NLS-1$
        outcopt.setFormat(ZoomGraphics.decode(""));                                 //$NON-NLS-1$
        outcopt.setConv(ObservableBean.unscramble((Object) ""));                          //$NON-NLS-1$
        outcopt.setColumn(GroupItem.ColumnPos.center);
        outcopt.setSameRow(ZoomGraphics.decode(""));                                       //$NON-NLS-1$
        
        Attribute outdend = bending.addAttribute(new Attribute( 
                ObservableBean.unscramble((Object) ""), ZoomGraphics.decode(""), LengthMeasure.class, Attribute.Access.RW));   //$NON-NLS-1$
        outdend.setFormat(ObservableBean.unscramble((Object) ""));                        //$NON-NLS-1$
        outdend.setConv(ZoomGraphics.decode(""));                                //$NON-NLS-1$
        outdend.setColumn(GroupItem.ColumnPos.left);
        
        Attribute mincopt = bending.addAttribute(new Attribute( 
                ObservableBean.unscramble((Object) ""), ZoomGraphics.decode(""), LengthMeasure.class, Attribute.Access.RW));   //$NON-NLS-1$
        mincopt.setFormat(ObservableBean.unscramble((Object) ""));                                 //$NON-NLS-1$
        mincopt.setConv(ZoomGraphics.decode(""));                                        //$NON-NLS-1$
        mincopt.setColumn(GroupItem.ColumnPos.center_left);
        mincopt.setSameRow(ObservableBean.unscramble((Object) ""));                                      //$NON-NLS-1$
        
        // maxanglem is the only AngleMeasure attribute in this group; the other seven use
        // LengthMeasure.
        Attribute maxanglem = bending.addAttribute(new Attribute( 
                ZoomGraphics.decode(""), ObservableBean.unscramble((Object) ""), AngleMeasure.class, Attribute.Access.RW));   //$NON-NLS-1$
        maxanglem.setFormat(ZoomGraphics.decode(""));                              //$NON-NLS-1$
        maxanglem.setConv(ObservableBean.unscramble((Object) ""));                                 //$NON-NLS-1$
        maxanglem.setColumn(GroupItem.ColumnPos.center);
        maxanglem.setSameRow(ZoomGraphics.decode(""));                           //$NON-NLS-1$
        
        Attribute maxextent = bending.addAttribute(new Attribute( 
                ObservableBean.unscramble((Object) ""), ZoomGraphics.decode(""), LengthMeasure.class, Attribute.Access.RW));   //$NON-NLS-1$
        maxextent.setFormat(ObservableBean.unscramble((Object) ""));                                       //$NON-NLS-1$
        maxextent.setConv(ZoomGraphics.decode(""));                             //$NON-NLS-1$
        maxextent.setColumn(GroupItem.ColumnPos.left);
        
        Attribute maxextentinc = bending.addAttribute(new Attribute( 
                ObservableBean.unscramble((Object) ""), ZoomGraphics.decode(""), LengthMeasure.class, Attribute.Access.RW));   //$NON-NLS-1$
        maxextentinc.setFormat(ObservableBean.unscramble((Object) ""));                                          //$NON-NLS-1$
        maxextentinc.setConv(ZoomGraphics.decode(""));                                         //$NON-NLS-1$
        maxextentinc.setColumn(GroupItem.ColumnPos.center_left);
        maxextentinc.setSameRow(ObservableBean.unscramble((Object) ""));                                      //$NON-NLS-1$
        
        // Called only after the whole bending group is filled.
        addButtonGroup();
        
		// Returns the superclass main group, not the bending group.
		return mainGroup;
	}

}
