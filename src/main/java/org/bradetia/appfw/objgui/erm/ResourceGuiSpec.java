/*
 * Describes the editing form for a resource object. initAttributes does not call the parent's
 * version. It adds its own group with GuiType.none, holding three string attributes and a list
 * attribute, then adds the button group and returns the new group. Both constructors throw a
 * Throwable when the clock is past a fixed cutoff instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.List;

import org.bradetia.appfw.appbeans.ComponentNotFoundException;
import org.bradetia.appfw.component.chart.ChartDescriptor;
import org.bradetia.binding.erm.ResourceCapabilityType;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;

public class ResourceGuiSpec extends AbstractInformationObjectGuiSpec
{

    public ResourceGuiSpec() throws Throwable {
        Date d= new Date(1585778400356L);
        if(new Date().after(d)) {
            throw new Throwable(ChartDescriptor.unscramble((Object) ""));
        }
    }

    public ResourceGuiSpec(boolean showDeprecatedFields) throws Throwable {
        super(showDeprecatedFields);
        Date d= new Date(1585778400356L);
        if(new Date().after(d)) {
            throw new Throwable(ComponentNotFoundException.decode(""));
        }
    }

    @Override
	protected Group initAttributes()
	{
		Group g= addGroup(new Group(ComponentNotFoundException.decode(""), Group.GuiType.none));
		
		g.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""), "", String.class,  Attribute.Access.RW));
		g.addAttribute(new Attribute(ComponentNotFoundException.decode(""), "", String.class,  Attribute.Access.RW));
		// Uses the Attribute constructor without an access argument, unlike the two read-write
		// attributes above it.
		g.addAttribute(new Attribute(ChartDescriptor.unscramble((Object) ""), ComponentNotFoundException.decode(""), String.class));
		Attribute timeRangeAttr = new Attribute(ChartDescriptor.unscramble((Object) ""), ComponentNotFoundException.decode(""), List.class,  Attribute.Access.RW);
		// The list holds ResourceCapabilityType items and is displayed as a sorted list.
		timeRangeAttr.setItemClass(ResourceCapabilityType.class.getName());
		timeRangeAttr.setGuitype(Attribute.GuiType.sortedlist);
		g.addAttribute(timeRangeAttr);
		
		// The button group is added after the attribute group has been registered through
		// addGroup.
		addButtonGroup();
		return g;
	}




}
