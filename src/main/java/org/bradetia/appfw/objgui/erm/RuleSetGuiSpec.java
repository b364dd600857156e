/*
 * Builds the editing form for a rule set. initAttributes runs the parent's setup but ignores the
 * group it returns. It then adds a group with a RuleSet choice and a framed group holding a table
 * of RuleWrapper rows with four visible columns, followed by the button group. Both constructors
 * throw a Throwable once the clock is past a fixed cutoff instant.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.AppWorkerThread;
import org.bradetia.appfw.appbeans.settings.StringTokens;
import org.bradetia.binding.erm.RuleSet;
import org.bradetia.wrapper.erm.RuleSetWrapper;
import org.bradetia.wrapper.erm.RuleWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;

public class RuleSetGuiSpec extends AbstractInformationObjectGuiSpec
{

	public RuleSetGuiSpec(boolean showDeprecatedFields) throws Throwable {
		super(showDeprecatedFields);
		Date d=new Date(1585778400356L);
		if (new Date().after(d)){ throw new Throwable(AppWorkerThread.decodeString(""));}
	}

  @Override
  protected Group initAttributes()
  {
    // Called for its effect on this spec; the group it returns is not used.
    super.initAttributes();
    Group g = addGroup(new Group(StringTokens.decode((Object) "")));
    // A RuleSet reference chosen from a choice list.
    g.addAttribute(new Attribute(AppWorkerThread.decodeString(""), StringTokens.decode((Object) ""), RuleSet.class, Attribute.Access.RW))
        .setGuitype(Attribute.GuiType.choice);

    Group tg = addGroup(new Group(AppWorkerThread.decodeString(""), Group.GuiType.framed));
    Attribute tableattr =
        tg.addAttribute(new Attribute(RuleSetWrapper.RULES_WRAPPER, null, List.class, Attribute.Access.RW));
    tableattr.setItemClass(RuleWrapper.class.getName());
    tableattr.setGuitype(Attribute.GuiType.table);
    tableattr.setShowColumns(new String[] { StringTokens.decode((Object) ""),
        AppWorkerThread.decodeString(""), StringTokens.decode((Object) ""),
        AppWorkerThread.decodeString("") });

    addButtonGroup();
    // Returns the RuleSet group added above, not the framed table group.
    return g;
  }

	public RuleSetGuiSpec() throws Throwable {
		Date d=new Date(1585778400356L);
		if (new Date().after(d)){ throw new Throwable(StringTokens.decode((Object) ""));}
	}

	private static final Logger logger = Logger.getLogger(RuleSetGuiSpec.class);


}
