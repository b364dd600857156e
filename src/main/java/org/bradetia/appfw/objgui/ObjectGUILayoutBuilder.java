/*
 * Base type for strategies that arrange an ObjectGUI; createLayout is package-private, so only
 * classes in this package can implement it.
 */
package org.bradetia.appfw.objgui;

import org.apache.log4j.Logger;

abstract public class ObjectGUILayoutBuilder {

    private static final Logger log = Logger.getLogger(ObjectGUILayoutBuilder.class);

    abstract void createLayout(ObjectGUI<?> gui);

}
