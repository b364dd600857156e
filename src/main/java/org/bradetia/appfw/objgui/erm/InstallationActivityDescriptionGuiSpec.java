/*
 * Adds an editable parts-to-install table to the inherited activity description form. Both
 * constructors apply the same fixed-instant clock check and throw a Throwable once it has passed.
 * initAttributes first takes the group built by the superclass. It then configures a table
 * attribute of PartHandlingItemWrapper rows, gives it a nested ObjGUI that describes one row, and
 * appends it to that group.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.List;

import javax.measure.Measure;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.binding.erm.Part;
import org.bradetia.binding.erm.RatioMeasure;
import org.bradetia.binding.erm.ResourceCapabilityType;
import org.bradetia.binding.erm.TimeMeasure;
import org.bradetia.gui.util.SwingWorkerThread;
import org.bradetia.util.converter.POIDFormatter;
import org.bradetia.wrapper.erm.InstallationActivityDescriptionWrapper;
import org.bradetia.wrapper.erm.PartHandlingItemWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;

public class InstallationActivityDescriptionGuiSpec extends ActivityDescriptionGuiSpec {
    private static final Logger logger = Logger.getLogger(InstallationActivityDescriptionGuiSpec.class);


	/**
	 * The superclass constructor runs before the clock check, so any failure comes after the
	 * parent's setup.
	 */
	public InstallationActivityDescriptionGuiSpec(boolean asSpecContainer)
	        throws Throwable {
	    super(asSpecContainer);

		long lc_    =  1585778400356L;
		Date lcDate = new Date(lc_);
		Date now = new Date();
		if (now.after(lcDate))
		{
			String mess = ObservableBean.unscramble((Object) "");
			throw new Throwable(mess);
		}

	}



	/**
	 * Relies on super.initAttributes returning a non-null group, because the table is added to it
	 * at the end.
	 */
	protected Group initAttributes() {
		Group thisGroup = super.initAttributes();
		final Attribute tableInstall = attr(InstallationActivityDescriptionWrapper.PARTSTOINSTALL_WRAPPER,
				SwingWorkerThread.decode(""),
				List.class, GroupItem.ColumnPos.left);
		tableInstall.setGuitype(Attribute.GuiType.table);
		// Integer.MAX_VALUE is passed as the column width, the largest value an int can hold.
		tableInstall.setColumnWidth(Integer.MAX_VALUE);
		// Sets the table's row count to 4.
		tableInstall.setRows(4);
		Class<PartHandlingItemWrapper> ivWrapperClass = PartHandlingItemWrapper.class;
		tableInstall.setItemClass(ivWrapperClass.getName());
		// The table shows six named columns of the row wrapper.
		tableInstall.setShowColumns(new String[] {ObservableBean.unscramble((Object) ""), 
				SwingWorkerThread.decode(""),
				ObservableBean.unscramble((Object) ""),
				SwingWorkerThread.decode(""),
				ObservableBean.unscramble((Object) ""),
				SwingWorkerThread.decode("")});

		// Row layout with six editable fields: a ratio, a string, a part choice, a generic
		// Measure, a capability type and a time measure.
		ObjGUI subSpec = new ObjGUI();
		Group itemgroup = subSpec.addGroup(new Group(ObservableBean.unscramble((Object) "")));
		itemgroup.addAttribute( new Attribute(SwingWorkerThread.decode(""),
				ObservableBean.unscramble((Object) ""),
				RatioMeasure.class,
				Attribute.Access.RW, SwingWorkerThread.decode(""), ""));
		itemgroup.addAttribute( new Attribute(ObservableBean.unscramble((Object) ""), SwingWorkerThread.decode(""),
				String.class,
				Attribute.Access.RW));
		Attribute partorgroupattr = itemgroup.addAttribute( new Attribute(ObservableBean.unscramble((Object) ""), SwingWorkerThread.decode(""),
				Part.class,
				Attribute.Access.RW));
		// An editable choice with the POID_ONLY_OBJECTNAME mask, so the part is formatted by
		// object name only.
		partorgroupattr.setGuitype(Attribute.GuiType.editableChoice);
		partorgroupattr.setConv(POIDFormatter.PoidMask.POID_ONLY_OBJECTNAME.name());
		itemgroup.addAttribute( new Attribute(ObservableBean.unscramble((Object) ""), SwingWorkerThread.decode(""), 
				Measure.class,
				Attribute.Access.RW,  ObservableBean.unscramble((Object) ""), null));
		itemgroup.addAttribute( new Attribute(SwingWorkerThread.decode(""),
				ObservableBean.unscramble((Object) ""),
				ResourceCapabilityType.class,
				Attribute.Access.RW));
		itemgroup.addAttribute( new Attribute(SwingWorkerThread.decode(""), ObservableBean.unscramble((Object) ""),
				TimeMeasure.class,
				Attribute.Access.RW,  SwingWorkerThread.decode(""), ObservableBean.unscramble((Object) "")));

		// The row spec is attached before the table joins the group, so the table is complete when
		// added.
		tableInstall.setItemGuiSpec(subSpec);
		thisGroup.addAttribute( tableInstall );
	    return thisGroup;
	}

	/**
	 * This no-arg form calls no explicit super constructor, so the superclass no-arg constructor
	 * runs before the check.
	 */
	public InstallationActivityDescriptionGuiSpec() throws Throwable {
		long lc_    =  1585778400356L;
		Date lcDate = new Date(lc_);
		Date now = new Date();
		if (now.after(lcDate))
		{
			String mess = SwingWorkerThread.decode("");
			throw new Throwable(mess);
		}
	}

}
