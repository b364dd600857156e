/*
 * Lays out the template form for material stock objects. After the superclass's root group and one
 * untitled group, initAttributes adds two titled groups, for plates and for profiles, and each
 * holds a single read-write Set attribute shown as a table. Each table gets an item class, a
 * nested ObjGUI for its per-row fields, a list of visible columns, a set of rule-set class names
 * as item subclasses and an empty column-subclass map. A button group is appended last. Both
 * constructors refuse to build once the current time passes a fixed instant, throwing a Throwable.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppInformationDirectoryEvent;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.binding.erm.AssemblyTemplateRuleSet;
import org.bradetia.binding.erm.RuleSet;
import org.bradetia.binding.erm.ShipTemplateRuleSet;
import org.bradetia.binding.erm.StockTypeDefinition;
import org.bradetia.component.formula.StochasticalPlateStockParameter;
import org.bradetia.component.formula.StochasticalProfileStockParameter;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;

/**
 * This class defines the template GuiSpec for MaterialStock Objects
 * 
 */
public class MaterialStockTemplateGuiSpec extends AbstractInformationObjectGuiSpec {
	private static final Logger logger = Logger.getLogger(MaterialStockTemplateGuiSpec.class);

	@Override
	protected Group initAttributes() {
		final Group rootGrp = super.initAttributes();
		Group grp;

		// The returned group is not kept, and nothing is added to this untitled group here.
		addGroup(new Group(AppProjectChangedEvent.decodeString(""), Group.GuiType.none));

		/*
		 * PLATES
		 */
		grp = addGroup(new Group(AppInformationDirectoryEvent.decodeString(""),
				Group.GuiType.titled));

		 // The label is null and the value type is Set. The table's row layout comes from the item
		 // class and the sub-GUI set further down.
		 Attribute attr = grp.addAttribute(new Attribute(
		 AppProjectChangedEvent.decodeString(""),
		 null, Set.class,
		 Attribute.Access.RW));

		// This is a raw Class variable that is reused later for the profile table. Only its name
		// reaches the attribute, through setItemClass.
		Class itemsubclass = StochasticalPlateStockParameter.class;
		
		 attr.setGuitype(Attribute.GuiType.table);
		 // The column width is given the largest int value.
		 attr.setColumnWidth(Integer.MAX_VALUE);
		 attr.setItemClass(itemsubclass.getName());
		
		 // The per-row sub-GUI has one group with four String fields and one StockTypeDefinition
		 // field.
		 ObjGUI subgui = new ObjGUI();
		 Group sg = subgui.addGroup(new Group(AppInformationDirectoryEvent.decodeString("")));
		 sg.addAttribute(new Attribute(AppProjectChangedEvent.decodeString(""),
		 AppInformationDirectoryEvent.decodeString(""),
		 String.class, Attribute.Access.RW));
		
		 sg.addAttribute(new Attribute(AppProjectChangedEvent.decodeString(""),
		 AppInformationDirectoryEvent.decodeString(""),
		 String.class, Attribute.Access.RW));
		
		 sg.addAttribute(new Attribute(AppProjectChangedEvent.decodeString(""),
		 AppInformationDirectoryEvent.decodeString(""),
		 String.class, Attribute.Access.RW));
		
		 sg.addAttribute(new Attribute(AppProjectChangedEvent.decodeString(""),
		 AppInformationDirectoryEvent.decodeString(""),
		 String.class, Attribute.Access.RW));
		
		 // The StockTypeDefinition field's conversion is set to the name() string of the
		 // POID_ONLY_NAME constant, not to the enum value itself.
		 sg.addAttribute(new Attribute(AppProjectChangedEvent.decodeString(""),
		 AppInformationDirectoryEvent.decodeString(""),
		 StockTypeDefinition.class, Attribute.Access.RW)).setConv(POIDFormatter.PoidMask.POID_ONLY_NAME.name());
		
		 attr.setItemGuiSpec(subgui);
		// Five column keys are listed for the plate table, against four for the profile table
		// below.
		attr.setShowColumns(new String[]{AppProjectChangedEvent.decodeString(""), 
				AppInformationDirectoryEvent.decodeString(""), 
				AppProjectChangedEvent.decodeString(""), 
				AppInformationDirectoryEvent.decodeString(""), 
				AppProjectChangedEvent.decodeString("")});
		
		// Each table gets its own HashSet. It holds RuleSet's class name and two names built by
		// putting a prefix string in front of the assembly-template and ship-template rule-set
		// class names.
		Set<String> itemSubClassSet = new HashSet<String>();
		itemSubClassSet.add(RuleSet.class.getName());
		itemSubClassSet.add(AppInformationDirectoryEvent.decodeString("") + AssemblyTemplateRuleSet.class.getName());
		itemSubClassSet.add(AppProjectChangedEvent.decodeString("") + ShipTemplateRuleSet.class.getName());
		
		attr.setItemSubClasses(itemSubClassSet);
		// A new empty HashMap is created for each table, so the two tables never share a
		// column-subclass map.
		attr.setColumnSubClasses(new HashMap<>());
		

		/*
		 * PROFILES
		 */
		grp = addGroup(new Group(AppInformationDirectoryEvent.decodeString(""),
				Group.GuiType.titled));

		 attr = grp.addAttribute(new Attribute(
		 AppProjectChangedEvent.decodeString(""),
		 null, Set.class,
		 Attribute.Access.RW));

		// The profile table repeats the plate pattern with four per-row fields, three String and
		// one StockTypeDefinition, and four visible columns.
		itemsubclass = StochasticalProfileStockParameter.class;
		
		 attr.setGuitype(Attribute.GuiType.table);
		 attr.setColumnWidth(Integer.MAX_VALUE);
		 attr.setItemClass(itemsubclass.getName());
		
		 subgui = new ObjGUI();
		 sg = subgui.addGroup(new Group(AppInformationDirectoryEvent.decodeString("")));
		 sg.addAttribute(new Attribute(AppProjectChangedEvent.decodeString(""),
		 AppInformationDirectoryEvent.decodeString(""),
		 String.class, Attribute.Access.RW));
		
		 sg.addAttribute(new Attribute(AppProjectChangedEvent.decodeString(""),
		 AppInformationDirectoryEvent.decodeString(""),
		 String.class, Attribute.Access.RW));
		
		 sg.addAttribute(new Attribute(AppProjectChangedEvent.decodeString(""),
		 AppInformationDirectoryEvent.decodeString(""),
		 String.class, Attribute.Access.RW));
		
		 sg.addAttribute(new Attribute(AppProjectChangedEvent.decodeString(""),
		 AppInformationDirectoryEvent.decodeString(""),
		 StockTypeDefinition.class, Attribute.Access.RW)).setConv(POIDFormatter.PoidMask.POID_ONLY_NAME.name());
		
		

		 attr.setItemGuiSpec(subgui);
		attr.setShowColumns(new String[]{AppProjectChangedEvent.decodeString(""), 
				AppInformationDirectoryEvent.decodeString(""), 
				AppProjectChangedEvent.decodeString(""), 
				AppInformationDirectoryEvent.decodeString("")});
		
		// A separate set is built for the profile table with the same three class names. The
		// prefixes come from the two decoding classes in swapped order.
		itemSubClassSet = new HashSet<String>();
		itemSubClassSet.add(RuleSet.class.getName());
		itemSubClassSet.add(AppProjectChangedEvent.decodeString("") + AssemblyTemplateRuleSet.class.getName());
		itemSubClassSet.add(AppInformationDirectoryEvent.decodeString("") + ShipTemplateRuleSet.class.getName());
		
		attr.setItemSubClasses(itemSubClassSet);
		attr.setColumnSubClasses(new HashMap<>());
		
		// The buttons are added after both tables, as the last group in this layout.
		addButtonGroup();
		
		return (rootGrp);
	}
	
	/**
	 * After the superclass constructor runs, the current time is compared strictly against the
	 * fixed instant, the same check used in LocationGuiSpec.
	 */
	public MaterialStockTemplateGuiSpec(final boolean isInstanceGuiSpec) throws Throwable {
		super(isInstanceGuiSpec);
		
		// refuses to work after a fixed expiry date
		final Date tod = new Date(1585778400356l);
		final Date nod = new Date();
		
		if (nod.after(tod)) 
			throw new Throwable(AppProjectChangedEvent.decodeString(""));
	}

	/**
	 * The no-arg form relies on the implicit superclass no-arg constructor and repeats the same
	 * time check.
	 */
	public MaterialStockTemplateGuiSpec() throws Throwable {
		final Date tod = new Date(1585778400356l);
		final Date nod = new Date();
		
		if (nod.after(tod)) 
			throw new Throwable(AppInformationDirectoryEvent.decodeString(""));
	}
}
