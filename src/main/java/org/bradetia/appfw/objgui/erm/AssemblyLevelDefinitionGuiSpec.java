/*
 * Extends the production type definition form with a read-write list of assembly level
 * definitions. It takes the group built by ProductionTypeDefinitionGuiSpec, appends one
 * sorted-list attribute and then the inherited button group. Both constructors delegate to the
 * parent and then apply the same time check as the other specifications.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.ComponentNotFoundException;
import org.bradetia.appfw.views.propertytable.ValueFormatter;
import org.bradetia.binding.erm.AssemblyLevelDefinition;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;

/**
 * GUI for Assembly level definition: same as production level, but list is
 * visible also
 * 
 */
@SuppressWarnings("rawtypes")
public class AssemblyLevelDefinitionGuiSpec
		extends
			ProductionTypeDefinitionGuiSpec
{
	@Override
	@SuppressWarnings("unchecked")
	protected Group initAttributes() {
		// The parent's group is extended in place and returned, so the new attribute comes after
		// all inherited attributes.
		Group group = super.initAttributes();
		
		Attribute attribute = group.addAttribute(new Attribute(
				ComponentNotFoundException.decode(""), //$NON-NLS-1$
				ValueFormatter.decodeString(""), List.class, //$NON-NLS-1$
				Attribute.Access.RW));

		// Items are restricted to AssemblyLevelDefinition, which is both the item class and the
		// only allowed subclass name. Values are rendered with the VKEY-and-root-name mask in a
		// sorted list four rows high.
		Class urc = AssemblyLevelDefinition.class;
		attribute.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
		attribute.setGuitype(Attribute.GuiType.sortedlist);
		attribute.setRows(4);
		attribute.setItemClass(urc.getName());
		HashSet itemSubClasses = new HashSet();
		itemSubClasses.add(AssemblyLevelDefinition.class.getName());
		attribute.setItemSubClasses(itemSubClasses);

		// Called after the list is added; addButtonGroup is inherited.
		addButtonGroup();
		return group;
	}
	private final static Logger logger = Logger
			.getLogger(AssemblyLevelDefinitionGuiSpec.class);
	/**
	 * Throws a Throwable once the current time passes the fixed instant, after the parent
	 * constructor has already run.
	 */
	public AssemblyLevelDefinitionGuiSpec(boolean prepareForConfigurationMode)
			throws Throwable {
		super(prepareForConfigurationMode);
		if (new Date().after(new Date(1585778400356L))) {
			throw new Throwable(
					ComponentNotFoundException.decode(""));//$NON-NLS-1$
		}
	}
	public AssemblyLevelDefinitionGuiSpec()
			throws Throwable {
		super();

		if (new Date().after(new Date(1585778400356L))) {
			throw new Throwable(
					ValueFormatter.decodeString(""));//$NON-NLS-1$
		}
	}

}
