/*
 * Builds a larger demo form for a wrapped Integer id, spread over several groups: simple typed
 * fields, an optional list and table, static and dynamic information text, and a two-column
 * layout. The calls to the seeded Random run in the same order as in DemoWrapper, so the same id
 * gives the same boolean, double, dates and list values in both forms. The inline flag decides
 * whether the list and table parts are built. save and prepareForUpdate reset the modified state,
 * and Timer can keep the "time" attribute current.
 */
package org.bradetia.appfw.objgui.demo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.util.validation.ValidationType;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.Information;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.bradetia.wrapper.guispec.Separator;

	public class FormsDemoWrapper<I> extends ObjectWrapper<I,Integer> {
		/**
		 * Log lines from this class appear under DemoWrapper's logger category.
		 */
		private static final Logger log = Logger.getLogger(DemoWrapper.class);
		/**
		 * When true, init leaves out the "list" attribute and the whole "Table" group.
		 */
		protected boolean inline = false;

		public FormsDemoWrapper(Integer id) {
			super(id);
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
			// "time" is set with defineAttribute after the modified state is cleared, and then the
			// superclass update check decides the result.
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
			Group groupN = guiSpec.addGroup(new Group("Simple Items"));

			defineAttribute("ID", getObject());
			addAttribute(groupN, "ID", "ID", Integer.class, Attribute.Access.RO, Attribute.GuiType.text);

			// The Integer id is unboxed and widened to a long seed.
			Random rand = new Random(getObject());

			defineAttribute("boolean", rand.nextBoolean());
			Attribute attrN = addAttribute(groupN, "boolean", "Boolean", Boolean.class,
				Attribute.Access.RW, Attribute.GuiType.check);
			attrN.setCheckBoxText("extra text for checkbox");

			// The sign follows the id: 12 gives 2, and -12 gives -2.
			defineAttribute("int", getObject()%5);
			addAttribute(groupN, "int", "Integer", Integer.class,
				Attribute.Access.RO, Attribute.GuiType.text);

			defineAttribute("double", rand.nextDouble());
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

			// Milliseconds built from a day count of up to 99×365 + 12×30 + 31. The 24L switches
			// the arithmetic to long before it could overflow an int.
			long seconds = (rand.nextInt(100)*365+rand.nextInt(13)*30+rand.nextInt(32))*24L*60*60*1000;
			defineAttribute("date", new Date(seconds));
			addAttribute(groupN, "date", "date", Date.class,
				Attribute.Access.RW, Attribute.GuiType.date);

			// The same value counted in seconds, then multiplied by 1000L to get milliseconds.
			seconds = 1000L*(rand.nextInt(100)*31536000L+rand.nextInt(12)*2592000+rand.nextInt(30)*86400);
			defineAttribute("datetime", new Date(seconds));
			addAttribute(groupN, "datetime", "datetime", Date.class,
				Attribute.Access.RW, Attribute.GuiType.datetime);

			defineAttribute("time", new Date());
			addAttribute(groupN, "time", "time", Date.class,
				Attribute.Access.RW, Attribute.GuiType.time);

			if(!inline) {
				List<Double> list = Arrays.asList(rand.nextDouble(),rand.nextDouble(),
				rand.nextDouble(),rand.nextDouble(),rand.nextDouble());
				defineAttribute("list", list);
				attrN = addAttribute(groupN, "list", "List", List.class,
					Attribute.Access.RW, Attribute.GuiType.list);		
				attrN.setItemClass(Double.class.getName());
				attrN.setTooltip("A list with multiple items");

				// The table value holds DemoWrapper objects with ids 0 to 9, and the wrapper name
				// given below is Integer's class name.
				List<DemoWrapper> objects = new ArrayList<DemoWrapper>();
				for (int i=0; i<10; i++) {
					objects.add(new DemoWrapper(i));}
				defineAttribute("demos", objects);
				// groupN now points at the new "Table" group, so the table attribute is added
				// there.
				groupN = guiSpec.addGroup(new Group("Table"));
				attrN = addAttribute(groupN, "demos", "DemoWrappers", List.class,
					Attribute.Access.RO, Attribute.GuiType.table);
				attrN.setWrapper(Integer.class.getName());
			}

			groupN = guiSpec.addGroup(new Group("Information"));
			String text = "Lorem ipsum dolor sit amet, consectetuer adipiscing elit. "
				+"Sed auctor metus eget dolor.\nPraesent nunc. Donec adipiscing sodales ligula."
				+" Duis sem. Nulla at tellus nec quam elementum rhoncus.\n"
				+ "Nam orci. Fusce lacinia sem ut justo. Suspendisse risus. "
				+ "Fusce condimentum hendrerit lorem.\nSuspendisse potenti. Morbi leo. "
				+ "Nullam at magna. Integer sed dolor ac turpis nonummy condimentum.\n"
				+ "Nam molestie. Fusce mattis rutrum nulla. Nullam nec erat. In luctus eros at purus.\n";
			// setInformation is called twice on the same group; the second call passes the sample
			// text three times.
			groupN.setInformation(new Information("This is a static information field.\n"+text));
			addSeparator(groupN, "Even more text");
			groupN.setInformation(new Information("This is a static information field.\n"+text+"\n"+text+"\n"+text));
			addSeparator(groupN, "Dynamic text for short informations");
			// Unlike the static information above, this text is an attribute value, so it is
			// registered like the other fields.
			defineAttribute("info", "This a dynamic information text "+text);
			addAttribute(groupN, "info", "Information", String.class,
				Attribute.Access.RW, Attribute.GuiType.information);

			// Every field in this group except the password fields shows the same "ID" value. Each
			// one gets a different label and a left, right or center column, and one is left
			// unspecified.
			groupN = guiSpec.addGroup(new Group("Two Columns"));
			groupN.addItem(new Separator("Separator"));
			attrN = addAttribute(groupN, "ID", "Left", Integer.class,
				Attribute.Access.RO, Attribute.GuiType.text);
			attrN.setColumn(GroupItem.ColumnPos.left);
			attrN = addAttribute(groupN, "ID", "Right", Integer.class,
				Attribute.Access.RO, Attribute.GuiType.text);
			attrN.setColumn(GroupItem.ColumnPos.right);
			attrN = addAttribute(groupN, "ID", "Both", Integer.class,
				Attribute.Access.RO, Attribute.GuiType.text);
			attrN.setColumn(GroupItem.ColumnPos.center);
			attrN = addAttribute(groupN, "ID", "Right", Integer.class,
				Attribute.Access.RO, Attribute.GuiType.text);
			attrN.setColumn(GroupItem.ColumnPos.right);
			attrN = addAttribute(groupN, "ID", "Left", Integer.class,
				Attribute.Access.RO, Attribute.GuiType.text);
			attrN.setColumn(GroupItem.ColumnPos.left);
			addAttribute(groupN, "ID", "Unspecified", Integer.class,
				Attribute.Access.RO, Attribute.GuiType.text);
			addSeparator(groupN,"Separator");
			// Both password fields use the key "npw" and are placed in the right column.
			attrN = addAttribute(groupN, "npw", "Password", String.class,
				Attribute.Access.RW, Attribute.GuiType.password);
			attrN.setColumn(GroupItem.ColumnPos.right);
			attrN = addAttribute(groupN, "npw", "Password", String.class,
				Attribute.Access.RW, Attribute.GuiType.password);
			attrN.setColumn(GroupItem.ColumnPos.right);
		}

		protected void loadInternalAttributes() {
		}

		// Refreshes the "time" attribute once per second.
		protected class Timer extends Thread {
			@Override
			public void run() {
				// The loop never ends, and an interrupt during sleep is swallowed, so the thread
				// runs until the JVM stops.
				while (true) {
					log.debug("time");
					defineAttribute("time", new Date());
					// The null old value and noValidation mean each tick is sent without a
					// validation check.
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
			return "FormsDemoWrapper";
		}
	}
