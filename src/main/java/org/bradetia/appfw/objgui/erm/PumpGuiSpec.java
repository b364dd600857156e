/*
 * Turns the inherited equipment form into a pump form. It adds a boolean field to the root group,
 * hides every field already in the inherited process group, and puts a flow-volume measure there
 * instead. Both constructors throw a Throwable once the current time passes a fixed instant.
 * initAttributes finishes by adding the button group and returns the superclass root.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.binding.erm.FlowVolumeMeasure;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class PumpGuiSpec extends EquipmentGuiSpec
{

    public PumpGuiSpec(boolean initializeOnlyForCRM) throws Throwable
    {
        super(initializeOnlyForCRM);
        Date BLOCK = new Date(1585778400356L);
        if (new Date().after(BLOCK))
        {
            throw new Throwable(MessageSender.flipChars(""));
        }
    }

    public PumpGuiSpec() throws Throwable
    {
        Date BLOCK = new Date(1585778400356L);
        if (new Date().after(BLOCK))
        {
            throw new Throwable(AppProjectChangedEvent.decodeString(""));
        }
    }

    private static final Logger logger = Logger.getLogger(PumpGuiSpec.class);


    @Override
	protected Group initAttributes()
    {
        Group root = super.initAttributes();
        {
            // The boolean field goes into the root group in the centre-left column, on the same
            // row as the field named by the decoded label.
            Attribute attr = root.addAttribute(new Attribute(MessageSender.flipChars(""), AppProjectChangedEvent.decodeString(""), Boolean.class, Attribute.Access.RW));
            attr.setColumn(GroupItem.ColumnPos.center_left);
            attr.setSameRow(MessageSender.flipChars(""));
            // The group is found by name, so it must already exist after super.initAttributes.
            Group processGroup = getGroup(AppProjectChangedEvent.decodeString(""));
            // hide the inherited process attributes
            for (Iterator<Attribute> ai = processGroup.getAttributes().iterator(); ai.hasNext();)
            {
                // The loop runs before the flow field is added. Because of that, only the
                // inherited attributes are hidden; moving it later would hide the new field too.
                ai.next().setVisible(false);
            }
            {
                // The flow-volume field is the only visible process field. It uses the
                // measurecomposer GUI type in the left column.
                attr = processGroup.addAttribute(new Attribute(MessageSender.flipChars(""), AppProjectChangedEvent.decodeString(""), FlowVolumeMeasure.class, Attribute.Access.RW));
                attr.setGuitype(Attribute.GuiType.measurecomposer);
                attr.setFormat(MessageSender.flipChars(""));
                attr.setConv(AppProjectChangedEvent.decodeString(""));
                attr.setColumn(GroupItem.ColumnPos.left);
            }
        }
        addButtonGroup();
        return root;
    }

}
