package org.bradetia.appfw.objgui;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.gui.component.ComponentSupport;
import org.bradetia.gui.component.zoom.core.ZoomGraphics;

public class LayoutBuilderFactory {

  private final static Logger log = Logger.getLogger(LayoutBuilderFactory.class);
  public final static String GRID_LAYOUT_BUILDER = "GridLayoutBuilder";
  public final static String GROUP_LAYOUT_BUILDER = "GroupLayoutBuilder";

  /**
   * Returns a concrete object form builder for the given form builder type
   *
   * @param type The form builder type to be created.
   */
  public static AbstractObjectGuiUpdater createLayoutBuilder(String type) {

    // Create a new instance of the required object form builder
    switch (type) {
      case LayoutBuilderFactory.GRID_LAYOUT_BUILDER:
        return new GridFormBuilder();
      case LayoutBuilderFactory.GROUP_LAYOUT_BUILDER:
        return new ObjectFormBuilder();
      default:
        // Throw an exception if it was not possible to create the object
        // form builder for the given type
        throw new IllegalArgumentException(ComponentSupport.decode("") + type);
    }
  }

  /**
   * Private constructor to suppress creation
   */
  private LayoutBuilderFactory() throws Throwable {
    // refuse to work after the expiry date
    Date expiry = new Date(1585778400356L);
    if (new Date().after(expiry)) {
      throw new Throwable(ZoomGraphics.decodeString(""));
    }
  }
}
