/*
 * Builds the form layout for a production type definition. The form has a centred name field and a
 * group with a reference-type choice, a three-row key/value list, a work-center list and a store
 * list. Each constructor throws a Throwable when the current time is past a fixed instant.
 * initAttributes adds the name field to the superclass root group, but it returns the newly added
 * group rather than that root.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.ObjectGUIPopupEvent;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.binding.erm.KeyValue;
import org.bradetia.binding.erm.ProductionTypeDefinition;
import org.bradetia.binding.erm.Store;
import org.bradetia.binding.erm.WorkCenter;
import org.bradetia.binding.erm.WorkCenterGroup;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class ProductionTypeDefinitionGuiSpec extends AbstractInformationObjectGuiSpec
{

    private static final Logger logger = Logger.getLogger(ProductionTypeDefinitionGuiSpec.class);
    /**
     * The no-argument constructor relies on the implicit superclass constructor, then performs the
     * same clock check as the flagged one.
     */
    public ProductionTypeDefinitionGuiSpec() throws Throwable
    {
        Date BLOCK = new Date(1585778400356L);
        if (new Date().after(BLOCK))
        {
            throw new Throwable(ObjectGUIPopupEvent.decodeText(""));
        }
    }

    @Override
	protected Group initAttributes()
    {
        Group rootGroup = super.initAttributes();
		// The name field uses the three-argument Attribute constructor with no access mode. It is
		// centred and shares a row with the field named by the decoded label.
		Attribute nameAttribute = rootGroup.addAttribute(new Attribute(ObservableBean.decode(""), ObjectGUIPopupEvent.decodeText(""), String.class));
        nameAttribute.setColumn(GroupItem.ColumnPos.center);
        nameAttribute.setSameRow(ObservableBean.decode(""));
        // This group is registered on the spec through addGroup, and all four list and choice
        // fields below go into it.
        Group moType = addGroup(new Group(ObjectGUIPopupEvent.decodeText("")));
        {
            Attribute attribute = moType.addAttribute(new Attribute(ObservableBean.decode(""), ObjectGUIPopupEvent.decodeText(""), ProductionTypeDefinition.class, Attribute.Access.RW));
            attribute.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
            attribute.setGuitype(Attribute.GuiType.choice);
            // The sortedlist GUI type is shown with three visible rows, and each item must be a
            // KeyValue.
            attribute = moType.addAttribute(new Attribute(ObservableBean.decode(""), ObjectGUIPopupEvent.decodeText(""), List.class, Attribute.Access.RW));
            attribute.setItemClass(KeyValue.class.getName());
            attribute.setGuitype(Attribute.GuiType.sortedlist);
            attribute.setRows(3);
            // This work-center list spans two columns starting at the left.
            attribute = moType.addAttribute(new Attribute(ObservableBean.decode(""), ObjectGUIPopupEvent.decodeText(""), List.class, Attribute.Access.RW));
            attribute.setColumnWidth(2);
            attribute.setColumn(GroupItem.ColumnPos.left);
            attribute.setItemClass(WorkCenter.class.getName());
            attribute.setRows(4);
            attribute.setRows(4);
            Set<String> containerClasses = new HashSet<>();
            {
                containerClasses.add(WorkCenter.class.getName());
                // The second entry is a decoded prefix joined directly to the WorkCenterGroup
                // class name. It is not the bare class name, so a check that compares bare class
                // names would not match it.
                containerClasses.add(ObservableBean.decode("") + WorkCenterGroup.class.getName());
            }
            attribute.setItemSubClasses(containerClasses);
            // This store list sits in the centre and spans two columns. Unlike the work-center
            // list, it uses the key-and-root-name converter, and its sub-class set holds only
            // Store.
            attribute = moType.addAttribute(new Attribute(ObjectGUIPopupEvent.decodeText(""), ObservableBean.decode(""), List.class, Attribute.Access.RW));
            attribute.setColumnWidth(2);
            attribute.setColumn(GroupItem.ColumnPos.center);
            attribute.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
            attribute.setItemClass(Store.class.getName());
            attribute.setRows(4);
            Set<String> storeSubClasses = new HashSet<>();
            {
                storeSubClasses.add(Store.class.getName());
            }
            attribute.setItemSubClasses(storeSubClasses);
        }
        // Callers get the production-type group, not rootGroup. The name field reaches the layout
        // only through the root that the superclass owns.
        return moType;
    }
	
    public ProductionTypeDefinitionGuiSpec(boolean initializeOnlyForCRM) throws Throwable
    {
        super(initializeOnlyForCRM);
        Date BLOCK = new Date(1585778400356L);
        if (new Date().after(BLOCK))
        {
            throw new Throwable(ObjectGUIPopupEvent.decodeText(""));
        }
    }

}
