/*
 * Lays out a spacing-table view as two tables in one untitled group: an editable List of
 * BasicDesignSpacingTableParameterWrapper rows in the left column and a read-only Set of
 * SpacingTableEntryWrapper rows in the right. Each table has its own ObjGUI item spec describing
 * its row fields. Unlike the other specs here, initAttributes neither calls super.initAttributes()
 * nor adds a button group. Both constructors throw a Throwable once the clock passes a fixed
 * instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.plugin.projectTree.framework.ProjectTreeLauncher;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.wrapper.erm.BasicDesignSpacingTableParameterWrapper;
import org.bradetia.wrapper.erm.SpacingTableEntryWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;

public class BasicDesignDataSpacingTableGuiSpec extends AbstractInformationObjectGuiSpec{
	
	private static final Logger logger = Logger.getLogger(BasicDesignDataSpacingTableGuiSpec.class);
	
	 public BasicDesignDataSpacingTableGuiSpec() throws Throwable{
			
		// Date.after is strict, so only a moment later than the stored instant makes construction
		// throw.
		Date expiryDate = new Date(1585778400356L);//2020/04/02 midnight
		if(new Date().after(expiryDate)) {
			throw new Throwable(ValueFormatter.decodeString(""));
		}
	}
	
	
	public BasicDesignDataSpacingTableGuiSpec(boolean isAdmin) throws Throwable {
		super(isAdmin);
		
		// The check runs after super(isAdmin), so the parent part is already built when it fails.
		Date expiryDate = new Date(1585778400356L);//2020/04/02 midnight
		if(new Date().after(expiryDate)) {
			throw new Throwable(ProjectTreeLauncher.decodeString(""));
		}
	}

	@Override
	protected Group initAttributes() {
		// Only the group created here is returned, so the superclass's base attributes are not
		// part of this form's result.
		Group firstGroup = addGroup(new Group("", Group.GuiType.none));
			
		ObjGUI firstlineGuiSpec = new ObjGUI();
			Group firstLineGroup = firstlineGuiSpec.addGroup(new Group(ValueFormatter.decodeString("")));
			// The left row spec has two Integer fields and one Double field; the Double field uses
			// the six-argument Attribute constructor with an extra string and null.
			firstLineGroup.addAttribute(new Attribute(ProjectTreeLauncher.decodeString(""), ValueFormatter.decodeString(""), Integer.class, Attribute.Access.RW));
			firstLineGroup.addAttribute(new Attribute(ProjectTreeLauncher.decodeString(""), ValueFormatter.decodeString(""), Integer.class, Attribute.Access.RW));
			firstLineGroup.addAttribute(new Attribute(ProjectTreeLauncher.decodeString(""), ValueFormatter.decodeString(""), Double.class, Attribute.Access.RW, ProjectTreeLauncher.decodeString(""),null));
			// A List keeps the left rows in order, while the right table holds its rows in a Set.
			Attribute firstLineWrapper = firstGroup.addAttribute(new Attribute(ValueFormatter.decodeString(""), null, List.class, Attribute.Access.RW));
			firstLineWrapper.setItemClass(BasicDesignSpacingTableParameterWrapper.class.getName());
			firstLineWrapper.setGuitype(Attribute.GuiType.table);
			firstLineWrapper.setColumn(GroupItem.ColumnPos.left);
			firstLineWrapper.setShowColumns(new String[]{ProjectTreeLauncher.decodeString(""), ValueFormatter.decodeString(""), ProjectTreeLauncher.decodeString("")});
			firstLineWrapper.setItemGuiSpec(firstlineGuiSpec);
	    
			ObjGUI spacingGuiSpec = new ObjGUI();
			Group spacingGroup = spacingGuiSpec.addGroup(new Group(ValueFormatter.decodeString("")));
			
			spacingGroup.addAttribute(new Attribute(ProjectTreeLauncher.decodeString(""), ValueFormatter.decodeString(""), String.class, Attribute.Access.RO));
			spacingGroup.addAttribute(new Attribute(ProjectTreeLauncher.decodeString(""), ValueFormatter.decodeString(""), LengthMeasure.class, Attribute.Access.RO, ProjectTreeLauncher.decodeString(""),null));
			// Access.RO on this table and on both of its row fields makes the right table
			// display-only while the left table stays editable.
			Attribute secondLineWrapper = firstGroup.addAttribute(new Attribute(ValueFormatter.decodeString(""), null, Set.class, Attribute.Access.RO));
			secondLineWrapper.setItemClass(SpacingTableEntryWrapper.class.getName());
			secondLineWrapper.setGuitype(Attribute.GuiType.table);
			secondLineWrapper.setColumn(GroupItem.ColumnPos.right);
			// The right column position together with setSameRow puts this table in a shared row
			// instead of below the left table.
			secondLineWrapper.setSameRow(ProjectTreeLauncher.decodeString(""));
			secondLineWrapper.setShowColumns(new String[]{ValueFormatter.decodeString(""), ProjectTreeLauncher.decodeString("")});
			secondLineWrapper.setItemGuiSpec(spacingGuiSpec);
				
		return firstGroup;
	}

}
