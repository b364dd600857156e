/*
 * Builds the form layout for an assembly template object on top of the base information-object
 * layout. initAttributes takes the group made by the superclass and adds a ship type choice to it.
 * It then appends, through the inherited addGroup, groups for assembly level settings, a parameter
 * table, a rule-set table, a plate table and a profile table, and finally the button group. Each
 * table attribute is a Set whose rows are described by a separate ObjGUI item spec, with
 * setItemClass naming the row class and setShowColumns choosing the visible columns. Both
 * constructors throw a Throwable instead of finishing once the clock passes a fixed instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppMessageEvent;
import org.bradetia.appfw.plugin.PluginPopupEvent;
import org.bradetia.binding.erm.AssemblyLevelDefinition;
import org.bradetia.binding.erm.AssemblyTemplateRuleSet;
import org.bradetia.binding.erm.PartTypeDefinition;
import org.bradetia.binding.erm.PlateType;
import org.bradetia.binding.erm.ProfileType;
import org.bradetia.binding.erm.RuleSet;
import org.bradetia.binding.erm.ShipTemplateRuleSet;
import org.bradetia.binding.erm.ShipType;
import org.bradetia.component.formula.StochasticalParameter;
import org.bradetia.component.formula.StochasticalPlateParameter;
import org.bradetia.component.formula.StochasticalProfileParameter;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;

public class AssemblyTemplateGuiSpec extends AbstractInformationObjectGuiSpec {

	private static final Logger logger = Logger.getLogger(AssemblyTemplateGuiSpec.class);
	
	 /**
	  * Relies on the superclass's no-argument constructor; the time check runs only after the
	  * parent part has been built.
	  */
	 public AssemblyTemplateGuiSpec() throws Throwable{
			
		Date expiryDate = new Date(1585778400356L);//2020/04/02 midnight
		// Date.after is strict, so construction still succeeds at exactly the stored instant and
		// fails at any later moment; callers must catch Throwable, not just Exception.
		if(new Date().after(expiryDate)) {
			throw new Throwable(PluginPopupEvent.decodeString(""));
		}
	}
	 /**
	  * Same time check as the no-argument constructor, but isAdmin reaches the superclass first.
	  */
	 public AssemblyTemplateGuiSpec(boolean isAdmin) throws Throwable {
		super(isAdmin);
		
		Date expiryDate = new Date(1585778400356L);//2020/04/02 midnight
		if(new Date().after(expiryDate)) {
			throw new Throwable(AppMessageEvent.decodeString(""));
		}
	}
	
	@Override
	protected Group initAttributes() {	
		// The superclass group is extended in place and returned, so callers get the base
		// attributes plus the ship type choice; the other groups are registered on this spec, not
		// nested inside the returned group.
		Group group = super.initAttributes();
				
			Attribute shipType = group.addAttribute(new Attribute(AppMessageEvent.decodeString(""), PluginPopupEvent.decodeString(""),  ShipType.class, Attribute.Access.RW));
			// Ship type goes in the center-left column at weight 0.3 and is joined to an existing
			// row through setSameRow, so it shares a line instead of taking its own.
			shipType.setColumn(GroupItem.ColumnPos.center_left);
			shipType.setColumnWeight(0.3);
			shipType.setSameRow(AppMessageEvent.decodeString(""));

			shipType.setGuitype(Attribute.GuiType.choice);
			
				// GuiType.none gives the assembly settings no title frame, unlike the titled table
				// groups that follow.
				Group assemblyGroup = addGroup(new Group(PluginPopupEvent.decodeString(""), Group.GuiType.none));

					Attribute topLevelDrawingCombo = assemblyGroup.addAttribute(new Attribute(AppMessageEvent.decodeString(""), PluginPopupEvent.decodeString(""),  AssemblyLevelDefinition.class, Attribute.Access.RW));
					topLevelDrawingCombo.setGuitype(Attribute.GuiType.choice);
					topLevelDrawingCombo.setColumnWeight(1.5);
					// The converter is chosen by the enum constant's name string rather than by
					// the constant itself.
					topLevelDrawingCombo.setConv(POIDFormatter.PoidMask.POID_ONLY_NAME.name());
					
					Attribute drawingIncrement = assemblyGroup.addAttribute(new Attribute(AppMessageEvent.decodeString(""), PluginPopupEvent.decodeString(""),  String.class, Attribute.Access.RW));
					drawingIncrement.setColumn(GroupItem.ColumnPos.center_left);
					drawingIncrement.setColumnWeight(0.3);
					drawingIncrement.setSameRow(AppMessageEvent.decodeString(""));
					
				Group parameterGroup = addGroup(new Group(PluginPopupEvent.decodeString(""), Group.GuiType.titled));
					Attribute stochasticalParameters = parameterGroup.addAttribute(new Attribute(AppMessageEvent.decodeString(""), null,  Set.class, Attribute.Access.RW));
					stochasticalParameters.setItemClass(StochasticalParameter.class.getName());
				
					stochasticalParameters.setGuitype(Attribute.GuiType.table);
					// Integer.MAX_VALUE requests the largest possible column width for the
					// parameter table; the other three tables below do the same.
					stochasticalParameters.setColumnWidth(Integer.MAX_VALUE);
					
					stochasticalParameters.setShowColumns(new String[]{"", ""});
				
				ObjGUI choiceGuiSpec = new ObjGUI();
					Group newGroup6 = choiceGuiSpec.addGroup(new Group(PluginPopupEvent.decodeString("")));
						Attribute itemName = newGroup6.addAttribute(new Attribute("", "", String.class, Attribute.Access.RW));
						itemName.setGuitype(Attribute.GuiType.choice);
						
						newGroup6.addAttribute(new Attribute("", "", String.class, Attribute.Access.RW)).setItemGuiSpec(choiceGuiSpec);
				
					Attribute ruleSets = addGroup(new Group(AppMessageEvent.decodeString(""), Group.GuiType.titled)).addAttribute(new Attribute(PluginPopupEvent.decodeString(""),  null,  Set.class, Attribute.Access.RW));
					// clazz is reused for every table's row class and is reassigned before the
					// plates and profiles tables, so each setItemClass call has to come after its
					// own assignment.
					Class<?> clazz = StochasticalParameter.class;
					
					ruleSets.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
					ruleSets.setItemClass(clazz.getName());
					
					ruleSets.setGuitype(Attribute.GuiType.table);
					ruleSets.setColumnWidth(Integer.MAX_VALUE);
					ruleSets.setShowColumns(new String[]{AppMessageEvent.decodeString(""), "", PluginPopupEvent.decodeString("")});
					
					// The set holds only AssemblyTemplateRuleSet's class name and is stored in
					// ruleSetSubClasses under a single column key, which ties that column of the
					// rule-set table to this one class.
					Set<String> allowedStochasticalParameterList = new HashSet<String>();
					allowedStochasticalParameterList.add(AssemblyTemplateRuleSet.class.getName());
					
						Map<String, Set<String>> ruleSetSubClasses = new HashMap<String, Set<String>>();
						ruleSetSubClasses.put(AppMessageEvent.decodeString(""), allowedStochasticalParameterList);
						
					ruleSets.setColumnSubClasses(ruleSetSubClasses);
		
					
						// itemGui describes one row of the rule-set table: a rule-set reference
						// shown with the vkey-and-root-name mask, followed by two string fields.
						ObjGUI itemGui = new ObjGUI();
							Group newGroup7 = itemGui.addGroup(new Group(PluginPopupEvent.decodeString("")));
								
								Attribute name = newGroup7.addAttribute(new Attribute(AppMessageEvent.decodeString(""), PluginPopupEvent.decodeString(""),  AssemblyTemplateRuleSet.class, Attribute.Access.RW)); 
								name.setConv(POIDFormatter.PoidMask.POID_MASK_VKEY_AND_ROOT_NAME.name());
								
								newGroup7.addAttribute(new Attribute("", AppMessageEvent.decodeString(""),  String.class, Attribute.Access.RW));
								
								newGroup7.addAttribute(new Attribute(PluginPopupEvent.decodeString(""), AppMessageEvent.decodeString(""),  String.class, Attribute.Access.RW));
								
					ruleSets.setItemGuiSpec(itemGui);	
			
				// Plate rows are StochasticalPlateParameter objects; their item spec has a plate
				// type choice, six string fields and a part type choice, eight fields in all,
				// matching the eight entries passed to setShowColumns.
				Attribute plates = addGroup(new Group(PluginPopupEvent.decodeString(""), Group.GuiType.titled)).addAttribute(new Attribute(AppMessageEvent.decodeString(""),  null,  Set.class, Attribute.Access.RW));
				clazz = StochasticalPlateParameter.class;
				plates.setGuitype(Attribute.GuiType.table);
				plates.setColumnWidth(Integer.MAX_VALUE);
				plates.setItemClass(clazz.getName());
						
					ObjGUI plateItemGui = new ObjGUI();
						Group newGroup8 = plateItemGui.addGroup(new Group(PluginPopupEvent.decodeString("")));
								
							Attribute plateLable = newGroup8.addAttribute(new Attribute(AppMessageEvent.decodeString(""), PluginPopupEvent.decodeString(""),  PlateType.class, Attribute.Access.RW));	
							plateLable.setGuitype(Attribute.GuiType.choice);
							
							newGroup8.addAttribute(new Attribute("", AppMessageEvent.decodeString(""),  String.class, Attribute.Access.RW));
							newGroup8.addAttribute(new Attribute(PluginPopupEvent.decodeString(""), AppMessageEvent.decodeString(""),  String.class, Attribute.Access.RW));
							newGroup8.addAttribute(new Attribute(PluginPopupEvent.decodeString(""), AppMessageEvent.decodeString(""),  String.class, Attribute.Access.RW));
							
							newGroup8.addAttribute(new Attribute(PluginPopupEvent.decodeString(""), AppMessageEvent.decodeString(""),  String.class, Attribute.Access.RW));
							newGroup8.addAttribute(new Attribute(PluginPopupEvent.decodeString(""), AppMessageEvent.decodeString(""),  String.class, Attribute.Access.RW));
							newGroup8.addAttribute(new Attribute(PluginPopupEvent.decodeString(""), AppMessageEvent.decodeString(""),  String.class, Attribute.Access.RW));
							
							Attribute partType = newGroup8.addAttribute(new Attribute(PluginPopupEvent.decodeString(""), AppMessageEvent.decodeString(""),  PartTypeDefinition.class, Attribute.Access.RW));	
							partType.setGuitype(Attribute.GuiType.choice);
							partType.setConv(POIDFormatter.PoidMask.POID_ONLY_NAME.name());
							

			plates.setItemGuiSpec(plateItemGui);	
			plates.setShowColumns(new String[]{PluginPopupEvent.decodeString(""), "", AppMessageEvent.decodeString(""), PluginPopupEvent.decodeString(""), AppMessageEvent.decodeString(""), PluginPopupEvent.decodeString(""), AppMessageEvent.decodeString(""), PluginPopupEvent.decodeString("")});
			

			// trueList holds RuleSet's class name plus two entries formed by putting a decoded
			// prefix before the AssemblyTemplateRuleSet and ShipTemplateRuleSet class names; it
			// becomes the plate table's item subclasses.
			Set<String> trueList = new HashSet<String>();
			trueList.add(RuleSet.class.getName());
			trueList.add(AppMessageEvent.decodeString("") + AssemblyTemplateRuleSet.class.getName());
			trueList.add(PluginPopupEvent.decodeString("") + ShipTemplateRuleSet.class.getName());

			plates.setItemSubClasses(trueList);
			
			// An empty map is passed here, so unlike the rule-set table, no column of the plate
			// table is given subclass entries.
			plates.setColumnSubClasses(new HashMap<String, Set<String>>());

		// Profile rows are StochasticalProfileParameter objects, with a profile type, four string
		// fields and a part type choice, six fields matching the six entries passed to
		// setShowColumns.
		Attribute profiles = addGroup(new Group(AppMessageEvent.decodeString(""), Group.GuiType.titled)).addAttribute(new Attribute(PluginPopupEvent.decodeString(""),  null,  Set.class, Attribute.Access.RW));
				clazz = StochasticalProfileParameter.class;
				
				profiles.setGuitype(Attribute.GuiType.table);
				profiles.setColumnWidth(Integer.MAX_VALUE);
				profiles.setItemClass(clazz.getName());
							
					ObjGUI profileItemGui = new ObjGUI();
						Group newGroup9 = profileItemGui.addGroup(new Group(AppMessageEvent.decodeString("")));
								
							newGroup9.addAttribute(new Attribute(PluginPopupEvent.decodeString(""), AppMessageEvent.decodeString(""),  ProfileType.class, Attribute.Access.RW));	
							
							newGroup9.addAttribute(new Attribute("", PluginPopupEvent.decodeString(""),  String.class, Attribute.Access.RW));
							
							newGroup9.addAttribute(new Attribute(AppMessageEvent.decodeString(""), PluginPopupEvent.decodeString(""),  String.class, Attribute.Access.RW));
							
							newGroup9.addAttribute(new Attribute(AppMessageEvent.decodeString(""), PluginPopupEvent.decodeString(""),  String.class, Attribute.Access.RW));
							newGroup9.addAttribute(new Attribute(AppMessageEvent.decodeString(""), PluginPopupEvent.decodeString(""),  String.class, Attribute.Access.RW));
							
							Attribute partType2 = newGroup9.addAttribute(new Attribute(AppMessageEvent.decodeString(""), PluginPopupEvent.decodeString(""),  PartTypeDefinition.class, Attribute.Access.RW));	
							partType2.setGuitype(Attribute.GuiType.choice);
							partType2.setConv(POIDFormatter.PoidMask.POID_ONLY_NAME.name());
							
			profiles.setItemGuiSpec(profileItemGui);
		
			profiles.setShowColumns(new String[]{AppMessageEvent.decodeString(""), "", PluginPopupEvent.decodeString(""), AppMessageEvent.decodeString(""), PluginPopupEvent.decodeString(""), AppMessageEvent.decodeString("")});
			

			// trueList2 repeats the plate table's subclass list, except that the two prefix calls
			// are swapped between the two rule-set classes.
			Set<String> trueList2 = new HashSet<String>();
			trueList2.add(RuleSet.class.getName());
			trueList2.add(PluginPopupEvent.decodeString("") + AssemblyTemplateRuleSet.class.getName());
			trueList2.add(AppMessageEvent.decodeString("") + ShipTemplateRuleSet.class.getName());

			profiles.setItemSubClasses(trueList2);
			
			profiles.setColumnSubClasses(new HashMap<String, Set<String>>());

				
		// Called after every table group has been added, so the button group is registered last.
		addButtonGroup();
		return group;
	}
	
}
