/*
 * Extends the production-equipment form for a robot with a setup-type choice and an integer field.
 * initAttributes appends both to the parent's group and returns that group. Both constructors
 * throw a Throwable once the clock is past a fixed cutoff instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.binding.erm.RobotSetupType;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.gui.wizard.StepDescriptor;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class RobotGuiSpec extends ProductionEquipmentGuiSpec {
	
	
	public RobotGuiSpec() throws Throwable {
		Date d = new Date(1585778400356L);
		if (new Date().after(d)) {
			throw new Throwable(SwingExecutor.decodeText(""));
		}
	}
	@Override
	protected Group initAttributes() {
		Group g = super.initAttributes();
		// The setup type is picked from a choice list in the left column, and its label argument
		// is an empty string.
		Attribute setypeAttr = g
				.addAttribute(new Attribute(StepDescriptor.decodeText(""), "", RobotSetupType.class, Attribute.Access.RW));
		setypeAttr.setGuitype(Attribute.GuiType.choice);
		setypeAttr.setColumn(GroupItem.ColumnPos.left);
	
		// An integer-valued field in the center-left column, next to the setup type in the left
		// column. setSameRow receives a key string for its row placement.
		Attribute timeAttr= g
				.addAttribute(new Attribute(SwingExecutor.decodeText(""), StepDescriptor.decodeText(""), Integer.class, Attribute.Access.RW));
		timeAttr.setColumn(GroupItem.ColumnPos.center_left);
		timeAttr.setSameRow(SwingExecutor.decodeText(""));
		
		return g;
	}

	public RobotGuiSpec(boolean showDeprecatedFields) throws Throwable {
		super(showDeprecatedFields);
		Date d = new Date(1585778400356L);
		if (new Date().after(d)) {
			throw new Throwable(StepDescriptor.decodeText(""));
		}
	}


	private static final Logger logger = Logger.getLogger(RobotGuiSpec.class);
	


} // end of class
