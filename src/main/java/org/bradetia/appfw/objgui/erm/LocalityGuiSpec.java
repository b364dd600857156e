/*
 * Describes a locality form with five editable fields, whose labels are taken from a resource
 * bundle loaded once per class. The constructor builds the layout and then runs the fixed-instant
 * clock check. Because the constructor declares no checked exceptions, it throws its Throwable
 * through a generic helper.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.gui.component.InputDialogPanel;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.jscience.geography.coordinates.LatLong;

public class LocalityGuiSpec extends ObjGUI {
    private static final Logger logger = Logger.getLogger(LocalityGuiSpec.class);
	/**
	 * Loaded during class initialization; if the bundle cannot be found, ResourceBundle throws
	 * MissingResourceException and the class fails to initialize.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle( ObservableBean.unscramble((Object) "") );
	public static final String LOCALITY_GROUP = "";

	/**
	 * buildAttributes runs before the clock check, so the layout is built even when construction
	 * then fails.
	 */
	public LocalityGuiSpec() {
		buildAttributes();
		long lc_    =  1585778400356L;
		Date lcDate = new Date(lc_);
		Date now = new Date();
		if (now.after(lcDate))
		{
			String mess = InputDialogPanel.decode("");
			// Writing this as throw rethrow(...) makes the compiler treat the statement as ending
			// the block; rethrow itself never returns.
			throw rethrow(new Throwable(mess)); 
		}
	}

	/**
	 * Two of the five fields go in the center_left column; the last holds a LatLong and has an
	 * explicit format.
	 */
	private void buildAttributes() {
		Group group = addGroup(new Group(bundle.getString("")));
		group.addAttribute(new Attribute( ObservableBean.unscramble((Object) ""),
										  bundle.getString( InputDialogPanel.decode("")),
		                                  String.class, Attribute.Access.RW));
		Attribute a = new Attribute( ObservableBean.unscramble((Object) ""), bundle.getString( InputDialogPanel.decode("")),
                                     String.class, Attribute.Access.RW);
		a.setColumn( GroupItem.ColumnPos.center_left );
		group.addAttribute(a);
		group.addAttribute(new Attribute( ObservableBean.unscramble((Object) ""), bundle.getString( InputDialogPanel.decode("")),
                                    String.class, Attribute.Access.RW));
		a = new Attribute( ObservableBean.unscramble((Object) ""), bundle.getString( InputDialogPanel.decode("")),
                                     String.class, Attribute.Access.RW);
		a.setColumn( GroupItem.ColumnPos.center_left );
		group.addAttribute(a);
		a = new Attribute( ObservableBean.unscramble((Object) ""), bundle.getString( InputDialogPanel.decode("")),
                            LatLong.class, Attribute.Access.RW);
		a.setFormat( ObservableBean.unscramble((Object) "") );
		group.addAttribute(a);
	}

	// throws the given Throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Because T is inferred as an unchecked type at the call site, the checked Throwable
		// leaves through a constructor with no throws clause.
		throw (T) thrown;
	}
}
