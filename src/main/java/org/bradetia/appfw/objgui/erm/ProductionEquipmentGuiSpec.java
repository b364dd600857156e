/*
 * Adds two editable capacity attributes, an Integer count and a TimeMeasure, to a capacity group
 * the equipment spec already holds, and keeps a reference to that group for getCapacityGroup. The
 * field is assigned only inside initAttributes, so getCapacityGroup returns null until that method
 * has run. PipeBendingMachineGuiSpec builds on this class, so its bending group follows these
 * attributes. Both constructors throw a Throwable once a fixed millisecond timestamp has passed.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.binding.erm.TimeMeasure;
import org.bradetia.appfw.appbeans.StringCodec;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class ProductionEquipmentGuiSpec extends EquipmentGuiSpec {


	
	
	private final static Logger logger = Logger
     .getLogger(ProductionEquipmentGuiSpec.class);
	
	/**
	 * Set only by initAttributes; null before that call.
	 */
	private Group capacityGroup;
	
    public ProductionEquipmentGuiSpec(boolean editable) throws Throwable
    {
    	super(editable);
        
        // refuse to work after the expiry date
        Date doomsday = new Date(1585778400356L);
        if (new Date().after(doomsday)) {
            throw new Throwable(ObservableBean.unscramble((Object) "")); //$NON-NLS-1$
        }
    }
	
    public ProductionEquipmentGuiSpec() throws Throwable {
        super();
        Date doomsday = new Date(1585778400356L);
        if (new Date().after(doomsday)) {
            throw new Throwable(StringCodec.decode("")); //$NON-NLS-1$
        }
    }

    @Override
	protected Group initAttributes() {
		Group mainGroup = super.initAttributes();

        // Looks up a group the superclass already built, by a decoded key; if getGroup returned
        // null, the addAttribute calls below would throw NullPointerException.
        capacityGroup = getGroup(ObservableBean.unscramble((Object) "")); //$NON-NLS-1$
            
       // Unlike in PressGuiSpec, each attribute is fully configured first and only then added to
       // capacityGroup.
       Attribute numWC = new Attribute( 
                StringCodec.decode(""),                                       
                ObservableBean.unscramble((Object) ""), Integer.class, Attribute.Access.RW);  //$NON-NLS-1$
       numWC.setColumn(GroupItem.ColumnPos.left);
       capacityGroup.addAttribute(numWC);
            
       Attribute wcTime =
       new Attribute( 
               StringCodec.decode(""),                                     
               ObservableBean.unscramble((Object) ""),                               
               TimeMeasure.class,                                                           
               Attribute.Access.RW);                                                  
       wcTime.setFormat(StringCodec.decode(""));                           
       wcTime.setConv(ObservableBean.unscramble((Object) ""));                        
       // numWC goes to the left column and wcTime to center_left, so they sit side by side.
       wcTime.setColumn(GroupItem.ColumnPos.center_left);  
       capacityGroup.addAttribute(wcTime);
		
		return mainGroup;
	}

	/**
	 * @return the capacityGroup
	 */
	public Group getCapacityGroup() {
		return capacityGroup;
	}
	
	
}
