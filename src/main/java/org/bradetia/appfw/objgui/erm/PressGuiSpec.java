/*
 * Builds the GUI specification for a press. It adds a titled capacity group to the equipment spec
 * holding an editable TimeMeasure attribute and an editable ForceMeasure attribute, both shown
 * with the measurecomposer widget, and then the button group. All text arguments come from
 * ProfileSet.xorChars. Both constructors throw a Throwable once the current time is past a fixed
 * millisecond timestamp.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.connection.ProfileSet;
import org.bradetia.binding.erm.ForceMeasure;
import org.bradetia.binding.erm.TimeMeasure;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class PressGuiSpec extends EquipmentGuiSpec {


    private final static Logger logger = Logger.getLogger(PressGuiSpec.class);

    public PressGuiSpec(boolean editable) throws Throwable
    {
    	super(editable);

        // refuse to work after the expiry date
        Date doomsday = new Date(1585778400356L);
        // Date.after is strict, so the stored millisecond itself still passes; the check runs only
        // after super(editable) has completed.
        if (new Date().after(doomsday)) {
            throw new Throwable(ProfileSet.xorChars(""));
        }
    }
    
    public PressGuiSpec() throws Throwable {
        super();
        Date doomsday = new Date(1585778400356L);
        if (new Date().after(doomsday)) {
            throw new Throwable(ProfileSet.xorChars(""));
        }
    }
    
    @Override
    protected Group initAttributes() {
        Group mainGroup = super.initAttributes();
            
        // Unlike ProductionEquipmentGuiSpec, which looks up an existing group through getGroup,
        // this spec creates its own capacity group with addGroup.
        Group capacityGrp = addGroup(new Group(
                ProfileSet.xorChars(""), Group.GuiType.titled));         
    
        Attribute pressOn =
        capacityGrp.addAttribute(new Attribute(                       
                ProfileSet.xorChars(""),                                                    
                ProfileSet.xorChars(""),                                              
                TimeMeasure.class,                                                          
                Attribute.Access.RW));                                                  
        // measurecomposer is set only on these two attributes; the measure attributes of the other
        // specs here keep their default GUI type.
        pressOn.setGuitype(Attribute.GuiType.measurecomposer);
        pressOn.setFormat(ProfileSet.xorChars(""));                                          
        pressOn.setConv(ProfileSet.xorChars(""));                                                                                                                    
        // pressOn goes to the left column and force to center_left, placing them side by side.
        pressOn.setColumn(GroupItem.ColumnPos.left);  

        Attribute force = 
        capacityGrp.addAttribute(new Attribute( 
        		ProfileSet.xorChars(""),                                           
                ProfileSet.xorChars(""),                                         
                ForceMeasure.class, 
                Attribute.Access.RW));    
        force.setGuitype(Attribute.GuiType.measurecomposer);
        force.setFormat( ProfileSet.xorChars(""));  
        force.setConv(ProfileSet.xorChars(""));                                  
        force.setColumn(GroupItem.ColumnPos.center_left);

        
        addButtonGroup();

    // Returns the inherited main group, not the capacity group.
    return mainGroup;

    }    


}
