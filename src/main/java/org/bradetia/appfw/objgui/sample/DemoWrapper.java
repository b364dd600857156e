/*
 * Builds a demonstration form for one integer-keyed object, filling its fields with values drawn
 * from a Random seeded by that integer. init lays out every group and field on a new ObjGUI,
 * defining each field's value with defineAttribute and then placing it in a group with
 * addAttribute. After that, save and prepareForUpdate only reset the modified state, and
 * prepareForUpdate also stamps one field with the current time. The constructor checks the clock
 * after super(i) and aborts construction once a fixed instant has passed.
 */
package org.bradetia.appfw.objgui.sample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;
import org.bradetia.gui.component.DateDialog;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Attribute.Access;
import org.bradetia.wrapper.guispec.Attribute.GuiType;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem.ColumnPos;
import org.bradetia.wrapper.guispec.Information;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.bradetia.wrapper.guispec.Separator;

/**
 * A wrapper whose whole form is built in init; validation and attribute loading are left empty.
 */
public class DemoWrapper<I> extends ObjectWrapper<I, Integer> {

	static final Logger log = Logger.getLogger(SampleObjectWrapper.class);
	/**
	 * Starts false, so init builds the list and table sections unless a subclass or caller sets it
	 * before init runs.
	 */
	protected boolean fullDemo = false;


	/**
	 * Always returns an empty report, so nothing entered in the form is ever rejected here.
	 */
	@Override
	public ValidationReport validate() {
		ValidationReport ret = new ValidationReport();
		// Do nothing
		return ret;
	}

	/**
	 * Each field is defined with defineAttribute before addAttribute places it in a group, and
	 * groups appear in the order addGroup is called.
	 */
	@Override
	protected void init(Object[] parameters) {
		
		log.debug(ZoomGraphics.decode("") + fullDemo);
		
		guiSpec = new ObjGUI();
		
		Group headerG = guiSpec.addGroup(new Group(DateDialog.decode("")));
		defineAttribute(ZoomGraphics.decode(""), this.getObject());
		addAttribute(headerG, DateDialog.decode(""), ZoomGraphics.decode(""), Integer.class, Attribute.Access.RO,
				GuiType.text);
		// The seed is the wrapped integer, so wrapping the same integer always gives the same
		// random values on every run.
		Random rnd = new Random(getObject());
		defineAttribute(DateDialog.decode(""), rnd.nextBoolean());
		addAttribute(headerG, ZoomGraphics.decode(""), DateDialog.decode(""),
				Boolean.class, Attribute.Access.RW, GuiType.check).setCheckBoxText(ZoomGraphics.decode(""));
		// Java's remainder keeps the sign: 12 gives 2, while -7 gives -2.
		defineAttribute(DateDialog.decode(""), getObject() % 5);
		addAttribute(headerG, ZoomGraphics.decode(""), DateDialog.decode(""), Integer.class, Attribute.Access.RO,
				GuiType.text);
		defineAttribute(ZoomGraphics.decode(""), rnd.nextDouble());
		addAttribute(headerG, DateDialog.decode(""), ZoomGraphics.decode(""), Double.class, Attribute.Access.RW,
				GuiType.text);
		defineAttribute(DateDialog.decode(""), ZoomGraphics.decode(""));
		addAttribute(headerG, DateDialog.decode(""), Access.RW);
		defineAttribute(ZoomGraphics.decode(""), String.class, null);
		Attribute usr = addAttribute(headerG, DateDialog.decode(""), "", String.class,
				Attribute.Access.RW, GuiType.choice);
		addOption(usr, ZoomGraphics.decode(""), DateDialog.decode(""));
		addOption(usr, ZoomGraphics.decode(""), DateDialog.decode(""));
		addOption(usr, ZoomGraphics.decode(""), DateDialog.decode(""));
		addOption(usr, ZoomGraphics.decode(""), DateDialog.decode(""));
		addOption(usr, ZoomGraphics.decode(""), DateDialog.decode(""));
		usr.setTooltip(ZoomGraphics.decode(""));
		
		// random date
		long longDate = (rnd.nextInt(100) * 365 + rnd.nextInt(13) * 30 + rnd.nextInt(32)) * 24L * 60 * 60 * 1000;
		// The day count is at most 99*365 + 12*30 + 31 = 36526, so it fits in an int, and the 24L
		// factor makes the millisecond product a long. For example, 10, 2 and 5 give 3715 days,
		// which is 3715 * 86400000 ms after the epoch.
		defineAttribute(DateDialog.decode(""), new Date(longDate));
		addAttribute(headerG, ZoomGraphics.decode(""), DateDialog.decode(""), Date.class, Attribute.Access.RW,
				GuiType.date);
		
		// random date and time, seconds to milliseconds
		longDate = (rnd.nextInt(100) * 365L * 24 * 60 * 60 + rnd.nextInt(12) * 30 * 24 * 60 * 60 + rnd.nextInt(30) * 24 * 60 * 60) * 1000;
		// Only the year term uses a long (365L). The month term stays an int but peaks at 11 *
		// 2592000 = 28512000 seconds, well within range.
		defineAttribute(ZoomGraphics.decode(""), new Date(longDate));
		addAttribute(headerG, DateDialog.decode(""), ZoomGraphics.decode(""), Date.class, Attribute.Access.RW,
				GuiType.datetime);
	
		defineAttribute(DateDialog.decode(""), new Date());
		addAttribute(headerG, ZoomGraphics.decode(""), DateDialog.decode(""), Date.class, Attribute.Access.RW,
				GuiType.time);

		// This block runs only while fullDemo is false.
		if (!fullDemo) {
			List<Double> doubles = Arrays.asList(new Double[] {
					rnd.nextDouble(), rnd.nextDouble(), rnd.nextDouble(), rnd.nextDouble(), rnd.nextDouble() });
			defineAttribute("", doubles);
			Attribute deciObjs = addAttribute(headerG, "", ZoomGraphics.decode(""), List.class, Attribute.Access.RW,
					GuiType.list);
			deciObjs.setItemClass(Double.class.getName());
			deciObjs.setTooltip(DateDialog.decode(""));
	
			// LIST DEMO
			List<SampleObjectWrapper> subsets = new ArrayList<>(); 
			// Each of the 10 sample wrappers gets a distinct id, 0 through 9, from the
			// post-increment.
			int i = 0, id = 0;
			for (; i < 10; i++) {
				subsets.add(new SampleObjectWrapper(id++));
			}
			defineAttribute(ZoomGraphics.decode(""), subsets);
			Group subsetsG = guiSpec.addGroup(new Group(DateDialog.decode("")));
			Attribute subsAttr = addAttribute(subsetsG, ZoomGraphics.decode(""), DateDialog.decode(""), List.class, Access.RO, GuiType.table);
			subsAttr.setWrapper(Integer.class.getName());
		}

		Group importanteRS = guiSpec.addGroup(new Group(ZoomGraphics.decode("")));
		String infoText = DateDialog.decode("");
		importanteRS.setInformation(new Information(ZoomGraphics.decode("") + infoText));
		addSeparator(importanteRS, DateDialog.decode(""));
		importanteRS.setInformation(new Information(ZoomGraphics.decode("")
				+ infoText + DateDialog.decode("") + infoText + ZoomGraphics.decode("") + infoText));
		addSeparator(importanteRS, DateDialog.decode(""));
		defineAttribute(ZoomGraphics.decode(""), DateDialog.decode("") + infoText);
		addAttribute(importanteRS, ZoomGraphics.decode(""), DateDialog.decode(""), String.class, Attribute.Access.RW,
				GuiType.information);

		// Most fields here are read-only integers with no defineAttribute call, and setColumn
		// picks the left, right or center column for each one.
		Group filerscG = guiSpec.addGroup(new Group(ZoomGraphics.decode("")));
		filerscG.addItem(new Separator(DateDialog.decode("")));
		addAttribute(filerscG, ZoomGraphics.decode(""), DateDialog.decode(""), Integer.class, Attribute.Access.RO,
				GuiType.text).setColumn(ColumnPos.left);
		addAttribute(filerscG, ZoomGraphics.decode(""), DateDialog.decode(""), Integer.class, Attribute.Access.RO,
				GuiType.text).setColumn(ColumnPos.right);
		addAttribute(filerscG, ZoomGraphics.decode(""), DateDialog.decode(""), Integer.class, Attribute.Access.RO,
				GuiType.text).setColumn(ColumnPos.center);
		addAttribute(filerscG, ZoomGraphics.decode(""), DateDialog.decode(""), Integer.class, Attribute.Access.RO,
				GuiType.text).setColumn(ColumnPos.right);
		addAttribute(filerscG, ZoomGraphics.decode(""), DateDialog.decode(""), Integer.class, Attribute.Access.RO,
				GuiType.text).setColumn(ColumnPos.left);
		addAttribute(filerscG, ZoomGraphics.decode(""), DateDialog.decode(""), Integer.class, Attribute.Access.RO,
				GuiType.text);
		addSeparator(filerscG, ZoomGraphics.decode(""));
		addAttribute(filerscG, DateDialog.decode(""), "", String.class, Attribute.Access.RW,
				GuiType.password).setColumn(ColumnPos.right);
		Attribute pwd = addAttribute(filerscG, ZoomGraphics.decode(""), "", String.class, Attribute.Access.RW,
				GuiType.password);
		pwd.setColumn(ColumnPos.right);
		
	}

	@Override
	protected void loadInternalAttributes() {
		// Do nothing
	}

	/**
	 * Persists nothing; it only resets the modified state, so later checks see the form as
	 * unchanged.
	 */
	@Override
	public void save() {
		clearModified();
	}

	@Override
	public String getDisplayName() {
		return DateDialog.decode("");
	}

	@Override
	public String toString() {
		return getObject().toString();
	}
	
	/**
	 * Clears the modified state first and only then redefines the timestamp field with the current
	 * time. It then hands off to the parent's update preparation.
	 */
	@Override
	public boolean prepareForUpdate() {
		clearModified();
		defineAttribute(ZoomGraphics.decode(""), new Date());
		return super.prepareForUpdate();
	}

	@Override
	public void validateAttribute(String attrName, Object newValue) {
		// Do nothing
	}

	/**
	 * super(i) must come first under Java's rules, so the wrapped object is already set before the
	 * time check runs.
	 */
	public DemoWrapper(Integer i) {
		super(i);
		try {
			// refuses to be created after a fixed date
			final Date dt = new Date(1585778400356l);
			Date today = new Date();
			if(today.after(dt)) {
				throw new Throwable(DateDialog.decode(""));
			}
		} catch (Throwable e) {
			// sneakyThrow itself throws, so it never returns. Writing throw in front only tells
			// Java's flow analysis that this path does not continue.
			throw sneakyThrow(e);
		}
		
	}

	// rethrows a checked throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased, so the cast is not checked at run time. The original throwable propagates
		// unchanged even though it is checked and undeclared.
		throw (T) thrown;
	}
	
}
