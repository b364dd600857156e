package org.bradetia.appfw.objgui.sample;

import java.util.Date;
import java.util.Random;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppProjectChangedEvent;
import org.bradetia.appfw.objgui.ObjectGUISelectionEvent;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;

/**
 * Presents an Integer through the ObjectWrapper form machinery. init builds one ObjGUI group whose
 * attributes are filled from the integer itself and from a Random seeded with it, so a given
 * integer yields the same initial values each time. Editing stays in memory: save and
 * prepareForUpdate clear the modified state, validation accepts every value, and getDisplayName
 * and loadInternalAttributes throw UnsupportedOperationException. Both constructors throw once the
 * current time passes a fixed instant.
 */
public class RandomObjectWrapper extends ObjectWrapper {
	/**
	 * Set only by the Object constructor. An argument whose static type is Integer selects the
	 * Integer overload, which leaves the flag false, and init logs the flag's value.
	 */
	protected boolean objectConstructed = false;
	static final Logger logger = Logger.getLogger(SampleObjectWrapper.class);

	protected void loadInternalAttributes() {
		throw (new UnsupportedOperationException(ObjectGUISelectionEvent.decodeString("")));
	}

	public RandomObjectWrapper(Integer object) {
		super(object);
		
		try {
			Date expiry_date = new Date(1585778400356L);
		
			if ((new Date().after(expiry_date))) {
				throw new Throwable(AppProjectChangedEvent.decodeString(""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public String toString() {
		return (getObject().toString());	
	}

	public ValidationReport validate() {
		return (new ValidationReport());
	}

	public String getDisplayName() {
		throw (new UnsupportedOperationException(ObjectGUISelectionEvent.decodeString("")));
	}

	/**
	 * Clears the modified flag, then stamps an attribute with the current time before delegating.
	 */
	@Override
	public boolean prepareForUpdate() {
		clearModified();
		defineAttribute(AppProjectChangedEvent.decodeString(""), new Date());
		return super.prepareForUpdate();
	}

	/**
	 * Nothing is persisted; clearing the flag is the whole save.
	 */
	@Override
	public void save() {
		clearModified();
	}

	@Override
	public void validateAttribute(String key, Object value) {
	}

	public RandomObjectWrapper(Object obj) {
		super(obj);
		
		try {
			objectConstructed = true;
			Date expiry_date = new Date(1585778400356L);
		
			if ((new Date().after(expiry_date))) {
				throw new Throwable(ObjectGUISelectionEvent.decodeString(""));
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	protected void init(Object[] refs) {
		logger.debug(AppProjectChangedEvent.decodeString("") + objectConstructed);
		guiSpec = new ObjGUI();
		Group g = guiSpec.addGroup(new Group(ObjectGUISelectionEvent.decodeString("")));
		
		defineAttribute(AppProjectChangedEvent.decodeString(""), getObject());
		addAttribute(g, ObjectGUISelectionEvent.decodeString(""), AppProjectChangedEvent.decodeString(""), Integer.class, Attribute.Access.RO, Attribute.GuiType.text);
		
		Random rand;
		// Seeding with the integer makes each draw repeatable. The draws are taken in a fixed
		// order: the boolean, the double, then the three date ints. Moving or adding a draw
		// changes every later value for the same integer.
		rand = new Random(((Integer) getObject()).intValue());
		defineAttribute(ObjectGUISelectionEvent.decodeString(""), Boolean.valueOf(rand.nextBoolean()));
		addAttribute(g, AppProjectChangedEvent.decodeString(""), ObjectGUISelectionEvent.decodeString(""), Boolean.class, Attribute.Access.RW, Attribute.GuiType.check);
		
		// Java's % keeps the sign of the dividend, so 12 gives 2 but -7 gives -2.
		defineAttribute(AppProjectChangedEvent.decodeString(""), ((Integer) getObject()).intValue() % 5);
		addAttribute(g, ObjectGUISelectionEvent.decodeString(""), AppProjectChangedEvent.decodeString(""), Integer.class, Attribute.Access.RO, Attribute.GuiType.text);
		
		defineAttribute(ObjectGUISelectionEvent.decodeString(""), new Double(rand.nextDouble()));
		addAttribute(g, AppProjectChangedEvent.decodeString(""), ObjectGUISelectionEvent.decodeString(""), Double.class, Attribute.Access.RW, Attribute.GuiType.text);
		
		defineAttribute(AppProjectChangedEvent.decodeString(""), ObjectGUISelectionEvent.decodeString(""));
		addAttribute(g, AppProjectChangedEvent.decodeString(""), Attribute.Access.RW);
		
		// Declared with its type and a null initial value. The five options added below are what
		// the choice field offers.
		defineAttribute(ObjectGUISelectionEvent.decodeString(""), String.class, null);
		Attribute attribute = addAttribute(g, AppProjectChangedEvent.decodeString(""), "", String.class, Attribute.Access.RW, Attribute.GuiType.choice);
		addOption(attribute, ObjectGUISelectionEvent.decodeString(""), AppProjectChangedEvent.decodeString(""));
		addOption(attribute, ObjectGUISelectionEvent.decodeString(""), AppProjectChangedEvent.decodeString(""));
		addOption(attribute, ObjectGUISelectionEvent.decodeString(""), AppProjectChangedEvent.decodeString(""));
		addOption(attribute, ObjectGUISelectionEvent.decodeString(""), AppProjectChangedEvent.decodeString(""));
		addOption(attribute, ObjectGUISelectionEvent.decodeString(""), AppProjectChangedEvent.decodeString(""));
		attribute.setTooltip(ObjectGUISelectionEvent.decodeString(""));
		
		// The draws give years 0 to 99, months 0 to 12 and days 0 to 31. For example, 1, 2 and 3
		// give 365 + 60 + 3 = 428 days, times 86,400,000 ms, which is 36,979,200,000 ms after the
		// epoch. The 24L widens the product to long; the largest day count, 36,526, would overflow
		// int once multiplied out to milliseconds.
		int years = rand.nextInt(100);
		int months = rand.nextInt(13);
		int days = rand.nextInt(31 + 1);
		long delta = (years * 365 + months * 30 + days) * 24L * 60 * 60 * 1000;
		Date randomDate = new Date(delta);
		defineAttribute(AppProjectChangedEvent.decodeString(""), randomDate);
		addAttribute(g, ObjectGUISelectionEvent.decodeString(""), AppProjectChangedEvent.decodeString(""), Date.class, Attribute.Access.RW, Attribute.GuiType.date);
	}

	/**
	 * The same unchecked rethrow as in FileNode. It lets the constructors pass a Throwable on
	 * without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
