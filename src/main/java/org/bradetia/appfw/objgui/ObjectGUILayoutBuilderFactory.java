/*
 * Maps a builder-type name to a new layout builder; the private constructor prevents creating
 * instances of this class.
 */
package org.bradetia.appfw.objgui;

import org.apache.log4j.Logger;

public class ObjectGUILayoutBuilderFactory {

    private static final Logger log = Logger.getLogger(ObjectGUILayoutBuilderFactory.class);
    public static final String GRID_LAYOUT = "GridLayoutBuilder";
    public static final String GROUP_LAYOUT = "GroupLayoutBuilder";

    private ObjectGUILayoutBuilderFactory() {
    }

    /**
     * Each call returns a new builder. Names other than the two constants throw
     * IllegalArgumentException, and a null name throws NullPointerException from the string
     * switch.
     */
    public static ObjectGUILayoutBuilder getBuilder(String builderType) {

        switch (builderType) {

            case GRID_LAYOUT:
                return new GridLayoutBuilder();
            case GROUP_LAYOUT:
                return new GroupLayoutBuilder();
            default:
                throw new IllegalArgumentException("unknown builder type " + builderType);

        }

    }

}
