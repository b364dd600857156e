/*
 * Builds a demo form description for a wrapped Integer id and can show it in a Swing window. init
 * fills attribute values with defineAttribute and registers matching GUI items in a "Basic" group
 * and a "Table" group. Most random values come from a Random seeded with the id, so the same id
 * always yields the same form content. save and prepareForUpdate reset the modified state, and
 * main wraps id 11 in a ClassicGUI panel inside a JFrame.
 */
package org.bradetia.appfw.objgui.demo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.swing.JFrame;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.ClassicGUI;
import org.bradetia.util.logging.LoggingSystem;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.util.validation.ValidationType;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;

	public class DemoWrapper<I> extends ObjectWrapper<I,Integer> {
		private static final Logger log = Logger.getLogger(DemoWrapper.class);
		private final boolean inline = false;

		public DemoWrapper(Integer id) {
			super(id);
		}

		protected void init(Object[] args) {
			log.debug("init, inline " +inline);
			guiSpec = new ObjGUI();
			Group groupN = guiSpec.addGroup(new Group("Basic"));

			defineAttribute("ID", Integer.class, getObject());
			addAttribute(groupN, "ID", "ID", Integer.class,
				Attribute.Access.RO, Attribute.GuiType.text);
			
			// Seeding with the id makes the boolean, double, date, datetime and list values repeat
			// for the same id, provided the order of the rand calls below stays the same.
			Random rand = new Random((int)getObject());

			defineAttribute("boolean", rand.nextBoolean());
			Attribute attrN = addAttribute(groupN, "boolean", "Boolean", Boolean.class,
				Attribute.Access.RW, Attribute.GuiType.check);
			attrN.setCheckBoxText("extra checkbox text");

			// Java's remainder keeps the sign of the id, so id 11 gives 1 and id -7 gives -2.
			defineAttribute("int", ((int) getObject())%5);
			addAttribute(groupN, "int", "Integer", Integer.class,
				Attribute.Access.RO, Attribute.GuiType.text);

			defineAttribute("double", new Double(rand.nextDouble()));
				addAttribute(groupN, "double", "Double", Double.class,
					Attribute.Access.RW, Attribute.GuiType.text);

			defineAttribute("string", "Test");
			addAttribute(groupN, "string", Attribute.Access.RW);

			defineAttribute("choice", String.class, null);
			attrN = addAttribute(groupN, "choice", "Choice", String.class,
				Attribute.Access.RW, Attribute.GuiType.choice);
			addOption(attrN, "NULL", "unset");
			addOption(attrN, "N", "north");
			addOption(attrN, "O", "east");
			addOption(attrN, "S", "south");
			addOption(attrN, "W", "west");
			attrN.setTooltip("This attribute is a choice from N, O, S, W");

			addSeparator(groupN,"Separator");

			// The value is milliseconds since the epoch, built from days: up to 99 years of 365
			// days, 0 to 12 months of 30 days, and 0 to 31 days. For example, 10, 2 and 5 give
			// 3715 days, or 320,976,000,000 ms. The day count is at most 36526 and fits in an int,
			// but the 24L makes the multiplication long; an int product would overflow.
			long seconds = (rand.nextInt(100)*365+rand.nextInt(13)*30+rand.nextInt(32))*24L*60*60*1000;
			defineAttribute("date", new Date(seconds));
			addAttribute(groupN, "date", "date", Date.class,
				Attribute.Access.RW, Attribute.GuiType.date);

			// The same idea, counted in seconds (31536000 per year, 2592000 per 30-day month,
			// 86400 per day) and then scaled by 1000L. The month term is at most 28,512,000, so it
			// stays within int range.
			seconds = 1000L*(rand.nextInt(100)*31536000L+rand.nextInt(12)*2592000+rand.nextInt(30)*86400);
			defineAttribute("datetime", new Date(seconds));
			addAttribute(groupN, "datetime", "datetime", Date.class,
				Attribute.Access.RW, Attribute.GuiType.datetime);

			// The value starts at the current time; prepareForUpdate and Timer write new times to
			// it later.
			defineAttribute("time", new Date());
			addAttribute(groupN, "time", "time", Date.class,
				Attribute.Access.RW, Attribute.GuiType.time);

			// Arrays.asList returns a fixed-size list, so this value cannot grow or shrink in
			// place.
			List<Double> rndDblList = Arrays.asList(rand.nextDouble(),rand.nextDouble(),
				rand.nextDouble(),rand.nextDouble(),rand.nextDouble());
			defineAttribute("list", rndDblList);
			attrN = addAttribute(groupN, "list", "List", List.class,
				Attribute.Access.RW, Attribute.GuiType.list);		
			attrN.setItemClass(Double.class.getName());
			attrN.setTooltip("A list with multiple items");

			Object[] items = new Object[] {"Edna","Marco","Marcella","Marcella11",
				"Marcella112","Marcella113","Marcella12","Marcus","Tobias"};
			// Here the third argument is the array of candidate strings, not a single String
			// value.
			defineAttribute("AutoCompleteCB", String.class, items);
			attrN = addAttribute(groupN, "AutoCompleteCB", "AutoCompleteCB", String.class,
				Attribute.Access.RW, Attribute.GuiType.autocompletecombobox);
			attrN.setItemClass(String.class.getName());
			attrN.setTooltip("auto-complete combobox");

			List<Integer> objects = new ArrayList<Integer>();
			for (int i=0; i<10; i++) {
				objects.add(i);}
			defineAttribute("demos", List.class, objects);
			// groupN is reassigned, so the table attribute goes into the new "Table" group instead
			// of "Basic".
			groupN = guiSpec.addGroup(new Group("Table"));
			attrN = addAttribute(groupN, "demos", "DemoWrappers", List.class,
				Attribute.Access.RO, Attribute.GuiType.table);
			// The rows are the Integers 0 to 9, and DemoWrapper is the class named for wrapping
			// them.
			attrN.setWrapperByClass(DemoWrapper.class);
		}

		protected void loadInternalAttributes() {
		}

		// Refreshes the "time" attribute once per second.
		protected class Timer extends Thread {
			@Override
			public void run() {
				// The loop has no exit, and an interrupt during sleep is ignored, so once started
				// the thread keeps writing "time" until the JVM ends.
				while (true) {
					log.debug("time");
					defineAttribute("time", new Date());
					// The old value is passed as null, and validation is skipped for this update.
					sendAttributeChangedEvent("time", null, ValidationType.noValidation);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
					}
				}
			}
		}
	
		@Override
		public void validateAttribute(String name, Object value) {
		}

		public ValidationReport validate() {
			return new ValidationReport();
		}

		@Override
		public void save() {
			// Nothing is written anywhere; saving only resets the modified state.
			clearModified();
		}

		@Override
		public boolean prepareForUpdate() {
			clearModified();
			// The modified state is cleared before "time" is set, and the result of the superclass
			// update check is returned unchanged.
			setAttributeValue("time", new Date());
			return super.prepareForUpdate();
		}

		@Override
		public String toString() {
			// The text is the wrapped id, for example "11".
			return getObject().toString();
		}

		@Override
		public String getDisplayName() {
			throw new UnsupportedOperationException("Not supported yet.");
		}

		public static void main(String[] args) {
			// Logging is configured before the wrapper is created, so its log4j debug output has a
			// configured target.
			LoggingSystem.setUp();

			DemoWrapper wr = new DemoWrapper(11);
			// The wrapper is marked editable before the ClassicGUI panel is built from it.
			wr.setEditable(true);
			ClassicGUI<DemoWrapper> cg = new ClassicGUI<DemoWrapper>(wr);
			JFrame fr = new JFrame();
			fr.getContentPane().add(cg);
			// Closing the window exits the JVM.
			fr.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			fr.setSize(500, 500);
			fr.setVisible(true);
		}
	}
