/*
 * Builds a shorter demo form with only a "Basic" group of typed fields, using the raw
 * ObjectWrapper type. It has two constructors: one takes an Integer, and the other takes any
 * object and sets inline to true, which init only writes to the log. The random values are seeded
 * by the id and drawn in the same order as DemoWrapper's first draws, so the same id gives the
 * same boolean, double and date.
 */
package org.bradetia.appfw.objgui.demo;

import java.util.Date;
import java.util.Random;

import org.apache.log4j.Logger;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.util.validation.ValidationType;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;

	public class SecondDemoWrapper extends ObjectWrapper {
		private static final Logger log = Logger.getLogger(DemoWrapper.class);
		protected boolean inline = false;

		public SecondDemoWrapper(Integer id) {
			super(id);
		}
		/**
		 * A call with an int or Integer picks the Integer constructor, because it is the more
		 * specific match; any other object lands here.
		 */
		public SecondDemoWrapper(Object o) {
			super(o);
			inline = true;
		}

		@Override
		public void save() {
			clearModified();
		}

		@Override
		public String toString() {
			return getObject().toString();
		}

		@Override
		public boolean prepareForUpdate() {
			clearModified();
			defineAttribute("time", new Date());
			return super.prepareForUpdate();
		}

		public ValidationReport validate() {
			return new ValidationReport();
		}

		@Override
		public void validateAttribute(String name, Object value) {
		}

		protected void init(Object[] args) {
			log.debug("init, inline " + inline);
			guiSpec = new ObjGUI();
			Group groupN = guiSpec.addGroup(new Group("Basic"));

			defineAttribute("ID", getObject());
			addAttribute(groupN, "ID", "ID", Integer.class, Attribute.Access.RO, Attribute.GuiType.text);

			// The cast requires the wrapped object to be an Integer. An object of any other type
			// passed through the Object constructor throws ClassCastException here.
			Random rand = new Random((Integer)getObject());

			defineAttribute("boolean", rand.nextBoolean());
			addAttribute(groupN, "boolean", "Boolean", Boolean.class,
				Attribute.Access.RW, Attribute.GuiType.check);

			// The remainder keeps the id's sign, so 9 gives 4 and -9 gives -4.
			defineAttribute("int", ((Integer) getObject())%5);
			addAttribute(groupN, "int", "Integer", Integer.class,
				Attribute.Access.RO, Attribute.GuiType.text);

			defineAttribute("double", new Double(rand.nextDouble()));
				addAttribute(groupN, "double", "Double", Double.class,
					Attribute.Access.RW, Attribute.GuiType.text);

			defineAttribute("string", "Test");
			addAttribute(groupN, "string", Attribute.Access.RW);

			defineAttribute("choice", String.class, null);
			Attribute attrN = addAttribute(groupN, "choice", "Choice", String.class,
				Attribute.Access.RW, Attribute.GuiType.choice);
			addOption(attrN, "NULL", "unset");
			addOption(attrN, "N", "north");
			addOption(attrN, "O", "east");
			addOption(attrN, "S", "south");
			addOption(attrN, "W", "west");
			attrN.setTooltip("This attribute is a choice from N, O, S, W");

			// Milliseconds from a day count of years, 30-day months and days. The 24L keeps the
			// product in long range.
			long seconds = (rand.nextInt(100)*365+rand.nextInt(13)*30+rand.nextInt(32))*24L*60*60*1000;
			defineAttribute("date", new Date(seconds));
			addAttribute(groupN, "date", "date", Date.class,
				Attribute.Access.RW, Attribute.GuiType.date);
		}

		protected void loadInternalAttributes() {
			// Any caller of this method gets an UnsupportedOperationException.
			throw new UnsupportedOperationException("Not supported yet.");
		}

		// Refreshes the "time" attribute once per second.
		protected class Timer extends Thread {

			@Override
			public void run() {
				// There is no exit from the loop, and interrupts are swallowed, so the thread
				// stops only with the JVM.
				while (true) {
					log.debug("time");
					defineAttribute("time", new Date());
					sendAttributeChangedEvent("time", null, ValidationType.noValidation);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
					}
				}
			}
		}

		@Override
		public String getDisplayName() {
			// Any caller asking for a display name gets an UnsupportedOperationException.
			throw new UnsupportedOperationException("Not supported yet.");
		}
	}
